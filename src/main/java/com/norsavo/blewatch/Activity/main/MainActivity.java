/*
 * Hosts the three-page main screen and drives the watch connection around it. onCreate builds the
 * pager and tabs, registers a locale receiver, checks OTA state, subscribes to Bluetooth and
 * pairing callbacks, reconnects a stored device and binds DataService. Most steps first load the
 * current UserModel through SportDataRepository by the stored user id, and act only when it exists
 * and has a deviceCode or product. Connection events feed syncAppConfig2, which fetches function
 * configs behind the isSyncCfg gate and stores or resets sport and health config on a worker
 * thread. Pair requests wait in pendingPair until page 2 is shown, and the system chooser's result
 * returns through onActivityResult.
 */
package com.norsavo.blewatch.Activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.norsavo.blewatch.R;
import com.norsavo.blewatch.base.Broadcast.ToActivityBroadcast;
import com.norsavo.blewatch.base.Model.DeviceConfigBean;
import com.norsavo.blewatch.base.Model.HealthyConfig;
import com.norsavo.blewatch.base.Model.UpGradeModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ThreadPoolUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportConfigData;
import com.norsavo.blewatch.base.db.dbModel.SportConfigData_Table;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.OtaStatus;
import com.norsavo.blewatch.base.sdk.SdkClient;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.blewatch.base.vm.SyncStatus;
import com.norsavo.blewatch.service.DataService;
import com.norsavo.user.Activity.UpgradeActivity;
import com.norsavo.user.HttpModel.UserApi;

import app.ble.BleClientHelper;
import app.download.SportDataRepository;
import app.download.UserInfoManager;
import home.MainView;
import home.PageController;
import observer.PairObserver;
import network.ApiService;
import network.BaseObserver;
import network.RetrofitHelper;
import ui.tab.TabItem;
import app.prefs.AppPrefs;
import app.prefs.CrashHandler;
import app.ota.HealthCardVm;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the MainView and PairObserver that DataService receives once the service connection is
 * made.
 */
public class MainActivity extends BaseActivity implements MainView, PairObserver {

    public ViewPager2 pager;
    public TabLayout tabLayout;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always lands outside the 3000 ms window.
     */
    public long exitTime = 0L;
    /**
     * Gate for syncAppConfig2: it starts true, is cleared once a fetch is under way, and is set
     * back only when the state drops to BLE_NO_CONNECT while the stored user has no deviceCode.
     */
    public boolean isSyncCfg = true;
    public PageController pageController;
    public ToActivityBroadcast toActivityBroadcast;
    /**
     * Request code passed to btSearchPair and matched in onActivityResult to pick out the device
     * chooser's result.
     */
    public static final int REQUEST_PAIR = 42;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dt.d("MainActivity onCreate() entry");
        getSupportActionBar().hide();
        setContentView(R.layout.activty_main);
        SdkClient.INSTANCE.setMainPage(this);
        setStatusBarStyle(this,true);
        pageController = new PageController(this);

