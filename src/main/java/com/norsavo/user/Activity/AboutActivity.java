/*
 * Shows the bound watch's device page: its dial picture, name and MAC, the live connection and
 * battery state, and the watch firmware and 4G module versions, with a badge when the server
 * reports a newer one. onCreate loads the user's sport config and, only if one exists, builds the
 * views, subscribes to connection and battery updates, and starts checkOta2. checkOta2 asks the
 * watch for its version over Bluetooth and asks again every 1.5 s until the version label is
 * filled or about 5 s pass. A received version is stored under "current_version" and sent to the
 * firmware server, and a reply is dropped if the stored version has changed since. Tapping a
 * version row opens an upgrade screen only while the status label reads connected, and the result
 * updates that row; unbinding confirms, calls the server, then clears the local and Bluetooth
 * binding before closing.
 */
package com.norsavo.user.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavo.blewatch.base.Model.BatteryLevels;
import com.norsavo.blewatch.base.Model.BatteryModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BatteryStatus;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.OtaStatus;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.blewatch.base.vm.SyncStatus;
import com.norsavo.user.Adapter.DialAdapter;
import com.norsavo.user.HttpModel.FirmwareBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import java.util.Calendar;

import app.prefs.AppPrefs;

import com.alibaba.android.arouter.launcher.ARouter;

import app.download.SportDataRepository;
import app.download.UserInfoManager;

import network.BaseObserver;
import network.BaseResponse;
import network.RetrofitHelper;

import app.ota.HealthCardVm;

@Route(path = "/user/about")
public class AboutActivity extends BaseActivity {
    public final String tag= getClass().getSimpleName();

    public TextView unbindTv,bleStatusTv;
    public ImageView dialShellIv,deviceIv;
    public TextView nameTv,bleFirmwareVer,f4gVer,macTv;
    public TextView firmwareNameTv,f4gNameTv;
    /**
     * Time in ms of the last accepted row tap; isClickAllowed moves it forward only when a tap is
     * accepted.
     */
    public long lastClickTime = 0;

