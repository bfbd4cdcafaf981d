package com.norsavo.user.Activity.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DecoderFactory;
import com.journeyapps.barcodescanner.DecoderResultPointCallback;
import com.journeyapps.barcodescanner.DecoderThread;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.Util;

/**
 * Adds barcode scanning functionality to CameraPreview.
 *
 * Configure decode using the setDecoderFactory method.
 *
 * Use the decodeSingle and decodeContinuous methods to start decoding, and the
 * resetDecoding method to stop.
 */
public class BarcodeView extends CameraPreview {

    /**
     * The current decode mode.
     */
    public DecodeMode decodeMode = DecodeMode.NONE;

    /**
     * The current decode callback.
     */
    public BarcodeCallback decodeCallback = null;

    /**
     * The handler to send decode results and possible result points to.
     */
    public Handler resultHandler;

    /**
     * Thread that runs the decoder calls.
     */
    public DecoderThread cameraDecoder;

    /**
     * Factory for creating decoders.
     */
    public DecoderFactory decoderFactory;

    public BarcodeView(Context context) {
        super(context);
        initialize();
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    /**
     * Builds a fresh decoder wired to report possible result points. A null factory is replaced by
     * the default one first.
     */
    public final Decoder createDecoder() {
        if (decoderFactory == null) {
            decoderFactory = createDecoderFactory();
        }
        DecoderResultPointCallback resultCallback = new DecoderResultPointCallback();

        // Once we have a decoder, we need to set the callback that
        // will receive the possible result points.
        Map<DecodeHintType, Object> hints = new HashMap<>();
        // The relay has to exist before the decoder, because it is passed in through the hints.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultCallback);

        // Create the decoder from the factory
        Decoder decoder = decoderFactory.createDecoder(hints);
        // The relay gets its decoder only after creation, which closes the loop between the two.
        resultCallback.setDecoder(decoder);
        return decoder;
    }

    /**
     * Create a DecoderFactory that will be used for creating decoders.
     *
     * Override or configure this method to provide a decoder with the desired decode
     * behavior.
     *
     * @return a DecoderFactory with the decode behavior.
     *
     * @see #setDecoderFactory(DecoderFactory)
     */
    public DecoderFactory createDecoderFactory() {
        return new DefaultDecoderFactory();
    }

    /**
     * Start decoding.
     *
     * The camera preview should be active.
     *
     * @param callback The callback for decoding results.
     */
    public void decodeContinuous(BarcodeCallback callback) {
        this.decodeMode = DecodeMode.CONTINUOUS;
        this.decodeCallback = callback;

        startDecoding();
    }

    /**
     * Start decoding a single image.
     *
     * The camera preview should be active.
     *
     * @param callback The callback for the decoding result.
     */
    public void decodeSingle(BarcodeCallback callback) {
        this.decodeMode = DecodeMode.SINGLE;
        this.decodeCallback = callback;

        startDecoding();
    }

    public final void initialize() {
        this.decoderFactory = new DefaultDecoderFactory();
        // Handler(Callback) binds to the looper of the constructing thread, so results are handled
        // on the thread that built the view.
        this.resultHandler = new Handler(handlerCallback);
    }

    /**
     * Start decoding.
     */
    public final void startDecoding() {
        // make sure everything is stopped
        stopDecoderThread();


        // Nothing starts without both a mode and an active preview. previewStarted calls this
        // again once the preview comes up.
        boolean isReady = (decodeMode != DecodeMode.NONE) && isPreviewActive();
        if (isReady) {

            // Make and start the decoder
            cameraDecoder = new DecoderThread(getCameraInstance(), createDecoder(), resultHandler);
            cameraDecoder.setCropRect(getPreviewFramingRect());

            cameraDecoder.start();
        }
    }


    /**
     * Stop the decoder thread.
     */
    public final void stopDecoderThread() {
        if (cameraDecoder != null) {
            // request that the thread stops
            cameraDecoder.stop();
            // Null tells startDecoding and setDecoderFactory that no worker is running.
            cameraDecoder = null;
        }
    }

    /**
     * Stop decoding, but do not stop the preview.
     */
    public void resetDecoding() {
        this.decodeMode = DecodeMode.NONE;
        this.decodeCallback = null;

        stopDecoderThread();
    }

    /**
     * Get the DecoderFactory.
     *
     * @return the DecoderFactory used for creating decoders.
     */
    public DecoderFactory getDecoderFactory() {
        return decoderFactory;
    }

    /**
     * Each decoder is created using a DecoderFactory. The factory
     * encapsulates the configuration for decoding, and it is used to
     * create the decoder objects used within the BarcodeView.
     *
     * @param decoderFactory The new DecoderFactory.
     */
    public void setDecoderFactory(DecoderFactory decoderFactory) {
        // Must run on the main thread. A running worker gets the new decoder without being
        // restarted.
        Util.validateMainThread();

        this.decoderFactory = decoderFactory;

        if (cameraDecoder != null) {
            cameraDecoder.setDecoder(createDecoder());
        }
    }


    @Override
    public void pause() {
        // pause does not clear decodeMode or decodeCallback. This lets previewStarted resume
        // decoding in the same mode.
        stopDecoderThread();
        super.pause();
    }

    @Override
    public void previewStarted() {
        super.previewStarted();
        startDecoding();
    }



    public final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == R.id.zxing_decode_succeeded) {
                BarcodeResult result = (BarcodeResult) message.obj;
                if (result != null) {
                    // A result that arrives after resetDecoding is dropped, because the mode is
                    // NONE or the callback is null by then.
                    if (decodeCallback != null && decodeMode != DecodeMode.NONE) {
                        decodeCallback.barcodeResult(result);
                        // SINGLE resets after the callback returns. A decodeSingle call made from
                        // inside barcodeResult is therefore cleared straight away.
                        if (decodeMode == DecodeMode.SINGLE) {
                            resetDecoding();
                        }
                    }
                }
                return true;
            } else if (message.what == R.id.zxing_decode_failed) {
                // Failed.
                return true;
            } else if (message.what == R.id.zxing_possible_result_points) {
                // Unchecked cast. The worker is expected to post a List of ResultPoint under this
                // id.
                List<ResultPoint> resultPoints = (List<ResultPoint>) message.obj;
                if (decodeCallback != null && decodeMode != DecodeMode.NONE) {
                    decodeCallback.possibleResultPoints(resultPoints);
                }
                return true;
            }
            // Other message ids are not consumed, so the Handler can process them further.
            return false;
        }
    };

    /**
     * NONE means no decoding. SINGLE stops after the first delivered result, and CONTINUOUS keeps
     * delivering until resetDecoding.
     */
    public enum DecodeMode {
        NONE, SINGLE, CONTINUOUS
    }
}
