package capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * zxing-android-embedded's CaptureManager for a screen that handles the scanned text itself: a
 * decoded code goes to onScanResult instead of ending the activity, and a closed capture to
 * onCaptureClosed.
 */
public abstract class QrCaptureManager extends CaptureManager {

    public QrCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void initFromIntent(Intent intent, Bundle savedInstanceState) {
        initializeFromIntent(intent, savedInstanceState);
    }

    public abstract void onScanResult(BarcodeResult result);

    public abstract void onCaptureClosed();

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        onScanResult(rawResult);
    }

    @Override
    protected void closeAndFinish() {
        onCaptureClosed();
    }
}
