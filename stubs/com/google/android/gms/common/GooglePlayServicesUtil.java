// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common), which
// no registry serves: asks the package manager whether the Play services app is installed and on,
// and offers its settings page when it is switched off.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public final class GooglePlayServicesUtil {

    private static final String PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE, 0);
            return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** For SERVICE_DISABLED: a dialog whose OK opens the app's settings page, for a result under requestCode. */
    public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode) {
        if (errorCode != ConnectionResult.SERVICE_DISABLED) return false;
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services is turned off.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", PACKAGE, null)),
                        requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
