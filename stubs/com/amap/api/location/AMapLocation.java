// Stand-in for AMap's old (1.x) location fix, whose library no registry serves any more: a platform
// Location whose provider is "lbs" and whose extras carry the address under "desc".
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location fix) {
        super(fix);
        setProvider(LocationManagerProxy.LBS);
    }
}
