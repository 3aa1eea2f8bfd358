/*
 * Fills a list row holder's six view fields from the row's inflated view and returns an unbinder
 * that sets them back to null. Each field takes the same two steps: findRequiredView locates the
 * view by id inside source, then castView converts it to the field's declared type. The quoted
 * field name appears in the finder's error messages, so a missing or mistyped view fails at bind
 * time rather than later. The unbinder keeps the holder until its first unbind call.
 */
package hzzc.jucai.app.ui.finance;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hzzc.jucai.app.R;

public class FinanceListAdapter$ViewHolder$$ViewBinder<T extends FinanceListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups so the returned object refers to this same holder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.img_recommend, "field 'imgRecommend'");
    target.imgRecommend = finder.castView(view, R.id.img_recommend, "field 'imgRecommend'");
    view = finder.findRequiredView(source, R.id.tv_apr, "field 'tvApr'");
    target.tvApr = finder.castView(view, R.id.tv_apr, "field 'tvApr'");
    view = finder.findRequiredView(source, R.id.tv_period, "field 'tvPeriod'");
    target.tvPeriod = finder.castView(view, R.id.tv_period, "field 'tvPeriod'");
    view = finder.findRequiredView(source, R.id.tv_period_d, "field 'tvPeriodD'");
    target.tvPeriodD = finder.castView(view, R.id.tv_period_d, "field 'tvPeriodD'");
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy'");
    target.btnBuy = finder.castView(view, R.id.btn_buy, "field 'btnBuy'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /** Simple implementation of {@link Unbinder} that just invokes {@link #unbind()}. */
  protected static class InnerUnbinder<T extends FinanceListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding can succeed only once; a second call throws because target was set to null by the
     * first.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every field that bind set, so the holder no longer refers to the row's views;
     * subclasses may override this to clear more.
     */
    protected void unbind(T target) {
      target.tvName = null;
      target.imgRecommend = null;
      target.tvApr = null;
      target.tvPeriod = null;
      target.tvPeriodD = null;
      target.btnBuy = null;
    }
  }
}
