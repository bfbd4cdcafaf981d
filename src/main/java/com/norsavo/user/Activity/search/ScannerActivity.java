/*
 * Scans a QR code to bind a watch. onCreate requests camera permission. Only when it is granted
 * does it build the QrCaptureManager whose onScanResult checks the code, parses its mac and name,
 * selects a config, binds the device and calls showPairFinish. A Bluetooth status observer also
 * calls showPairFinish once a connected status arrives. captureManager stays null until permission
 * is granted, so each lifecycle forward and restartCapture checks it first.
 */
package com.norsavo.user.Activity.search;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.norsavo.blewatch.base.Model.DeviceConfigBean;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.vm.SyncStatus;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.norsavo.user.R;

import app.ble.BleClientHelper;
import app.ota.HealthCardVm;

import capture.QrCaptureManager;

import java.util.List;

import com.journeyapps.barcodescanner.BarcodeResult;

public class ScannerActivity extends DeviceBaseActivity {
    public DecoratedBarcodeView barcodeView;

    public QrCaptureManager captureManager;

    public final void initBleListener() {
        DataClient.getInstance().observeBleStatus(this, this::handleSyncStatus);
    }

    /**
     * Returns early for a finishing or destroyed activity so that showPairFinish does not run on a
     * screen that is going away. Both connected variants lead to the same call.
     */
    private void handleSyncStatus(SyncStatus syncStatus) {
        BleStatus bleStatus = syncStatus.getBleStatus();
        Dt.d("ScannerActivity initBleListener status=" + bleStatus);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        switch (bleStatus) {
            case BLE_WATCH_CONNECTED:
            case BLE_CONNECTED:
                showPairFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_scanner);
        setStatusBarStyle(this, false);

        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        checkPermission();
        adjustStatusBarView();
        //绑定点击响应
        bindClickListeners();
        //申请权限
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        showToast(getString(R.string.user_permission_error_camera));
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        initCapture(savedInstanceState);
                    }
                });

        initBleListener();
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * The activity finishes even when goToDeviceActivity opened nothing because location is off.
     */
    private void onAddDeviceClicked(View v) {
        goToDeviceActivity();
        finish();
    }

    /**
     * index must point at the '?'. Everything after it is split on '&'. For example,
     * "…?mac=AA11&name=R1" sets the inherited address field to "AA11" and returns "R1". A missing
     * name gives "", a missing mac leaves address unchanged, and for repeated keys the last one
     * wins.
     */
    @NonNull
    public final String parseQrParams(String rawResult, int index) {
        String param = rawResult.substring(index + 1);
        //截取？后的参数列表
        String[] paramArray = param.split("&");
        String name = "";
        for (String s : paramArray) {
            if (s.startsWith("mac=")) {
                address = s.replace("mac=", "");
            } else if (s.startsWith("name=")) {
                name = s.replace("name=", "");
            }
        }
        Dt.d("CaptureManager parse mac = " + address + ",name=" + name);
        return name;
    }

    /**
     * The line moves from the frame's top to its bottom minus 40 dp over 3000 ms at constant
     * speed, restarting forever. getTop and getBottom are 0 before layout, which is why this runs
     * from onWindowFocusChanged.
     */
    public final void startScanLineAnimation() {
        ImageView iv_scan_line = findViewById(R.id.iv_scan_line);
        FrameLayout fl_scan = findViewById(R.id.fl_scan);
        int top = fl_scan.getTop();
        int bottom = fl_scan.getBottom();
        Dt.d("ScannerActivity scannerLine() top=" + top + ", bottom=" + bottom);
        ObjectAnimator scanLineAnimator = ObjectAnimator.ofFloat(iv_scan_line, "translationY", top, bottom - ImageUtil.INSTANCE.dpToPx(40));
        scanLineAnimator.setDuration(3000);
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scanLineAnimator.setInterpolator(new LinearInterpolator());
        scanLineAnimator.start();
    }

    public final void bindClickListeners() {
        findViewById(R.id.back_Iv).setOnClickListener(this::onBackClicked);
        findViewById(R.id.search_add_device).setOnClickListener(this::onAddDeviceClicked);
    }

    /**
     * Runs only from the permission-granted callback.
     */
    public final void initCapture(@Nullable Bundle savedInstanceState) {
        // 初始化捕获
        captureManager = new QrCaptureManager(this, barcodeView) {
            @Override
            public void onScanResult(BarcodeResult result) {  // 扫描结果回调
                String rawResult = result.getText();
                Dt.d("CaptureManager returnResult() rawResult=" + rawResult);
                if (TextUtils.isEmpty(rawResult)) {
                    return;
                }
                if (rawResult.startsWith("https://scan.example/FitRing")) {
                    // indexOf returns -1 when there is no '?', so that code takes the "old QR"
                    // branch. A valid code always has its '?' after the prefix, so its index is
                    // above 0.
                    int index = rawResult.indexOf("?");
                    //先判断有没有？
                    if (index > 0) {
                        // parseQrParams writes address as a side effect, so it must run before
                        // selectConfig and bindDevice read address.
                        String name = parseQrParams(rawResult, index);
                        selectConfig(name, address);
                        bindDevice(address);
                        showPairFinish();
                    } else {
                        showToast(getString(R.string.device_old_qr));
                        //恢复扫描
                        restartCapture();
                    }
                } else {
                    showToast(getString(R.string.device_invalided_qr));
                    //恢复扫描
                    restartCapture();
                }
            }

            @Override
            public void onCaptureClosed() {

            }
        };
        // The intent and saved state are applied first. restartCapture then resumes the camera and
        // starts decoding.
        captureManager.initFromIntent(getIntent(), savedInstanceState);
        restartCapture();
    }

    @Override
    public void onConfigLoaded() {
        // Replaces configList's contents with the data from the view model's current value rather
        // than appending to them.
        DeviceConfigBean bean = (DeviceConfigBean) HealthCardVm.INSTANCE.getObjectLiveData().getValue();
        if (configList.size() > 0) {
            configList.clear();
        }
        configList.addAll(bean.getData());
    }

    @Override
    public void loadDeviceConfig(boolean isLoad) {
        // Whatever the caller passes, the parent always receives false.
        super.loadDeviceConfig(false);
    }

    public final void goToDeviceActivity() {
        // If location is off, nothing opens here.
        boolean enabledPermission = BleClientHelper.getInstance().isLocationEnabled(this);
        if (enabledPermission) {
            startActivity(new Intent(ScannerActivity.this, DeviceActivity.class));
        }
    }

    public final void restartCapture() {
        if (captureManager != null) {
            // This does nothing before camera permission is granted. A decoded code has paused
            // the camera (CaptureManager), so it is resumed to scan again.
            barcodeView.resume();
            captureManager.decode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when camera permission was never granted.
        if (captureManager != null) {
            captureManager.onDestroy();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first. When it returns true, super.onKeyDown is skipped.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus change, gained or lost, and each call builds and starts a new
        // animator.
        startScanLineAnimation();
    }
}
