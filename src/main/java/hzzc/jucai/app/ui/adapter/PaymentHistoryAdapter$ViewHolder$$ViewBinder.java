/*
 * Binds the five view fields of PaymentHistoryAdapter.ViewHolder with ButterKnife and returns an
 * Unbinder that clears them. bind looks up each id with findRequiredView, which fails, naming the
 * quoted field, if the view is missing. It then casts the view into the target field. The Unbinder
 * holds the target until unbind is called once, after which the fields and its own reference are
 * null.
 */
package hzzc.jucai.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hzzc.jucai.app.R;

public class PaymentHistoryAdapter$ViewHolder$$ViewBinder<T extends PaymentHistoryAdapter.ViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {

        // The unbinder is made before any lookup and only refers to the target. Nothing is cleared
        // until unbind runs.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // The quoted field names are passed so a missing view or bad cast can report which field
        // failed.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.img_next, "field 'imgNext'");
        target.imgNext = finder.castView(view, R.id.img_next, "field 'imgNext'");
        view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
        target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
        view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
        target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
        view = finder.findRequiredView(source, R.id.tv_stage, "field 'tvStage'");
        target.tvStage = finder.castView(view, R.id.tv_stage, "field 'tvStage'");

        return unbinder;
    }

    /**
     * This is a protected factory, so a subclass binder can return its own unbinder that clears
     * extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {

        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends PaymentHistoryAdapter.ViewHolder> implements Unbinder {

        private T target;

        protected InnerUnbinder(T target) {

            this.target = target;
        }

        @Override
        public final void unbind() {

            // A second unbind finds target already null and throws, so unbinding works once per
            // bind.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            unbind(target);
            // Dropping the reference releases the holder and makes a repeat call detectable.
            target = null;
        }

        /**
         * This sets each bound field back to null. It mirrors the five assignments in bind and
         * must be kept in step with them.
         */
        protected void unbind(T target) {
            target.tvTitle = null;
            target.imgNext = null;
            target.tvMoney = null;
            target.tvType = null;
            target.tvStage = null;
        }
    }
}
