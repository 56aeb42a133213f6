// Stand-in for Google Maps' BitmapDescriptor (see MapFragment): a default marker of one hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /**
     * Only a hue; the real one wraps an image.
     */
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
