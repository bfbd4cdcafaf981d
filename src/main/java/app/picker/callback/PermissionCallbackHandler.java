package app.picker.callback;

import androidx.fragment.app.Fragment;

/**
 * hasPermissions answers at once; requestPermissionsWithCallback answers later, so callers can
 * skip requesting when already granted.
 */
public interface PermissionCallbackHandler {
    /**
     * 请求权限并提供回调
     * 
     * @param fragment 要请求权限的 Fragment
     * @param permissions 权限数组
     * @param callback 权限结果回调
     */
    void requestPermissionsWithCallback(Fragment fragment, String[] permissions, PermissionResultListener callback);

    /**
     * 检查权限是否已授权
     * 
     * @param fragment 当前 Fragment
     * @param permissions 权限数组
     * @return true 如果所有权限都已授权
     */
    boolean hasPermissions(Fragment fragment, String[] permissions);
}
