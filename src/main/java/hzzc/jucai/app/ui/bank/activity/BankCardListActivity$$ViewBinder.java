/*
 * Binds and clears the list view field of BankCardListActivity for the ButterKnife.bind call. bind
 * finds the required list_view in the source, casts it and stores it in mListView, then returns an
 * unbinder that holds the activity.
 */
package hzzc.jucai.app.ui.bank.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hzzc.jucai.app.R;

public class BankCardListActivity$$ViewBinder<T extends hzzc.jucai.app.ui.bank.activity.BankCardListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends hzzc.jucai.app.ui.bank.activity.BankCardListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the target reference is dropped after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected hook that a subclass binder can override to clear more fields; here only mListView
     * is nulled.
     */
    protected void unbind(T target) {
      target.mListView = null;
    }
  }
}
