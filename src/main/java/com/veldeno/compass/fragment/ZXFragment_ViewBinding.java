/*
 * Binds ZXFragment's required frame layout from the given root view to its field; unbind clears
 * that field and the target, so a second unbind throws IllegalStateException.
 */
package com.veldeno.compass.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldeno.compass.R;

public class ZXFragment_ViewBinding implements Unbinder {
    protected ZXFragment target;

    public ZXFragment_ViewBinding(final ZXFragment target, View source) {
        this.target = target;

        // Binding fails right away when the id is absent from source or its view is not a
        // FrameLayout.
        target.zxLayoutDe = Utils.findRequiredViewAsType(source, R.id.zx_layout_de, "field 'zxLayoutDe'", FrameLayout.class);
    }


    @Override
    public void unbind() {
        ZXFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.zxLayoutDe = null;

        this.target = null;
    }
}
