// Stand-in for AMap's map controls (the 3D map SDK needs native code that runs only on Android).
// The stand-in map takes no gestures, so only the scale bar shows a setting.
package com.amap.api.maps;

public class UiSettings {
    boolean scaleControls;
    boolean scrollGestures = true;
    boolean rotateGestures = true;
    boolean tiltGestures = true;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
