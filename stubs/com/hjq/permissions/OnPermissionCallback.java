// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), which no registry serves.
package com.hjq.permissions;

import java.util.List;

/** Told which of the requested permissions were granted and which were denied. */
public interface OnPermissionCallback {

    /** allGranted: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** never: at least one of them was denied for good ("don't ask again"). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
