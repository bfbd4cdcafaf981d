// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: checks runtime
// permissions and requests them through the Activity, with a headless fragment receiving the result.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Checks the given permissions and, for those not yet granted, adds a headless fragment to the
 * context's Activity, which requests them and reports the outcome through the callback.
 */
public final class XXPermissions {

    /** Null: check only in a debuggable app. */
    private static Boolean checkMode;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** When on, request() throws for a permission the manifest doesn't declare. */
    public static void setCheckMode(boolean check) {
        checkMode = check;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!granted(context, permission)) return false;
        }
        return true;
    }

    /** Opens the app's page in the system settings, where the user can grant them by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The list is ignored and the app details page always opens, unlike the library, which
        // picks a settings page suited to the permissions given.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (checkMode != null ? checkMode
                : (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            checkDeclared();
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!granted(context, permission)) denied.add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            report(callback, denied, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.callback = callback;
        fragment.denied = denied;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    private void report(OnPermissionCallback callback, List<String> denied, boolean never) {
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) callback.onGranted(granted, false);
        callback.onDenied(denied, never);
    }

    private void checkDeclared() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> declared = info.requestedPermissions == null
                    ? Collections.<String>emptyList() : Arrays.asList(info.requestedPermissions);
            for (String permission : permissions) {
                if (!declared.contains(permission) && minSdk(permission) <= Build.VERSION.SDK_INT) {
                    throw new IllegalStateException(permission + " is not declared in the manifest");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A permission that the running Android doesn't know yet counts as granted. */
    private static boolean granted(Context context, String permission) {
        return minSdk(permission) > Build.VERSION.SDK_INT
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only these seven permissions get a minimum SDK in this stub, and any of them on an older
     * Android just counts as granted; the library knows many more and handles older versions in
     * its own way.
     */
    private static int minSdk(String permission) {
        switch (permission) {
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_ADVERTISE:
                return Build.VERSION_CODES.S;
            case Manifest.permission.POST_NOTIFICATIONS:
            case Manifest.permission.READ_MEDIA_IMAGES:
            case Manifest.permission.READ_MEDIA_VIDEO:
            case Manifest.permission.READ_MEDIA_AUDIO:
                return Build.VERSION_CODES.TIRAMISU;
            default:
                return 1;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks for the denied permissions once it is attached, reports and removes itself. */
    public static final class RequestFragment extends Fragment {
        XXPermissions owner;
        OnPermissionCallback callback;
        List<String> denied;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (owner == null) { // recreated by the system after the request was lost
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(denied.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> stillDenied = new ArrayList<>();
            boolean never = false;
            for (String permission : denied) {
                if (!granted(getActivity(), permission)) {
                    stillDenied.add(permission);
                    never |= !shouldShowRequestPermissionRationale(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (stillDenied.isEmpty()) {
                callback.onGranted(new ArrayList<>(owner.permissions), true);
            } else {
                owner.report(callback, stillDenied, never);
            }
        }
    }
}
