/*
 * Shows text as a toast in a given context for a given duration.
 */
package app.ui;

import android.content.Context;

public interface ToastDisplayer {
    void show(Context context, String text, int duration);
}
