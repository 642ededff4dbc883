package com.veldeno.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round spirit level. The bubble moves from the centre in the direction of the tilt, as far as
 * the rim at MAX_ANGLE; within CENTER_ANGLE of level it counts as centred.
 */
public class LevelView extends View {
    static final double MAX_ANGLE = Math.toRadians(45);
    static final double CENTER_ANGLE = Math.toRadians(1);

    public interface pointCallBack {
        void inCenter();

        void inOutSide();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float roll;
    private float pitch;

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Angles in radians: roll tilts the bubble sideways, pitch up and down. */
    public void setAngle(float roll, float pitch, pointCallBack callBack) {
        this.roll = roll;
        this.pitch = pitch;
        invalidate();
        if (Math.hypot(roll, pitch) <= CENTER_ANGLE) {
            callBack.inCenter();
        } else {
            callBack.inOutSide();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float rim = Math.min(cx, cy) - 4;
        float bubble = rim / 5;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(46, 125, 50));
        canvas.drawCircle(cx, cy, rim, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, bubble * 1.2f, paint);

        double dx = roll / MAX_ANGLE;
        double dy = pitch / MAX_ANGLE;
        double length = Math.hypot(dx, dy);
        if (length > 1) {
            dx /= length;
            dy /= length;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 235, 59));
        canvas.drawCircle(cx + (float) (dx * (rim - bubble)), cy + (float) (dy * (rim - bubble)), bubble, paint);
    }
}
