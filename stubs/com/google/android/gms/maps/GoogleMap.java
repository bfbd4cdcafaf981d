// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which no registry serves: the
// lines and markers put on a MapView and the area it shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    final List<PolylineOptions> polylines = new ArrayList<>();
    final List<MarkerOptions> markers = new ArrayList<>();
    CameraUpdate camera;
    private final MapView view;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    /** Takes every line and marker off the map. */
    public void clear() {
        polylines.clear();
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }
}
