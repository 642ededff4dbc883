package com.veldeno.compass.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and the app's own bookkeeping, in one SharedPreferences file. The six
 * switches of the settings screen default to on, the state its reset button restores.
 */
public class GlobalConfig {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
    }

    private static boolean get(Context context, String key, boolean fallback) {
        return prefs(context).getBoolean(key, fallback);
    }

    private static void set(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** On: metres per second (the kilometres label); off: feet per second (the miles label). */
    public static boolean getSpeedUnit(Context context) {
        return get(context, "speed_unit", true);
    }

    public static void setSpeedUnit(Context context, boolean value) {
        set(context, "speed_unit", value);
    }

    /** On: metres; off: feet. */
    public static boolean getAltitudeUnit(Context context) {
        return get(context, "altitude_unit", true);
    }

    public static void setAltitudeUnit(Context context, boolean value) {
        set(context, "altitude_unit", value);
    }

    /** On: degrees, minutes and seconds; off: whole degrees. */
    public static boolean getLatitudeLongitudeUnit(Context context) {
        return get(context, "latitude_longitude_unit", true);
    }

    public static void setLatitudeLongitudeUnit(Context context, boolean value) {
        set(context, "latitude_longitude_unit", value);
    }

    public static boolean getGpsEnable(Context context) {
        return get(context, "gps_enable", true);
    }

    public static void setGpsEnable(Context context, boolean value) {
        set(context, "gps_enable", value);
    }

    public static boolean getHorizontalVibration(Context context) {
        return get(context, "horizontal_vibration", true);
    }

    public static void setHorizontalVibration(Context context, boolean value) {
        set(context, "horizontal_vibration", value);
    }

    /** On: digital dial; off: realistic dial. */
    public static boolean getCompassUnit(Context context) {
        return get(context, "compass_unit", true);
    }

    public static void setCompassUnit(Context context, boolean value) {
        set(context, "compass_unit", value);
    }

    /** Set on the first launch of the tab screen, so the rating prompt waits for a later one. */
    public static boolean getIsFirstPraise(Context context) {
        return get(context, "is_first_praise", false);
    }

    public static void setIsFirstPraise(Context context, boolean value) {
        set(context, "is_first_praise", value);
    }

    /** Whether the rating prompt may still be shown. */
    public static boolean getIsPraise(Context context) {
        return get(context, "is_praise", true);
    }

    public static void setIsPraise(Context context, boolean value) {
        set(context, "is_praise", value);
    }

    /** More than a day since the rating prompt was last shown (always, before it ever was). */
    public static boolean isOverDay(Context context) {
        return System.currentTimeMillis() - prefs(context).getLong("long_millis_praise", 0) > DAY_MILLIS;
    }

    public static void setLongMillisPraise(Context context, long millis) {
        prefs(context).edit().putLong("long_millis_praise", millis).apply();
    }

    public static boolean getFirstStart(Context context) {
        return get(context, "first_start", false);
    }

    public static void setFirstStart(Context context, boolean value) {
        set(context, "first_start", value);
    }

    /** The Android ID stored on the first start, "" before. */
    public static String getAndoridId(Context context) {
        return prefs(context).getString("android_id", "");
    }

    public static void setAndoridId(Context context, String id) {
        prefs(context).edit().putString("android_id", id).apply();
    }
}
