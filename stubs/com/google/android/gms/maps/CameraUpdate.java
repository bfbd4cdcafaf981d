// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), which no registry serves:
// the area to show and the padding (px) around it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
