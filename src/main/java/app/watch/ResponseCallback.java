/*
 * Asynchronous reply: success carries a typed result, and failure carries a BaseError.
 */
package app.watch;

import app.protocol.packet.BaseError;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(BaseError error);
}
