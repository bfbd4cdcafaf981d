/*
 * Shows the 4G module's stored firmware version, asks the server for a newer package, then
 * downloads it and runs the upgrade through DataClient while a progress bar follows its status
 * events. onCreate shows the stored version, starts queryFirmware and registers the observers; the
 * update button calls startOta, whose download callback starts the OTA on success.
 * observeOtaStatus2 turns progress, error and success events into UI changes, and onUpgradeSuccess
 * stores the new version and returns result 2. alertDialog is shared by the status observer, the
 * failure dialog and onNewIntent. While an OTA is running, back presses are refused, and finish
 * cancels the OTA.
 */
package com.norsavo.user.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavo.blewatch.base.Model.FirmwareModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.DownloadStatus;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.OtaStatus;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.HttpModel.FirmwareBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import app.prefs.AppPrefs;

import com.alibaba.android.arouter.launcher.ARouter;

import app.download.SportDataRepository;

import network.BaseObserver;
import network.RetrofitHelper;

@Route(path = "/user/upgrade4g")
public class Upgrade4GActivity extends BaseActivity {
    /**
     * Prefix for every log line written by this screen.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Stays null until queryFirmware gets a package from the server; startOta hands whatever it
     * holds to the download.
     */
    public FirmwareModel firmwareModel;
    /**
     * Preference key for the version last installed here; it is written only by onUpgradeSuccess.
     */
    public static final String CURRENT_VERSION_4G = "current_version_4G";
    /**
     * Preference key for the newest version shown; it is written on each successful query.
     */
    public static final String NEWER_VERSION_4G = "newer_version_4G";
    public TextView versionText,newestVersionText,tipText,updateText;
    public ProgressBar progressBar;
    /**
     * Counts failed queries for the whole life of the activity and is never reset, so at most
     * three retries happen in total.
     */
    public int retryCount = 0 ;
    public SportWatchAppFunctionConfigDTO deviceConfig;

    /**
     * Built once by showOtaFailureDialog and then reused; ON_OTA and success only dismiss it, and
     * only onNewIntent clears the reference.
     */
    public AlertDialog alertDialog = null;

    /**
     * Time of the last onNewIntent call that refreshed it while an OTA error was pending.
     */
    public long lastNewIntentTime= 0L;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        //设置当前Activity的常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.user_activity_upgrade);
        setStatusBarStyle(this,true);
        ARouter.getInstance().inject(this);
        deviceConfig = SportDataRepository.getInstance()
                .getSportConfig(AppPrefs.getInstance().getCurrentDevice(getApplicationContext()));
        // With no config for the current device, the method returns before views, the query and
        // the observers are set up.
        if(deviceConfig == null)return;

        initViews();

        // the module's version as this screen last stored it, and the server's newer package
        String current = AppPrefs.getInstance().getString(this, CURRENT_VERSION_4G, "");
        versionText.setText(current);
        // The stored version is sent as the query version and also kept as the label to show when
        // the server has no newer package.
        queryFirmware(current, current);

        // Must run after initViews, because it switches the progress views that initViews looks
        // up.
        checkOta3();

        observeOtaStatus2();

