package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshot of a whole scroll view for sharing, as a JPEG behind the app's FileProvider.
 */
public final class ScreenshotHelper {
    private ScreenshotHelper() {
    }

    /**
     * Hides the view that shows location data (gpsView, or else the scroll content's view tagged
     * "gps") so it is not in the picture.
     */
    public static void stripGpsInfo(ViewGroup scrollView, View gpsView) {
        View target = gpsView != null ? gpsView : scrollView.findViewWithTag("gps");
        if (target != null) target.setVisibility(View.GONE);
    }

    public static Uri createShareUri(Activity activity, ViewGroup scrollView) {
        View content = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : scrollView;
        int width = Math.max(content.getWidth(), 1);
        int height = Math.max(content.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "share");
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, "screenshot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}
