package com.veldeno.compass.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class DeviceCheck {
    /** True when the screen's window draws under a translucent status bar. */
    public static boolean needsTopMargin(Context context) {
        return context instanceof Activity
                && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}
