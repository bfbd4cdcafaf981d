/*
 * Runs the device search-and-pair screen. Once the base class delivers a non-empty function config
 * list, it binds the views, starts a scan filtered by that list and collects results through
 * searchListener. When the scan stops, zero results show the retry layout, one result is bound
 * automatically, and several are listed so that a tap in bindDeviceAt picks one. The status text
 * doubles as a state flag: once it reads the bind string, later searchStop calls and repeated taps
 * are ignored. Connection status from DataClient opens the pair-finish dialog, and finish clears
 * the lists, pending handler messages and the shared config LiveData.
 */
package com.norsavo.user.Activity.search;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.norsavo.blewatch.base.Model.DeviceConfigBean;
import com.norsavo.blewatch.base.Model.DeviceModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.IUpdateSearch;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.vm.SyncStatus;
import com.norsavo.user.Adapter.DeviceAdapter;
import com.norsavo.user.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.BleClientHelper;

import app.ota.HealthCardVm;

public class DeviceActivity extends DeviceBaseActivity {
    public FrameLayout revolveFrame;
    /**
     * Scan results accumulated for the current search. bindDeviceAt and handleSearchStopped index
     * into this list, and a re-search or finish clears it.
     */
    public CopyOnWriteArrayList<DeviceModel> devices = new CopyOnWriteArrayList<>();
    public RecyclerView deviceList;
    public DeviceAdapter adapter;
    public ImageView revolveImage;
    public ObjectAnimator rotateAnimator = null;
    public RelativeLayout researchLayout;
    public TextView stateText;
    public LinearLayout errorLayout;

    public IUpdateSearch searchListener = new IUpdateSearch() {
        @Override
        public void addDevices(CopyOnWriteArrayList<DeviceModel> list) {
            // Results that arrive after the spinner is hidden (binding has begun or the scan has
            // stopped) are dropped. removeAll strips entries already held, using DeviceModel
            // equality, so repeated batches don't duplicate rows; it mutates the list the SDK
            // passed in.
            Dt.d("SearchPresenter iUpdateSearch addDevices 在搜索");
            if (revolveFrame != null && revolveFrame.getVisibility() == View.VISIBLE) {
                list.removeAll(devices);
                devices.addAll(list);
                adapter.setDevices(devices);
            }
        }

        @Override
        public void searchStop(CopyOnWriteArrayList<DeviceModel> list) {
            // Skipped once a bind has begun, so a late stop cannot overwrite the bind state.
            // Otherwise the final batch is merged the same way as in addDevices, and the device
            // count then decides the next step.
            Dt.d("SearchPresenter iUpdateSearch searchStop 结束");
            if (!getString(R.string.user_bind).equals(stateText.getText().toString())) {
                revolveFrame.setVisibility(View.INVISIBLE);
                stateText.setText(getString(R.string.user_search_much));
                list.removeAll(devices);
                devices.addAll(list);
                handleSearchStopped(false);
            }
        }
    };

