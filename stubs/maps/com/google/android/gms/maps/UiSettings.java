// Stand-in for the Google Maps class of this name (play-services is not served here): only what the app calls.
package com.google.android.gms.maps;

public class UiSettings {
    public boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
