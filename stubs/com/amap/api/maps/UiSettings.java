// Stand-in for AMap's map controls (the 3D map SDK needs native code that runs only on Android).
// The stand-in map takes no gestures, so only the scale bar shows a setting; the gesture
// switches have nothing to switch.
package com.amap.api.maps;

public class UiSettings {
    boolean scaleControls;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
