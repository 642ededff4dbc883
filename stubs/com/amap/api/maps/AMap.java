// Stand-in for AMap's map controller (the 3D map SDK needs native code that runs only on Android).
// The my-location layer takes fixes from Android's LocationManager and the heading from the
// orientation sensor; in the MAP_ROTATE styles the camera turns with the heading and the camera
// listener hears of it. Markers are drawn by the map view; a tap on one goes to the marker-click
// listener. Camera moves are not animated: the camera goes there at once. A screenshot is the map
// view drawn into a bitmap.
package com.amap.api.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap implements LocationListener, SensorEventListener {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** True when the click is handled; otherwise the map shows the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    /** The view of a marker's info window: getInfoWindow the whole window, else getInfoContents
     *  inside the map's frame, else the map's own window with title and snippet. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    private final MapView view;
    final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private int locationType = MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE;
    private boolean resumed;
    private LatLng target = new LatLng(0, 0);
    float zoom = 16;
    private float tilt;
    float bearing;
    float heading;
    Location myLocation;
    private OnMyLocationChangeListener myLocationListener;
    private OnMapLoadedListener loadedListener;
    private OnCameraChangeListener cameraListener;
    OnMarkerClickListener markerClickListener;
    InfoWindowAdapter infoWindowAdapter;
    final List<Marker> markers = new ArrayList<>();

    AMap(MapView view) {
        this.view = view;
    }

    /** The stand-in has one plain map and no traffic layer to switch. */
    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void runOnDrawFrame() {
        view.invalidate();
    }

    public void reloadMap() {
        view.invalidate();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::markersChanged);
        markers.add(marker);
        view.markersChanged();
        return marker;
    }

    /** Removes the markers; the my-location layer stays. */
    public void clear() {
        markers.clear();
        view.markersChanged();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.from(getCameraPosition());
        zoom = position.zoom;
        tilt = position.tilt;
        moveCamera(position.target, position.bearing);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Draws the map view as it is into a bitmap and hands it to the listener, later, on the main
     *  thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        view.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.onMapScreenShot(bitmap);
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        restart();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        locationType = style.getMyLocationType();
        if (!mapRotates()) {
            moveCamera(target, 0);
        }
        restart();
    }

    void resume() {
        resumed = true;
        restart();
        if (loadedListener != null) {
            view.post(() -> loadedListener.onMapLoaded());
        }
    }

    void pause() {
        resumed = false;
        stop();
    }

    private boolean mapRotates() {
        return locationType == MyLocationStyle.LOCATION_TYPE_MAP_ROTATE
                || locationType == MyLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER;
    }

    private void stop() {
        locationManager().removeUpdates(this);
        sensorManager().unregisterListener(this);
    }

    private void restart() {
        stop();
        if (!resumed || !myLocationEnabled) {
            return;
        }
        Context context = view.getContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager().getAllProviders().contains(provider)) {
                    locationManager().requestLocationUpdates(provider, 1000, 1, this, Looper.getMainLooper());
                }
            }
        }
        Sensor orientation = sensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientation != null) {
            sensorManager().registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void moveCamera(LatLng newTarget, float newBearing) {
        target = newTarget;
        bearing = newBearing;
        view.cameraMoved();
        if (cameraListener != null) {
            CameraPosition position = getCameraPosition();
            cameraListener.onCameraChange(position);
            cameraListener.onCameraChangeFinish(position);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
        if (locationType != MyLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER) {
            moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), bearing);
        }
        if (myLocationListener != null) {
            myLocationListener.onMyLocationChange(location);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        heading = event.values[0];
        if (mapRotates()) {
            moveCamera(target, heading);
        } else {
            view.invalidate();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private LocationManager locationManager() {
        return (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private SensorManager sensorManager() {
        return (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
    }
}
