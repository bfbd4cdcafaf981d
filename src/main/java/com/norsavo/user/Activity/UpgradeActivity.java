/*
 * Runs a watch firmware update screen. After setup it reads the watch's firmware version and keeps
 * polling until the version arrives or the polling window runs out. It then asks the server for an
 * update and keeps the answer in firmware. Tapping the button downloads that firmware through
 * DataClient; OtaStatus callbacks then drive the resource and firmware stages, updating the
 * progress bar and tip text. The current-version text doubles as the "version known" flag,
 * ignoreTimeoutMs ends polling, and every finish tells DataClient the page has closed.
 */
package com.norsavo.user.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavo.blewatch.base.Model.FirmwareModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.DownloadStatus;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.OtaStatus;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.HttpModel.FirmwareBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import java.util.Calendar;

import app.prefs.AppPrefs;

import com.alibaba.android.arouter.launcher.ARouter;

import app.download.SportDataRepository;

import network.BaseObserver;
import network.RetrofitHelper;

/**
 * 设备固件升级页面（OTA）。
 * 负责设备连接后读取固件版本、查询服务端最新版本、启动 OTA 并展示进度。
 */
@Route(path = "/user/upgrade")
public class UpgradeActivity extends BaseActivity {
    /** 当前固件版本展示控件。 */
    public TextView currentVersionTv;
    /** 服务端最新固件版本展示控件。 */
    public TextView newestVersionTv;
    /** OTA 进度条及文本。 */
    public ProgressBar progressBar;
    /**
     * Shows the formatted percentage of the running stage; it is always shown and hidden together
     * with progressBar by setProgressVisibility.
     */
    public TextView tipTv;
    /** 升级按钮。 */
    public TextView updateTv;

    /** 设备能力配置。 */
    public SportWatchAppFunctionConfigDTO watchConfig;

    /** 查询到的固件更新信息。 */
    public FirmwareModel firmware;

    /**
     * Prefix for every Dt log line written by this page.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Counts failed firmware queries for all queryFirmware calls together. Nothing in this class
     * resets it, so the page gets at most three retries in its lifetime.
     */
    public int retryCount = 0;

    /**
     * Bound to the main looper, so the delayed polling checks and the success step run on the UI
     * thread and can touch views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built once by showOtaErrorDialog and shown again on later errors. SUCCESS, ERROR_RETRY and
     * ON_OTA dismiss it; only onNewIntent drops the reference so that a fresh dialog gets built.
     */
    public AlertDialog alertDialog = null;

    /** 读取固件版本的轮询时长，收到版本号后置 0。 */
    public long ignoreTimeoutMs = 5000;


    /**
     * Keys under which setVersionText saves the last shown versions; loadWatchVersion reads them
     * back, defaulting to "--", when OTA is in an error state.
     */
    public final static String CURRENT_VERSION_KEY = "current_version";
    public final static String NEWER_VERSION_KEY = "newer_version";



