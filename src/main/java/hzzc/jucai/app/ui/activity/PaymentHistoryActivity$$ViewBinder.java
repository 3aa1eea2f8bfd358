/*
 * Binds each annotated view field of the payment history screen to its view in the given source,
 * and clears those fields again on unbind. bind looks up every required id through the Finder,
 * casts the view to the field's type and assigns it. It then returns an InnerUnbinder that holds
 * the target. Calling unbind on that object nulls the same thirteen fields and drops its reference
 * to the target, and a second call throws.
 */
package hzzc.jucai.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hzzc.jucai.app.R;
import hzzc.jucai.app.widget.view.RefreshAndReadMoreListView;

/**
 * The type parameter lets the same binder serve PaymentHistoryActivity and any subclass of it,
 * because every assignment goes through fields declared on PaymentHistoryActivity.
 */
public class PaymentHistoryActivity$$ViewBinder<T extends PaymentHistoryActivity> implements ViewBinder<T> {
  /**
   * Each lookup pairs findRequiredView, which fails when the id is absent from source instead of
   * leaving the field null, with castView, which fails when the view is not of the field's type.
   * The quoted description names the field in either error.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, so it only needs the target, and it is returned
    // once every field has been assigned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // A single local is reused for every lookup; each value is written to its field before the
    // next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_view, "field 'textView'");
    view = finder.findRequiredView(source, R.id.comm_top, "field 'commTop'");
    target.commTop = finder.castView(view, R.id.comm_top, "field 'commTop'");
    view = finder.findRequiredView(source, R.id.tv_already_collection, "field 'tvAlreadyCollection'");
    target.tvAlreadyCollection = finder.castView(view, R.id.tv_already_collection, "field 'tvAlreadyCollection'");
    view = finder.findRequiredView(source, R.id.tv_already_collections, "field 'tvAlreadyCollections'");
    target.tvAlreadyCollections = finder.castView(view, R.id.tv_already_collections, "field 'tvAlreadyCollections'");
    view = finder.findRequiredView(source, R.id.tv_total_already_collection_periods, "field 'tvTotalAlreadyCollectionPeriods'");
    target.tvTotalAlreadyCollectionPeriods = finder.castView(view, R.id.tv_total_already_collection_periods, "field 'tvTotalAlreadyCollectionPeriods'");
    view = finder.findRequiredView(source, R.id.tv_pending_payment, "field 'tvPendingPayment'");
    target.tvPendingPayment = finder.castView(view, R.id.tv_pending_payment, "field 'tvPendingPayment'");
    view = finder.findRequiredView(source, R.id.tv_pending_payments, "field 'tvPendingPayments'");
    target.tvPendingPayments = finder.castView(view, R.id.tv_pending_payments, "field 'tvPendingPayments'");
    view = finder.findRequiredView(source, R.id.tv_pending_payment_periods, "field 'tvPendingPaymentPeriods'");
    target.tvPendingPaymentPeriods = finder.castView(view, R.id.tv_pending_payment_periods, "field 'tvPendingPaymentPeriods'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
    // The list must be the custom RefreshAndReadMoreListView in the layout, since the cast is
    // checked against that type.
    view = finder.findRequiredView(source, R.id.comm_list, "field 'commList'");
    target.commList = finder.castView(view, R.id.comm_list, "field 'commList'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own InnerUnbinder subclass, which can clear
   * extra fields after calling the inherited unbind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the bound target until unbind is called, so the views can be released exactly once.
   */
  protected static class InnerUnbinder<T extends PaymentHistoryActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target means unbind already ran, so a repeated call is rejected rather than
      // silently ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the reference after clearing means this unbinder no longer keeps the activity
      // reachable.
      target = null;
    }

    /**
     * Must clear the same fields that bind assigns; a field added to one method has to be added to
     * the other.
     */
    protected void unbind(T target) {
      target.imgBack = null;
      target.tvTitle = null;
      target.imageView = null;
      target.textView = null;
      target.commTop = null;
      target.tvAlreadyCollection = null;
      target.tvAlreadyCollections = null;
      target.tvTotalAlreadyCollectionPeriods = null;
      target.tvPendingPayment = null;
      target.tvPendingPayments = null;
      target.tvPendingPaymentPeriods = null;
      target.noData = null;
      target.commList = null;
    }
  }
}
