/*
 * Draws the scanner overlay above a CameraPreview: a mask around the framing rectangle taken from
 * that preview, and inside the frame either a result bitmap or a moving laser line plus candidate
 * result points. setCameraPreview has to be called before anything appears, because onDraw returns
 * early until updateFramingRect has stored both a framing rect and a preview size. While no result
 * bitmap is set, the laser animator and an 80 ms delayed invalidate keep onDraw running. Each draw
 * consumes the points queued by addPossibleResultPoint.
 */
package com.norsavo.user.Activity.scanner;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Size;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public class ViewfinderView extends View {
    public static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    public static final long ANIMATION_DELAY = 80L;
    public static final int CURRENT_POINT_OPACITY = 0xA0;
    public static final int MAX_RESULT_POINTS = 20;
    public static final int POINT_SIZE = 6;
    public Matrix matrix;
    public int scanPosition;
    public final Paint paint;
    public Bitmap resultBitmap;
    /**
     * laserPosition is the laser's vertical offset from the frame's center, written by the
     * animator through setMYMove.
     */
    public int maskColor, laserPosition;
    public final int resultColor;
    public final int laserColor;
    public final int resultPointColor;
    public boolean laserVisible;
    public ObjectAnimator animator;
    public CameraPreview cameraPreview;
    public Rect framingRect;
    public Size previewSize;
    /**
     * Holds the points queued since the last draw; once drawn they move to
     * lastPossibleResultPoints and are drawn once more, faded, on the following draw.
     */
    public List<ResultPoint> possibleResultPoints;
    public List<ResultPoint> lastPossibleResultPoints;
    public static final String TAG = com.journeyapps.barcodescanner.ViewfinderView.class.getSimpleName();

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        this.paint = new Paint(1);

        Resources resources = this.getResources();
        // Each color comes from the zxing_finder styled attributes and falls back to the matching
        // library color resource; the laser is shown unless the attribute sets it false, and the
        // TypedArray is recycled once all values are read.
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.zxing_finder);
        this.maskColor = ta.getColor(R.styleable.zxing_finder_zxing_viewfinder_mask,
                resources.getColor(R.color.zxing_viewfinder_mask));
        this.resultColor = ta.getColor(R.styleable.zxing_finder_zxing_result_view,
                resources.getColor(R.color.zxing_result_view));
        this.laserColor = ta.getColor(R.styleable.zxing_finder_zxing_viewfinder_laser,
                resources.getColor(R.color.zxing_viewfinder_laser));
        this.resultPointColor = ta.getColor(R.styleable.zxing_finder_zxing_possible_result_points,
                resources.getColor(R.color.zxing_possible_result_points));
        laserVisible = ta.getBoolean(R.styleable.zxing_finder_zxing_viewfinder_laser_visibility, true);
        ta.recycle();
        this.scanPosition = 0;

        this.possibleResultPoints = new ArrayList(20);
        this.lastPossibleResultPoints = new ArrayList(20);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Points beyond 20 are dropped until the next draw empties the list, so a 21st call before
        // a redraw has no effect.
        if (this.possibleResultPoints.size() < 20) {
            this.possibleResultPoints.add(point);
        }

    }

    public void setResultBitmap(Bitmap barcode) {
        this.resultBitmap = barcode;
        this.invalidate();
    }

    public void clearResultBitmap() {
        // The field is cleared before recycling, so a draw that runs afterward sees null instead
        // of a recycled bitmap.
        Bitmap temp = this.resultBitmap;
        this.resultBitmap = null;
        if (temp != null) {
            temp.recycle();
        }

        this.invalidate();
    }

    public void updateFramingRect() {
        if (cameraPreview == null) {
            return;
        }
        Rect framingRect = this.cameraPreview.getFramingRect();
        Size previewSize = this.cameraPreview.getPreviewSize();
        // If the preview has no frame or size yet, the previously stored values are kept rather
        // than overwritten with null.
        if (framingRect != null && previewSize != null) {
            this.framingRect = framingRect;
            this.previewSize = previewSize;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        //绘制框之外背景
        updateFramingRect();
        // Nothing is drawn until both values are known, which requires a camera preview that has
        // been set and has reported them.
        if (framingRect == null || previewSize == null) {
            return;
        }
        int width = this.getWidth();
        int height = this.getHeight();
        // The four rectangles cover the bands above, left of, right of and below the frame, using
        // the result color while a result bitmap is shown and the mask color otherwise.
        this.paint.setColor(this.resultBitmap != null ? this.resultColor : this.maskColor);
        canvas.drawRect(0.0F, 0.0F, (float) width, (float) framingRect.top, this.paint);
        canvas.drawRect(0.0F, (float) framingRect.top, (float) framingRect.left, (float) (framingRect.bottom + 1), this.paint);
        canvas.drawRect((float) (framingRect.right + 1), (float) framingRect.top, (float) width, (float) (framingRect.bottom + 1), this.paint);
        canvas.drawRect(0.0F, (float) (framingRect.bottom + 1), (float) width, (float) height, this.paint);
        if (this.resultBitmap != null) {
            this.paint.setAlpha(160);
            // The result bitmap is scaled into the framing rect at alpha 160, and this branch
            // schedules no redraw, so the overlay stays still until something invalidates it.
            canvas.drawBitmap(this.resultBitmap, null, framingRect, this.paint);
        } else {
            if (laserVisible) {
                // The animator is created lazily on the first laser draw and sweeps from half the
                // frame height down to minus half, reversing forever every 1500 ms; ObjectAnimator
                // resolves the property name mYMove to setMYMove, which stores the offset and
                // invalidates.
                if (this.animator == null) {
                    this.animator = ObjectAnimator.ofInt(this, "mYMove", framingRect.height() / 2, -framingRect.height() / 2);
                    this.animator.setRepeatCount(-1);
                    this.animator.setRepeatMode(ValueAnimator.REVERSE);
                    this.animator.setDuration(1500L);
                    this.animator.start();
                }
                this.paint.setColor(this.laserColor);
                // For example, a frame with centerY 500 and height 400 moves the line between y
                // 700 and y 300.
                int laserY = framingRect.centerY() + laserPosition;
                canvas.drawLine((float) framingRect.left, (float) laserY, (float) framingRect.right, (float) laserY, this.paint);
            }
            // Result points arrive in preview coordinates and are scaled to view pixels, then
            // truncated to int; with a view width of 1080 and a preview width of 720, scaleX is
            // 1.5 and a point at x 100 is drawn at x 150.
            float scaleX = (float) this.getWidth() / previewSize.width;
            float scaleY = (float) this.getHeight() / previewSize.height;
            int frameLeft;
            int frameTop;
            if (!this.lastPossibleResultPoints.isEmpty()) {
                this.paint.setColor(this.resultPointColor);
                this.paint.setAlpha(80);
                Iterator lastResultPointIterator = this.lastPossibleResultPoints.iterator();

                while (lastResultPointIterator.hasNext()) {
                    ResultPoint point = (ResultPoint) lastResultPointIterator.next();
                    frameLeft = (int) (point.getX() * scaleX);
                    frameTop = (int) (point.getY() * scaleY);
                    canvas.drawCircle((float) frameLeft, (float) frameTop, 3.0F, this.paint);
                }

                // The previous draw's points are drawn once more, smaller and faded, then
                // discarded.
                this.lastPossibleResultPoints.clear();
            }

            if (!this.possibleResultPoints.isEmpty()) {
                this.paint.setColor(this.resultPointColor);
                this.paint.setAlpha(160);
                Iterator resultPointIterator = this.possibleResultPoints.iterator();

                while (resultPointIterator.hasNext()) {
                    ResultPoint point = (ResultPoint) resultPointIterator.next();
                    frameLeft = (int) (point.getX() * scaleX);
                    frameTop = (int) (point.getY() * scaleY);
                    canvas.drawCircle((float) frameLeft, (float) frameTop, 6.0F, this.paint);
                }

                // Swapping the lists moves the just-drawn points into lastPossibleResultPoints for
                // one faded draw, and the list that was just emptied becomes the new queue.
                List<ResultPoint> temp = this.possibleResultPoints;
                this.possibleResultPoints = this.lastPossibleResultPoints;
                this.lastPossibleResultPoints = temp;
                this.possibleResultPoints.clear();
            }

            // After 80 ms only the frame plus a 6-pixel margin on each side is redrawn, which
            // keeps onDraw looping while no result bitmap is set.
            this.postInvalidateDelayed(80L, framingRect.left - 6, framingRect.top - 6, framingRect.right + 6, framingRect.bottom + 6);
        }

    }

    public void setCameraPreview(CameraPreview view) {
        this.cameraPreview = view;
        // Once the preview reports its size, the frame and size are fetched again and the overlay
        // is redrawn; the other state callbacks do nothing.
        view.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {
                updateFramingRect();
                invalidate();
            }

            @Override
            public void previewStarted() {

            }

            @Override
            public void cameraError(Exception exception) {

            }

            @Override
            public void previewStopped() {

            }

            @Override
            public void cameraClosed() {

            }
        });
    }

    public void setLaserVisibility(boolean visibility) {
        // Takes effect on the next draw, since no invalidate is issued here; turning it off stops
        // drawing the line, but an existing animator keeps running.
        this.laserVisible = visibility;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.animator != null) {
            // The animator is cancelled and nulled so it stops invalidating a detached view, and
            // onDraw builds a fresh one if the view is drawn again.
            this.animator.cancel();
            this.animator = null;
        }
    }

    public void setMYMove(int yMove) {
        laserPosition = yMove;
        invalidate();
    }

    public void setMaskColor(int maskColor) {
        // As with the laser flag, the new mask color is used from the next draw on.
        this.maskColor = maskColor;
    }
}