    /**
     * Only the two connected states and the connecting state are acted on; every other status is
     * ignored. Callbacks that arrive while the activity is finishing are dropped, so no dialog is
     * shown on a dying window.
     */
    private void handleBleStatus(SyncStatus status) {
        BleStatus bleStatus = status.getBleStatus();
        Dt.d("DeviceActivity initBleListener status=" + bleStatus);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        switch (bleStatus) {
            case BLE_WATCH_CONNECTED:
            case BLE_CONNECTED:
                showPairFinish();
                break;
            case BLE_CONNECTING:
                if (stateText != null) {
                    stateText.setText(getString(R.string.user_connecting));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tap handler from the adapter. pos must lie within devices, and a second tap after the bind
     * text is set does nothing. Setting the text first is what makes searchStop skip its work. The
     * scan is then stopped and the list cleared, and MSG_CONNECTED is queued before the bind
     * request, so the handler later calls showPairFinish.
     */
    private void bindDeviceAt(int pos) {
        if (devices != null
                && devices.size() > pos && pos >= 0
                && !getString(R.string.user_bind).equals(stateText.getText().toString())) {
            stateText.setText(getString(R.string.user_bind));
            revolveFrame.setVisibility(View.INVISIBLE);
            selectConfig(devices.get(pos).getName(), devices.get(pos).getMac());
            BluetoothSdkClient.getInstance().stopSearch(this);
            adapter.clearDevices();
            Dt.d("getBindDevice deviceConfig=" + selectedConfig);

            handler.sendEmptyMessage(MSG_CONNECTED);

            // selectConfig leaves selectedConfig unchanged when no app name matches, so on first
            // use with an unknown name no bind request is sent.
            if (selectedConfig != null) {
                bindDevice(selectedConfig.mac);
            }
        }
    }

    /**
     * The re-search button clears old results and calls searchDevices directly. It cannot go
     * through startSearch, whose visibility guard would refuse because the research layout is
     * visible at that point.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.researchRl) {
                errorLayout.setVisibility(View.INVISIBLE);
                researchLayout.setVisibility(View.INVISIBLE);
                revolveFrame.setVisibility(View.VISIBLE);
                devices.clear();
                adapter.clearDevices();
                BluetoothSdkClient.getInstance().searchDevices(DeviceActivity.this, searchListener, configList);
                stateText.setText(getString(R.string.user_searching));
            } else if (id == R.id.backIv) {
                finish();
            }
        }
    };

    @Override
    public void onConfigLoaded() {
        bindViews();
        startRotateAnimation();
        initListeners();
        startSearch();
    }

    public final void initBleListener() {
        // The observer is tied to this activity's lifecycle, so status updates stop once it is
        // destroyed.
        DataClient.getInstance().observeBleStatus(this, this::handleBleStatus);
    }

    public final void initListeners() {
        // Replaces the back-button listener set in initToolbar with clickListener; both paths end
        // in finish.
        adapter.setOnItemClickListener(this::bindDeviceAt);
        researchLayout.setOnClickListener(clickListener);
        findViewById(R.id.backIv).setOnClickListener(clickListener);
    }

    public final void initToolbar() {
        // Runs in onCreate before any config is loaded, so the pairing layout stays hidden until
        // bindViews makes it visible.
        initTitle(getString(R.string.user_search));
        findViewById(R.id.device_pair_lyt).setVisibility(View.INVISIBLE);
        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    public final void showNoDevice() {
        // Shows the retry and error layouts together. That combination also blocks startSearch
        // until the user taps re-search.
        stateText.setText(getString(R.string.user_no_device));
        errorLayout.setVisibility(View.VISIBLE);
        researchLayout.setVisibility(View.VISIBLE);
        revolveFrame.setVisibility(View.INVISIBLE);
    }

    public final void bindViews() {
        // Reads the config already posted to HealthCardVm and replaces configList with its data,
        // so the scan filter matches the latest response. The adapter and layout manager are
        // created only on the first call; later calls, after onStop resets isStart, reuse them.
        findViewById(R.id.device_pair_lyt).setVisibility(View.VISIBLE);
        DeviceConfigBean deviceConfigBean = (DeviceConfigBean) HealthCardVm.INSTANCE.getObjectLiveData().getValue();

        if (configList.size() > 0) {
            configList.clear();
        }
        configList.addAll(deviceConfigBean.getData());

        initTitle(getString(R.string.user_search));
        stateText = findViewById(R.id.stateTv);
        revolveFrame = findViewById(R.id.revolveIvFl);
        deviceList = findViewById(R.id.deviceList);
        revolveImage = findViewById(R.id.revolveIv);
        researchLayout = findViewById(R.id.researchRl);
        errorLayout = findViewById(R.id.errorLl);

        if (adapter == null) {
            adapter = new DeviceAdapter(this);
            deviceList.setLayoutManager(new LinearLayoutManager(this));
            deviceList.setHasFixedSize(true);
            deviceList.setNestedScrollingEnabled(false);
            deviceList.setAdapter(adapter);
        }
    }

    public final void requestBlePermissions() {
        // When all five permissions are already held, control goes straight to checkPermission.
        // Otherwise XXPermissions asks, and only a full grant continues. Any denial opens an
        // explanation dialog whose answer goes to handlePermissionResult, which can loop back
        // here.
        String[] blePermissions = {
                "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
        };

        if (XXPermissions.isGranted(this, blePermissions)) {
            checkPermission();
        } else {
            XXPermissions.with(this).permission(blePermissions).request(new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissionGranted, boolean allGranted) {
                    if (allGranted) {
                        checkPermission();
                    }
                }

                @Override
                public void onDenied(@NonNull List<String> permissionDenied, boolean quickSettings) {
                    MyAlerDialog.getSingle().showAlerDialog(getString(R.string.permission_tip), getString(R.string.user_device_permission_tip), getString(R.string.agree), getString(R.string.disagree), false, (flag) -> {
                        handlePermissionResult(quickSettings, permissionDenied, flag);
                    }, DeviceActivity.this);
                }
            });
        }
    }

    private void handlePermissionResult(boolean goToSettings, List<String> permissions, boolean allGranted) {
        // allGranted here is the dialog's flag, not a permission result. With a true flag,
        // goToSettings opens the system permission page and otherwise the permissions are
        // requested again. A false flag shows an error toast and closes the screen.
        if (allGranted) {
            if (goToSettings) {
                XXPermissions.startPermissionActivity(DeviceActivity.this, permissions);
            } else {
                requestBlePermissions();
            }
        } else {
            showToast(getString(R.string.permission_error));
            finish();
        }
    }

    public final void startRotateAnimation() {
        // Builds the spinner without starting it: one full turn every 3000 ms at constant speed,
        // repeated forever. startSearch calls start().
        rotateAnimator = ObjectAnimator.ofFloat(revolveImage, "rotation", 0f, 360f);
        rotateAnimator.setDuration(3000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    @SuppressLint("MissingPermission")
    public final void startSearch() {
        Dt.d("DeviceActivity startSearch entry");
        // Starts only when neither the retry layout nor the error layout is showing, as on a
        // freshly loaded screen; a user-driven retry goes through clickListener instead.
        if (researchLayout.getVisibility() != View.VISIBLE && errorLayout.getVisibility() != View.VISIBLE) {
            revolveFrame.setVisibility(View.VISIBLE);
            researchLayout.setVisibility(View.INVISIBLE);
            errorLayout.setVisibility(View.INVISIBLE);
            Dt.d("SearchPresenter getSearch startAnimation()");
            rotateAnimator.start();
            stateText.setText(getString(R.string.user_searching));
            Dt.d("DeviceActivity startSearch searchDevices 开始搜索设备");
            BluetoothSdkClient.getInstance().searchDevices(this, searchListener, configList);
        }
    }

    /**
     * For example, with one result the list is skipped: its name selects the config, bindDevice
     * sends the bind request, and MSG_CONNECTED shows the pair dialog. With two or more results,
     * the list and re-search button are shown only while address is empty, meaning no bind has
     * started yet.
     */
    public final void handleSearchStopped(boolean showNoDeviceIfEmpty) {
        Dt.d("SearchPresenter stopStatus observe");
        if (devices != null) {
            Dt.d("SearchPresenter stopStatus mDevices.size=" + devices.size());
            if (devices.size() == 0) {
                showNoDevice();
            } else if (devices.size() == 1) {
                stateText.setText(getString(R.string.user_bind));
                selectConfig(devices.get(0).getName(), devices.get(0).getMac());
                if (selectedConfig != null) {
                    bindDevice(selectedConfig.mac);
                }
                handler.sendEmptyMessage(MSG_CONNECTED);
            } else {
                if (TextUtils.isEmpty(address)) {
                    researchLayout.setVisibility(View.VISIBLE);
                    revolveFrame.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);
                    stateText.setText(getString(R.string.user_search_much));
                    adapter.setDevices(devices);
                }
                Dt.d("SearchPresenter stopStatus list.size>1");
            }
        } else {
            Dt.d("SearchPresenter stopStatus noSearchDevices");
            if (showNoDeviceIfEmpty) {
                showNoDevice();
            }
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate registers the config observer before the permission chain triggers the
        // fetch whose result reaches onConfigLoaded.
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.user_fragment_pair);
        setStatusBarStyle(this, true);
        requestBlePermissions();
        initToolbar();
        initBleListener();
    }

    @Override
    public void onStop() {
        // Re-arms isStart, so the next config delivered to onConfigResponse runs onConfigLoaded
        // again and starts a fresh search.
        super.onStop();
        Dt.d("DeviceActivity onStop() ...");
        isStart = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // permissionPending is set 500 ms after the Bluetooth-enable request. When focus returns
        // with Bluetooth still off, one error toast is shown and the flag is cleared so the toast
        // does not repeat.
        if (!BleClientHelper.getInstance().isBluetoothEnabled() && hasFocus && permissionPending) {
            permissionPending = false;
            showToast(getString(R.string.permission_error));
        }
    }

    @Override
    public void finish() {
        // Removes message codes 1 and 2 (retry and connected) so no reconnect or dialog fires
        // after closing. Posting null leaves no cached config, so the next screen's
        // loadDeviceConfig shows its loading indicator.
        super.finish();
        if (devices != null && devices.size() > 0) {
            devices.clear();
        }
        if (adapter != null) {
            adapter.clearDevices();
        }
        configList.clear();
        for (int i = 1; i <= 2; i++) {
            handler.removeMessages(i);
        }

        HealthCardVm.INSTANCE.getObjectLiveData().postValue(null);
    }
}
