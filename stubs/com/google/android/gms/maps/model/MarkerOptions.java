// Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), which no registry
// serves: where a marker stands.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
