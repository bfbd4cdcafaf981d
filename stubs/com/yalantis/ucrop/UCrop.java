// Stand-in for uCrop's UCrop builder (com.yalantis.ucrop), which no registry serves: starts
// UCropActivity with the source, destination, aspect ratio, size limit and options.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "ucrop.MaxSizeY";

    private final Intent intent = new Intent();
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    /** The result comes back to the activity's onActivityResult under REQUEST_CROP. */
    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class).putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** How the crop screen looks and how the result is written. */
    public static class Options {
        static final String COMPRESSION_FORMAT = "ucrop.CompressionFormatName";
        static final String COMPRESSION_QUALITY = "ucrop.CompressionQuality";
        static final String MAX_BITMAP_SIZE = "ucrop.MaxBitmapSize";
        static final String STATUS_BAR_COLOR = "ucrop.StatusBarColor";
        static final String TOOLBAR_COLOR = "ucrop.ToolbarColor";
        static final String TOOLBAR_WIDGET_COLOR = "ucrop.ToolbarWidgetColor";
        static final String TOOLBAR_TITLE = "ucrop.ToolbarTitleText";
        static final String ROOT_BACKGROUND_COLOR = "ucrop.RootViewBackgroundColor";
        static final String ACTIVE_CONTROLS_COLOR = "ucrop.ColorControlsWidgetActive";
        static final String LOGO_COLOR = "ucrop.LogoColor";

        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(COMPRESSION_QUALITY, quality);
        }

        /** The longest side the source is decoded at. */
        public void setMaxBitmapSize(int size) {
            bundle.putInt(MAX_BITMAP_SIZE, size);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(TOOLBAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt(TOOLBAR_WIDGET_COLOR, color);
        }

        public void setToolbarTitle(String title) {
            bundle.putString(TOOLBAR_TITLE, title);
        }

        public void setRootViewBackgroundColor(int color) {
            bundle.putInt(ROOT_BACKGROUND_COLOR, color);
        }

        public void setActiveControlsWidgetColor(int color) {
            bundle.putInt(ACTIVE_CONTROLS_COLOR, color);
        }

        public void setLogoColor(int color) {
            bundle.putInt(LOGO_COLOR, color);
        }
    }
}
