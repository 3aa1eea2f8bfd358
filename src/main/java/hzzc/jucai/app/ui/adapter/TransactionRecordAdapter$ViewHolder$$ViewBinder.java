/*
 * Binds the five views of a transaction record row to the matching fields of
 * TransactionRecordAdapter.ViewHolder and later clears them. bind looks up each id in turn, casts
 * the view into its field and returns an InnerUnbinder holding the target. Calling unbind on that
 * object nulls the same five fields and then drops the target, so the bindings can be cleared only
 * once.
 */
package hzzc.jucai.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hzzc.jucai.app.R;

public class TransactionRecordAdapter$ViewHolder$$ViewBinder<T extends TransactionRecordAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * findRequiredView fails if the id is absent from the source view, so every id listed here must
   * exist in the row layout. The description string names the field in that failure.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_borrowName, "field 'tvBorrowName'");
    target.tvBorrowName = finder.castView(view, R.id.tv_borrowName, "field 'tvBorrowName'");
    view = finder.findRequiredView(source, R.id.img_next, "field 'imgNext'");
    target.imgNext = finder.castView(view, R.id.img_next, "field 'imgNext'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txt_date, "field 'txtDate'");
    target.txtDate = finder.castView(view, R.id.txt_date, "field 'txtDate'");
    return unbinder;
  }

  /**
   * 创建Unbinder
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target until unbind is called, and nulls its view fields on release.
   */
  protected static class InnerUnbinder<T extends TransactionRecordAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }


    @Override public final void unbind() {
      // A second unbind finds the target already null and throws instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same five fields that bind set, so the pairs must be kept in step when a field is
     * added or removed.
     */
    protected void unbind(T target) {
      target.tvBorrowName = null;
      target.imgNext = null;
      target.tvMoney = null;
      target.txtTitle = null;
      target.txtDate = null;
    }
  }
}
