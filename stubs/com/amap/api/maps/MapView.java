// Stand-in for AMap's map view (the 3D map SDK needs native code that runs only on Android). It
// draws no tiles: a plain ground with a grid turned by the camera's bearing, the scale bar when
// enabled, the my-location marker, an arrow pointing along the device's heading, and the markers
// (a red dot each, placed by a Mercator projection at the camera's zoom). As map SDKs do, the
// view is a FrameLayout and a shown info window is a child view above its marker. A tap on a
// marker goes to the marker-click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final float MARKER_DP = 20;
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private Marker infoWindowMarker;
    private View infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.resume();
    }

    public void onPause() {
        map.pause();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(232, 236, 224));
        canvas.save();
        canvas.rotate(-map.bearing, w / 2f, h / 2f);
        paint.setColor(Color.rgb(200, 200, 190));
        paint.setStrokeWidth(2);
        int step = Math.max(w, h) / 8 + 1;
        for (int x = -w; x < 2 * w; x += step) {
            canvas.drawLine(x, -h, x, 2 * h, paint);
        }
        for (int y = -h; y < 2 * h; y += step) {
            canvas.drawLine(-w, y, 2 * w, y, paint);
        }
        canvas.restore();
        if (map.uiSettings.scaleControls) {
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(4);
            canvas.drawLine(16, h - 24, 16 + step, h - 24, paint);
        }
        if (map.myLocation != null) {
            canvas.save();
            canvas.rotate(map.heading - map.bearing, w / 2f, h / 2f);
            Path arrow = new Path();
            arrow.moveTo(w / 2f, h / 2f - 28);
            arrow.lineTo(w / 2f + 16, h / 2f + 16);
            arrow.lineTo(w / 2f - 16, h / 2f + 16);
            arrow.close();
            paint.setColor(Color.rgb(30, 136, 229));
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
        for (Marker marker : map.markers) {
            if (!marker.isVisible()) {
                continue;
            }
            float[] centre = iconCentre(marker);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centre[0], centre[1], MARKER_DP / 2 * density, paint);
            paint.setColor(Color.rgb(229, 57, 53));
            canvas.drawCircle(centre[0], centre[1], (MARKER_DP / 2 - 2) * density, paint);
        }
    }

    /** After a marker changed: the info window of the last marker that shows one, made anew. */
    void markersChanged() {
        removeView(infoWindow);
        infoWindowMarker = null;
        infoWindow = null;
        for (Marker marker : map.markers) {
            if (marker.isVisible() && marker.isInfoWindowShown()) {
                infoWindowMarker = marker;
            }
        }
        if (infoWindowMarker != null) {
            infoWindow = infoWindow(infoWindowMarker);
            addView(infoWindow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        invalidate();
    }

    /** After the camera moved: the markers and the info window move with the map. */
    void cameraMoved() {
        if (infoWindow != null) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            float[] centre = iconCentre(infoWindowMarker);
            int x = Math.round(centre[0] - infoWindow.getMeasuredWidth() / 2f);
            int y = Math.round(centre[1] - MARKER_DP / 2 * density) - infoWindow.getMeasuredHeight();
            infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
        }
    }

    /** The centre of a marker's round icon, whose anchor point sits on the marker's place. */
    private float[] iconCentre(Marker marker) {
        float[] at = toScreen(marker.getPosition());
        float size = MARKER_DP * density;
        at[0] += (0.5f - marker.getOptions().getAnchorU()) * size;
        at[1] += (0.5f - marker.getOptions().getAnchorV()) * size;
        return at;
    }

    /** Where a place is on the view: the camera's target at the centre, 256 dp tiles at its zoom,
     *  turned by its bearing. */
    private float[] toScreen(LatLng place) {
        CameraPosition camera = map.getCameraPosition();
        double world = 256 * density * Math.pow(2, camera.zoom);
        float[] at = {(float) (getWidth() / 2f + (mercatorX(place) - mercatorX(camera.target)) * world),
                (float) (getHeight() / 2f + (mercatorY(place) - mercatorY(camera.target)) * world)};
        Matrix turn = new Matrix();
        turn.setRotate(-camera.bearing, getWidth() / 2f, getHeight() / 2f);
        turn.mapPoints(at);
        return at;
    }

    private static double mercatorX(LatLng place) {
        return (place.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng place) {
        double sin = Math.sin(Math.toRadians(place.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The adapter's window as it is, or its contents (else title and snippet) in a white frame. */
    private View infoWindow(Marker marker) {
        AMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View window = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (window != null) {
            return window;
        }
        View contents = adapter != null ? adapter.getInfoContents(marker) : null;
        if (contents == null) {
            TextView text = new TextView(getContext());
            text.setTextColor(Color.BLACK);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            contents = text;
        }
        FrameLayout frame = new FrameLayout(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        frame.setBackground(background);
        int pad = Math.round(6 * density);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(contents);
        return frame;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.markerClickListener == null && map.markers.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = map.markers.size() - 1; i >= 0; i--) {
                Marker marker = map.markers.get(i);
                float[] at = iconCentre(marker);
                if (marker.isVisible() && Math.hypot(event.getX() - at[0], event.getY() - at[1]) < MARKER_DP * density) {
                    if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                        marker.showInfoWindow();
                    }
                    break;
                }
            }
        }
        return true;
    }
}
