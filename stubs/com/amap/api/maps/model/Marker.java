// Stand-in for AMap's marker on the map (the 3D map SDK needs native code that runs only on
// Android). The map view draws it, and its info window when shown; the map hears of each change.
package com.amap.api.maps.model;

public class Marker {
    private final Runnable changed;
    private final MarkerOptions options;
    private boolean visible;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Runnable changed) {
        this.changed = changed;
        this.options = options;
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed.run();
    }

    /** Shows the info window above the marker, if the options allow one. */
    public void showInfoWindow() {
        infoWindowShown = options.isInfoWindowEnable();
        changed.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
