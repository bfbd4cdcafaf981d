// Stand-in for the camera view of PictureSelector's camera screen (com.luck.lib.camerax), which no
// registry serves: the back camera's preview (android.hardware.Camera); p0(), the name the callers
// use, takes a picture and saves it as a JPEG in the gallery.
package com.luck.lib.camerax;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreviewView";
    private Camera camera;
    private boolean busy;

    public CameraPreviewView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The back camera is driven through the old android.hardware.Camera API, whereas
        // PictureSelector's camerax module is built on AndroidX CameraX; a device with no
        // back-facing camera gets no preview and p0() then does nothing.
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) camera = Camera.open(id);
            }
            if (camera == null) return; // no back camera
            int rotation = getContext() instanceof Activity
                    ? ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0;
            int orientation = (info.orientation - rotation * 90 + 360) % 360;
            camera.setDisplayOrientation(orientation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(orientation);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera preview failed", e);
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Takes a picture; the preview goes on once it is saved. */
    public void p0() {
        if (camera == null || busy) return;
        busy = true;
        camera.takePicture(null, null, (data, taken) -> {
            save(data);
            busy = false;
            if (camera != null) camera.startPreview();
        });
    }

    private void save(byte[] jpeg) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        }
        Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return;
        try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
            if (out != null) out.write(jpeg);
        } catch (IOException e) {
            Log.w(TAG, "saving the picture failed", e);
        }
    }
}
