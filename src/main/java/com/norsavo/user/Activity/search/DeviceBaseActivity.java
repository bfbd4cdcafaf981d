/*
 * Provides the base for the pairing screens: config loading, server binding and the pair-finish
 * dialog. loadDeviceConfig fetches function configs over Retrofit and posts them to the shared
 * HealthCardVm LiveData. observeConfig, registered in onCreate, feeds each delivered value to
 * onConfigResponse, which calls the subclass's onConfigLoaded once per isStart cycle. After the
 * subclass picks a device through selectConfig, bindDevice saves the config, registers the device
 * with the server and then hands the address to the Bluetooth SDK. A main-thread handler carries
 * retry-connect and connected messages; the connected message opens the pair-finish dialog.
 */
package com.norsavo.user.Activity.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavo.blewatch.base.Model.DeviceConfigBean;
import com.norsavo.blewatch.base.Model.HealthyConfig;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.blewatch.base.vm.BluetoothVm;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import java.util.concurrent.CopyOnWriteArrayList;

import app.prefs.AppPrefs;
import app.prefs.CrashHandler;

import app.ble.BleClientHelper;

import app.download.SportDataRepository;
import app.download.UserInfoManager;

import network.BaseObserver;
import network.BaseResponse;
import network.ApiService;
import network.RetrofitHelper;

import app.ota.HealthCardVm;

public abstract class DeviceBaseActivity extends BaseActivity {

    /**
     * Log prefix taken from the runtime subclass, such as DeviceActivity.
     */
    public final String className = getClass().getSimpleName();
    /**
     * Codes 1 and 2 are the only message codes; the cleanup loops remove exactly this range.
     */
    public static final int MSG_RETRY_CONNECT = 1;
    public static final int MSG_CONNECTED = 2;
    /**
     * Incremented on each failed bind request; after 3 increments bindDevice gives up.
     */
    public int retryCount = 0;
    /**
     * Set after a short delay once Bluetooth enabling is requested; the subclass reads and clears
     * it on focus change.
     */
    public boolean permissionPending = false;

    /**
     * MAC address sent to the server and the SDK. It stays null until bindDevice runs, which
     * DeviceActivity reads as "no bind started".
     */
    public String address;
    public SportWatchAppFunctionConfigDTO selectedConfig;

    public abstract void onConfigLoaded();

    /**
     * Ignores values that arrive after finishing and any value that is not a DeviceConfigBean,
     * including the null that finish posts. A non-200 code returns silently. A non-empty list
     * triggers onConfigLoaded only while isStart is true and then clears the flag, so a repeated
     * value does not rebuild the screen. An empty list shows a network toast only while isStart is
     * true.
     */
    private void onConfigResponse(Object data) {
        Dt.d(className + " callbackHttpBack hasWindowFocus=" + hasWindowFocus() + ", isFinishing=" + isFinishing());
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (data instanceof DeviceConfigBean) {
            DeviceConfigBean deviceConfigBean = (DeviceConfigBean) data;
            if (deviceConfigBean.getCode() != 200) {
                Dt.d(className + " getDeviceConfig response.getCode() != 200 ");
                return;
            }

            CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO> dtoArrayList = deviceConfigBean.getData();

            // Joined names are used only in the log line below.
            StringBuffer sb = new StringBuffer();
            for (SportWatchAppFunctionConfigDTO dto : dtoArrayList) {
                sb.append(dto.getAppName());
                sb.append(",");
            }

            Dt.d(className + " getDeviceConfig names = " + sb + ", isStart=" + isStart + ", dtoArrayList = " + dtoArrayList);

            if (dtoArrayList.size() > 0) {
                Dt.d(className + " loadDevices dtoArrayList != null and isStart=" + isStart + ",size=" + dtoArrayList.size());
                if (isStart) {
                    isStart = false;
                    onConfigLoaded();
                }
            } else {
                if (isStart) {
                    showToast(getString(R.string.http_error));
                }
                Dt.d(className + " loadDevices dtoArrayList == null");
            }

        } else {
            Dt.d(className + " loadDevices deviceConfigBean 返回有问题");
        }

    }

