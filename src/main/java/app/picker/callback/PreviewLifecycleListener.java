/*
 * Four no-argument hooks mirroring start, stop, pause and resume lifecycle events.
 */
package app.picker.callback;

public interface PreviewLifecycleListener {
    /**
     * 启动时回调
     */
    void onStart();

    /**
     * 停止时回调
     */
    void onStop();

    /**
     * 暂停时回调
     */
    void onPause();

    /**
     * 恢复时回调
     */
    void onResume();
}
