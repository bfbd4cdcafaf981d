/*
 * Operation lifecycle listener covering begin, percent progress, finish, cancel with a reason, and
 * error with a code and message.
 */
package app.task;

public interface OperationCallback {
    void onProgress(int percent);

    void onBegin();

    void onFinish();

    void onCancel(int cancelReason);

    void onError(int code, String msg);
}
