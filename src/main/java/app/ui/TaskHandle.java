/*
 * A task that is started with execute and stopped with cancel.
 */
package app.ui;

public interface TaskHandle {
    void execute();

    void cancel();
}
