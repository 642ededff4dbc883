// Stand-in for the maker's app helper, which no registry serves.
package com.zenvivel.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /** The app's version name, "" when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
