package com.veldeno.compass.utils;

import android.content.Context;
import android.provider.Settings;

public class AndroidIDUtils {
    /** The device's ANDROID_ID; null where the system has none. */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
