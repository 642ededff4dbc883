// Stand-in for the maker's remote switch library ("switch model"), which no registry serves. The
// real one fetches the ad switches from the maker's server; this one keeps them on the device, in
// the SharedPreferences file "switch_model": "<type>_open" (default open) and
// "<type>_hot_interval" (seconds away before a hot start shows an ad; default 30).
package com.zenvivel.switchmodel;

import android.content.Context;
import android.content.SharedPreferences;

public class SMHolder {
    public static final String PREFS = "switch_model";
    private static final SMHolder INSTANCE = new SMHolder();
    private final Hot hot = new Hot();

    public static SMHolder getInstance() {
        return INSTANCE;
    }

    /** The real library asks its server here; with no server the stored switches stand. */
    public void init(Context context, String packageName, int versionCode, String channel) {
    }

    public boolean isOpen(Context context, String type) {
        return prefs(context).getBoolean(type + "_open", true);
    }

    /** Ad networks in the order to try them: every network, in declared order. */
    public SMADVTypeEnum[] getADVModeOrder(Context context, String type) {
        return SMADVTypeEnum.values();
    }

    public Hot getHot() {
        return hot;
    }

    public static class Hot {
        public int getHotIntervalTime(Context context, String type) {
            return prefs(context).getInt(type + "_hot_interval", 30);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
