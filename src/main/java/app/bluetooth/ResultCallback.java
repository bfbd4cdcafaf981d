/*
 * Generic callback with one method for a typed result and one for a BaseError.
 */
package app.bluetooth;

import app.protocol.packet.BaseError;

public interface ResultCallback<T> {
    /**
     * success interface
     */
    void onSuccess(T result);

    /**
     * Failure interface
     */
    void onError(BaseError error);
}
