// Stand-in for AMap's camera move (the 3D map SDK needs native code that runs only on Android): a
// whole camera position, or a new target that keeps the zoom, tilt and bearing.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    /** Where the camera goes from the position it has. */
    CameraPosition from(CameraPosition current) {
        return position != null ? position
                : new CameraPosition(target, current.zoom, current.tilt, current.bearing);
    }
}
