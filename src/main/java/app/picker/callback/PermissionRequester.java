package app.picker.callback;

import androidx.fragment.app.Fragment;

/**
 * Both the request and the denial handling are scoped to one Fragment.
 */
public interface PermissionRequester {
    /**
     * 请求权限
     * 
     * @param fragment 要请求权限的 Fragment
     * @param permissions 权限数组
     */
    void requestPermissions(Fragment fragment, String[] permissions);

    /**
     * 权限被拒绝时调用。
     *
     * @param fragment 当前 Fragment
     */
    void onPermissionDenied(Fragment fragment);
}
