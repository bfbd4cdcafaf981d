/*
 * Carries the Bluetooth enable intent and request code through a permission request. On grant it
 * hands them to BleClientHelper, which starts the intent only if every permission was granted.
 */
package app.ble;

import android.content.Intent;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class PermissionGrantCallback implements OnPermissionCallback {
    public final Intent        intent;
    public final int           requestCode;

    public PermissionGrantCallback(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        OnPermissionCallback.super.onDenied(permissions, never);
    }

    @Override
    public final void onGranted(List<String> permissions, boolean allGranted) {
        BleClientHelper.onPermissionGranted(intent, requestCode, permissions, allGranted);
    }
}
