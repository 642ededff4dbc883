package com.veldeno.compass.weather.widget.hour;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One hour column of HourView, in its pixels.
 */
public class HourItem {
    /** The wind box, whose height grows with the wind level. */
    public Rect windyBoxRect;
    /** "HH:mm" under the column. */
    public String time;
    /** The wind level, 1..12. */
    public int windy;
    public int temperature;
    public String temperatureUnit;
    /** The weather phrase. */
    public String weather;
    /** Where the temperature dot sits. */
    public Point tempPoint;
    /** The weather icon's mipmap id. */
    public int res;
}
