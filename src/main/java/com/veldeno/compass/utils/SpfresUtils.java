package com.veldeno.compass.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldeno.compass.CompassApp;

/**
 * Flags kept across launches: the VIP state and whether the user's consent to start the
 * third-party SDKs was saved.
 */
public class SpfresUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("spfres", Context.MODE_PRIVATE);
    }

    /** Reads through the application context, which CompassApp sets before calling this. */
    public static boolean getIsVip() {
        return prefs(CompassApp.Companion.getSContext()).getBoolean("is_vip", false);
    }

    public static void setIsVip(Context context, boolean vip) {
        prefs(context).edit().putBoolean("is_vip", vip).apply();
    }

    public static boolean getIsSaved(Context context) {
        return prefs(context).getBoolean("is_saved", false);
    }
}
