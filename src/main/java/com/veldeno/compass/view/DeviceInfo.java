/*
 * Reads the default display's size in pixels through the activity's window manager; each getter
 * builds new metrics, so it reports the current size.
 */
package com.veldeno.compass.view;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class DeviceInfo {
    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object it is given, which is why a new one is made on each call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHight(Activity activity) {
        return metrics(activity).heightPixels;
    }
}
