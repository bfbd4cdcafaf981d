/*
 * Loads the image named by a URL string into the given ImageView.
 */
package app.ui;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(final String url, final ImageView imageView);
}
