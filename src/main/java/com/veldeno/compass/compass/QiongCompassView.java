package com.veldeno.compass.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The compass dial: its image is drawn turned by the last direction, in degrees clockwise, about
 * the view's centre.
 */
public class QiongCompassView extends ImageView {
    private float direction;

    public QiongCompassView(Context context) {
        super(context);
    }

    public QiongCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateDirection(float direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(direction, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
