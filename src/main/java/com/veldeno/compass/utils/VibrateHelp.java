/*
 * Starts a vibration of the given length and keeps the vibrator that the last vSimple call
 * obtained, so stop can cancel it.
 */
package com.veldeno.compass.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelp {
    private static Vibrator vibrator;

    public static void vSimple(Context context, int millis) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millis);
    }

    public static void stop() {
        // Before any vSimple call there is nothing to cancel.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
