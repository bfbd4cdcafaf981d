/*
 * Callback contract for progress with a speed value, start, stop, finish, and a string result
 * code.
 */
package app.bluetooth;

import app.protocol.packet.BaseError;

public interface ProgressListener {
    void addCallback(BaseError callBack);

    void onProgress(int pro, float speed);

    void onStop();

    void onStart();

    void onFinish();


    void onResult(String code, boolean isReconnect);
}
