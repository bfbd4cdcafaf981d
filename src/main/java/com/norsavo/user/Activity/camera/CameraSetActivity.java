/*
 * Settings screen for the watch-triggered camera switch. On creation it loads the current device's
 * function config; with no config only the title bar is set up and the switch is left unwired. The
 * switch shows the stored state only when the needed permissions are already granted. A tap saves
 * at once if they are granted, and otherwise asks for them first. Saving sends "1" or "0" through
 * DiyDialManager and writes cameraConfig only on code 200; on an error or any other code the
 * switch is set back to the stored value.
 */
package com.norsavo.user.Activity.camera;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.widget.Switch;

import androidx.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.user.R;

import java.util.List;

import app.diy.DiyDialManager;
import app.download.SportDataRepository;
import network.BaseObserver;
import network.BaseResponse;
import app.prefs.AppPrefs;

public class CameraSetActivity extends BaseActivity {
    /**
     * When this is null, initViews is skipped, so cameraSwitchView stays null and no click
     * listener is set.
     */
    public SportWatchAppFunctionConfigDTO cameraConfig;
    public Switch cameraSwitchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_camera_set);
        setStatusBarStyle(CameraSetActivity.this, true);
        cameraConfig = SportDataRepository.getInstance()
            .getSportConfig(AppPrefs.getInstance().getCurrentDeviceId(getApplicationContext()));
        if(cameraConfig == null){
            initTitleBar();
        }else{
            initViews();
        }
    }

    public final void initViews() {
        initTitleBar();
        cameraSwitchView = findViewById(R.id.cameraSw);
        String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
        // Below Android 10 (Q), storage write permission is checked along with CAMERA; from Q on,
        // only CAMERA is checked.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            Dt.d("requestCamearPermission onGranted check<Q");
            cameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        // If permissions are missing, the switch keeps its layout default instead of the stored
        // value.
        if(XXPermissions.isGranted(this, cameraPermission)){
            cameraSwitchView.setChecked(cameraConfig.cameraSwitch);
        }

        // The lambda cannot capture cameraPermission because it is reassigned above, so an
        // effectively final copy is made.
        String[] finalCameraPermission = cameraPermission;
        cameraSwitchView.setOnClickListener(v -> {
            // By the time the click arrives the switch has already toggled, so isChecked is the
            // new state that gets saved.
            if(XXPermissions.isGranted(this, finalCameraPermission)){
                saveCameraSwitch(cameraSwitchView.isChecked());
            }else{
                // Saving waits for the permission result; onGranted saves the switch state as it
                // is then.
                requestCameraPermission(finalCameraPermission);
            }
        });
    }

    public final void initTitleBar() {
        initTitle(getString(R.string.user_ble_camera));
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
    }

    public final void requestCameraPermission(String[] permission) {
        XXPermissions.with(CameraSetActivity.this)
            .permission(permission)
            .request(new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> allGranted, boolean all) {
                    Dt.d("requestCamearPermission onGranted check=" + cameraSwitchView.isChecked());
                    // Saves only when every requested permission was granted; a partial grant,
                    // such as CAMERA without storage below Q, saves nothing.
                    if(all){
                        saveCameraSwitch(cameraSwitchView.isChecked());
                    }
                }

                @Override
                public void onDenied(@NonNull List<String> deniedList, boolean all) {
                    Dt.d("requestCamearPermission onDenied permissions=" + deniedList.get(0));
                    MyAlerDialog.getSingle().showAlerDialog(getString(R.string.permission_tip),
                            getString(R.string.user_camera_permission_tip), getString(R.string.agree),
                            getString(R.string.disagree), false, isAgree -> {
                                if(isAgree){
                                    if (all) {
                                        // permanently denied: open the permission settings page
                                        XXPermissions.startPermissionActivity(CameraSetActivity.this, deniedList);
                                    } else {
                                        // Asks again with the same permission array, so each
                                        // further denial brings this dialog back.
                                        requestCameraPermission(permission);
                                    }
                                }else{
                                    // Declining turns the switch off and also saves false on the
                                    // server, not only in the view.
                                    showToast(getString(R.string.user_camera_permission_error));
                                    cameraSwitchView.setChecked(false);
                                    saveCameraSwitch(false);
                                }
                            }, CameraSetActivity.this);
                }
            });
    }

    public final void saveCameraSwitch(boolean isOpen){
        // The server receives "1" for on and "0" for off; cameraConfig is changed only in
        // handleResult on code 200.
        DiyDialManager.getInstance().setBtCameraSwitch(isOpen? "1":"0", new BaseObserver<BaseResponse>() {
            @Override
            public void handleError(Throwable e) {
                showToast(getString(R.string.http_error));
                // The view already shows the toggled state, so it is rolled back to the last saved
                // value.
                cameraSwitchView.setChecked(cameraConfig.cameraSwitch);
            }

            @Override
            public void handleResult(BaseResponse baseResponse) {
                if(baseResponse.getCode() == 200){
                    // The config is changed in memory first and then written back through
                    // update().
                    cameraConfig.cameraSwitch = isOpen;
                    Dt.d("CameraSetActivity cameraSwitch=" + cameraConfig.cameraSwitch);
                    cameraConfig.update();
                }else{
                    // A non-200 code reverts only the switch; cameraConfig is left unchanged.
                    cameraSwitchView.setChecked(cameraConfig.cameraSwitch);
                }
            }
        });
    }
}
