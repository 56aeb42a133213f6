// Stand-in for Google Maps' GoogleMap (see MapFragment): it renders nothing, keeps the settings,
// camera, routes and markers it is given, and snapshots the view it stands on.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final List<Marker> markers = new ArrayList<>();
    public int mapType;
    public boolean trafficEnabled, indoorEnabled, buildingsEnabled, myLocationEnabled;
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;

    GoogleMap(View view) {
        this.view = view;
    }

    public void setMapType(int type) { mapType = type; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    /**
     * Always true; the real call reports whether indoor maps could be enabled.
     */
    public boolean setIndoorEnabled(boolean enabled) { indoorEnabled = enabled; return true; }
    public void setBuildingsEnabled(boolean enabled) { buildingsEnabled = enabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * null until moveCamera; the real map always has a position.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Calls back at once with the drawn view; the real snapshot answers later.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}
