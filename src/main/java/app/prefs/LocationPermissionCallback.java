/*
 * Callback handed to the permissions library when LocationUtil asks for location access. It
 * carries the manager, network flag, listener and context of that request. On a grant it passes
 * them back through LocationUtil.forwardGrant, so the location lookup resumes with the same
 * arguments. A denial gets only the interface's default handling.
 */
package app.prefs;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class LocationPermissionCallback implements OnPermissionCallback {
    public final LocationUtil locationUtil;
    public final LocationManager locationManager;
    public final boolean needNetwork;
    public final LocationListener locationListener;
    public final Context context;

    public LocationPermissionCallback(LocationUtil locationUtil, LocationManager locationManager, boolean needNetwork, LocationListener locationListener, Context context) {
        this.locationUtil = locationUtil;
        this.locationManager = locationManager;
        this.needNetwork = needNetwork;
        this.locationListener = locationListener;
        this.context = context;
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Nothing beyond the interface's default; the pending location request is simply dropped.
        OnPermissionCallback.super.onDenied(permissions, never);
    }

    @Override
    public final void onGranted(List<String> permissions, boolean all) {
        // The all flag is false when only some permissions were granted, and the forwarded call
        // then does nothing.
        LocationUtil.forwardGrant(locationUtil, locationManager, needNetwork, locationListener, context, permissions, all);
    }
}
