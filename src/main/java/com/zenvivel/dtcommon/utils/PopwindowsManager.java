/*
 * Keeps one PermissionAlertPopWin in a shared instance and shows it at the top of a window. Each
 * show overload returns without doing anything while the stored popup is showing, so this manager
 * never stacks two popups. The overloads differ only in the description text and the view they
 * anchor to. Dismissing, or asking whether a popup is showing, does nothing or returns false when
 * no popup has been created.
 */
package com.zenvivel.dtcommon.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.zenvivel.view.PermissionAlertPopWin;

public class PopwindowsManager {
    private static final PopwindowsManager INSTANCE = new PopwindowsManager();
    PermissionAlertPopWin popWin;

    /**
     * The constructor is public, so separate instances with their own popup can exist alongside
     * the one getInstance returns.
     */
    public PopwindowsManager() {
    }

    public static PopwindowsManager getInstance() {
        return INSTANCE;
    }

    public void showPermissionPopWin(Activity mActivity, String text, PermissionAlertPopWin.onClickCallback
            mCallback) {
        if (popWin != null && popWin.isShowing()) {
            return;
        }
        // A new popup replaces the stored reference only when the previous one is absent or no
        // longer showing.
        popWin = new PermissionAlertPopWin(mActivity, text, "", mCallback);
        // Anchors on the root of the activity's decor view, so the popup sits at the top of the
        // whole window with no offset.
        View rootView = mActivity.getWindow().getDecorView().getRootView();
        popWin.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    public void showPermissionPopWin(Activity mActivity, String text, String description,
                                     PermissionAlertPopWin.onClickCallback mCallback) {
        if (popWin != null && popWin.isShowing()) {
            return;
        }
        popWin = new PermissionAlertPopWin(mActivity, text, description, mCallback);
        View rootView = mActivity.getWindow().getDecorView().getRootView();
        popWin.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    public void showPermissionPopWin(Activity mActivity, String text, View layout,
                                     PermissionAlertPopWin.onClickCallback mCallback) {
        if (popWin != null && popWin.isShowing()) {
            return;
        }
        // Uses an empty description and anchors on the caller's view instead of the window root.
        popWin = new PermissionAlertPopWin(mActivity, text, "", mCallback);
        popWin.showAtLocation(layout, Gravity.TOP, 0, 0);
    }

    public void dismissPermissionPopWin() {
        if (popWin != null && popWin.isShowing()) {
            popWin.dismiss();
        }
    }

    public boolean isShowPermissionAlertPopWin() {
        if (popWin != null) {
            return popWin.isShowing();
        }
        return false;
    }

}