        observeOtaError2();//声明一个OtaError监听
    }



    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Dt.d(tag+" onNewIntent entry" );
        // Clearing the reference makes the next failure build a new dialog instead of reshowing
        // the dismissed one.
        if(DataClient.getInstance().isOtaError()){

            if(alertDialog !=null){
                alertDialog.dismiss();
                alertDialog = null;
            }
            long distance = System.currentTimeMillis()-lastNewIntentTime;
            Dt.d(tag+" onNewIntent entry otaInit,distance="+distance);

            // Only refresh the timestamp once at least 3 seconds have passed
            if(distance>=3000){
                lastNewIntentTime =System.currentTimeMillis();
            }
        } else {
            Dt.d(tag+" onNewIntent entry ignore" );
        }
    }


    public final void checkOta3(){

        // Only for a bound device does a running 4G OTA bring back the progress views, so
        // reopening the screen mid-upgrade shows progress and not the button.
        if(AppPrefs.getInstance().isDeviceBound(this)){
            boolean isOta = DataClient.getInstance().isOn4GOta();
            Dt.d(getClass().getSimpleName()+" checkOta() entry , isOta="+isOta);
           if(isOta){
               setProgressVisibility(View.VISIBLE,View.GONE);
           }
        }
    }

    public final void initViews(){
        initTitle(getString(R.string.device_4g_title));
        versionText = findViewById(R.id.versionTv);
        newestVersionText =  findViewById(R.id.newest_ver_tv);

        progressBar = findViewById(R.id.progressBar);
        // A maximum of 100 lets the percent from OTA_PROGRESS be set directly.
        progressBar.setMax(100);
        tipText = findViewById(R.id.tipTv);
        updateText = findViewById(R.id.updateTv);
        // Does the same as the back key in onKeyDown: it refuses to leave while an OTA runs.
        findViewById(R.id.backIv).setOnClickListener(v -> {
            if(DataClient.getInstance().isOn4GOta()){
                showToast(getString(R.string.ota_upgrading));
            }else {
                finish();
            }
        });
        updateText.setOnClickListener(v -> startOta());

    }

    public final void observeOtaStatus2(){
        DataClient.getInstance().observeOtaStatus(this, otaStatus -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Once the button reads newest_version (after success, or when there is no newer
            // package), every later status event is ignored.
            if(getString(R.string.newest_version).equals(updateText.getText().toString())){
                return;
            }
            Dt.d(tag+" observeOtaStatus otaStatus ="+otaStatus.name() );

            // Example: a progress of 37.6 is formatted into the tip text, while the cast sets the
            // bar to 37.
            if(otaStatus == OtaStatus.OTA_PROGRESS){
                float progress = otaStatus.getOtaProgress();
                tipText.setText(String.format(getString(R.string.update_fw),progress));
                progressBar.setProgress((int)progress);
            } else if(otaStatus ==OtaStatus.ERROR){
                String errorMessage = otaStatus.getErrMsg();
                showOtaFailureDialog(errorMessage);
            } else if(otaStatus ==OtaStatus.SUCCESS){
                Dt.d(tag+" observeOtaStatus success 升级4G成功" );
                onUpgradeSuccess();
            }else if(otaStatus == OtaStatus.ON_OTA){
                if(alertDialog !=null && alertDialog.isShowing()) {
                    Dt.d(tag+" observeOtaStatus SUCCESS alertDialog dismiss()" );
                    alertDialog.dismiss();
                }
                setProgressVisibility(View.VISIBLE,View.GONE);
                tipText.setText(String.format(getString(R.string.update_res),0.0f));

            }
        });
    }

    public final void onUpgradeSuccess(){
        if(alertDialog !=null && alertDialog.isShowing()) {
            Dt.d(tag+" observeOtaStatus SUCCESS alertDialog dismiss()" );
            alertDialog.dismiss();
        }
        // Copies the newest label into the current label and CURRENT_VERSION_4G, so the next
        // launch queries from the new version.
        saveVersionText(versionText, newestVersionText.getText().toString(), this, CURRENT_VERSION_4G);
        setProgressVisibility(View.GONE,View.VISIBLE);
        setUpdateButton(false, R.string.newest_version);
        showToast(getString(R.string.update_success));
        ProgressHudModel.newInstance().diss();
        Intent intent = getIntent();
        // Result 2 tells the caller the 4G upgrade finished.
        intent.putExtra("result",2);
        setResult(RESULT_OK,intent);
        DataClient.getInstance().on4GDestroy();
    }

    public final void observeOtaError2(){
        Dt.d(getClass().getSimpleName()+" otaConnect entry observeOtaStatus" );
        DataClient.getInstance().observeOtaError(this, new Observer<OtaStatus>() {
            @Override
            public void onChanged(OtaStatus otaStatus) {
                Dt.d(getClass().getSimpleName()+" otaConnect entry observeOtaStatus otaStatus="+otaStatus );
                // OPEN_OTA_PAGE starts this same screen again with a fresh intent.
                if (otaStatus == OtaStatus.OPEN_OTA_PAGE){
                    startActivity(new Intent(Upgrade4GActivity.this,Upgrade4GActivity.class));
                }
            }
        });
    }
    /**
     * Download callback given by startOta: on success it shows 0 progress and starts the 4G OTA;
     * on error it re-enables the button so the user can retry.
     */
    private void onDownloadStatusChanged(DownloadStatus status){
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if(status ==DownloadStatus.ON_SUCCESS){
            Dt.d("data****",tag+" onReceive downloadStatus 下载成功");
            ProgressHudModel.newInstance().diss();
            tipText.setText(String.format(getString(R.string.update_res),0.0f));
            setProgressVisibility(View.VISIBLE,View.GONE);
            DataClient.getInstance().start4GOta();
        }else if(status ==DownloadStatus.ON_ERROR){
            ProgressHudModel.newInstance().diss();
            showToast(getString(R.string.http_error));
            setUpdateButton(true, R.string.upgrade_now);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and finishes only when no 4G OTA is running.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(DataClient.getInstance().isOn4GOta()){
                showToast(getString(R.string.ota_upgrading));
                return true;
            }else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Each exit path (the back icon, the back key, confirming the failure dialog) also drops
        // the query observer and cancels the 4G OTA.
        super.finish();
        DataClient.getInstance().removeQuery4GObserver(this);
        DataClient.getInstance().cancel4GOta();
    }

    /**
     * Sends the device's sport config id, the version and a fixed "2"; a retry reuses the same
     * arguments.
     */
    public final void queryFirmware(String version,String current){
        RetrofitHelper.createService(UserApi.class)
                .getFirmware(SportDataRepository.getInstance().getSportConfigId(AppPrefs.getInstance()
                                .getCurrentDevice(getApplicationContext())),
                        version,
                        String.valueOf(2))
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<FirmwareBean>() {
                    @Override
                    public void handleResult(FirmwareBean bean) {
                        if(bean.getCode() ==200){
                            if(bean.getData()!=null){
                                firmwareModel = bean.getData();
                                StringBuffer buffer = new StringBuffer("v");
                                // Requires at least three dot-separated parts; the middle one is
                                // padded to 3 digits and the last to 5, so "1.2.34" becomes
                                // "v1.002.00034". A part already at or past its width is appended
                                // unchanged.
                                String[] versionArray = firmwareModel.getVersionNumber().split("\\.");
                                buffer.append(versionArray[0]);
                                buffer.append(".");
                                int len1 = versionArray[1].length();
                                int len2 = versionArray[2].length();
                                for (int i = 0;i<3-len1;i++){
                                    buffer.append("0");
                                }
                                buffer.append(versionArray[1]);
                                buffer.append(".");
                                for (int i =0;i<5-len2;i++){
                                    buffer.append("0");
                                }
                                buffer.append(versionArray[2]);
                                saveVersionText(newestVersionText,buffer.toString(),Upgrade4GActivity.this,NEWER_VERSION_4G);
                                setUpdateButton(true, R.string.upgrade_now);
                            }else {
                                // A 200 reply with no data means nothing newer exists, so the
                                // current version is shown and stored as the newest.
                                saveVersionText(newestVersionText,current,Upgrade4GActivity.this,NEWER_VERSION_4G);
                                setUpdateButton(false, R.string.newest_version);
                            }
                        }else {
                            // Any other code disables the button and runs the error handling
                            // without retrying.
                            setUpdateButton(false, R.string.upgrade_now);
                            showErrorMessage(DataClient.getInstance().isOtaError());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Each failure re-sends the same query until retryCount reaches 3; after
                        // that, the error handling runs.
                        if (retryCount <3){
                            retryCount++;
                            queryFirmware(version,current);
                        }else {
                            showErrorMessage(DataClient.getInstance().isOtaError());
                        }
                    }
                }));
    }

    /**
     * The label and its preference are always written together, under the key passed in as tag
     * (the parameter hides the field of the same name).
     */
    public final void saveVersionText(TextView view, String version,Upgrade4GActivity activity,String tag){
        view.setText(version);
        AppPrefs.getInstance().putString(activity, tag, version);
    }


    public final void setUpdateButton(boolean enable, int resId){
        updateText.setEnabled(enable);
        updateText.setText(getString(resId));
    }

    public final void startOta(){
        Dt.d(tag+" startOTA() entry --> startDownOta()" );
        // The loading overlay stays up until onDownloadStatusChanged dismisses it, and the button
        // stays disabled during the download.
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        setUpdateButton(false, R.string.upgrade_now);
        DataClient.getInstance().startDownOta(firmwareModel, status -> onDownloadStatusChanged(status));
    }


    public final void showOtaFailureDialog(String errorMessage){
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // An empty or null message shows no dialog; later calls reshow the existing dialog,
        // keeping its first text until onNewIntent clears the reference.
        if(!TextUtils.isEmpty(errorMessage)){
            if(alertDialog == null){
                //升级失败后，弹出弹窗
                alertDialog =  MyAlerDialog.getSingle().showOtaConfirm(getString(R.string.update_fail), errorMessage,false,this::finishIfConfirmed,this);
            } else {
                alertDialog.show();
            }
        }
    }

    /**
     * Only a confirm finishes the screen; a cancel leaves it open.
     */
    private void finishIfConfirmed(boolean isOk) {
        if (isOk) {
            finish();
        }
    }

    /**
     * The progress bar and tip text always share one visibility, and the update button gets the
     * other.
     */
    public final void setProgressVisibility(int progressVisibility, int updateVisibility){
        progressBar.setVisibility(progressVisibility);
        tipText.setVisibility(progressVisibility);
        updateText.setVisibility(updateVisibility);
    }

    /**
     * The toast appears only when no OTA error is pending; the loading overlay is dismissed either
     * way.
     */
    public final void showErrorMessage(boolean isError){
        Dt.d("data****",tag +" showUserErrMsg entry" );
        if(!isError){
            showToast(getString(R.string.ble_query_mare_version));
        }
        ProgressHudModel.newInstance().diss();
    }

}
