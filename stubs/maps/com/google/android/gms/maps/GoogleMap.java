// Stand-in for the Google Maps class of this name (play-services is not served here): only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Draws nothing: it keeps what the app did to it, for a run to read. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public int mapType = MAP_TYPE_NORMAL;
    public CameraPosition camera;
    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<PolylineOptions> lines = new ArrayList<PolylineOptions>();
    private final UiSettings uiSettings = new UiSettings();

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Sets the camera at once, with no animation and no callback, unlike the real animateCamera,
     * which moves the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
    }

    public void clear() {
        markers.clear();
        lines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        lines.add(options);
    }
}
