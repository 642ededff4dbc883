// Stand-in for AMap's old (1.x) location listener, whose library no registry serves any more.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
