/*
 * Listener for an integer error code, fractional progress and free-text status updates.
 */
package app.callback;

public interface StatusCallback {
    void onError(int code);

    void onProgress(float progress);

    void onStatus(String status);
}
