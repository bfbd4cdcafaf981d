// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** The stand-in map draws on its own and needs nothing set up. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