    private void onBluetoothReady(BluetoothVm.BluetoothStatus status) {
        // Other Bluetooth statuses are ignored; loading waits for READY.
        if (status == BluetoothVm.BluetoothStatus.READY) {
            loadDeviceConfig(true);
        }
    }

    private void setPermissionPending() {
        permissionPending = true;
    }

    /**
     * Does nothing unless selectConfig has set selectedConfig, and the app name is sent in both
     * name arguments. On a 200 reply the user record is updated first. The SDK bind runs only when
     * a stored user exists, because saveUserInfo returns true when the user is missing. Errors
     * repeat the whole request up to three times, four attempts in all, then show a failure toast
     * and remove the PAIR fragment.
     */
    public void bindDevice(String address) {
        this.address = address;
        Dt.d(className + " bindDevice address=" + this.address);
        if (selectedConfig != null) {
            saveDeviceConfig();
            UserApi userApi = RetrofitHelper.createService(UserApi.class);
            userApi.getBindDevice(address, selectedConfig.appName, selectedConfig.appName).compose(RetrofitHelper.applyTransformer(new BaseObserver<BaseResponse>() {
                @Override
                public void handleResult(BaseResponse response) {
                    Dt.d(className + " bindDevice onResponse =" + response);
                    if (isFinishing() || isDestroyed()) {
                        Dt.d(className + " bindDevice onResponse return");
                        return;
                    }

                    if (response.getCode() == 200) {

                        boolean update = saveUserInfo();
                        if (update) {
                            return;
                        }

                        BluetoothSdkClient.getInstance().bindDevice(DeviceBaseActivity.this, DeviceBaseActivity.this.address);
                    }
                }

                @Override
                public void handleError(Throwable e) {
                    if (isFinishing() || isDestroyed()) {
                        Dt.d(className + " bindDevice onError return");
                        return;
                    }
                    if (retryCount < 3) {
                        retryCount++;
                        bindDevice(address);
                    } else {
                        showToast(getString(R.string.bind_fail));
                        removePairFragment();
                    }
                }
            }));
        }
    }

