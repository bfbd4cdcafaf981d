/*
 * Contract for a startable, cancellable device operation that reports through a settable callback.
 */
package app.task;

public interface RcspOperation {
    boolean isRunning();

    void start();

    void cancel(byte cancelReason);

    void setCallback(OperationCallback callback);
}
