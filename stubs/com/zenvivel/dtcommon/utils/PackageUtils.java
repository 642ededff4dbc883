// Stand-in for the maker's package helper (dtcommon), which no registry serves.
package com.zenvivel.dtcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getUmengChannel(Context context) {
        return ChannelMgr.getUmengChannel(context);
    }
}
