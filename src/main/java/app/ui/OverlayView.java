/*
 * Shows a text overlay inside a container view and hides it again.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;

public interface OverlayView {
    void showIn(Context context, ViewGroup container, String text);

    void hide(ViewGroup container);
}
