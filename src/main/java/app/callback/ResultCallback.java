/*
 * Single-method callback that delivers one result of the caller-chosen type.
 */
package app.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
