// Stand-in for Google Maps' UiSettings (see MapFragment).
package com.google.android.gms.maps;

public class UiSettings {
    public boolean zoomControlsEnabled;

    /**
     * Only zoom controls here; the real class has many more.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
