/*
 * No-op OperationCallback that ignores every lifecycle event, for use where a callback is required
 * but nothing needs to react.
 */
package app.task;

public class EmptyCallback implements OperationCallback {

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onCancel(int cancelReason) {

    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onFinish() {

    }
}
