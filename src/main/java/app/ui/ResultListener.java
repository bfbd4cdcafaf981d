/*
 * Reports an outcome as success or failure with a non-null message, or as an error with a code and
 * a throwable.
 */
package app.ui;

import androidx.annotation.NonNull;

public interface ResultListener {
    void onSuccess(@NonNull final String message);

    void onFailure(@NonNull final String message);

    void onError(final int code, final String message, final Throwable error);
}
