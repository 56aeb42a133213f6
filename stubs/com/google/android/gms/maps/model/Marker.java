// Stand-in for Google Maps' Marker (see MapFragment): a marker the map keeps, with no drawing.
package com.google.android.gms.maps.model;

/**
 * Public fields stand in for the real Marker's getters; nothing draws.
 */
public final class Marker {
    public final MarkerOptions options;
    public boolean visible;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.visible = options.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            infoWindowShown = false;
        }
    }

    public void showInfoWindow() {
        infoWindowShown = visible;
    }
}