    public void showPairFinish() {
        // 已连接成功，清除重试消息，防止重复连接
        for (int i = 1; i <= 2; i++) {
            handler.removeMessages(i);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment finishFragment = fm.findFragmentByTag("PAIR_FINISH");
        Dt.d(className + " connectedSucc() entry =" + finishFragment);

        if (finishFragment == null) {
            try {
                transaction.addToBackStack(null);
                if (selectedConfig != null) {
                    PairFinishFragment pairFragment = new PairFinishFragment(selectedConfig.screenType, selectedConfig.productImg);
                    boolean isAdd = pairFragment.isAdded();
                    Dt.d(className + " connectedSucc() isAdd =" + isAdd);
                    if (!pairFragment.isAdded()) {
                        pairFragment.show(transaction, "PAIR_FINISH");
                    }
                } else {
                    Dt.d(className + " connectedSucc() deviceConfig == null");
                }
            } catch (Exception e) {
                showToast(getString(R.string.user_pair_success));
                CrashHandler.getInstance(getBaseContext()).reportCrash(e, "DeviceBaseActivity observeSyncStatus PAIR_FINISH-->");
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void checkPermission() {
        boolean enable = BleClientHelper.getInstance().isBluetoothEnabled();
        Dt.d(className + " checkPermission entry,flag=" + enable);
        if (enable) {
            Dt.d(className + " checkPermission initData");
            loadDeviceConfig(true);
        } else {
            BleClientHelper.getInstance().requestBluetoothEnable(this);
            BluetoothVm.getBluetoothStatusLiveData().observe(this, this::onBluetoothReady);
            handler.postDelayed(this::setPermissionPending, 500);
        }
    }

    public void removePairFragment() {
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity's
        // state is saved; this method is called from a network error callback.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("PAIR");
        if (fragment != null) {
            transaction.remove(fragment).commitAllowingStateLoss();
        }
    }

    // 选定设备
    public void selectConfig(String deviceName, String mac) {
        // The first config whose app name equals the scanned device name wins and gets the scanned
        // MAC stamped on it. deviceName must not be null. With no match, selectedConfig keeps its
        // previous value.
        for (SportWatchAppFunctionConfigDTO currentConfig : configList) {
            if (deviceName.equals(currentConfig.getAppName())) {
                selectedConfig = currentConfig;
                currentConfig.mac = mac;
                Dt.d(className + " getConfigDto() config= " + selectedConfig);
                break;
            }
        }
    }

    // 公共：加载设备配置
    public void loadDeviceConfig(boolean showProgress) {
        // The loading indicator appears only when showProgress is set and no config is cached, so
        // refreshes over a cached value stay silent. Any reply with non-null data is posted, and
        // onConfigResponse checks its code. Errors show a toast only when nothing is cached.
        if ((HealthCardVm.INSTANCE.getObjectLiveData() == null || HealthCardVm.INSTANCE.getObjectLiveData().getValue() == null) && showProgress) {
            ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        }
        ApiService apiService = RetrofitHelper.createService(ApiService.class);
        apiService.fetchFunctionConfigs(getString(R.string.name)).compose(RetrofitHelper.applyTransformer(new BaseObserver<DeviceConfigBean>() {
            @Override
            public void handleResult(DeviceConfigBean deviceConfigBean) {
                Dt.d(className + " getDeviceConfig onResponse "
                        + (deviceConfigBean.getData() == null ? 0 : deviceConfigBean.getData().size()));
                if (showProgress) {
                    ProgressHudModel.newInstance().diss();
                }

                if (deviceConfigBean.getData() != null) {
                    HealthCardVm.INSTANCE.getObjectLiveData().postValue(deviceConfigBean);
                }

            }

            @Override
            public void handleError(Throwable e) {
                if (showProgress) {
                    ProgressHudModel.newInstance().diss();
                }
                if (HealthCardVm.INSTANCE.getObjectLiveData() == null || HealthCardVm.INSTANCE.getObjectLiveData().getValue() == null) {
                    showToast(getString(R.string.http_error));
                }
                Dt.d(className + " getDeviceConfig onError " + e.getMessage());
            }
        }));
    }

    // 保存设备配置和健康配置
    public void saveDeviceConfig() {
        // Requires selectedConfig to be set. Its mac is overwritten with address so the stored
        // config matches the bound device, and then it is persisted together with its health
        // monitoring settings.
        selectedConfig.mac = address;
        HealthyConfig healthyConfig = selectedConfig.getHealthMonitorConfig();
        UserInfoManager.getInstance().saveDeviceConfig(selectedConfig);
        UserInfoManager.getInstance().saveHealthyConfig(healthyConfig);
    }

    public boolean saveUserInfo() {
        // Returns true when no user record exists for the stored id, which makes bindDevice stop
        // before the SDK bind. Otherwise it records the product name and device address and
        // returns false.
        UserModel user = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
        Dt.d(className + " updateUserInfo entry userModel=" + user);
        if (user == null) {
            return true;
        }
        user.product = selectedConfig.appName;
        user.deviceCode = address;
        UserInfoManager.getInstance().saveUserModel(user);
        return false;
    }

    /**
     * Runs on the main looper, so handler callbacks can touch views. removeMessages drops other
     * queued copies of the same code, so a burst of identical messages collapses into one action.
     * Messages that arrive after finishing are discarded.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (DeviceBaseActivity.this == null || DeviceBaseActivity.this.isFinishing() || DeviceBaseActivity.this.isDestroyed()) {
                return;
            }
            removeMessages(msg.what);
            if (msg.what == MSG_RETRY_CONNECT) {
                BluetoothSdkClient.getInstance().retryConnect();
            } else if (msg.what == MSG_CONNECTED) {
                showPairFinish();
            }
        }
    };

    /**
     * Function configs used to filter scans and to resolve a tapped device; bindViews replaces
     * them and finish clears them.
     */
    public CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO> configList = new CopyOnWriteArrayList<>();
    /**
     * Starts true so the first config delivery builds the screen; onConfigResponse clears it and
     * DeviceActivity.onStop sets it again.
     */
    public boolean isStart = true;

    // 观察设备配置
    public final void observeConfig() {
        // The observer is lifecycle-bound, so values are delivered only while the activity is
        // started, and the observer is removed on destroy.
        HealthCardVm.INSTANCE.getObjectLiveData().observe(this, data -> {
            onConfigResponse(data);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeConfig();
    }

}
