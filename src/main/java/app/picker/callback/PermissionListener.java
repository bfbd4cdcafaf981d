/*
 * Two-outcome callback reporting whether permission was granted or denied.
 */
package app.picker.callback;

public interface PermissionListener {
    /**
     * 授予权限
     */
    void onGranted();

    /**
     * 拒绝权限
     */
    void onDenied();
}
