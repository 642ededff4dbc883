// Stand-in for AMap's map view (the 3D map SDK needs native code that runs only on Android). It
// draws no tiles: a plain ground with a grid turned by the camera's bearing, the scale bar when
// enabled, and the my-location marker, an arrow pointing along the device's heading.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    }
}
