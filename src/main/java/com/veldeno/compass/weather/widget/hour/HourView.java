/*
 * Draws a wide weather chart with one column per hourly entry: a translucent wind box whose height
 * grows with wind level, a temperature dot joined to the previous dot by a curve, an optional
 * weather icon and a time label. setData turns the beans into HourItem records with precomputed
 * rectangles and points, sizes the view to hold every column, and then asks for layout and redraw.
 * A scrolling parent reports its offset through setScrollOffset, which maps it to an x position
 * and chooses the highlighted column. onDraw then paints that column's box opaque with a wind
 * label and adds a floating info bubble whose height follows the temperature line. Until setData
 * runs, the view measures to zero and draws nothing.
 */
package com.veldeno.compass.weather.widget.hour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veldeno.compass.R;
import com.veldeno.compass.weather.bean.HourWeatherData;
import com.veldeno.compass.weather.util.DisplayUtils;
import com.veldeno.compass.weather.util.SettingConfig;
import com.veldeno.compass.weather.util.TimeUtil;
import com.veldeno.compass.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HourView extends View {

    /**
     * Wind boxes range from 20 px tall at the lowest wind level to 80 px at the highest;
     * windyBoxSubHight is the 60 px span between them.
     */
    private final static int windyBoxMinHeight = 20;
    private final static int windyBoxMaxHeight = 80;
    /**
     * Alpha for boxes that are not highlighted; onDrawBox switches the shared paint between this
     * value and 255 on every draw.
     */
    private final static int windyBoxAlpha = 0x50;
    private final static int windyBoxSubHight = windyBoxMaxHeight - windyBoxMinHeight;
    /**
     * Height of the band under the baseline that holds the time labels; every wind box's bottom
     * edge sits on the line at mHeight minus this value.
     */
    private final static int bottomTextHeight = 60;
    /**
     * Scroll state pushed in by setScrollOffset; getScrollBarX and calculateItemIndex read it on
     * every draw.
     */
    private int maxScrollOffset = 0;
    private int scrollOffset = 0;
    private int currentItemIndex = 0;

    private List<HourItem> listItems;
    private Paint pointPaint;
    private Paint linePaint;
    private Paint windyBoxPaint;
    private TextPaint textPaint;
    private Paint bitmapPaint;
    private Paint bottomLinePaint;
    private Paint dashLinePaint;

    /**
     * Pixel y values that the highest and lowest temperatures map onto; setData derives them from
     * mHeight, and calculateTempPoint and drawLeftTempText both use them.
     */
    private int tempBaseTop;
    private int tempBaseBottom;

    /**
     * Placeholder range, replaced by the data's extremes in setData before any points are
     * computed.
     */
    private int maxTemp = 30;
    private int minTemp = -20;
    /**
     * Fixed wind-level scale used to turn a level into a box height; setData never changes it.
     */
    private int maxWindy = 12;
    private int minWindy = 1;

    private int mHeight;
    private int mWidth;

    /**
     * These are static, so every HourView instance shares them and the most recent setData call
     * sets them for all instances.
     */
    private static int ITEM_SIZE = 24;
    private static int ITEM_WIDTH = 150;
    private static int MARGIN_LEFT_ITEM = 150;
    private static int MARGIN_RIGHT_ITEM = 10;

    private boolean isMetric = false;

    public HourView(Context context) {
        this(context, null);
    }

    public HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();

    }

    /**
     * All paints are built once here and reused on every draw, so drawing code that changes text
     * alignment or alpha must set it again before each use.
     */
    private void initPaint() {
        pointPaint = new Paint();
        pointPaint.setColor(Color.parseColor("#95C7DF"));
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(DisplayUtils.INSTANCE.dp2px(getContext(), 3));

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#95C7DF"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.INSTANCE.dp2px(getContext(), 1));

        bottomLinePaint = new Paint();
        bottomLinePaint.setColor(Color.WHITE);
        bottomLinePaint.setAntiAlias(true);
        bottomLinePaint.setStyle(Paint.Style.STROKE);
        bottomLinePaint.setStrokeWidth(DisplayUtils.INSTANCE.dp2px(getContext(), 2));

        dashLinePaint = new Paint();
        dashLinePaint.setColor(Color.WHITE);
        // Dash pattern of 5 px on and 5 px off, starting 1 px into the pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashLinePaint.setPathEffect(effect);
        dashLinePaint.setStrokeWidth(DisplayUtils.INSTANCE.dp2px(getContext(), 1));
        dashLinePaint.setAntiAlias(true);
        dashLinePaint.setStyle(Paint.Style.STROKE);

        windyBoxPaint = new Paint();
        windyBoxPaint.setTextSize(1);
        windyBoxPaint.setColor(Color.WHITE);
        windyBoxPaint.setAlpha(windyBoxAlpha);
        windyBoxPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtils.INSTANCE.sp2px(getContext(), 12));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * An empty list is ignored, so the previous items and size stay in place.
     */
    public void setData(List<HourWeatherData.HourWeatherDataBean> data) {
        if (data.size() > 0) {

            ITEM_SIZE = data.size();

            // Column width and side margins are converted from dp here, replacing the pixel
            // defaults above.
            ITEM_WIDTH = DisplayUtils.INSTANCE.dp2px(getContext(), 50);
            MARGIN_LEFT_ITEM = DisplayUtils.INSTANCE.dp2px(getContext(), 60);
            MARGIN_RIGHT_ITEM = DisplayUtils.INSTANCE.dp2px(getContext(), 60);


            isMetric = SettingConfig.Companion.getInstance(getContext()).getTemperatureIsMetric();

            // The range has to be known before the loop, because calculateTempPoint scales every
            // point against it.
            maxTemp = getMaxTemp(data);
            minTemp = getMinTemp(data);

            // Total width is both margins plus one column per entry. For example, 24 entries at 50
            // px with 60 px margins give 60 + 60 + 1200 = 1320 px.
            mWidth = MARGIN_LEFT_ITEM + MARGIN_RIGHT_ITEM + ITEM_SIZE * ITEM_WIDTH;
            mHeight = DisplayUtils.INSTANCE.dp2px(getContext(), 200);

            // The temperature line uses the area above the time band: the highest temperature sits
            // one quarter down it and the lowest sits two thirds down it.
            tempBaseTop = (mHeight - bottomTextHeight) / 4;
            tempBaseBottom = (mHeight - bottomTextHeight) * 2 / 3;

            listItems = new ArrayList<>();
            for (int i = 0; i < ITEM_SIZE; i++) {

                String time = TimeUtil.INSTANCE.getHourMinute(data.get(i).getEpochDateTime());
                int windy = WeatherUtils.INSTANCE.getWindLevel(isMetric, data.get(i).getWind().getSpeed().getValue());
                // Temperatures are truncated to int here, in calculateTempPoint's input and in the
                // comparators, so fractional values drop toward zero.
                int temp = (int) data.get(i).getTemperature().getValue();

                int left = MARGIN_LEFT_ITEM + ITEM_WIDTH * i;
                // The right edge is one pixel short of the next column's left edge, so adjacent
                // boxes never overlap.
                int right = MARGIN_LEFT_ITEM + ITEM_WIDTH * (i + 1) - 1;

                // Box top is the baseline minus 80 px, plus (12 - windy) / 11 of 60 px. Wind level
                // 12 gives a full 80 px box and level 1 gives 80 - 60 = 20 px.
                int top = (int) (mHeight - bottomTextHeight + (double) (maxWindy - windy) * 1 / (maxWindy - minWindy) * bottomTextHeight - windyBoxSubHight - windyBoxMinHeight);
                Rect windyBoxRect = new Rect(left, top, right, mHeight - bottomTextHeight);

                Point tempPoint = calculateTempPoint(left, right, temp);
                HourItem hourItem = new HourItem();
                hourItem.windyBoxRect = windyBoxRect;
                hourItem.time = time;
                hourItem.windy = windy;
                hourItem.temperature = temp;
                hourItem.temperatureUnit = data.get(i).getTemperature().getUnit();
                hourItem.weather = data.get(i).getIconPhrase();
                hourItem.tempPoint = tempPoint;
                hourItem.res = WeatherUtils.INSTANCE.getWeatherIcon(getContext(), data.get(i).getWeatherIcon());

                listItems.add(hourItem);

            }
            // The size changed, so the view needs a new measure pass, and the new items need a
            // redraw.
            requestLayout();
            postInvalidate();

        }
    }

    /**
     * The point is centred horizontally in its column and placed linearly between the two base
     * lines. For example, with a range of -20 to 30, a reading of 5 lies halfway, at the midpoint
     * of tempBaseTop and tempBaseBottom.
     */
    private Point calculateTempPoint(int left, int right, int temp) {
        double top = tempBaseTop;
        double bottom = tempBaseBottom;
        double x = (left + right) / 2;
        double y = bottom - (temp - minTemp) * 1.0 / (maxTemp - minTemp) * (bottom - top);
        return new Point((int) x, (int) y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This overrides whatever the parent offered with the size computed in setData, so the
        // view can be wider than the screen inside a horizontal scroller.
        setMeasuredDimension(mWidth, mHeight);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (listItems != null) {

            for (int i = 0; i < listItems.size(); i++) {

                Point current = listItems.get(i).tempPoint;

                //1、画白色box
                onDrawBox(canvas, i);

                //2、画圆点及当前项的标注
                onDrawTemp(canvas, i);

                //3、画天气图片
                if (listItems.get(i).res != 0 && i != currentItemIndex) {
                    Drawable image = ContextCompat.getDrawable(getContext(), listItems.get(i).res);
                    image.setBounds(
                            current.x - DisplayUtils.INSTANCE.dp2px(getContext(), 18),
                            (current.y - DisplayUtils.INSTANCE.dp2px(getContext(), 25)),
                            current.x + DisplayUtils.INSTANCE.dp2px(getContext(), 18),
                            (current.y - DisplayUtils.INSTANCE.dp2px(getContext(), 5)));
                    image.draw(canvas);
                }

                //4、画连接线
                onDrawLine(canvas, i);

                //5、画box下的时间
                onDrawText(canvas, i);
            }

            //画底部横线
            canvas.drawLine(0, mHeight - bottomTextHeight, mWidth,
                    mHeight - bottomTextHeight, bottomLinePaint);

        }
    }


    /**
     * Every column gets a dot. Only the highlighted column also gets the bubble, which follows the
     * scroll x rather than the column's own centre, and its height is interpolated by getTempBarY
     * so it slides smoothly along the line.
     */
    private void onDrawTemp(Canvas canvas, int position) {
        HourItem item = listItems.get(position);
        Point current = item.tempPoint;
        canvas.drawCircle(current.x, current.y, DisplayUtils.INSTANCE.dp2px(getContext(), 3), pointPaint);

        if (currentItemIndex == position) {

            String info = item.weather + "~" + item.temperature + "°" + item.temperatureUnit;

            int infoWidth = (int)textPaint.measureText(info);

            // The bubble is 36 dp wider than the text in total, with the extra width on the right
            // leaving room for the icon drawn at its right end.
            int gLeft = getScrollBarX() - infoWidth/2 - DisplayUtils.INSTANCE.dp2px(getContext(), 16);
            int gRight = getScrollBarX() + infoWidth/2 + DisplayUtils.INSTANCE.dp2px(getContext(), 20);
            int tempBarY = getTempBarY();

            Drawable image = ContextCompat.getDrawable(getContext(), R.drawable.weather_text_bg);
            image.setBounds(gLeft,
                    (tempBarY - DisplayUtils.INSTANCE.dp2px(getContext(), 26)), gRight,
                    (tempBarY - DisplayUtils.INSTANCE.dp2px(getContext(), 6)));
            image.draw(canvas);

            int iLeft = gRight - DisplayUtils.INSTANCE.dp2px(getContext(), 30);
            int iRight = gRight;
            // Uses the nearest earlier icon when this column has none, so the bubble can still
            // show an icon.
            int res = findCurrentRes(position);
            if (res != 0) {
                Drawable weatherImage = ContextCompat.getDrawable(getContext(), res);
                weatherImage.setBounds(iLeft,
                        (tempBarY - DisplayUtils.INSTANCE.dp2px(getContext(), 23)), iRight,
                        (tempBarY - DisplayUtils.INSTANCE.dp2px(getContext(), 6)));
                weatherImage.draw(canvas);
            }

            // The text is centred between gLeft + infoWidth/2 and the bubble's midpoint. This puts
            // its centre roughly a quarter of the way in, leaving the right side for the icon.
            int tRight = (gLeft + gRight) / 2;
            Rect rect = new Rect(
                    gLeft + infoWidth / 2,
                    (tempBarY - DisplayUtils.INSTANCE.dp2px(getContext(), 24)),
                    tRight,
                    (tempBarY - DisplayUtils.INSTANCE.dp2px(getContext(), 6)));
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // This centres the text vertically in the rect. fontMetrics.top is negative, so
            // subtracting it moves the baseline down by half the glyph height.
            int baseLine = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(info, rect.centerX(), baseLine, textPaint);


        }
    }

    /**
     * When the item has no icon (0), this falls back to the nearest earlier item that has one. It
     * returns 0 if none does.
     */
    private int findCurrentRes(int position) {
        if (listItems.get(position).res != 0) {
            return listItems.get(position).res;
        }
        for (int i = position; i >= 0; i--) {
            if (listItems.get(i).res != 0) {
                return listItems.get(i).res;
            }
        }
        return 0;
    }

    private void onDrawBox(Canvas canvas, int position) {
        HourItem item = listItems.get(position);

        RectF windyBoxRectF = new RectF(item.windyBoxRect);
        // Only the highlighted column draws at full opacity with a wind-level label above its box.
        // The label is one column wide, starting at the scroll x.
        if(position == currentItemIndex){
            windyBoxPaint.setAlpha(255);

            canvas.drawRoundRect(windyBoxRectF, 4, 4, windyBoxPaint);

            Rect rect = new Rect(getScrollBarX(), item.windyBoxRect.top - DisplayUtils.INSTANCE.dp2px(getContext(), 20),
                    getScrollBarX() + ITEM_WIDTH, item.windyBoxRect.top - DisplayUtils.INSTANCE.dp2px(getContext(), 0));
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int baseLine = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("风力" + item.windy + "级", rect.centerX(), baseLine, textPaint);

        }else{
            // Alpha is restored here because the highlighted branch leaves the shared paint at
            // 255.
            windyBoxPaint.setAlpha(windyBoxAlpha);
            canvas.drawRoundRect(windyBoxRectF, 4, 4, windyBoxPaint);
        }
    }

    /**
     * Column 0 has no predecessor, so it draws no line. Every other column draws a cubic from the
     * previous dot whose control points sit 7 px above and below the chord midpoint, and the order
     * swaps with parity so the small wiggle alternates direction.
     */
    private void onDrawLine(Canvas canvas, int position) {
        Point current = listItems.get(position).tempPoint;
        if (position == 0) {
            return;
        }
        Point pre = listItems.get(position - 1).tempPoint;

        Path path = new Path();
        path.moveTo(pre.x, pre.y);
        if (position % 2 == 0) {
            path.cubicTo(
                    (pre.x + current.x) / 2, (pre.y + current.y) / 2 - 7,
                    (pre.x + current.x) / 2, (pre.y + current.y) / 2 + 7,
                    current.x, current.y);
        } else {
            path.cubicTo(
                    (pre.x + current.x) / 2, (pre.y + current.y) / 2 + 7,
                    (pre.x + current.x) / 2, (pre.y + current.y) / 2 - 7,
                    current.x, current.y);
        }
        canvas.drawPath(path, linePaint);

    }


    /**
     * Centres the time string in the 60 px band below the box, across the column's width.
     */
    private void onDrawText(Canvas canvas, int position) {
        Rect windBoxRect = listItems.get(position).windyBoxRect;

        Rect rect = new Rect(windBoxRect.left, windBoxRect.bottom, windBoxRect.right, windBoxRect.bottom + bottomTextHeight);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int baseLine = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(listItems.get(position).time, rect.centerX(), baseLine, textPaint);
    }

    /**
     * Labels the two base lines with the current maximum and minimum; offset shifts the labels
     * horizontally, 6 dp in from it.
     */
    public void drawLeftTempText(Canvas canvas, int offset) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(maxTemp + "°", offset + DisplayUtils.INSTANCE.dp2px(getContext(), 6), tempBaseTop, textPaint);
        canvas.drawText(minTemp + "°", offset + DisplayUtils.INSTANCE.dp2px(getContext(), 6), tempBaseBottom, textPaint);
    }


    /**
     * Called from the scroller on every draw. A new offset moves the highlight and triggers a
     * redraw of this view.
     */
    public void setScrollOffset(int scrollOffset, int maxScrollOffset) {
        this.maxScrollOffset = maxScrollOffset;
        this.scrollOffset = scrollOffset;
        currentItemIndex = calculateItemIndex(scrollOffset);
        this.postInvalidate();
    }

    /**
     * Thresholds start half a column before the first left edge and step one column at a time, so
     * the result is the column whose left edge is nearest x. With a margin of 60 and width 50, x =
     * 60 gives 0 and x = 100 gives 1. An x past every threshold returns the last column.
     */
    private int calculateItemIndex(int scrollOffset) {
        int x = getScrollBarX();
        int current = MARGIN_LEFT_ITEM - ITEM_WIDTH / 2;
        for (int i = 0; i < ITEM_SIZE; i++) {
            current += ITEM_WIDTH;
            if (x < current) {
                return i;
            }
        }
        return ITEM_SIZE - 1;
    }

    /**
     * This maps scroll 0..maxScrollOffset linearly onto the left edge of the first item through
     * the left edge of the last item. With 24 items, width 100 and margin 120, the range is
     * 120..2420. Multiplying before dividing keeps integer precision. With no scroll range (the
     * strip fits, or nothing has scrolled yet) it is the first item.
     */
    private int getScrollBarX() {
        return maxScrollOffset <= 0 ? MARGIN_LEFT_ITEM
                : (ITEM_SIZE - 1) * ITEM_WIDTH * scrollOffset / maxScrollOffset + MARGIN_LEFT_ITEM;
    }

    /**
     * Finds the column whose span contains the scroll x and interpolates linearly toward the next
     * column's dot. For example, a quarter of the way across a column whose dot is at y=100, with
     * the next dot at y=140, gives 110. The last column, or an x past every span, uses the last
     * dot's y.
     */
    private int getTempBarY() {
        int x = getScrollBarX();
        int current = MARGIN_LEFT_ITEM;
        int index = 0;
        Point preTemp = null;
        for (int i = 0; i < ITEM_SIZE; i++) {
            current += ITEM_WIDTH;
            if (x < current) {
                index = i;
                preTemp = listItems.get(i).tempPoint;
                break;
            }
        }
        if (index + 1 < ITEM_SIZE && preTemp != null) {
            Point nextTemp = listItems.get(index + 1).tempPoint;
            Rect rect = listItems.get(index).windyBoxRect;
            return (int) (preTemp.y + (x - rect.left) * 1.0 / ITEM_WIDTH * (nextTemp.y - preTemp.y));
        } else {
            return listItems.get(ITEM_SIZE - 1).tempPoint.y;
        }
    }


    /**
     * With the ascending comparator below, Collections.min picks the coldest entry and
     * Collections.max the warmest, both compared after truncation to int.
     */
    private int getMinTemp(List<HourWeatherData.HourWeatherDataBean> data) {
        if (data != null) {
            HourWeatherData.HourWeatherDataBean dataBean = Collections.min(data, new MinTempComparator());
            return (int) dataBean.getTemperature().getValue();
        }
        return 0;
    }

    private int getMaxTemp(List<HourWeatherData.HourWeatherDataBean> data) {
        if (data != null) {
            HourWeatherData.HourWeatherDataBean dataBean = Collections.max(data, new MaxTempComparator());
            return (int) dataBean.getTemperature().getValue();
        }
        return 0;
    }

    /**
     * Both comparators order by truncated temperature in ascending order, returning 0 on ties.
     */
    private class MinTempComparator implements Comparator<HourWeatherData.HourWeatherDataBean> {
        @Override
        public int compare(HourWeatherData.HourWeatherDataBean o1, HourWeatherData.HourWeatherDataBean o2) {
            int pre = (int) o1.getTemperature().getValue();
            int next = (int) o2.getTemperature().getValue();
            if (pre == next) {
                return 0;
            }
            return pre > next ? 1 : -1;
        }
    }

    private class MaxTempComparator implements Comparator<HourWeatherData.HourWeatherDataBean> {
        @Override
        public int compare(HourWeatherData.HourWeatherDataBean o1, HourWeatherData.HourWeatherDataBean o2) {
            int pre = (int) o1.getTemperature().getValue();
            int next = (int) o2.getTemperature().getValue();
            if (pre == next) {
                return 0;
            }
            return pre > next ? 1 : -1;
        }
    }


}