    public SportWatchAppFunctionConfigDTO config;
    /**
     * Server lookup failures retried so far, shared by queryFirmwareVersion and queryF4gVersion,
     * so their retries together stop once it reaches 3.
     */
    public int retryCount = 0;
    /**
     * Bound to the main looper so the delayed timeout checks run on the UI thread, where they read
     * the version label.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * How long, in ms from the first request, checkVersionTimeout keeps asking the watch again; a
     * received version sets it to 0, so the next check stops polling.
     */
    public long timeoutMs = 5000;
    /** The one observer of the watch's version: asking for it again adds no other. */
    public final Observer<String> versionObserver = this::onFirmwareVersionReceived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_about);
        setStatusBarStyle(this, true);

        ARouter.getInstance().inject(this);
        // Wired before the config check, so back and unbind still work when no config exists and
        // onCreate returns early.
        initUnbindButton();
        // Config for the logged-in user; without it every later view, observer and version request
        // is skipped.
        config= SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getUserId(getApplicationContext()));
        if(config==null){
            return;
        }
        initViews();
        checkOta2();
    }

    // =================== 初始化 ===================

    public final void initViews() {
        initTitle(getString(R.string.user_about));
        dialShellIv = findViewById(R.id.dialShellIv);
        deviceIv = findViewById(R.id.deviceIv);
        nameTv = findViewById(R.id.nameTv);
        bleFirmwareVer = findViewById(R.id.ble_firmware_ver);
        f4gVer = findViewById(R.id.f4g_ver);
        macTv = findViewById(R.id.macTv);
        firmwareNameTv = findViewById(R.id.firmware_name_tv);
        f4gNameTv = findViewById(R.id.f4g_name_tv);

        initDialImage();
        nameTv.setText(config.appName);
        macTv.setText(config.mac);

        initStatusObservers();
        initItemListeners();
    }

    /** 加载表盘图片并应用形状 */
    public final void initDialImage() {
        int columnWidth = DialAdapter.getThreeColumnWidth(this);
        // screenType 0 takes the round path; any other value is loaded and shaped as square.
        boolean isRound = config.screenType == 0;

        if (isRound) {
            DataClient.getInstance().loadCircle(this, config.dialImg, deviceIv, R.drawable.bg_white_circle);
        } else {
            DataClient.getInstance().loadSquare(this, config.dialImg, deviceIv, R.drawable.bg_white_corner);
        }
        ImageUtil.INSTANCE.applyDialShape(isRound, dialShellIv, deviceIv, columnWidth);
    }

    /** 初始化状态观察者 */
    public final void initStatusObservers() {
        bleStatusTv = findViewById(R.id.ble_status);
        ImageView battIv = findViewById(R.id.iv_battery);
        TextView battTv = findViewById(R.id.tv_battery);

        // Both callbacks share the same battery views, so whichever update arrives last decides
        // their visibility.
        DataClient.getInstance().observeBleStatus(this, status -> updateBleStatus(battIv, battTv, status))
                .observeBatteryStatus(this, battery -> updateBatteryStatus(battIv, battTv, battery));
    }

    // =================== 状态更新 ===================

    /** 更新蓝牙连接状态 */
    private void updateBleStatus(ImageView battIv, TextView battTv, SyncStatus status) {
        BleStatus state = status.getBleStatus();
        Dt.d(tag + " ListenerBleStatus state=" + state);

        // Only BLE_WATCH_CONNECTED counts as connected here; every other state shows the
        // disconnected text, and that label text is what launchIfConnected checks later.
        switch (state) {
            case BLE_WATCH_CONNECTED:
                bleStatusTv.setText(getString(R.string.user_connect));
                setStatusVisibility(battIv, View.VISIBLE, battTv);
                // Back on this screen, or the link back (after an upgrade, also one this screen's
                // launcher did not open): the watch's version is read again. The first is checkOta2's.
                if (!TextUtils.isEmpty(bleFirmwareVer.getText())) DataClient.getInstance().sendAndObserveFirmwareVersion(this, versionObserver);
                break;
            default:
                bleStatusTv.setText(getString(R.string.user_disconnect));
                setStatusVisibility(battIv, View.INVISIBLE, battTv);
                break;
        }
    }

    /** 更新电池电量状态 */
    private void updateBatteryStatus(ImageView battIv, TextView battTv, BatteryModel batteryModel) {
        Dt.d(tag + " getBatteryStatus observe batteryModel=" + batteryModel);
        if (batteryModel != null) {
            // Connection comes from SportSyncVm's current state, not from the battery model; when
            // not connected both views are hidden first, though the branches below set visibility
            // again.
            if (SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED) {
                bleStatusTv.setText(getString(R.string.user_connect));
            } else {
                setStatusVisibility(battIv, View.INVISIBLE, battTv);
            }
            // Charging shows only the charging icon, and the percent text is taken out of layout
            // with GONE.
            if (batteryModel.getStatus()== BatteryStatus.ON_CHARGE) {
                battIv.setVisibility( View.VISIBLE);
                battTv.setVisibility( View.GONE);
                battIv.setBackgroundResource(R.mipmap.icon_battery_charging);
            } else {
                // Otherwise icon and text are visible only for UN_CHARGE and stay INVISIBLE for
                // any other status, but both still get the level icon and the percent.
                int model = batteryModel.getStatus()==BatteryStatus.UN_CHARGE
                        ? View.VISIBLE : View.INVISIBLE;
                Dt.d(tag + " getBatteryStatus observe visible=" + model);
                setStatusVisibility(battIv, model, battTv);
                battIv.setBackgroundResource(BatteryLevels.getBattery(batteryModel.getPercent()).getResId());
                battTv.setText(batteryModel.getPercent());
            }
        } else {
            // A null model uses the disConnect string, a different resource from the
            // user_disconnect that updateBleStatus uses.
            bleStatusTv.setText(getString(R.string.disConnect));
            setStatusVisibility(battIv, View.INVISIBLE, battTv);
        }
    }

    /** 同时设置图标和文字的可见性 */
    public final void setStatusVisibility(ImageView iv, int visibility, TextView tv) {
        iv.setVisibility(visibility);
        tv.setVisibility(visibility);
    }

    /** 显示普通版本号（灰色文字） */
    public final void showVersionTextView(TextView view, String ver) {
        view.setText(ver);
        view.setTextColor(getResources().getColor(R.color.user_gray_text));
        // Undoes showNewVersionBadge: the fixed 16 dp square goes back to wrap-content and the
        // badge background is cleared.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        view.setBackgroundColor(0);
        view.setBackground(null);
    }

    /** 显示新版本角标 */
    public final void showNewVersionBadge(TextView view) {
        // The label then holds "1", so checkVersionTimeout and updateBleStatus treat it as
        // non-empty, the same as a shown version.
        view.setText("1");
        // -1 is the ARGB int for opaque white.
        view.setTextColor(-1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.width = lp.height = (int) ImageUtil.INSTANCE.dpToPx(16);
        view.setBackgroundResource(R.drawable.bg_new_version);
    }

    // =================== Item 点击监听 ===================

    public final void initItemListeners() {
        // Registered during onCreate, as the Activity Result API requires before the screen
        // starts; one launcher serves both upgrade rows, and the reply's flag tells them apart.
        ActivityResultLauncher<Intent> firmwareLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // An OK result must carry an Intent; a missing "result" extra reads as -1
                        // and changes nothing.
                        int flag = result.getData().getIntExtra("result", -1);
                        Dt.d(tag + " setupEvents() entry.RESULT_OK ,flag=" + flag);
                        // Flag 1 updates the watch firmware row and flag 2 the 4G row, each with
                        // the version stored under "newer_version" or "newer_version_4G".
                        if (flag == 1) {
                            Dt.d(tag + " setupEvents() flag=1 ");
                            firmwareNameTv.setText(R.string.device_firmware_tip);
                            showVersionTextView(bleFirmwareVer,
                                    AppPrefs.getInstance().getString(this, "newer_version"));
                        } else if (flag == 2) {
                            Dt.d(tag + " setupEvents() flag=2 ");
                            f4gNameTv.setText(R.string.device_4g_tip);
                            showVersionTextView(f4gVer,
                                    AppPrefs.getInstance().getString(this, "newer_version_4G"));
                        }
                    }
                }
        );

        RelativeLayout firmwareItem = findViewById(R.id.firmware_item_rl);
        RelativeLayout f4gItem = findViewById(R.id.f4g_item_rl);

        // Both rows go through launchIfConnected, which debounces the tap and checks the
        // connection label.
        firmwareItem.setOnClickListener(v -> launchIfConnected(UpgradeActivity.class, firmwareLauncher));
        f4gItem.setOnClickListener(v -> launchIfConnected(Upgrade4GActivity.class, firmwareLauncher));
        // The divider and the 4G row show only for a watch with a SIM (its 4G module).
        if (config.sim != 1) {
            findViewById(R.id.ble_deliver_line).setVisibility(View.GONE);
            f4gItem.setVisibility(View.GONE);
        }
    }

    public final void launchIfConnected(Class<?> targetActivity,
                                   ActivityResultLauncher<Intent> launcher) {
        if (!isClickAllowed()) return;
        // The connection is judged by the status label's text matching user_connect, which
        // updateBleStatus and updateBatteryStatus set.
        if (getString(R.string.user_connect).equals(bleStatusTv.getText().toString())) {
            launcher.launch(new Intent(AboutActivity.this, targetActivity));
        } else {
            showToast(getString(R.string.ble_error));
        }
    }

    // =================== 防抖 ===================

    public boolean isClickAllowed() {
        // Example: a tap at 5000 ms passes and stores 5000; a tap at 5600 fails because 5600 <
        // 6000 and leaves 5000 stored; a tap at 6000 passes.
        long now = System.currentTimeMillis();
        if (now >= lastClickTime + 1000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    // =================== 解绑 ===================

    public final void initUnbindButton() {
        unbindTv = findViewById(R.id.unbind_tv);
        unbindTv.setText(R.string.user_unbind_tip);
        unbindTv.setOnClickListener(v -> showUnbindDialog());
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
    }

    public final void showUnbindDialog() {
        MyAlerDialog.getSingle().showAlerDialog(
                getString(R.string.user_unbind_tip),
                getString(R.string.user_unbind_message),
                getString(R.string.user_confirm),
                getString(R.string.user_cancel),
                true, isLeft -> {
                    // Only the left (confirm) choice starts the unbind; any other choice does
                    // nothing here.
                    if (isLeft) unbindDevice2();
                }, this);
    }

    public final void unbindDevice2() {
        // Both callbacks dismiss this progress dialog, whatever the outcome.
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        RetrofitHelper.createService(UserApi.class)
                .getUnbindDevice()
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<BaseResponse>() {
                    @Override
                    public void handleError(Throwable e) {
                        ProgressHudModel.newInstance().diss();
                        showToast(getString(R.string.http_error));
                    }

                    @Override
                    public void handleResult(BaseResponse response) {
                        ProgressHudModel.newInstance().diss();
                        // Only code 200 clears the binding; any other code leaves the screen open,
                        // changes nothing and shows no message.
                        if (response.getCode() == 200) {
                            // The local device record goes first, then the Bluetooth SDK binding,
                            // then the health card flag, all before the screen can close.
                            UserInfoManager.getInstance().removeDevice(AppPrefs.getInstance().getUserId(AboutActivity.this));
                            BluetoothSdkClient.getInstance().unbindDevice(AboutActivity.this);
                            HealthCardVm.setHealthCard(true);
                            // config can be null here because the unbind button is wired before
                            // onCreate's config check; with Alipay set to 1, a notice must be
                            // confirmed before the screen closes.
                            if (config != null && config.getAlipay() == 1) {
                                showAlipayUnbindDialog();
                            } else {
                                finish();
                            }
                        }
                    }
                }));
    }

    public final void showAlipayUnbindDialog() {
        MyAlerDialog.getSingle().showConfirmAlerDialog(
                getString(R.string.user_unbind_alipay_tag),
                getString(R.string.user_unbind_alipay_msg),
                getString(R.string.user_understand),
                false, isLeft -> {
                    if (isLeft) finish();
                }, this);
    }

    // =================== 固件版本查询 ===================

    public final void checkOta2() {
        // An unbound user gets no version requests, and the version and battery sections are
        // hidden.
        if (AppPrefs.getInstance().isDeviceBound(AboutActivity.this)) {
            Dt.d(tag + " checkOta() entry ,type=" + config.getConnectType());
            DataClient.getInstance().otaInit();
            long now = Calendar.getInstance().getTimeInMillis();
            // Connect types 1 and 2 ask the watch in the same way; any other type sends no
            // request, so the firmware row stays empty.
            if (config.getConnectType() == 1) {
                observeFirmwareVersion(now);
            } else if (config.getConnectType() == 2) {
                observeFirmwareVersion(now);
            }
            // the 4G module's version, as its upgrade screen last stored it
            if (config.sim == 1) {
                // The 4G version comes from prefs, defaulting to empty, not from the watch; the
                // config id is passed as productId, which the query reuses only on retry.
                queryF4gVersion(SportDataRepository.getInstance().getSportConfigId(AppPrefs.getInstance().getUserId(this)),
                        AppPrefs.getInstance().getString(this, Upgrade4GActivity.CURRENT_VERSION_4G, ""));
            }
        } else {
            findViewById(R.id.version_ll).setVisibility(View.GONE);
            findViewById(R.id.ble_battery_rl).setVisibility(View.GONE);
        }
    }

    /** 发送蓝牙获取版本号并设置超时检测 */
    public final void observeFirmwareVersion(long currentTime) {
        // The request goes out now and a check runs 1.5 s later; that check calls this method
        // again with the same start time, so the window is counted from the first request.
        DataClient.getInstance().sendAndObserveFirmwareVersion(
                this, versionObserver);
        handler.postDelayed(() -> checkVersionTimeout(currentTime), 1500);
    }

    private void onFirmwareVersionReceived(String version) {
        // With the window at 0, the next pending check is already past currentTime + 0, so it
        // stops asking again.
        timeoutMs = 0;
        // Stored before the lookup so the reply in queryFirmwareVersion can be matched against the
        // newest version.
        AppPrefs.getInstance().putString(this, "current_version", version);
        Dt.d(tag + " sendAndObserveFirmwareVersion version = " + version);
        // An empty version is still stored as is; only a version the watch reported is looked up.
        if (!TextUtils.isEmpty(version)) queryFirmwareVersion(version);
    }

    private void checkVersionTimeout(long currentTime) {
        // A filled label (a version or the "1" badge) ends the loop. Example from start t:
        // requests go out at about t, t+1500, t+3000 and t+4500, and the check near t+6000 is past
        // t+5000 and dismisses the progress dialog.
        if (TextUtils.isEmpty(bleFirmwareVer.getText().toString())) {
            if (Calendar.getInstance().getTimeInMillis() > currentTime + timeoutMs) {
                dismissProgress();
            } else if (TextUtils.isEmpty(bleFirmwareVer.getText().toString())) {
                observeFirmwareVersion(currentTime);
            }
        }
    }

    // =================== 固件服务器查询 ===================

    /** 查询固件新版本 */
    public final void queryFirmwareVersion(String version) {
        Dt.d(tag + " queryfirmwareVersion() entry");
        String productId = SportDataRepository.getInstance()
                .getSportConfigId(AppPrefs.getInstance().getUserId(getApplicationContext()));
        // This lookup sends "1" as the last argument where queryF4gVersion sends "2"; the product
        // id is the user's sport config id.
        RetrofitHelper.createService(UserApi.class)
                .getFirmware(productId, version, String.valueOf(1))
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<FirmwareBean>() {
                    @Override
                    public void handleError(Throwable e) {
                        // After three failures across both queries, the progress dialog is
                        // dismissed and the label stays as it was.
                        if (retryCount < 3) {
                            retryCount++;
                            queryFirmwareVersion(version);
                        } else {
                            dismissProgress();
                        }
                    }

                    @Override
                    public void handleResult(FirmwareBean firmwareBean) {
                        // A reply for a version the watch has since replaced (the last link's,
                        // which the version's LiveData still held when this screen opened) is dropped.
                        if (!version.equals(AppPrefs.getInstance().getString(AboutActivity.this, "current_version"))) return;
                        if (firmwareBean.getCode() == 200) {
                            // Non-null data means the server has a newer build, shown as the
                            // badge; null shows the current version. Any other code changes
                            // nothing.
                            if (firmwareBean.getData() != null) {
                                firmwareNameTv.setText(R.string.device_firmware_new_tip);
                                showNewVersionBadge(bleFirmwareVer);
                            } else {
                                firmwareNameTv.setText(R.string.device_firmware_tip);
                                showVersionTextView(bleFirmwareVer, version);
                            }
                        }
                    }
                }));
    }

    /** 查询 4G 新版本 */
    public final void queryF4gVersion(String productId, String version) {
        Dt.d(tag + " queryf4gVersion() entry");
        String uuid = SportDataRepository.getInstance()
                .getSportConfigId(AppPrefs.getInstance().getUserId(getApplicationContext()));
        RetrofitHelper.createService(UserApi.class)
                .getFirmware(uuid, version, String.valueOf(2))
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<FirmwareBean>() {
                    @Override
                    public void handleResult(FirmwareBean firmwareBean) {
                        // Same display rules as the watch lookup but with no stale-version check;
                        // the version shown is the stored one passed in.
                        if (firmwareBean.getCode() == 200) {
                            if (firmwareBean.getData() != null) {
                                f4gNameTv.setText(R.string.device_4g_new_tip);
                                showNewVersionBadge(f4gVer);
                            } else {
                                f4gNameTv.setText(R.string.device_4g_tip);
                                showVersionTextView(f4gVer, version);
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (retryCount < 3) {
                            retryCount++;
                            // The retry passes the original productId along, though the request
                            // reads the id again itself.
                            queryF4gVersion(productId, version);
                        } else {
                            dismissProgress();
                        }
                    }
                }));
    }

    // =================== OTA 监听 ===================

    public final void observeOtaStatus() {
        Dt.d(tag + " otaConnect entry observeOtaStatus");
        DataClient.getInstance().observeOtaError(this, otaStatus -> {
            Dt.d(tag + " otaConnect entry observeOtaStatus otaStatus=" + otaStatus);
            // The request to open the upgrade page is ignored unless the link is BLE_CONNECTED or
            // BLE_WATCH_CONNECTED.
            if (!(SportSyncVm.getBleStatus() == BleStatus.BLE_CONNECTED
                    || SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED)) {
                return;
            }
            if (otaStatus == OtaStatus.OPEN_OTA_PAGE) {
                // Opened with startActivity, not the result launcher, so its return does not
                // update the rows; updateBleStatus reads the version again when the watch
                // reconnects.
                startActivity(new Intent(AboutActivity.this, UpgradeActivity.class));
            }
        });
    }

    // =================== UI Helpers ===================

    public final void dismissProgress() {
        Dt.d("data****", tag + " showUserErrMsg entry");
        ProgressHudModel.newInstance().diss();
    }

    // =================== Lifecycle ===================

    @Override
    public void onStop() {
        super.onStop();
        DataClient.getInstance().removeQuery4GObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after an OTA error, and only for a user with a device code, does the screen listen
        // for the request to reopen the upgrade page; this can run on every resume.
        if (DataClient.getInstance().isOtaError()) {
            UserModel userModel = SportDataRepository.getInstance()
                    .getUserModel(AppPrefs.getInstance().getUserId(this));
            if (userModel != null && !TextUtils.isEmpty(userModel.deviceCode)) {
                observeOtaStatus();
            }
        }
    }
}
