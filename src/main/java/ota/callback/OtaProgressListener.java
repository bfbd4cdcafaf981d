/*
 * Receives OTA lifecycle events: start, stop, cancel, integer progress, and errors with a code and
 * message.
 */
package ota.callback;

public interface OtaProgressListener {
    void onStart();
    void onStop();
    void onCancel();

    void onProgress(int progress);

    void onError(int code, String msg);
}
