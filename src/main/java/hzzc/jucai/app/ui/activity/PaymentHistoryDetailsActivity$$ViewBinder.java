/*
 * Wires PaymentHistoryDetailsActivity's twenty view fields to views found by ID in a source, and
 * clears them again later. bind looks up each view with the Finder, casts it to its field's type
 * and stores it on the target, then returns an InnerUnbinder holding that same target. Calling
 * unbind on that object nulls each field once. bind must run before any field is read, and a
 * second unbind is refused.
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

/**
 * <p/>
 * ButterKnife 类
 */
public class PaymentHistoryDetailsActivity$$ViewBinder<T extends PaymentHistoryDetailsActivity> implements ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing one of these IDs makes bind fail at that point
   * rather than leave a null field; the quoted field name only labels the error.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup and only keeps a reference to target for the later
    // nulling.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    // castView turns the generic View into the field's declared type, for example ImageView for
    // imgBack; the one local view variable is reused for every find-and-cast pair.
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_view, "field 'textView'");
    view = finder.findRequiredView(source, R.id.comm_top, "field 'commTop'");
    target.commTop = finder.castView(view, R.id.comm_top, "field 'commTop'");
    view = finder.findRequiredView(source, R.id.tv_refunds, "field 'tvRefunds'");
    target.tvRefunds = finder.castView(view, R.id.tv_refunds, "field 'tvRefunds'");
    view = finder.findRequiredView(source, R.id.tv_refunds_money, "field 'tvRefundsMoney'");
    target.tvRefundsMoney = finder.castView(view, R.id.tv_refunds_money, "field 'tvRefundsMoney'");
    view = finder.findRequiredView(source, R.id.tv_stage, "field 'tvStage'");
    target.tvStage = finder.castView(view, R.id.tv_stage, "field 'tvStage'");
    view = finder.findRequiredView(source, R.id.tv_stages, "field 'tvStages'");
    target.tvStages = finder.castView(view, R.id.tv_stages, "field 'tvStages'");
    view = finder.findRequiredView(source, R.id.tv_total_stage, "field 'tvTotalStage'");
    target.tvTotalStage = finder.castView(view, R.id.tv_total_stage, "field 'tvTotalStage'");
    view = finder.findRequiredView(source, R.id.tv_total_stages, "field 'tvTotalStages'");
    target.tvTotalStages = finder.castView(view, R.id.tv_total_stages, "field 'tvTotalStages'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.tv_state, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.tv_states, "field 'tvStates'");
    target.tvStates = finder.castView(view, R.id.tv_states, "field 'tvStates'");
    view = finder.findRequiredView(source, R.id.tv_plan_refunds, "field 'tvPlanRefunds'");
    target.tvPlanRefunds = finder.castView(view, R.id.tv_plan_refunds, "field 'tvPlanRefunds'");
    view = finder.findRequiredView(source, R.id.tv_plan_refunds_money, "field 'tvPlanRefundsMoney'");
    target.tvPlanRefundsMoney = finder.castView(view, R.id.tv_plan_refunds_money, "field 'tvPlanRefundsMoney'");
    view = finder.findRequiredView(source, R.id.tv_refunds_type, "field 'tvRefundsType'");
    target.tvRefundsType = finder.castView(view, R.id.tv_refunds_type, "field 'tvRefundsType'");
    view = finder.findRequiredView(source, R.id.tv_refunds_type_state, "field 'tvRefundsTypeState'");
    target.tvRefundsTypeState = finder.castView(view, R.id.tv_refunds_type_state, "field 'tvRefundsTypeState'");
    view = finder.findRequiredView(source, R.id.tv_refunds_date, "field 'tvRefundsDate'");
    target.tvRefundsDate = finder.castView(view, R.id.tv_refunds_date, "field 'tvRefundsDate'");
    view = finder.findRequiredView(source, R.id.tv_refunds_dates, "field 'tvRefundsDates'");
    target.tvRefundsDates = finder.castView(view, R.id.tv_refunds_dates, "field 'tvRefundsDates'");
    view = finder.findRequiredView(source, R.id.tv_style, "field 'tvStyle'");
    target.tvStyle = finder.castView(view, R.id.tv_style, "field 'tvStyle'");
    // Callers keep this object to release the views later, since the binder itself stores nothing
    // about the target.
    return unbinder;
  }

  /**
   * Overridable factory that bind calls once, before any view is looked up.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the activity only until unbinding, after which neither this object nor the cleared
   * fields keep the views reachable.
   */
  protected static class InnerUnbinder<T extends PaymentHistoryDetailsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks a finished unbind, so calling unbind twice throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference arms the guard above and stops this object from keeping the
      // activity alive.
      target = null;
    }

    /**
     * Clears exactly the fields bind set, in the same order; a field added to bind must be added
     * here too or it keeps its view after unbinding.
     */
    protected void unbind(T target) {
      target.imgBack = null;
      target.tvTitle = null;
      target.imageView = null;
      target.textView = null;
      target.commTop = null;
      target.tvRefunds = null;
      target.tvRefundsMoney = null;
      target.tvStage = null;
      target.tvStages = null;
      target.tvTotalStage = null;
      target.tvTotalStages = null;
      target.tvState = null;
      target.tvStates = null;
      target.tvPlanRefunds = null;
      target.tvPlanRefundsMoney = null;
      target.tvRefundsType = null;
      target.tvRefundsTypeState = null;
      target.tvRefundsDate = null;
      target.tvRefundsDates = null;
      target.tvStyle = null;
    }
  }
}
