// Stand-in for AMap's texture-backed map view (the 3D map SDK needs native code that runs only on
// Android); it is the stand-in MapView.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
