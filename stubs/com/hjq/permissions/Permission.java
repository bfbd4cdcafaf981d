// Stand-in for XXPermissions' Permission names (com.hjq.permissions), which no registry serves.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final String READ_SMS = Manifest.permission.READ_SMS;

    private Permission() {
    }
}
