/*
 * Single no-argument callback invoked when the user confirms.
 */
package app.picker.callback;

public interface ConfirmListener {
    /**
     * 确认回调
     */
    void onConfirm();
}
