/*
 * Binds TransactionRecordDetailsActivity's view fields to its layout, ButterKnife style. bind
 * looks up each required view in source by id, casts it to the field's type and assigns it to the
 * target. It then returns an unbinder that later sets every one of those fields back to null.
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

public class TransactionRecordDetailsActivity$$ViewBinder<T extends TransactionRecordDetailsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup and holds the target until unbind is called.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView takes the description string so that a missing id can be reported with the
    // field name. Each id is paired with the field of the same name on the activity.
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
    view = finder.findRequiredView(source, R.id.tv_bid_amount, "field 'tvBidAmount'");
    target.tvBidAmount = finder.castView(view, R.id.tv_bid_amount, "field 'tvBidAmount'");
    view = finder.findRequiredView(source, R.id.tv_bid_amounts, "field 'tvBidAmounts'");
    target.tvBidAmounts = finder.castView(view, R.id.tv_bid_amounts, "field 'tvBidAmounts'");
    view = finder.findRequiredView(source, R.id.tv_project_name, "field 'tvProjectName'");
    target.tvProjectName = finder.castView(view, R.id.tv_project_name, "field 'tvProjectName'");
    view = finder.findRequiredView(source, R.id.tv_project_names, "field 'tvProjectNames'");
    target.tvProjectNames = finder.castView(view, R.id.tv_project_names, "field 'tvProjectNames'");
    view = finder.findRequiredView(source, R.id.tv_current_state, "field 'tvCurrentState'");
    target.tvCurrentState = finder.castView(view, R.id.tv_current_state, "field 'tvCurrentState'");
    view = finder.findRequiredView(source, R.id.tv_current_states, "field 'tvCurrentStates'");
    target.tvCurrentStates = finder.castView(view, R.id.tv_current_states, "field 'tvCurrentStates'");
    view = finder.findRequiredView(source, R.id.tv_present_time, "field 'tvPresentTime'");
    target.tvPresentTime = finder.castView(view, R.id.tv_present_time, "field 'tvPresentTime'");
    view = finder.findRequiredView(source, R.id.tv_present_times, "field 'tvPresentTimes'");
    target.tvPresentTimes = finder.castView(view, R.id.tv_present_times, "field 'tvPresentTimes'");
    view = finder.findRequiredView(source, R.id.tv_transaction, "field 'tvTransaction'");
    target.tvTransaction = finder.castView(view, R.id.tv_transaction, "field 'tvTransaction'");
    view = finder.findRequiredView(source, R.id.tv_transactions, "field 'tvTransactions'");
    target.tvTransactions = finder.castView(view, R.id.tv_transactions, "field 'tvTransactions'");
    return unbinder;
  }

  /**
   * A protected factory, so a subclass binder can supply an unbinder that also clears its own
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity only until unbind. Afterwards the reference is dropped.
   */
  protected static class InnerUnbinder<T extends TransactionRecordDetailsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding is allowed once. A second call throws, because the target reference was already
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigned, so the activity keeps no views after
     * unbinding.
     */
    protected void unbind(T target) {
      target.imgBack = null;
      target.tvTitle = null;
      target.imageView = null;
      target.textView = null;
      target.commTop = null;
      target.tvBidAmount = null;
      target.tvBidAmounts = null;
      target.tvProjectName = null;
      target.tvProjectNames = null;
      target.tvCurrentState = null;
      target.tvCurrentStates = null;
      target.tvPresentTime = null;
      target.tvPresentTimes = null;
      target.tvTransaction = null;
      target.tvTransactions = null;
    }
  }
}
