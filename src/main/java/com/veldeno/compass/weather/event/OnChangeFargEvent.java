package com.veldeno.compass.weather.event;

import com.veldeno.compass.blankj.IBus;

/**
 * Posted when the weather page comes to the front; the page reloads its feed ads then.
 */
public class OnChangeFargEvent extends IBus.AbsEvent {
    public static final int TAG = 2;

    @Override
    public int getTag() {
        return TAG;
    }
}
