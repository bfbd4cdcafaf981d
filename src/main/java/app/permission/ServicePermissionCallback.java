/*
 * Forwards permission results for one SmsService. Granted lists go to
 * SmsService.onPermissionResult along with the service and the all-granted flag. Denials fall back
 * to the interface's default handling.
 */
package app.permission;

import com.hjq.permissions.OnPermissionCallback;
import com.norsavo.blewatch.base.Service.SmsService;

import java.util.List;

public final class ServicePermissionCallback implements OnPermissionCallback {
    public final SmsService service;

    public ServicePermissionCallback(SmsService service) {
        this.service = service;
    }

    @Override
    public void onDenied(List list, boolean never) {
        OnPermissionCallback.super.onDenied(list, never);
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public final void onGranted(List list, boolean all) {
        SmsService.onPermissionResult(this.service, list, all);
    }
}
