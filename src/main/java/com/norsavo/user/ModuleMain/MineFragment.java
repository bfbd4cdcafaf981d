/*
 * Shows the user's profile and their bound watch: connection state, battery, a dial preview with
 * up to three recent dials, and a two-column grid of device settings. initData builds the sync
 * controller, binds views and clicks, and subscribes to BLE, battery and health-card streams.
 * onResume re-reads the BLE status, tries to reconnect a bound device and asks the controller to
 * reload the user, whose SyncView callbacks fill the profile and dial area. The cached bleStatus
 * gates most navigation, and handleBleStatus turns status changes into UI text plus, once per
 * connection, a delayed device-info request through the main-thread handler.
 */
package com.norsavo.user.ModuleMain;

import com.alibaba.android.arouter.launcher.ARouter;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.norsavo.blewatch.base.Model.BatteryLevels;
import com.norsavo.blewatch.base.Model.BatteryModel;
import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseFragment;
import com.norsavo.blewatch.base.View.GridSpaceItem;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BatteryStatus;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.FindAction;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.blewatch.base.vm.SyncStatus;
import com.norsavo.user.Activity.AboutActivity;
import com.norsavo.user.Activity.AutoMeasureActivity;
import com.norsavo.user.Activity.NotificationActivity;
import com.norsavo.user.Activity.TargetActivity;
import com.norsavo.user.Activity.UnitSelectActivity;
import com.norsavo.user.Activity.UserSetActivity;
import com.norsavo.user.Activity.camera.CameraSetActivity;
import com.norsavo.user.Activity.contact.ContactActivity;
import com.norsavo.user.Activity.dial.DialSelectActivity;
import com.norsavo.user.Activity.dial.JLDialSelectActivity;
import com.norsavo.user.Activity.schedule.ScheduleActivity;
import com.norsavo.user.Activity.search.DeviceActivity;
import com.norsavo.user.Activity.search.ScannerActivity;
import com.norsavo.user.Activity.userInfo.UserInfoActivity;
import com.norsavo.user.Adapter.DeviceManagementAdapter;
import com.norsavo.user.Adapter.DialAdapter;
import com.norsavo.user.HttpModel.DialBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.BleClientHelper;
import app.ota.HealthCardVm;
import listener.ItemClickListener;
import app.prefs.AppPrefs;
import app.download.SportDataRepository;
import app.watch.sync.SyncController;
import app.watch.sync.SyncView;
import app.watch.sync.WatchSyncManager;

