package com.veldeno.compass.utils;

import android.content.Context;

public class DisplayUtils {
    /** Density-independent pixels to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
