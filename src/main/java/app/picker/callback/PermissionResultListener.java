package app.picker.callback;

/**
 * One flag covers the whole array; per-permission results are not reported.
 */
public interface PermissionResultListener {
    /**
     * 权限请求结果回调。
     *
     * @param permissions 被请求的权限数组
     * @param isGranted   是否全部已授权
     */
    void onPermissionsResult(String[] permissions, boolean isGranted);
}
