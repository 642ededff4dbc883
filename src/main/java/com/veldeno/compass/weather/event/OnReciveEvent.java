package com.veldeno.compass.weather.event;

import com.veldeno.compass.blankj.IBus;

/**
 * Posted when another city is chosen: the weather page shows its name and loads its weather.
 */
public class OnReciveEvent extends IBus.AbsEvent {
    public static final int TAG = 3;
    private final String cityId;
    private final String location;

    public OnReciveEvent(String cityId, String location) {
        this.cityId = cityId;
        this.location = location;
    }

    /**
     * The weather server's location key of the city.
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * The city's name, shown as the page title.
     */
    public String getLocation() {
        return location;
    }

    @Override
    public int getTag() {
        return TAG;
    }
}