    // onNewIntent 中重新初始化 OTA 的防抖时间戳
    public long lastOtaInitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.user_activity_upgrade);
        setStatusBarStyle(this, true);
        // 路由参数注入
        ARouter.getInstance().inject(this);
        // A null config returns before any view is bound or observer registered, which leaves the
        // page inert.
        watchConfig = SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getUserId(getApplicationContext()));
        if (watchConfig == null) return;
        // Views must be bound before checkOta4 and the observers run, because each of them writes
        // to these fields.
        initViews();
        checkOta4();
        observeOtaStatus3();
        observeOtaErrors();
    }

    public final void initViews() {
        initTitle(getString(R.string.device_firmware_title));
        // 初始化 view
        currentVersionTv = findViewById(R.id.versionTv);
        newestVersionTv = findViewById(R.id.newest_ver_tv);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);
        tipTv = findViewById(R.id.tipTv);
        updateTv = findViewById(R.id.updateTv);

        // Same rule as the hardware back key in onKeyDown: exit is refused with a toast while
        // DataClient reports an OTA in progress.
        findViewById(R.id.backIv).setOnClickListener(v -> onBackClick(v));

        updateTv.setOnClickListener(v -> onUpgradeClick(v));
    }

    /** 点击返回：OTA 中不允许退出。 */
    private void onBackClick(View v) {
        if (DataClient.getInstance().isOnOta()) {
            showToast(getString(R.string.ota_upgrading));
        } else {
            finish();
        }
    }

    /** 点击升级：启动 OTA。 */
    private void onUpgradeClick(View v) {
        startOta();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches. During OTA only the toast appears and the
        // page stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (DataClient.getInstance().isOnOta()) {
                showToast(getString(R.string.ota_upgrading));
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Dt.d( tag + " onNewIntent entry");
        // Acts only when DataClient reports an OTA error, for example after onOtaErrorStatus
        // starts this page with OPEN_OTA_PAGE. It drops the old dialog and then re-inits OTA.
        if (DataClient.getInstance().isOtaError()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            long distance = System.currentTimeMillis() - lastOtaInitTime;
            Dt.d(tag+ " onNewIntent entry otaInit,distance=" + distance);
            // 3 秒内不重复初始化 OTA
            if (distance >= 3000) {
                lastOtaInitTime = System.currentTimeMillis();
                DataClient.getInstance().otaInit();
            }
        } else {
            Dt.d( tag + " onNewIntent entry ignore");
        }
    }


    /**
     * Does nothing for an unbound device. If an OTA is already running it only shows the progress
     * views. Otherwise it inits OTA and starts version polling, using the current time as the
     * start of the window.
     */
    public final void checkOta4() {
        if (AppPrefs.getInstance().isDeviceBound(this)) {
            boolean isOta = DataClient.getInstance().isOnOta();
            Dt.d(tag + " checkOta() entry , isOta=" + isOta);
            if (isOta) {
                setProgressVisibility(View.VISIBLE, View.GONE);
            } else {
                DataClient.getInstance().otaInit();
                long startTime = Calendar.getInstance().getTimeInMillis();
                loadWatchVersion(startTime);
            }
        }
    }

    public final void observeOtaErrors() {
        Dt.d(tag + " otaConnect entry observeOtaStatus");
        // Error events only matter for OPEN_OTA_PAGE, which reopens this activity and so leads to
        // onNewIntent.
        DataClient.getInstance().observeOtaError(this, otaStatus -> onOtaErrorStatus(otaStatus));
    }

    public final void observeOtaStatus3() {
        DataClient.getInstance().observeOtaStatus(this, otaStatus -> onOtaStatusChanged(otaStatus));
    }

    /** 收到打开 OTA 页面的状态时重新打开本页面。 */
    private void onOtaErrorStatus(OtaStatus otaStatus) {
        Dt.d(tag + " otaConnect entry observeOtaStatus otaStatus=" + otaStatus);
        if (otaStatus == OtaStatus.OPEN_OTA_PAGE) {
            Intent intent = new Intent(UpgradeActivity.this, UpgradeActivity.class);
            startActivity(intent);
        }
    }

    /** 处理 OTA 流程状态变更（资源/升级/成功/失败）。 */
    private void onOtaStatusChanged(OtaStatus otaStatus) {
        // Events can arrive after the page is closing, so they are dropped before any view is
        // touched.
        if (isFinishing() || isDestroyed()) return;
        // Once the button shows the newest-version label, set on success or when the server has no
        // update, every later status event is ignored.
        if (getString(R.string.newest_version).equals(updateTv.getText().toString())) return;
        Dt.d( tag + " observeOtaStatus otaStatus =" + otaStatus.name());
        if (otaStatus == OtaStatus.RES_PROGRESS) {
            float progress = otaStatus.getOtaProgress();
            tipTv.setText(String.format(getString(R.string.update_res), (progress)));
            // The float progress is truncated for the bar, so 45.7 becomes 45 out of the max of
            // 100.
            progressBar.setProgress((int) progress);
        } else if (otaStatus == OtaStatus.OTA_PROGRESS) {
            float progress = otaStatus.getOtaProgress();
            tipTv.setText(String.format(getString(R.string.update_fw), (progress)));
            progressBar.setProgress((int) progress);
        } else if (otaStatus == OtaStatus.RESOURCE) {
            // RESOURCE and UPGRADE each show the progress views and start the matching transfer
            // stage in DataClient.
            setProgressVisibility(View.VISIBLE, View.GONE);
            DataClient.getInstance().startOtaResource();
        } else if (otaStatus == OtaStatus.ERROR) {
            // 弹窗提示升级失败
            showOtaErrorDialog(otaStatus.getErrMsg());


        } else if (otaStatus == OtaStatus.SUCCESS) {
            Dt.d( tag + " observeOtaStatus success 升级成功");
            if (alertDialog != null && alertDialog.isShowing()) {
                Dt.d( tag + " observeOtaStatus SUCCESS alertDialog dismiss()");
                alertDialog.dismiss();
            }
            // 升级成功
            handler.postDelayed(() -> onOtaSuccessDone(), 5000);
        } else if (otaStatus == OtaStatus.UPGRADE) {
            setProgressVisibility(View.VISIBLE, View.GONE);
            DataClient.getInstance().startOtaUpgrade();
        } else if (otaStatus == OtaStatus.INIT_FAIL) {
            showToast(getString(R.string.ota_init_failure));
        } else if (otaStatus == OtaStatus.ERROR_RETRY) {
            if (alertDialog != null && alertDialog.isShowing()) {
                Dt.d(tag + " observeOtaStatus SUCCESS alertDialog dismiss()");
                alertDialog.dismiss();
            }
            // Resets the tip to 0 percent for the retried resource stage; the bar value is left
            // unchanged.
            tipTv.setText(String.format(getString(R.string.update_res), (0f)));
        } else if (otaStatus == OtaStatus.INIT_OK) {
            applyUpgradeButton(true, R.string.upgrade_now);
        } else if (otaStatus == OtaStatus.GET_FIRMWARE) {
            // Prefers the version already read from the watch and falls back to the version
            // carried by the status.
            String currentVersion = currentVersionTv.getText().toString();
            applyUpgradeButton(true, R.string.upgrade_now);
            if (!TextUtils.isEmpty(currentVersion)) {
                queryFirmware(currentVersion);
            } else {
                queryFirmware(otaStatus.getOtaVer());
            }
        } else if (otaStatus == OtaStatus.ON_OTA) {
            if (alertDialog != null && alertDialog.isShowing()) {
                Dt.d( tag + " observeOtaStatus SUCCESS alertDialog dismiss()");
                alertDialog.dismiss();
            }
            setProgressVisibility(View.VISIBLE, View.GONE);
            tipTv.setText(String.format(getString(R.string.update_res), (0f)));
        }
    }

    /** 错误弹窗确认后按需结束页面。 */
    private void finishIfNeeded(boolean needFinish) {
        if (needFinish) {
            finish();
        }
    }

    /** OTA 完成后更新 UI，重新绑定设备并设置返回结果。 */
    private void onOtaSuccessDone() {
        // 升级成功
        long userCode = AppPrefs.getInstance().getUserId(this);
        String deviceCode = SportDataRepository.getInstance().getDeviceCode(userCode);
        // Binds the device again after the upgrade, using the device code stored for the current
        // user.
        BluetoothSdkClient.getInstance().bindDevice(this, deviceCode);
        setProgressVisibility(View.GONE, View.VISIBLE);
        applyUpgradeButton(false, R.string.newest_version);
        showToast(getString(R.string.update_success));
        // The new firmware is now the current one, so the newest-version text is copied into the
        // current-version view.
        currentVersionTv.setText(newestVersionTv.getText().toString());
        ProgressHudModel.newInstance().diss();

        // 返回升级结果
        Intent intent = getIntent();
        // The caller receives RESULT_OK with result=1. The activity's own intent carries the
        // extra.
        intent.putExtra("result", 1);
        setResult(RESULT_OK, intent);
    }

    /**
     * The first argument sets both the bar and the tip, the second the upgrade button; callers
     * pass opposite values so only one side shows.
     */
    public final void setProgressVisibility(int progress, int update) {
        progressBar.setVisibility(progress);
        tipTv.setVisibility(progress);
        updateTv.setVisibility(update);
    }

    // 查询服务器上当前固件版本的更新信息
    public final void queryFirmware(String currentVersion) {
        long userId = AppPrefs.getInstance().getUserId(getApplicationContext());
        String configId = SportDataRepository.getInstance().getSportConfigId(userId);
        RetrofitHelper.createService(UserApi.class)
                .getFirmware(configId, currentVersion, String.valueOf(1))
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<FirmwareBean>() {
                    @Override
                    public void handleResult(FirmwareBean response) {
                        // A 200 code with data means an update exists. It is shown only when the
                        // current version is known and no OTA is running. Null data means the
                        // watch is already up to date.
                        if (response.getCode() == 200) {
                            if (response.getData() != null) {
                                // 有升级信息
                                firmware = response.getData();
                                if (!TextUtils.isEmpty(currentVersionTv.getText().toString()) && !DataClient.getInstance().isOnOta()) {
                                    String versionName = "V" + firmware.getVersionNumber();
                                    setVersionText(newestVersionTv, versionName, UpgradeActivity.this, NEWER_VERSION_KEY);
                                    applyUpgradeButton(true, R.string.upgrade_now);
                                }
                            } else {
                                // 没有升级信息, 未查询到升级的数据
                                setVersionText(newestVersionTv, currentVersion, UpgradeActivity.this, NEWER_VERSION_KEY);
                                // Sets the newest-version label, which also makes
                                // onOtaStatusChanged ignore all later status events.
                                applyUpgradeButton(false, R.string.newest_version);
                            }
                        } else {
                            // Any non-200 code disables the button and reports a query error.
                            applyUpgradeButton(false, R.string.upgrade_now);
                            showQueryError(DataClient.getInstance().isOtaError());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Network failures retry with the same version. Example: failures one to
                        // three raise retryCount from 0 to 3, and each triggers a retry; the
                        // fourth failure finds 3 and shows the error.
                        if (retryCount < 3) {
                            retryCount++;
                            queryFirmware(currentVersion);
                        } else {
                            showQueryError(DataClient.getInstance().isOtaError());
                        }
                    }
                }));
    }

    public final void loadWatchVersion(long startTime) {
        boolean isOtaError = DataClient.getInstance().isOtaError();
        Dt.d(tag + " getWatchVersion() entry,isOtaErr=" + isOtaError);
        // Each poll calls this again and registers a version callback each time.
        DataClient.getInstance().sendAndObserveFirmwareVersion(
                        this, watchVersion -> onVersionReceived(watchVersion));
        // OTA 异常时显示本地保存的版本号
        if (isOtaError) {
            // In the error state the versions saved by setVersionText fill the views. The
            // current-version text then becomes non-empty, so later replies and timeout checks
            // leave it alone.
            String currentVersion = AppPrefs.getInstance().getString(this, CURRENT_VERSION_KEY, "--");
            String newerVersion = AppPrefs.getInstance().getString(this, NEWER_VERSION_KEY, "--");
            Dt.d(tag + " checkOta(),curr=" + currentVersion+",newer=" + newerVersion);
            currentVersionTv.setText(currentVersion);
            newestVersionTv.setText(newerVersion);
        }
        // Polling example: with the default 5000 ms window and a 1500 ms delay, checks land at
        // about 1.5, 3, 4.5 and 6 s. At the 6 s check the window has passed, so the error shows if
        // no version came.
        handler.postDelayed(() -> checkOtaTimeout(startTime, isOtaError), 1500);
    }

    private void onVersionReceived(String version) {
        // Setting the window to zero stops the poll: any pending check whose version text is still
        // empty reports the error instead of polling again.
        ignoreTimeoutMs = 0;
        Dt.d(tag + " sendAndObserveFirmwareVersion version = " + version);
        // A reply is used only while the current-version text is empty, so later replies neither
        // overwrite it nor start another query.
        if (TextUtils.isEmpty(currentVersionTv.getText().toString())) {
            setVersionText(currentVersionTv, version, this, CURRENT_VERSION_KEY);
            queryFirmware(version);
        }
    }

    public final void setVersionText(TextView tv, String version, UpgradeActivity upgradeActivity, String key) {
        tv.setText(version);
        // Saved so that a later visit in the OTA error state can restore the text.
        AppPrefs.getInstance().saveString(upgradeActivity, key, version);
    }

    public final void applyUpgradeButton(boolean enabled, int textValue) {
        updateTv.setEnabled(enabled);
        updateTv.setText(getString(textValue));
    }

    /**
     * Polls again while the version text stays empty and the window is open. Once it closes it
     * shows the query error; when the text is filled it does nothing.
     */
    private void checkOtaTimeout(long startTime, boolean isOtaError) {
        if (isFinishing() || isDestroyed()) return;
        if (TextUtils.isEmpty(currentVersionTv.getText().toString())) {
            // 轮询时长内仍未读到版本号则继续读取
            if (Calendar.getInstance().getTimeInMillis() > startTime + ignoreTimeoutMs) {
                showQueryError(isOtaError);
            } else {
                if (TextUtils.isEmpty(currentVersionTv.getText().toString())) {
                    loadWatchVersion(startTime);
                }
            }
        }
    }

    public final void showQueryError(boolean isOtaError) {
        Dt.d(tag + " showUserErrMsg entry");
        // The toast is suppressed in the OTA error state, where stored versions are shown instead;
        // the loading hud is always dismissed.
        if (!isOtaError) {
            showToast(getString(R.string.ble_query_mare_version));
        }
        ProgressHudModel.newInstance().diss();
    }

    public final void showOtaErrorDialog(String message) {
        if (isFinishing() || isDestroyed()) return;
        // An empty message shows nothing.
        if (TextUtils.isEmpty(message)) return;
        if (alertDialog == null) {
            alertDialog = MyAlerDialog.getSingle()
                    .showOtaConfirm(getString(R.string.update_fail), message, false, needFinish -> {
                        finishIfNeeded(needFinish);
                    }, this);
        } else {
            // Shows the existing dialog again, keeping the title and message it was built with.
            alertDialog.show();
        }
    }

    public final void startOta() {
        Dt.d(tag + " startOTA() entry --> startDownOta()");
        // The hud and the disabled button stay until the download callback reports success or an
        // error.
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        applyUpgradeButton(false, R.string.upgrade_now);
        DataClient.getInstance().startDownOta(firmware, downloadStatus -> onDownloadStatusChanged(downloadStatus));
    }

    /** 处理下载阶段状态，下载完成后启动 OTA 资源传输。 */
    private void onDownloadStatusChanged(DownloadStatus status) {
        if (isFinishing() || isDestroyed()) return;
        // After a successful download, the resource stage starts at 0 percent. A download error
        // re-enables the button so the user can try again.
        if (status == DownloadStatus.ON_SUCCESS) {
            Dt.d(tag + " onReceive downloadStatus 下载成功");
            ProgressHudModel.newInstance().diss();
            tipTv.setText(String.format(getString(R.string.update_res), (0f)));
            setProgressVisibility(View.VISIBLE, View.GONE);
            DataClient.getInstance().startOtaResource();
        } else if (status == DownloadStatus.ON_ERROR) {
            ProgressHudModel.newInstance().diss();
            showToast(getString(R.string.http_error));
            applyUpgradeButton(true, R.string.upgrade_now);
        }
    }

    @Override
    public void finish() {
        // Runs for every close, whether from back, the error dialog or anything else, so
        // DataClient always learns that the page has exited.
        super.finish();
        Dt.d(tag + " finish() entry --> exitOtaPage()");
        DataClient.getInstance().exitOtaPage();
    }

}
