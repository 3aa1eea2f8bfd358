/*
 * Copies three required views from the activity's layout into its list, swipe and empty-state
 * fields, then returns an unbinder that clears them again. Each view is found by id inside source
 * and then cast to the field's declared type. The quoted field name appears in any error the
 * finder raises. The unbinder keeps the activity until its first unbind call.
 */
package hzzc.jucai.app.ui.finance;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hzzc.jucai.app.R;
import hzzc.jucai.app.widget.view.LoadMoreListView;

public class FinanceListActivity$$ViewBinder<T extends FinanceListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups so the returned object refers to the same target whose fields are
    // filled below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.swipe_view, "field 'mSwipeView'");
    target.mSwipeView = finder.castView(view, R.id.swipe_view, "field 'mSwipeView'");
    view = finder.findRequiredView(source, R.id.relative_layout, "field 'mRelativeLayout'");
    target.mRelativeLayout = finder.castView(view, R.id.relative_layout, "field 'mRelativeLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /** Simple implementation of {@link Unbinder} that just invokes {@link #unbind()}. */
  protected static class InnerUnbinder<T extends FinanceListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding works once; the second call throws because target was set to null by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable hook that runs before target is dropped; it clears the same three fields that
     * bind set.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.mSwipeView = null;
      target.mRelativeLayout = null;
    }
  }
}
