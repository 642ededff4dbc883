// Stand-in for the maker's channel helper (dtcommon), which no registry serves. It reads the
// analytics key and the distribution channel from the application's meta-data, as such helpers do.
package com.zenvivel.dtcommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelMgr {
    public static String getUmengKey(Context context) {
        return metaData(context, "UMENG_APPKEY", "");
    }

    public static String getUmengChannel(Context context) {
        return metaData(context, "UMENG_CHANNEL", "official");
    }

    private static String metaData(Context context, String name, String fallback) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null && data.get(name) != null) {
                return String.valueOf(data.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return fallback;
    }
}
