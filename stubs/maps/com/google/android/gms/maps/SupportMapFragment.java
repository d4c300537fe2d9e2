// Stand-in for the Google Maps class of this name (play-services is not served here): only what the app calls.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A blank area in place of the map; the map's state is kept in {@link GoogleMap}. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty View, not the map view that the real fragment creates.
        return new View(getActivity());
    }

    public GoogleMap getMap() {
        return map;
    }
}