        // initViews must run before setupPager and startOtaConnect, because both use the pager it
        // creates, and startOtaConnect may move the pager straight to page 2.
        initViews();
        setupPager();
        registerLocaleReceiver();
        startOtaConnect();
        registerListeners();
        autoBindDevice();
        // serviceBinded becomes true only in onServiceConnected. The binding is released in
        // onDestroy.
        bindService(new Intent(this, DataService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Set when a pair request arrives while another page is shown; the page callback consumes it
     * when page 2 is selected.
     */
    public boolean pendingPair = false;
    public boolean serviceBinded = false;
    /**
     * Keeps setupPager from adding a second page-change callback when it runs again after the
     * update check.
     */
    private boolean pageCallbackRegistered = false;

    public final void initViews() {
        pager = findViewById(R.id.pager);
        ((RelativeLayout.LayoutParams) pager.getLayoutParams()).topMargin = statusBarHeight;
        tabLayout = findViewById(R.id.tabLayout);

        MainAdapter adapter = new MainAdapter(this);
        pager.setAdapter(adapter);
    }

    public final void setupPager() {
        // Tabs are rebound on every call; only the callback registration below is one-time.
        pageController.bindTabs(pager, tabLayout);
        if (pageCallbackRegistered) return;
        pageCallbackRegistered = true;

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Every page change is forwarded to HealthCardVm as the search step, whatever the
                // page.
                HealthCardVm.INSTANCE.setSearchStep(position);
                // Page 2 is the MineFragment page built by MainAdapter; entering it checks
                // Bluetooth access and runs any pair request that onPairStatus deferred, then
                // clears the flag.
                if (position == 2) {
                    requestBluetoothConnectPermission();
                    if (pendingPair) {
                        startPair2();
                        pendingPair = false;
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only while DataClient reports an OTA error and a device is stored does the activity
        // start watching OTA status, so that it can open UpgradeActivity.
        if (DataClient.getInstance().isOtaError()) {
            UserModel userModel = SportDataRepository.getInstance().getUserModel(
                    AppPrefs.getInstance().getUserId(this));
            if (userModel != null && !TextUtils.isEmpty(userModel.deviceCode)) {
                observeOtaStatus();
            }
        }
    }

    public final void checkAppUpdate() {
        String token = AppPrefs.getInstance().getToken(getApplicationContext());
        // The update check runs only when a token is stored; its result either ends the app or
        // toggles the health card.
        if (token != null) {
            /*自动获取最新版本号*/
            RetrofitHelper.createService(UserApi.class)
                    .getCheckUpdate(getString(R.string.name), "android", "2.5.6")
                    .compose(RetrofitHelper.applyTransformer(new BaseObserver<UpGradeModel>() {
                        @Override
                        public void handleResult(UpGradeModel response) {
                            Dt.d("getNewVersion response=" + response);

                            if (response.getData() != null) {
                                // A supported value of 0 shows a dialog whose answer always goes
                                // to exitApp, which kills the process and first opens the app
                                // store when the callback passes true.
                                if (response.getData().getSupported() == 0) {
                                    // Empty defaults let the dialog show without version text or
                                    // remark when getNewVersion is null.
                                    String newVersionStr = "";
                                    String markStr = "";

                                    if (response.getData().getNewVersion() != null) {
                                        newVersionStr = "(V" + response.getData().getNewVersion().getVersionNumber() + ")";
                                        markStr = response.getData().getNewVersion().getRemark();
                                    }

                                    MyAlerDialog.getSingle().showAlerDialog(getString(R.string.app_new_version) + newVersionStr,
                                            markStr,
                                            getString(R.string.confirm),
                                            getString(R.string.cancel), false, (is) -> {
                                                exitApp(is);
                                            }, MainActivity.this);
                                } else {
                                    // Any other supported value shows the health card only when a
                                    // newer version exists, then posts a setupPager rerun 200 ms
                                    // later; the registration guard stops it adding a second page
                                    // callback.
                                    if (response.getData().getNewVersion() != null) {
                                        Dt.d("MainActivity getNewVersion setNewVersion(1)");
                                        HealthCardVm.setHealthCardVisible(true);
                                        new Handler().postDelayed(() -> setupPagerDelayed(), 200);
                                    } else {
                                        HealthCardVm.setHealthCardVisible(false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void handleError(Throwable t) {
                        }

                    }));
        }
    }

    private void setupPagerDelayed() {
        setupPager();
    }

    /**
     * 结束进程
     *
     * @param isOpenstore 是否打开商店
     */
    private void exitApp(boolean isOpenstore) {
        if (isOpenstore) {
            HealthCardVm.INSTANCE.openAppStore(MainActivity.this);
        }
        // The process is killed whether or not the store was opened, so nothing after this call
        // runs.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * 进入app，如果之前连接过了，需要自动去连接设备
     */
    public final void autoBindDevice() {
        UserModel userModel = SportDataRepository.getInstance().getUserModel(
                AppPrefs.getInstance().getUserId(this));
        if (userModel != null && !TextUtils.isEmpty(userModel.deviceCode)) {
            // The bind is skipped when the watch is already connected or Bluetooth is off, and
            // this method does not retry later.
            if (SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED
                    && BleClientHelper.getInstance().isBluetoothEnabled()) {
                BluetoothSdkClient.getInstance().bindDevice(this, userModel.deviceCode);
            }
        }
    }

    /**
     * 注册状态监听
     */
    public final void registerListeners() {
        // 蓝牙连接状态回调（设备连接/断开）
        BluetoothSdkClient.getInstance().addBleStatusListener(this, this::onBleStatus);
        // 配对状态回调
        BluetoothSdkClient.getInstance().addPairStatus(this, this::onPairStatus);
    }

    /**
     * BLE_CONNECTED starts a config sync that skips itself during an OTA error. BLE_NO_CONNECT
     * re-arms isSyncCfg only when the stored user exists but has no deviceCode, for example after
     * the no-match branch of syncAppConfig2 cleared it.
     */
    private void onBleStatus(SyncStatus syncStatus) {
        BleStatus status = syncStatus.getBleStatus();
        Dt.d("MainActivity addBleStatusListener status=" + status);
        switch (status) {
            case BLE_CONNECTED:
                syncAppConfig2(DataClient.getInstance().isOtaError());
                break;
            case BLE_NO_CONNECT:
                UserModel userModel = SportDataRepository.getInstance().getUserModel(
                        AppPrefs.getInstance().getUserId(this));
                if (userModel != null && TextUtils.isEmpty(userModel.deviceCode)) {
                    isSyncCfg = true; // 重新允许同步一次
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a flag of 10 acts: pairing runs at once on page 2, and otherwise waits in pendingPair
     * for the page callback.
     */
    private void onPairStatus(Integer flag) {
        Dt.d("MainActivity addPairStatus() flag=" + flag);
        if (flag == 10) {
            if (pager.getCurrentItem() != 2) {
                pendingPair = true;
            } else {
                startPair2();
            }
        }
    }

    public void startPair2() {
        Dt.d("MainActivity startPair() entry");
        UserModel userModel = SportDataRepository.getInstance().getUserModel(
                AppPrefs.getInstance().getUserId(this));
        // Both product and deviceCode are needed; btSearchPair's result comes back to
        // onActivityResult under REQUEST_PAIR.
        if (userModel != null
                && !TextUtils.isEmpty(userModel.product)
                && !TextUtils.isEmpty(userModel.deviceCode)) {
            BluetoothSdkClient.getInstance().btSearchPair(this, userModel.product, userModel.deviceCode, REQUEST_PAIR);
        }
    }

    public final void requestBluetoothConnectPermission() {
        // Returns early for a finishing or destroyed activity or a user without a device. With
        // BLUETOOTH_CONNECT granted it only asks to turn Bluetooth on when it is off, and a denial
        // does nothing.
        if (isFinishing() || isDestroyed()) return;

        UserModel u = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
        if (u == null || TextUtils.isEmpty(u.deviceCode)) return;

        if (XXPermissions.isGranted(this, "android.permission.BLUETOOTH_CONNECT")) {
            if (!BleClientHelper.getInstance().isBluetoothEnabled()) {
                BleClientHelper.getInstance().requestBluetoothEnable(this);
            }
        } else {
            XXPermissions.with(this)
                    .permission("android.permission.BLUETOOTH_CONNECT")
                    .request(new OnPermissionCallback() {
                        @Override public void onGranted(@NonNull List<String> p, boolean all) {
                            if (!BleClientHelper.getInstance().isBluetoothEnabled()) {
                                BleClientHelper.getInstance().requestBluetoothEnable(MainActivity.this);
                            }
                        }
                        @Override public void onDenied(@NonNull List<String> p, boolean all) {
                        }
                    });
        }
    }

    public final void startOtaConnect() {
        Dt.d(getClass().getSimpleName() + " otaConnect entry");

        UserModel userModel = SportDataRepository.getInstance().getUserModel(
                AppPrefs.getInstance().getUserId(this));

        if (userModel == null) {
            return;
        }

        // 检查用户模型的部署码
        if (!TextUtils.isEmpty(userModel.deviceCode)) {
            // Permissions are requested only for a user with a stored device.
            requestPermissions();
        }
        // With an OTA error the pager jumps to page 2 and both the config sync and the update
        // check are skipped; otherwise the sync runs with false, so the OTA flag cannot block it.
        if (DataClient.getInstance().isOtaError()) {
            pager.setCurrentItem(2);
        } else {
            syncAppConfig2(false);
            checkAppUpdate();
        }
    }

    public final void observeOtaStatus() {
        Dt.d(getClass().getSimpleName() + " main otaConnect entry observeOtaStatus");
        DataClient.getInstance().observeOtaError(this, new Observer<OtaStatus>() {
            @Override
            public void onChanged(OtaStatus otaStatus) {
                Dt.d(getClass().getSimpleName() + " otaConnect entry observeOtaStatus otaStatus=" + otaStatus + ",ble_status=" + SportSyncVm.getBleStatus());
                // UpgradeActivity opens only for OPEN_OTA_PAGE while the state is BLE_CONNECTED or
                // BLE_WATCH_CONNECTED; other statuses are only logged.
                if (SportSyncVm.getBleStatus() == BleStatus.BLE_CONNECTED ||
                        SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED) {
                    if (otaStatus == OtaStatus.OPEN_OTA_PAGE) {
                        startActivity(new Intent(MainActivity.this, UpgradeActivity.class));
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 3000 ms after the last toast shows the toast again and is
            // consumed. A press within 3000 ms finishes the activity: presses at 10000 and 11500
            // exit, while presses at 10000 and 14000 only toast twice. After finish the key still
            // goes to super.onKeyDown.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                Toast.makeText(this, getString(R.string.touchAgain), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Permissions are checked again each time the activity receives a new intent.
        requestPermissions();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Dt.d("MainActivity onActivityResult resultCode=" + resultCode);
        if (requestCode == REQUEST_PAIR) { // 处理系统弹出的设备选择结果。
            if (resultCode == RESULT_OK) {
                BluetoothDevice deviceToPair = data.getParcelableExtra("android.companion.extra.DEVICE");
                // Bonding starts only when a device came back and BluetoothSdkClient's mark flag
                // is 1; any result other than RESULT_OK is ignored.
                if (deviceToPair != null && BluetoothSdkClient.getInstance().getBtMarkFlag() == 1) {
                    Dt.d("MainActivity onActivityResult btCreateBond(),mac=" + deviceToPair.getAddress());
                    BluetoothSdkClient.getInstance().btCreateBond(this);
                } else {
                    Dt.d("MainActivity onActivityResult deviceToPair==null");
                }
            }
        }
    }

    /**
     * 处理定位权限、蓝牙权限申请
     */
    public final void requestPermissions() {
        Dt.d("MainActivity permissionOper entry");

        try {
            // The five Bluetooth and location permissions are checked as one set, and
            // PageController is told as soon as all of them are held.
            String[] permissions = new String[]{
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_ADVERTISE",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
            };

            if (XXPermissions.isGranted(this, permissions)) {
                pageController.onPermissionsGranted();
            } else {
                // 如果没有权限，启动权限请求
                XXPermissions.with(this)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            // PageController is told even when only some were granted; a partial
                            // grant also shows the warning toast.
                            pageController.onPermissionsGranted();
                            if (!allGranted) {
                                showToast(getString(R.string.permission_error));
                            }
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            // A permanent denial opens the system permission page for the denied
                            // ones; otherwise only the toast shows, and the next call asks again.
                            if (doNotAskAgain) {
                                showToast(getString(R.string.permission_error));
                                XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                            } else {
                                showToast(getString(R.string.permission_error));
                            }
                        }
                    });
            }
        } catch (Exception e) {
            // Any failure in the check or the request is reported to CrashHandler and not thrown.
            CrashHandler.getInstance(this).reportCrash(e, "MainActivity permissionOper() -->");
        }
    }


    public final void registerLocaleReceiver() {
        // Kept in a field so onDestroy can unregister it.
        toActivityBroadcast = new ToActivityBroadcast();
        // Delivers ACTION_LOCALE_CHANGED to handleIntent.
        toActivityBroadcast.registerWithHandle(this, this, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    public void handleIntent(Intent intent) {
        // A locale change clears the cached country code and name, finishes every activity still
        // reachable through SdkClient's soft references, and then ends the process with
        // System.exit(0).
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            Dt.d("MainActivity onReceive ACTION_LOCALE_CHANGED");
            AppPrefs.getInstance().putString(this,"countryCode", "");
            AppPrefs.getInstance().putString(this,"countryName", "");
            for (String key : SdkClient.INSTANCE.getCreatedActivities().keySet()) {
                SoftReference<Activity> softReference = SdkClient.INSTANCE.getCreatedActivities().get(key);
                if (softReference != null) {
                    Activity activity = softReference.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            System.exit(0);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and unbinding run on destroy, and their exceptions are only logged, so
        // this override never throws from them.
        super.onDestroy();
        try {
            if (toActivityBroadcast != null) {
                toActivityBroadcast.unregisterLocal(this);
                toActivityBroadcast.unregister(this);
            }
            unbindService(serviceConnection);
        } catch (Exception ex) {
            Dt.d("MainActivity Exception e=" + ex.getMessage());
        }
    }

    @Override
    public void onTabItems(ArrayList<TabItem> items) {

    }

    public final void syncAppConfig2(boolean otaError) {
        Dt.d("MainActivity addBleStatusListener syncAppConfig() entry, isSyncCfg=" + isSyncCfg);
        // The gate is cleared only after a user exists and otaError is false, so a call made
        // during an OTA error or without a user can run again later. Once it is cleared, later
        // BLE_CONNECTED events do nothing until onBleStatus re-arms it.
        if (!isSyncCfg) return;

        // 获取用户信息
        final UserModel u = SportDataRepository.getInstance().getUserModel(
                AppPrefs.getInstance().getUserId(this));

        Dt.d("MainActivity addBleStatusListener syncAppConfig() entry, userModel=" + u);
        if (u == null) {
            return;
        }

        if (otaError) return;
        isSyncCfg = false;
        Dt.d("MainActivity addBleStatusListener syncAppConfig() entry, userModel.product=" + u.product);

        if (!TextUtils.isEmpty(u.product)) {
            RetrofitHelper.createService(ApiService.class).fetchFunctionConfigs(getString(R.string.name))
                    // 使用预定义的Transformer转换返回的数据
                    .compose(RetrofitHelper.applyTransformer(new BaseObserver<DeviceConfigBean>() {
                        // 处理返回的数据
                        @Override
                        public void handleResult(DeviceConfigBean response) {
                            // Only code 200 touches the stored config; other codes and request
                            // errors are only logged.
                            if (response.getCode() == 200) {
                                Dt.d("MainActivity loadConfigCallback onResponse response.getCode() == 200");
                                if (response.getData() != null) {
                                    Dt.d("MainActivity loadConfigCallback onResponse response.getData().size =" + response.getData().size());
                                } else {
                                    Dt.d("MainActivity loadConfigCallback onResponse response.getData() == null");
                                }

                                // Matching and database writes run through ThreadPoolUtil rather
                                // than in the response callback.
                                ThreadPoolUtil.INSTANCE.executeRunnable(() -> {
                                    // A 200 without a list leaves the stored config and binding.
                                    if (response.getData() == null) return;
                                    boolean flag = true;
                                    // The first entry whose appName equals the user's product
                                    // wins. For product X and entries [Y, X, X], the second entry
                                    // is saved and the loop stops. The mac and camera switch are
                                    // copied from the user record.
                                    for (SportWatchAppFunctionConfigDTO data : response.getData()) {
                                        if (data.appName.equals(u.product)) {
                                            ensureCaloriePlan();
                                            Dt.d("MainActivity loadConfigCallback onResponse data = " + data + ", getForDownloadReportData entry");
                                            data.mac = u.deviceCode;
                                            data.cameraSwitch = u.btCameraSwitch == 1;
                                            UserInfoManager.getInstance().saveFunctionConfig(data);
                                            //  获取健康监测配置
                                            HealthyConfig healthyConfig = data.getHealthMonitorConfig();
                                            UserInfoManager.getInstance().saveHealthyConfig(healthyConfig);
                                            // 获取运动功能配置
                                            SportConfigData sportConfigData = data.getMultiSportConfig();
                                            UserInfoManager.getInstance().saveSportConfig(sportConfigData);
                                            flag = false;
                                            break;
                                        } else {
                                            Dt.d("MainActivity loadConfigCallback onResponse 不匹配的数据 appName= " + data.appName + ", userModel.product = " + u.product);
                                        }
                                    }

                                    if (flag) {// 没有匹配的配置时，所有的数据赋默认值 1
                                        // With no match the device is treated as unsupported:
                                        // sport config goes to defaults, the user's device fields
                                        // are cleared, the row is deleted if update reports
                                        // failure, and the watch is unbound. deviceCode is left
                                        // empty, so a later BLE_NO_CONNECT re-arms the sync.
                                        resetSportConfig();
                                        u.deviceCode = null;
                                        u.product = null;
                                        boolean delFlag = u.update();
                                        if (!delFlag) {
                                            u.delete();
                                        }
                                        Dt.d("MainActivity loadConfigCallback onResponse notMatch 所有类型 ,flag=" + delFlag);
                                        // 更新绑定关系
                                        BluetoothSdkClient.getInstance().unbindDevice(MainActivity.this);
                                    }
                                });
                            } else {
                                Dt.d("MainActivity loadConfigCallback onResponse response.getCode() != 200");
                            }
                        }

                        // 处理错误
                        @Override
                        public void handleError(Throwable t) {
                            Dt.d("MainActivity loadConfigCallback onResponse onError " + t.getMessage());
                        }

                        private void ensureCaloriePlan() {
                            // Plans below 100 are replaced by 400 and saved, so 0 or 99 become 400
                            // while 100 stays; this runs only for a matched config.
                            if (u.caloriePlan < 100) {
                                u.caloriePlan = 400;
                                u.update();
                            }
                        }
                    }));

        }else {
            // Without a product no request is made, but the sport config is still reset to
            // defaults.
            Dt.d("loadDeviceConfig userModel.deviceCode == null finish");
            resetSportConfig();
        }
    }

    /**
     * 所有的运动配置数据赋默认值
     */
    public final void resetSportConfig() {
        // Builds a default SportConfigData by reflection over the generated table's column list.
        // Each column name has its backticks stripped to find the field of the same name, and
        // every field except id is set to the String "1". A column with no such declared field, or
        // a field that cannot hold a String, throws inside the loop and is only logged, so the
        // remaining fields are still set.
        SportConfigData data = new SportConfigData();
        for (IProperty property : SportConfigData_Table.ALL_COLUMN_PROPERTIES) {
            try {
                String fieldName = property.toString().replace("`", "");
                Field field = SportConfigData.class.getDeclaredField(fieldName);
                if (!field.getName().equals("id")) {
                    field.setAccessible(true);
                    field.set(data, "1");
                }
            } catch (Exception e) {
                Dt.d("getActiveSport field.get(data) e =" + e.getMessage());
            }
        }

        // 运动配置信息
        UserInfoManager.getInstance().saveSportConfig(data);
    }

    /**
     * Held as a field, so the instance given to bindService in onCreate is the same one
     * unbindService receives in onDestroy.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a DataService.LocalBinder is used. init runs before the activity is handed
            // over as view, pair observer, activity and context.
            if (service instanceof DataService.LocalBinder) {
                serviceBinded = true;
                DataService dataService = ((DataService.LocalBinder) service).getService();
                dataService.init();
                dataService.setMainView(MainActivity.this);
                dataService.setPairObserver(MainActivity.this);
                dataService.setActivity(MainActivity.this);
                dataService.setContext(MainActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The flag is cleared and the service is stopped.
            serviceBinded = false;
            MainActivity.this.stopService(new Intent(MainActivity.this, DataService.class));
        }
    };

}
