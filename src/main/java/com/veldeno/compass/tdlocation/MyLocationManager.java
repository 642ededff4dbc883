/*
 * Keeps one shared manager that starts and stops location and altitude tracking. startLocation
 * asks LocationUtils for a fix and hands its coordinates, with the registered listener list, to
 * requestAdress. It then starts altitude reading: a pressure sensor feeds a SensorEventListener
 * that converts readings to a height, and without one GPS updates are requested instead. Sensor
 * and GPS listeners are held in fields so stopLocation, or the next start, can unregister them.
 */
package com.veldeno.compass.tdlocation;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyLocationManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile MyLocationManager INSTANCE;
    private static final String TAG = "LocationManager";
    LocationManager lm;
    private Context mContext;
    /**
     * Passed by reference, not copied, to requestAdress on each fix; addListener keeps entries
     * unique.
     */
    private List<ILocationListener> mListeners = new ArrayList<>();


    private MyLocationManager(Context context) {
        this.mContext = context;
    }

    /**
     * The Context from the first call is stored for the instance's lifetime; contexts passed on
     * later calls are ignored.
     */
    public static MyLocationManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MyLocationManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MyLocationManager(context);
                }
            }
        }
        return INSTANCE;
    }

    public void stopLocation() {
        LocationUtils.Companion.getInstance().stopLocation();
        unregisterSensor();
        // gpsListener is only set after getAltitude has assigned lm, so lm is non-null here; the
        // field itself is not cleared afterwards.
        if (gpsListener != null) {
            lm.removeUpdates(gpsListener);
        }
    }

    public void startLocation(Context context) {
        //开启定位
        LocationUtils.Companion.getInstance().getLocation(context, result -> {
            // No fix means no address lookup, while the altitude setup below still runs.
            if (result == null) {
                return;
            }
            LocationUtils.Companion.getInstance().requestAdress(result.getLongitude(), result.getLatitude(), mListeners);
        });


        //海拔
        getAltitude(context, new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float mbar = event.values[0];
                DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
                // Rounds the reading to two decimals by formatting and re-parsing, e.g. 998.1234
                // becomes 998.12; Locale.US forces a dot separator so parseDouble accepts the
                // text.
                double pressure = Double.parseDouble(decimalFormat.format(mbar));
                // Barometric height formula: a pressure equal to PRESSURE_STANDARD_ATMOSPHERE
                // (1013.25) gives 1 - 1^x = 0, and lower pressure gives a positive value.
                double height = 44330000 * (1 - Math.pow((pressure / SensorManager.PRESSURE_STANDARD_ATMOSPHERE), (1 / 5255.0)));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        });
    }

    public void addListener(ILocationListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeListener(ILocationListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }


    private SensorManager sensorManager = null;
    private Sensor mPressure = null;

    /**
     * Each call replaces sensorManager, mPressure and lm, and picks exactly one altitude source.
     */
    private void getAltitude(Context context, SensorEventListener sensorEventListener) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mPressure = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (mPressure == null) {
            //没有气压传感器，使用GPS获取海拔
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // With GPS off, opens the location settings screen and returns with no altitude
                // source; startLocation must be called again afterwards.
                Toast.makeText(context, "请开启GPS...", Toast.LENGTH_SHORT).show();
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }
            // Updates arrive at most every 1000 ms and only after moving at least 1 m. The listener
            // is kept, so that the next start or stopLocation removes it.
            if (gpsListener != null) {
                lm.removeUpdates(gpsListener);
            }
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, gpsListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Log.e("aabb", location.getAltitude() + "");
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                    try {
                        // Without location permission getLastKnownLocation throws
                        // SecurityException, which is swallowed so the callback returns silently.
                        Location location = lm.getLastKnownLocation(provider);
                        if (location != null) {
                            Log.e("aabb", location.getAltitude() + "");
                        }
                    } catch (SecurityException se) {
                    }
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            });
        } else {
            //存在气压传感器，使用气压传感器计算
            unregisterSensor();
            registerSensor(sensorEventListener);
        }
    }

    private SensorEventListener sensorEventListener;
    private LocationListener gpsListener;

    //注册感应器
    private void registerSensor(SensorEventListener sensorEventListener) {
        this.sensorEventListener = sensorEventListener;
        sensorManager.registerListener(sensorEventListener, mPressure, SensorManager.SENSOR_DELAY_NORMAL);
    }

    //取消注册感应器
    private void unregisterSensor() {
        // Null only before the first registration; whenever it is set, sensorManager is too,
        // because registerSensor runs after getAltitude assigns it.
        if (sensorEventListener != null)
            sensorManager.unregisterListener(sensorEventListener);
    }

}
