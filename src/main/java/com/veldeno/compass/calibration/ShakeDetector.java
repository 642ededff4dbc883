/*
 * Turns accelerometer readings into shake callbacks. start registers this object for the default
 * accelerometer, onSensorChanged compares each reading with gravity, and stop unregisters it. The
 * listener is read on every reading, so it can be set or changed before or after start.
 */
package com.veldeno.compass.calibration;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake when the accelerometer reads more than SHAKE_G times gravity.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * This is a ratio to standard gravity, so a device lying still scores about 1.
     */
    static final float SHAKE_G = 2.5f;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener listener;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer, start returns quietly and no shake is ever reported.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /** Safe to call more than once. */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: values (20, 15, 10) give sqrt(725) ≈ 26.9, and 26.9 / 9.81 ≈ 2.75, which is
        // above 2.5, so onShake fires.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        // Nothing debounces, so every reading above the threshold calls onShake again.
        if (g > SHAKE_G && listener != null) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
