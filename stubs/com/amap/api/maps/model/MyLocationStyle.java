// Stand-in for AMap's my-location style (the 3D map SDK needs native code that runs only on
// Android): how the my-location layer follows the device. In the MAP_ROTATE types the map turns
// with the device's heading; in LOCATION_ROTATE only the location marker does. The NO_CENTER
// types leave the map where it is when a fix comes.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;
    public static final int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    private int type = LOCATION_TYPE_LOCATION_ROTATE;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }
}
