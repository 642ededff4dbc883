/*
 * Wraps the hourly chart in a horizontal scroller that feeds its scroll position to the chart and
 * settles horizontal and vertical drags with an enclosing scrolling parent. On each draw, onDraw
 * sends the current offset and the maximum offset (content width minus screen width) to the
 * HourView set through setToday24HourView. dispatchTouchEvent blocks the parent from taking the
 * gesture while movement stays mostly horizontal. Without a linked HourView it scrolls normally
 * but highlights nothing.
 */
package com.veldeno.compass.weather.widget.hour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.veldeno.compass.weather.util.DisplayUtils;

public class IndexHorizontalScrollView extends HorizontalScrollView {

    private int lastX;
    private int lastY;
    private HourView today24HourView;
    private Paint textPaint;

    public IndexHorizontalScrollView(Context context) {
        this(context,null);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setTextSize(DisplayUtils.INSTANCE.sp2px(getContext(), 12));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int offsetX = computeHorizontalScrollOffset();
        // The maximum is taken against screen width rather than this view's width. When content
        // fits, this can be zero or negative, which HourView treats as no scroll range.
        int maxOffsetX = computeHorizontalScrollRange() - DisplayUtils.INSTANCE.getScreenW(getContext());

        if(today24HourView != null){
            today24HourView.setScrollOffset(offsetX, maxOffsetX);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Raw screen coordinates are used so that the deltas are not affected by this view's own
        // scrolling.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is blocked from the start, so it cannot claim the gesture before the
                // first move has been judged.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = 0;
                int deltaY = 0;
                deltaX += Math.abs(x - lastX);
                deltaY += Math.abs(y - lastY);

                // Compares only the movement since the previous event. Ties count as horizontal,
                // and a mostly vertical step hands the gesture back to the parent.
                if (deltaX >= deltaY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                lastX = x;
                lastY = y;
                break;

            // Releasing the parent on up and cancel means the next gesture starts unblocked.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This has to be set for the scroll position to reach the chart; onDraw skips the update while
     * it is null.
     */
    public void setToday24HourView(HourView today24HourView) {
        this.today24HourView = today24HourView;
    }
}
