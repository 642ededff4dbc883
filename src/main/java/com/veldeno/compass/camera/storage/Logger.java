/*
 * Static logging helpers that send a message to android.util.Log at debug, info, error, warn or
 * verbose level under one fixed tag. They log only when the DEBUG constant is true; while it is
 * false, every call does nothing.
 */
package com.veldeno.compass.camera.storage;

import android.util.Log;

public class Logger {

    // 日志开关
    private static final boolean DEBUG = false;

    private static final String TAG = "CAMERA_EBUG";

    public static void log_d(String msg) {
        if (DEBUG){
            Log.d(TAG, msg);
        }
    }

    public static void log_i(String msg) {
        if (DEBUG){
            Log.i(TAG, msg);
        }
    }

    public static void log_e(String msg) {
        if (DEBUG){
            Log.e(TAG, msg);
        }
    }

    public static void log_w(String msg) {
        if (DEBUG){
            Log.w(TAG, msg);
        }
    }

    public static void log_v(String msg) {
        if (DEBUG){
            Log.v(TAG, msg);
        }
    }
}
