package com.veldeno.compass.utils;

import android.content.Context;

/**
 * The compass screen's view of the settings. The units and GPS come from GlobalConfig, which the
 * settings screen writes; the calibration prompt and the sensor flag live in the same store.
 */
public class CompassSettings {
    public static boolean shouldShowCalibration(Context context) {
        return GlobalConfig.prefs(context).getBoolean("show_calibration", true);
    }

    public static void setShowCalibration(Context context, boolean show) {
        GlobalConfig.prefs(context).edit().putBoolean("show_calibration", show).apply();
    }

    public static void setOrientationSensorAvailable(Context context, boolean available) {
        GlobalConfig.prefs(context).edit().putBoolean("orientation_sensor", available).apply();
    }

    public static boolean isGpsEnabled(Context context) {
        return GlobalConfig.getGpsEnable(context);
    }

    public static boolean isSpeedInMeters(Context context) {
        return GlobalConfig.getSpeedUnit(context);
    }

    public static boolean isAltitudeInMeters(Context context) {
        return GlobalConfig.getAltitudeUnit(context);
    }

    public static boolean isDmsFormat(Context context) {
        return GlobalConfig.getLatitudeLongitudeUnit(context);
    }
}
