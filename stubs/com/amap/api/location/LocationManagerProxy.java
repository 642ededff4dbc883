// Stand-in for AMap's old (1.x) location manager, whose library no registry serves any more. It
// works over Android's LocationManager: the "lbs" provider takes network fixes, and GPS fixes too
// while GPS is enabled; each fix goes to the listener as an AMapLocation whose extras hold the
// address ("desc") that Android's Geocoder finds for it.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wraps Android's LocationManager: each listener gets one Request, which asks for network fixes
 * and, while GPS is enabled, GPS fixes, on the main looper. Each fix reaches the listener as an
 * AMapLocation carrying the Geocoder's address under "desc". setGpsEnable re-registers every
 * request.
 */
public class LocationManagerProxy {
    public static final String LBS = "lbs";
    private static LocationManagerProxy instance;

    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Map<AMapLocationListener, Request> requests = new HashMap<>();
    private boolean gpsEnabled = true;

    private LocationManagerProxy(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    /**
     * The provider argument is ignored in this stub. AMap's SDK uses it to choose between its own
     * network positioning and GPS.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       AMapLocationListener listener) {
        removeUpdates(listener);
        Request request = new Request(listener, minTime, minDistance);
        requests.put(listener, request);
        request.start();
    }

    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
        for (Request request : new ArrayList<>(requests.values())) {
            manager.removeUpdates(request);
            request.start();
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            manager.removeUpdates(request);
        }
    }

    public void destory() {
        for (Request request : requests.values()) {
            manager.removeUpdates(request);
        }
        requests.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The address line of the place at the fix, or null when the Geocoder finds none. */
    private String describe(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
                        : address.getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    private final class Request implements LocationListener {
        final AMapLocationListener listener;
        final long minTime;
        final float minDistance;

        Request(AMapLocationListener listener, long minTime, float minDistance) {
            this.listener = listener;
            this.minTime = minTime;
            this.minDistance = minDistance;
        }

        void start() {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (provider.equals(LocationManager.GPS_PROVIDER) && !gpsEnabled) {
                    continue;
                }
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
                }
            }
        }

        @Override
        public void onLocationChanged(Location fix) {
            AMapLocation location = new AMapLocation(fix);
            Bundle extras = new Bundle();
            extras.putString("desc", describe(fix));
            location.setExtras(extras);
            listener.onLocationChanged(location);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    }
}
