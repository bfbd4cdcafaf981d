/*
 * Runs the camera screen at route "/user/camera", with the action bar hidden and the screen kept
 * on, and lets camera commands from the watch drive it through DataClient. A CLOSE action finishes
 * the screen and a SHOOT action triggers a capture. Finishing resets the shared camera action to
 * INIT.
 */
package com.norsavo.user.Activity.camera;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.lib.camerax.PictureCameraActivity;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.sdk.CameraAction;
import com.norsavo.blewatch.base.sdk.DataClient;

@Route(path = "/user/camera")
public class CameraActivity extends PictureCameraActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        observeBluetoothCamera(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Resets the shared camera action to INIT only after the screen has closed, so the last
        // CLOSE or SHOOT is not the value left behind.
        DataClient.getInstance().resetCameraActions(CameraAction.INIT);
    }

    public void observeBluetoothCamera(AppCompatActivity activity) {
        DataClient.getInstance().observeCameraActions(activity, cameraAction -> {
           handleCameraAction(cameraAction);
        });
    }

    private void handleCameraAction(CameraAction cameraAction) {
        // Any other action, such as INIT, is ignored.
        if(cameraAction == CameraAction.CLOSE){
            Dt.d("CameraActivity observeBluetoothCamera CLOSE");
            this.finish();
        }else if(cameraAction == CameraAction.SHOOT){
            Dt.d("CameraActivity observeBluetoothCamera SHOOT");
            // take a picture on the watch's shoot command
            b.p0();
        }
    }
}
