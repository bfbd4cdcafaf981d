/*
 * Shows a live Android camera preview on a surface and configures the camera for it. The
 * constructor registers the view as its own surface callback. When the surface is created, the
 * stored holder and aspect ratio go to configureAndStartPreview, which picks sizes through
 * CameraHelper, applies focus and JPEG settings, and starts the preview. onMeasure fills in the
 * aspect ratio from the measured size while the ratio is still 0, and surfaceChanged restarts the
 * preview on the held surface.
 */
package com.norsavo.user.View;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import camera.CameraHelper;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder surfaceHolder;
    public Camera camera;
    public Camera.Parameters parameters;
    public float aspectRatio = 0;

    public CameraPreview(Context context, Camera camera) {
        super(context);

        this.camera = camera;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    // Picks preview/picture sizes for the aspect ratio, sets auto focus and JPEG output, then starts the preview.
    public final void configureAndStartPreview(SurfaceHolder holder, float mAspectRatio) {

        // Only a negative field value is replaced by the argument; the size lookups below always
        // use the argument itself.
        if (aspectRatio < 0){
            aspectRatio = mAspectRatio;
        }

        if (holder == null) {
            return;
        }

        surfaceHolder = holder;

        if (camera != null) {
            try {
                parameters = camera.getParameters();

                Camera.Size previewSize = CameraHelper.getInstance().findPreviewSize(parameters.getSupportedPreviewSizes(), 1000, mAspectRatio);
                Camera.Size pictureSize = CameraHelper.getInstance().findPictureSize(parameters.getSupportedPictureSizes(), 1200, mAspectRatio);

                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);

                if (CameraHelper.getInstance().supportsFocusMode(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                if (CameraHelper.getInstance().supportsPictureFormat(parameters.getSupportedPictureFormats(), ImageFormat.JPEG)) {
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    parameters.setJpegQuality(100);
                }

                camera.setParameters(parameters);

                // Reads the parameters back after applying them, so the field holds the camera's
                // current settings rather than the requested copy.
                parameters = camera.getParameters();

                camera.setPreviewDisplay(holder);
                // Rotates the displayed preview 90 degrees clockwise.
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        if (aspectRatio == 0) {
            // For example, a 1080 by 1920 measure gives 1920 / 1080 ≈ 1.78; later measures keep
            // that value because the field is no longer 0.
            aspectRatio = (float) height / (float) width;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        configureAndStartPreview(surfaceHolder, aspectRatio);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }

        // Any failure while stopping is ignored so that re-attaching the display below still runs.
        try {
            this.camera.stopPreview();
        } catch (Exception e) {
            //ignore Exception
        }

        try {
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
