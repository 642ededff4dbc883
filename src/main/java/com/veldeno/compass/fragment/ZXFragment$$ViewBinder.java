package com.veldeno.compass.fragment;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.veldeno.compass.R;

/**
 * Binder for ZXFragment. It has one view field and no listeners, so unbind only clears that field.
 */
public class ZXFragment$$ViewBinder<T extends ZXFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ZXFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Throws if the layout has no zx_layout_de or that view is not a FrameLayout.
            target.zxLayoutDe = finder.findRequiredViewAsType(source, R.id.zx_layout_de, "field 'zxLayoutDe'", FrameLayout.class);
        }


        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding twice throws, because the first call set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");


            target.zxLayoutDe = null;

            this.target = null;
        }
    }
}
