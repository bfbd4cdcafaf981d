package camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera's preview and picture sizes and checks what the camera supports, for
 * com.norsavo.user.View.CameraPreview.
 */
public class CameraHelper {
    private static final CameraHelper INSTANCE = new CameraHelper();

    public static CameraHelper getInstance() {
        return INSTANCE;
    }

    public Camera.Size findPreviewSize(List<Camera.Size> sizes, int width, float aspectRatio) {
        return findSize(sizes, width, aspectRatio);
    }

    public Camera.Size findPictureSize(List<Camera.Size> sizes, int width, float aspectRatio) {
        return findSize(sizes, width, aspectRatio);
    }

    /**
     * The size whose long side over short side is nearest the aspect ratio; of sizes equally near
     * (within 0.01), the one whose long side is nearest the width. Null for no sizes.
     */
    private static Camera.Size findSize(List<Camera.Size> sizes, int width, float aspectRatio) {
        if (sizes == null || sizes.isEmpty()) return null;
        float nearest = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            nearest = Math.min(nearest, ratioDistance(size, aspectRatio));
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (ratioDistance(size, aspectRatio) > nearest + 0.01f) continue;
            if (best == null || Math.abs(longSide(size) - width) < Math.abs(longSide(best) - width)) {
                best = size;
            }
        }
        return best;
    }

    private static float ratioDistance(Camera.Size size, float aspectRatio) {
        int shortSide = Math.max(1, Math.min(size.width, size.height));
        return Math.abs((float) longSide(size) / shortSide - aspectRatio);
    }

    private static int longSide(Camera.Size size) {
        return Math.max(size.width, size.height);
    }

    public boolean supportsFocusMode(List<String> focusModes, String focusMode) {
        return focusModes != null && focusModes.contains(focusMode);
    }

    public boolean supportsPictureFormat(List<Integer> formats, int format) {
        return formats != null && formats.contains(format);
    }
}