import network.ApiService;
import network.BaseObserver;
import network.BaseResponse;
import network.RetrofitHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implements OnClickListener for the header buttons and SyncView so that WatchSyncManager can push
 * user, dial-config and device data back into this fragment.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, SyncView {
    /**
     * Sent 1500 ms after a connected watch reports an OTA error while OTA is still running; the
     * handler then opens the About page.
     */
    public static final int MSG_OTA_RETRY = 2;

    public TextView nameText, watchText, stateText, batteryValueText;
    public ImageView avatarIcon, batteryIcon, changeIcon, updateIcon, dialImage;
    public RecyclerView menuList, dialNewestList;
    public DeviceManagementAdapter deviceAdapter;
    public LinearLayout addDeviceLayout, deviceLayout, dialListLayout;

    /**
     * Shared by reference with every DialAdapter built in setupDialAdapter. Being non-empty
     * doubles as the "already loaded" signal in loadDialList3, so clearing it is what allows a new
     * fetch.
     */
    public List<Dial> dialList = new CopyOnWriteArrayList<>();
    /**
     * Pixel width for the dial preview, 22.5% of the screen width; for example, a 1080 px screen
     * gives 243.
     */
    public int dialWidth;
    /**
     * Posted 200 ms after requestDeviceInfo; its handler asks for the battery level and resets the
     * presenter.
     */
    public static final int MSG_DEVICE_INFO_SYNC = 3;
    public View deviceListCover;
    /**
     * Stays BLE_NO_CONNECT until the BLE observer or refreshPage2 overwrites it with the real
     * status.
     */
    public BleStatus bleStatus = BleStatus.BLE_NO_CONNECT;
    public SyncController presenter;
    /**
     * Set on the first BLE_WATCH_CONNECTED so repeated connected events request device info only
     * once. It is cleared on connecting, no-connect and failure, which re-arms it for the next
     * connection.
     */
    public boolean deviceInfoRequested = false;

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_mine;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter is created first because refreshPage2, the handler and the health-card
        // callback call into it. bindViews must precede registerObservers, since the observers
        // write to stateText and the battery views.
        presenter = new WatchSyncManager(getActivity(), this);
        bindViews();
        bindClickListeners();
        registerObservers();
        observeHealthCard();  // 监听健康卡状态
        // loadDialImage reads dialWidth, so it has to be set before any dial list is loaded.
        computeDialWidth();
    }

    public final void bindViews() {
        // Every lookup here dereferences getView(), so this method only works once the fragment's
        // view exists.
        deviceListCover = getView().findViewById(R.id.device_list_cover);
        nameText = (TextView) getView().findViewById(R.id.nameTv);
        batteryIcon = (ImageView) getView().findViewById(R.id.iv_battery);
        batteryValueText = (TextView) getView().findViewById(R.id.tv_battery_value);
        avatarIcon = (ImageView) getView().findViewById(R.id.iconIv);
        changeIcon = (ImageView) getView().findViewById(R.id.changeIv);
        updateIcon = (ImageView) getView().findViewById(R.id.updateIv);
        watchText = (TextView) getView().findViewById(R.id.watchTv);
        stateText = (TextView) getView().findViewById(R.id.stateTv);
        dialImage = (ImageView) getView().findViewById(R.id.dialIv_c);

        menuList = (RecyclerView) getView().findViewById(R.id.menuList);
        addDeviceLayout = (LinearLayout) getView().findViewById(R.id.addDeviceRl);
        deviceLayout = (LinearLayout) getView().findViewById(R.id.deviceLl);
        dialListLayout = (LinearLayout) getView().findViewById(R.id.dial_list_ll);
        dialNewestList = (RecyclerView) getView().findViewById(R.id.dial_newest_list);

        menuList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        deviceAdapter = new DeviceManagementAdapter(getActivity().getApplicationContext());
        // The menu adapter reports string resource ids instead of positions to adapterListener;
        // see onMenuItemClick.
        deviceAdapter.setOnItemClickListener(adapterListener);
        menuList.setAdapter(deviceAdapter);
        menuList.setHasFixedSize(true);
        menuList.setNestedScrollingEnabled(false);

        ImageView setFlagIv = (ImageView) getView().findViewById(R.id.setFlagIv);
        HealthCardVm healthCardViewModel = HealthCardVm.INSTANCE;
        // The flag is shown at once if a health card is already known, and the observer below then
        // keeps it in step with later changes.
        if (HealthCardVm.isHealthCardShown()) {
            setFlagIv.setVisibility(View.VISIBLE);
        }
        // Observed with the activity as the lifecycle owner, so updates follow the host activity's
        // lifecycle rather than this fragment's view.
        healthCardViewModel.getHealthCardLiveData().observe(getActivity(), (card) -> {
            setViewVisibility(setFlagIv, card);
        });
    }

    public final void bindClickListeners() {
        nameText.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        // Each of these ids is dispatched in onClick; deviceLl and updateIv are also held as
        // fields for visibility changes.
        for (int viewId : new int[]{
                R.id.setIv,
                R.id.updateIv,
                R.id.deviceLl,
                R.id.scanner_qr_add_ll,
                R.id.search_add_ll,
                R.id.mine_dial_extend
        }) {
            getView().findViewById(viewId).setOnClickListener(this);
        }
    }

    public final void registerObservers() {

        // Both observers are registered on this fragment's lifecycle and are chained on the same
        // DataClient instance.
        DataClient.getInstance()
                .observeBleStatus(this, status -> {
                    onBleStatusChanged(status);
                })

                .observeBatteryStatus(this, batteryModel -> {
                    onBatteryChanged(batteryModel);
                });
    }

    /**
     * Caches the new status first, because handleBleStatus and every click handler read the field
     * rather than the event.
     */
    private void onBleStatusChanged(SyncStatus syncStatus) {
        bleStatus = syncStatus.getBleStatus();
        Dt.d("MineFragment ListenerBleStatus state=" + bleStatus);
        handleBleStatus();
    }

    /**
     * A null model means the battery is unknown, so the text shows disconnected and all battery
     * views are hidden. A model that arrives while the watch is not connected only hides the icon.
     */
    private void onBatteryChanged(BatteryModel batteryModel) {
        Dt.d("getBatteryStatus observe batteryModel=" + batteryModel);
        if (batteryModel != null) {
            // The live status from SportSyncVm is used here instead of the cached bleStatus field.
            if (SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED) {
                stateText.setText(getString(R.string.user_connect));
                if (batteryModel.getStatus() == BatteryStatus.ON_CHARGE) {
                    // While charging, the icon is shown with the charging image and the percentage
                    // is blanked and hidden.
                    setBatteryVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                    batteryIcon.setBackgroundResource(R.mipmap.icon_battery_charging);
                } else {
                    // UN_CHARGE shows the icon and percentage. Any other non-charging status hides
                    // both and clears the value, although the level image is still set below.
                    int visible = (batteryModel.getStatus() == BatteryStatus.UN_CHARGE) ? View.VISIBLE : View.INVISIBLE;
                    Dt.d("getBatteryStatus observe visible=" + visible);
                    setBatteryVisibility(visible, visible, visible);
                    // BatteryLevels picks the icon resource from the percentage; the same
                    // percentage is then written as the value text.
                    BatteryLevels batteryLevels = BatteryLevels.getBattery(batteryModel.getPercent());
                    batteryIcon.setBackgroundResource(batteryLevels.getResId());
                    batteryValueText.setText(batteryModel.getPercent());
                }
            } else {
                batteryIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            stateText.setText(getString(R.string.disConnect));
            setBatteryVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Profile, settings and both add-device entries do nothing while AppPrefs reports the app
        // as locked. Profile and upload also refuse visitor accounts with a toast.
        int id = view.getId();
        if (id == R.id.iconIv || id == R.id.nameTv) {
            if (AppPrefs.getInstance().isLocked(getActivity())) {
                return;
            }
            UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getActivity()));
            if (userModel != null && userModel.isVisitor()) {
                showToast(getString(R.string.not_support_visitor));
                return;
            }

            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        } else if (id == R.id.setIv) {
            if (!AppPrefs.getInstance().isLocked(getActivity())) {
                startActivity(new Intent(getActivity(), UserSetActivity.class));
            }
        } else if (id == R.id.search_add_ll) {
            if (!AppPrefs.getInstance().isLocked(getActivity())) {
                // Device search only opens when location is enabled; otherwise the tap has no
                // effect here.
                if (BleClientHelper.getInstance().isLocationEnabled(getActivity())) {
                    startActivity(new Intent(getActivity(), DeviceActivity.class));
                }
            }
        } else if (id == R.id.scanner_qr_add_ll) {
            if (!AppPrefs.getInstance().isLocked(getActivity())) {
                startActivity(new Intent(getActivity(), ScannerActivity.class));
            }
        } else if (id == R.id.updateIv) {
            // Uploading needs a connected watch, and the visitor check runs only after that. A
            // disconnected watch gets the BLE error toast instead.
            if (bleStatus == BleStatus.BLE_WATCH_CONNECTED) {
                UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getActivity()));
                if (userModel != null && userModel.isVisitor()) {
                    showToast(getString(R.string.not_support_visitor));
                    return;
                }
                uploadUserData();
            } else {
                showToast(getString(R.string.ble_error));
            }
        } else if (id == R.id.mine_dial_extend) {
            openDialSelect();
        } else if (id == R.id.deviceLl) {
            openAboutPage();
        }
    }

    /**
     * Reached from the device row, the About menu item and the OTA retry message.
     */
    public final void openAboutPage() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    // 跳转到表盘选择页面
    public final void openDialSelect() {
        // A connected watch is required. The JL-watch preference then decides which of the two
        // dial pickers opens.
        if (bleStatus == BleStatus.BLE_WATCH_CONNECTED) {
            if (AppPrefs.getInstance().isJlWatch(getContext())) {
                startActivity(new Intent(getActivity(), JLDialSelectActivity.class));
            } else {
                startActivity(new Intent(getActivity(), DialSelectActivity.class));
            }
        } else {
            showToast(getString(R.string.ble_error));
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Dt.d("updateUserInfo userVisible = " + visible);
        // Views and getString need a live activity, so late callbacks after the activity finishes
        // are dropped.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // true shows the bound-device section and the upload button; false swaps in the add-device
        // layout and a cover over the menu.
        if (visible) {
            deviceLayout.setVisibility(View.VISIBLE);
            dialListLayout.setVisibility(View.VISIBLE);
            addDeviceLayout.setVisibility(View.GONE);
            deviceListCover.setVisibility(View.INVISIBLE);
            updateIcon.setVisibility(View.VISIBLE);
        } else {
            deviceLayout.setVisibility(View.GONE);
            dialListLayout.setVisibility(View.GONE);
            addDeviceLayout.setVisibility(View.VISIBLE);
            deviceListCover.setVisibility(View.VISIBLE);
            updateIcon.setVisibility(View.INVISIBLE);

            // 绑定设备没绑定，上次可能是绑定，有残留的。所以这里要同步UI
            setBatteryVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            // Emptying the list lets loadDialList3 fetch again for the next bound device, because
            // it skips whenever the list is non-empty.
            if (dialList.size() > 0) {
                dialList.clear();

            }
        }
    }

    /**
     * The icon takes the second argument and the value text the third. When the value is not
     * VISIBLE its text is blanked, so a stale percentage cannot show when it is made visible
     * again.
     */
    public final void setBatteryVisibility(int iconVisibility, int textVisibility, int valueVisibility) {
        batteryIcon.setVisibility(textVisibility);
        if (valueVisibility != View.VISIBLE) {
            batteryValueText.setText("");
        }
        batteryValueText.setVisibility(valueVisibility);
    }

    @Override
    public void onDeviceDataChanged(int mode, int value, int distance, int calorie, int duration, int mets) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            Dt.d(getClass().getSimpleName() + " updateDeviceView configDTO return =" + "");
            return;
        }

    }

    @Override
    public void onDialConfigChanged(SportWatchAppFunctionConfigDTO watchFunction) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            Dt.d(getClass().getSimpleName() + " updateDeviceView configDTO return =" + watchFunction);
            return;
        }
        Dt.d(getClass().getSimpleName() + " updateDeviceView configDTO=" + watchFunction);
        if (watchFunction != null) {
            watchText.setText(watchFunction.appName);
            String dialImg = watchFunction.dialImg;
            if (!TextUtils.isEmpty(dialImg)) {
                if (watchFunction.screenType == 0) {
                    // 圆
                    ImageUtil.INSTANCE.loadUrlWithDefault(getActivity(), dialImg, dialImage);
                } else {
                    // 方 圆角16
                    ImageUtil.INSTANCE.loadUrlRounded(getActivity(), dialImg, dialImage, 16);
                }
            }
        }
    }

    /**
     * A non-null user sets the name (with "Hi~" when empty), the product name over the watch text
     * and the avatar, then starts the dial list load. A null user resets the name and avatar only,
     * leaving the dial area as it was.
     */
    @Override
    public void onUserChanged(UserModel userModel) {
        Dt.d(getClass().getSimpleName() + " updateUserView() entry");
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        Dt.d(getClass().getSimpleName() + " updateUserView() userModel=" + userModel);
        if (userModel != null) {
            String userName = userModel.userName;
            nameText.setText(TextUtils.isEmpty(userName) ? "Hi~" : userName);

            watchText.setText(userModel.product);
            String avatar = userModel.avatar;

             ImageUtil.INSTANCE.loadUrlWithPlaceholder(getContext(), avatar, avatarIcon, R.mipmap.my_head_58);
            loadDialList3(userModel);

        } else {
            nameText.setText(getString(R.string.user_name));
            avatarIcon.setImageResource(R.mipmap.my_head_58);
        }

    }


    /**
     * The 200 ms delay combines with removeMessages in the handler, so several quick requests
     * collapse into one run.
     */
    public void requestDeviceInfoDelayed() {
        handler.sendEmptyMessageDelayed(MSG_DEVICE_INFO_SYNC, 200);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread where views may be changed.
     */
    public Handler handler = new MessageHandler(Looper.getMainLooper());

    public class MessageHandler extends Handler {
        public MessageHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Drops any still-queued copies of the same message, so a burst of identical sends
            // results in a single execution.
            removeMessages(msg.what);
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            Dt.d("MineFragment handleMessage msg=" + msg.what);
            switch (msg.what) {
                case MSG_DEVICE_INFO_SYNC:
                    // Asks for the battery and then resets the presenter's sync state, provided
                    // the presenter exists.
                    requestWatchBattery();
                    if (presenter != null) {
                        presenter.reset();
                    }
                    break;
                case MSG_OTA_RETRY:
                    openAboutPage();
                    break;
                default:
            }
        }
    }

    /**
     * Only JL watches are asked for their battery, and only while the battery icon is not already
     * visible.
     */
    public final void requestWatchBattery() {
        if (AppPrefs.getInstance().isJlWatch(getContext())) {
            if (batteryIcon.getVisibility() != View.VISIBLE) {
                DataClient.getInstance().getWatchBattery();
            }
        }
    }

    /**
     * Skipped while DataClient reports an OTA error; otherwise the battery request is scheduled
     * through requestDeviceInfoDelayed.
     */
    public final void requestDeviceInfo() {
        Dt.d("MineFragment getDeviceInfo entry...");
        if (!DataClient.getInstance().isOtaError()) {
            // 电量
            Dt.d("MineFragment getDeviceInfo iBleConnectState 开启电量信息同步");
            requestDeviceInfoDelayed();
        } else {
            Dt.d("MineFragment getDeviceInfo ota status");
        }
    }

    /**
     * The value passed in is a menu string resource id, which is why onMenuItemClick compares it
     * against R.string constants.
     */
    public ItemClickListener adapterListener = (position) -> this.onMenuItemClick(position);

    /**
     * About opens without a connection. Every other item first requires BLE_WATCH_CONNECTED and
     * otherwise shows the BLE error toast.
     */
    private void onMenuItemClick(int position) {
        if (position == R.string.user_about) {
            openAboutPage();
        } else {
            if (bleStatus != BleStatus.BLE_WATCH_CONNECTED) {
                showToast(getString(R.string.ble_error));
                return;
            }
            if (position == R.string.user_plan) {
                Intent intent = new Intent(getActivity(), TargetActivity.class);
                startActivity(intent);
            } else if (position == R.string.user_find_watch) {
                DataClient.getInstance().findWatch(FindAction.FIND);
                showToast(getString(R.string.watch_ring));
            } else if (position == R.string.user_ble_call) {
                // The call item opens the "/user/faq" route through ARouter with id CALL instead
                // of starting a local activity.
                ARouter.getInstance()
                        .build("/user/faq")
                        .withString("id", "CALL")
                        .navigation();
            } else if (position == R.string.user_ble_camera) {
                startActivity(new Intent(getActivity(), CameraSetActivity.class));
            } else if (position == R.string.user_unit) {
                startActivity(new Intent(getActivity(), UnitSelectActivity.class));
            } else if (position == R.string.user_notification) {
                startActivity(new Intent(getActivity(), NotificationActivity.class));
            } else if (position == R.string.user_schedule) {
                startActivity(new Intent(getActivity(), ScheduleActivity.class));
            } else if (position == R.string.user_auto) {
                startActivity(new Intent(getActivity(), AutoMeasureActivity.class));
            } else if (position == R.string.contact) {
                requestContactPermission();
            }
        }
    }


    /**
     * Both call log and contacts must be granted. When they already are, a connected watch opens
     * the contact page; otherwise the permissions are requested and the same connection check runs
     * in onGranted.
     */
    public final void requestContactPermission() {
        Dt.d("MineFragment requestPermission() of READ_CONTACTS entry");
        String[] permissions = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};
        if (XXPermissions.isGranted(getActivity(), permissions)) {
            if (bleStatus == BleStatus.BLE_WATCH_CONNECTED) {
                startActivity(new Intent(getActivity(), ContactActivity.class));
            } else {
                showToast(getString(R.string.ble_error));
            }
        } else {
            XXPermissions.with(getActivity()).permission(permissions).request(new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean all) {
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    Dt.d("MineFragment OnPermissionCallback onGranted=" + permissions.size());
                    // A partial grant does nothing here; the denied part arrives through onDenied.
                    if (all) {
                        if (bleStatus == BleStatus.BLE_WATCH_CONNECTED) {
                            startActivity(new Intent(getActivity(), ContactActivity.class));
                        } else {
                            showToast(getString(R.string.ble_error));
                        }
                    }
                }

                @Override
                public void onDenied(@NonNull List<String> deniedPermissions, boolean never) {
                    Dt.d("MineFragment OnPermissionCallback onDenied=" + deniedPermissions.size() + ",doNotAskAgain=" + never);
                    String tip = "";
                    // Picks the explanation text. If only READ_CALL_LOG is denied, the outer
                    // array's first entry matches and the call tip is used. Two denials, or one
                    // matching neither entry, fall back to the contact tip (or an empty tip for
                    // the latter).
                    if (deniedPermissions.size() == 1) {
                        String permission = deniedPermissions.get(0);
                        if (permissions[0].equals(permission)) {
                            tip = getString(R.string.call_permission);
                        } else if (permissions[1].equals(permission)) {
                            tip = getString(R.string.contact_permission);
                        }
                    } else {
                        tip = getString(R.string.contact_permission);
                    }
                    // The dialog's boolean result is passed to handleRationale together with the
                    // never flag and the denied list.
                    MyAlerDialog.getSingle().showAlerDialog(getString(R.string.permission_tip), tip, null, null, false, (validate) -> {
                        handleRationale(never, deniedPermissions, validate);
                    }, getActivity());
                }

                // This parameter shadows the outer array, so the settings page receives only the
                // denied permissions. A retry calls requestContactPermission again, re-running the
                // whole check-and-request flow.
                private void handleRationale(boolean never, @NonNull List<String> permissions, boolean validate) {
                    if (validate) {
                        if (never) {
                            // 永久拒绝，跳转到设置页面
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            requestContactPermission();
                        }
                    } else {
                        showToast(getString(R.string.permission_error));
                    }
                }

            });
        }

    }

    @Override
    public void onResume() {
        // The page is refreshed each time it resumes, since the connection or user may have
        // changed elsewhere.
        super.onResume();
        refreshPage2();

    }

    /**
     * Re-reads the status from SportSyncVm rather than waiting for an observer event, applies it,
     * and tries to reconnect when the watch is not connected. It then reloads the user through the
     * presenter and refreshes the menu adapter.
     */
    public final void refreshPage2() {
        bleStatus = SportSyncVm.getBleStatus();
        Dt.d("MineFragment refreshPage entry state=" + bleStatus);
        handleBleStatus();
        if (bleStatus == BleStatus.BLE_WATCH_CONNECTED) {
            // 蓝牙已连接
            stateText.setText(getString(R.string.user_connect));

        } else {
            setBatteryVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            // 尝试重连接
            reconnectBoundDevice();
        }
        presenter.initUser2();
        if (deviceAdapter != null) {
            deviceAdapter.update();
        }
    }

    /**
     * Clears the sync flag first, even when already connected. Reconnecting needs a saved user
     * with a device code and Bluetooth on; with Bluetooth off it only shows the disconnected text.
     */
    public final void reconnectBoundDevice() {
        SportSyncVm.setSyncFlag(false);
        if (SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED) {
            UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getActivity()));
            if (userModel == null || TextUtils.isEmpty(userModel.deviceCode)) {
                return;
            } else {
                if (BleClientHelper.getInstance().isBluetoothEnabled()) {
                    // The code passed to bindDevice is read again from the repository instead of
                    // from userModel.deviceCode.
                    String code = SportDataRepository.getInstance().getDeviceCode(AppPrefs.getInstance().getUserId(getActivity()));
                    BluetoothSdkClient.getInstance().bindDevice(getActivity(), code);
                    BluetoothSdkClient.getInstance().resetConnectTime();
                    BluetoothSdkClient.getInstance().retryConnect();
                } else {
                    if (stateText != null) {
                        stateText.setText(getString(R.string.user_disconnect));
                    }
                }
            }
        }
    }

    /**
     * For example, CONNECTING, then WATCH_CONNECTED twice: the flag is cleared, the first
     * connected event sets it and posts the 200 ms info request, and the second only refreshes the
     * state text.
     */
    public final void handleBleStatus() {
        switch (bleStatus) {
            case BLE_WATCH_CONNECTED:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // During an OTA error no device info is requested; if OTA is still running, the
                // About page is opened 1500 ms later via MSG_OTA_RETRY.
                if (DataClient.getInstance().isOtaError()) {
                    showToast(getString(R.string.device_firemare_upgrade));
                    if (DataClient.getInstance().isOnOta()) {
                        handler.sendEmptyMessageDelayed(MSG_OTA_RETRY, 1500);
                    }
                } else {
                    if (!deviceInfoRequested) {
                        deviceInfoRequested = true;
                        requestDeviceInfo();
                    }
                }
                stateText.setText(getString(R.string.user_connect));
                break;
            case BLE_CONNECTING:
            case BLE_CONNECTED:
                deviceInfoRequested = false;
                stateText.setText(getString(R.string.user_connecting));
                setBatteryVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
            default:
                Dt.d("observeSyncStatus default=entry. status=" + bleStatus);
                // Only no-connect and failure change the text and re-arm the flag. Other statuses
                // just hide the battery and keep the previous text.
                if (bleStatus == BleStatus.BLE_NO_CONNECT || bleStatus == BleStatus.BLE_FAILURE) {
                    // 设备始终没连接上
                    stateText.setText(getString(R.string.user_disconnect));
                    deviceInfoRequested = false;
                }
                setBatteryVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
        }
    }

    /**
     * DialAdapter supplies the screen width in pixels, which is scaled by 0.225 and truncated to
     * int.
     */
    public final void computeDialWidth() {
        int screenWidth = DialAdapter.getScreenWidth(getActivity());
        dialWidth = (int) (screenWidth * 0.225f);
        Dt.d("MineFragment afterOnCreated() screenWidth =" + screenWidth);
    }

    /**
     * INVISIBLE rather than GONE keeps the flag's space in the layout.
     */
    public static void setViewVisibility(ImageView view, Boolean healthCard) {
        view.setVisibility(healthCard ? View.VISIBLE : View.INVISIBLE);
    }

    // 为了展示最新添加的表盘
    public final void loadDialList3(UserModel userModel) {
        SportDataRepository instance = SportDataRepository.getInstance();
        SportWatchAppFunctionConfigDTO configDTO = instance.getSportConfig(userModel.id);
        Dt.d(getClass().getSimpleName() + " loadDialList() entry,configDTO=" + configDTO);
        if (configDTO == null || dialList.size() > 0) {
            return;
        }
        loadDialImage(configDTO);

        DialAdapter.getThreeColumnWidth(getActivity());
        RetrofitHelper.createService(UserApi.class).getDialList("" + configDTO.watchPlateGroupId, configDTO.mac)
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<DialBean>() {
                    @Override
                    public void handleResult(DialBean dialBean) {
                        Dt.d("getDialList onResponse");
                        // Only a 200 code fills the list and attaches a fresh adapter. Any dial
                        // tap opens the dial picker, whatever dial was tapped.
                        if (dialBean.getCode() == 200) {
                            updateDialList(dialBean);
                            setupDialAdapter().setOnItemClickListener((int position, int id) -> {
                                onItemSelected(position, id);
                            });

                        }
                    }

                    @Override
                    public void handleError(Throwable error) {

                    }

                    private void onItemSelected(int position, int id) {
                        openDialSelect();
                    }
                }));

    }

    /**
     * Looks the preview up again, clears it to transparent, and lets ImageUtil shape it as round
     * for screenType 0, sized by dialWidth together with changeIcon.
     */
    public final void loadDialImage(SportWatchAppFunctionConfigDTO configDTO) {
        dialImage = (ImageView) getView().findViewById(R.id.dialIv_c);
        dialImage.setImageResource(R.color.zxing_transparent);
        boolean screen = configDTO.screenType == 0;
        ImageUtil.INSTANCE.applyDialShape(screen, changeIcon, dialImage, dialWidth);
    }

    /**
     * A three-column layout manager and a 10 dp spacing decoration are added only once. That guard
     * stops repeated loads from stacking spacing, while a new adapter over the same dialList is
     * set on each call.
     */
    @NonNull
    public final DialAdapter setupDialAdapter() {
        if (dialNewestList.getLayoutManager() == null) {
            dialNewestList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        DialAdapter dialAdapter = new DialAdapter(dialList, getContext());
        dialNewestList.setAdapter(dialAdapter);
        dialNewestList.setHasFixedSize(true);
        dialNewestList.setNestedScrollingEnabled(false);
        dialNewestList.setItemAnimator(null);
        if (dialNewestList.getItemDecorationCount() == 0) {
            int dp10 = (int) ImageUtil.INSTANCE.dpToPx(10);
            dialNewestList.addItemDecoration(new GridSpaceItem(3, dp10, dp10,dp10));
        }
        return dialAdapter;
    }

    /**
     * Keeps, in server order, at most three dials with plateType 1 and no pointer image. For
     * example, types [2,1,1,1,1] with empty pointer images keep the second, third and fourth
     * entries. The size check before adding caps the list at three.
     */
    public final void updateDialList(DialBean body) {
        ArrayList<Dial> list = body.getData().getList();
        dialList.clear();
        for (Dial dial : list) {
            if (dialList.size() >= 3) {
                break;
            }
            if (dial.getPlateType() == 1 && TextUtils.isEmpty(dial.getPointerImg())) {
                dialList.add(dial);
            }
        }
    }

    // 监听健康卡状态
    public final void observeHealthCard() {
        // Watches HealthCardVm's ready signal on the activity's lifecycle; each change goes to
        // onHealthCardChanged.
        HealthCardVm vm = HealthCardVm.INSTANCE;
        vm.getReadyLiveData().observe(getActivity(), card -> {
            onHealthCardChanged(card);
        });

    }

    /**
     * Sport sync starts only when the watch is connected, the card flag is true and the card type
     * is above zero.
     */
    private void onHealthCardChanged(Boolean card) {
        Dt.d("MineFragment refreshPage() entry ,from getHealthCard(),state=" + bleStatus);
        if (bleStatus == BleStatus.BLE_WATCH_CONNECTED) {
            String isCard = String.valueOf(card);
            HealthCardVm vm = HealthCardVm.INSTANCE;
            int logCardType = vm.getCardType();
            Dt.d("MineFragment refreshPage() entry ,from getHealthCard(),card=" + isCard + ",type=" + logCardType);
            if (card) {
                // 健康卡
                int cardType = vm.getCardType();
                if (cardType > 0) {
                    if (presenter != null) {
                        presenter.onSyncSports2();
                    }
                }
            }
        }
    }

    /**
     * Shows a progress HUD, reads the stored user JSON from the app preferences and posts it as an
     * application/json body. Both the error and result paths dismiss the HUD before showing their
     * toast.
     */
    public final void uploadUserData() {
        ProgressHudModel.newInstance().show(getActivity(), getString(R.string.user_upload_data), false);
        SharedPreferences preferences = getContext().getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        String userJson = AppPrefs.getInstance().getUserJson(preferences);
        RetrofitHelper.createService(ApiService.class).uploadData(RequestBody.create(userJson, MediaType.parse("application/json;charset=utf-8")))
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<BaseResponse>() {

                    @Override
                    public void handleError(Throwable e) {
                        ProgressHudModel.newInstance().diss();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void handleResult(BaseResponse baseResponse) {
                        ProgressHudModel.newInstance().diss();
                        // The pending data is cleared only once the server took it; a refusal
                        // keeps it for the next upload.
                        if (baseResponse.getCode() != 200) {
                            showToast(baseResponse.getMsg());
                            return;
                        }
                        SharedPreferences sp = getActivity().getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE);
                        AppPrefs.getInstance().clearUser(sp);
                        showToast(getString(R.string.user_upload_data_success));

                    }
                }));

    }
}
