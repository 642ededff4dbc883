// Stand-in for the screen helper of the maker's Toutiao ad library, which no registry serves.
package com.zenvivel.toutiaolibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }
}
