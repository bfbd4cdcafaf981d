/*
 * Permission callback that keeps the Bluetooth status that prompted the notification request: on
 * grant the status goes to BleServiceController.sendNotifyByStatus, and on denial only a throttled
 * toast is shown.
 */
package com.norsavo.blewatch.base.Service

import com.hjq.permissions.OnPermissionCallback
import com.norsavo.blewatch.base.R
import com.norsavo.blewatch.base.sdk.BleStatus
import com.norsavo.blewatch.base.sdk.SdkClient

/**
 * 发通知相关权限请求回调。
 *
 * - [onDenied]：拒绝时弹 toast 提示。
 * - [onGranted]：授权后按状态发送通知。
 */
class PermissionRequestCallback(private val status: BleStatus) : OnPermissionCallback {

    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
        SmsService.inst?.showThrottledToast(
            SdkClient.mApplication.getString(
                R.string.permission_error
            )
        )
    }

    /**
     * Sends even when allGranted is false.
     */
    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
        BleServiceController.sendNotifyByStatus(status)
    }
}
