/*
 * Checks Bluetooth and location state, asks the user to turn Bluetooth on, and holds the
 * process-wide RxAndroidBle client. initRxBle sets library logging and the global RxJava error
 * handler, then feeds adapter state changes into BluetoothVm. requestBluetoothEnable first
 * requires location to be on (API 29 and up). It then starts the system enable request with code
 * 1001, asking for BLUETOOTH_CONNECT through XXPermissions first when it is missing.
 * PermissionGrantCallback brings that permission result back to startActivityIfGranted.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import com.hjq.permissions.XXPermissions;
import com.polidea.rxandroidble2.LogOptions;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.norsavo.blewatch.base.R;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.SdkClient;
import com.norsavo.blewatch.base.vm.BluetoothVm;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

public class BleClientHelper {

    public static RxBleClient client;
    public static BleClientHelper instance;

    /**
     * Entry point for PermissionGrantCallback; the raw list is cast unchecked, and
     * startActivityIfGranted never reads it.
     */
    public static void onPermissionGranted(Intent intent, int requestCode, List list, boolean allGranted) {
        startActivityIfGranted(intent, requestCode, (List<String>) list, allGranted);
    }

    /**
     * The process's one client (RxAndroidBle keeps each device and its connection state in its
     * client), made by initRxBle at the app's start or on first use.
     */
    public static synchronized RxBleClient createClient() {
        // Because the method is synchronized, concurrent first callers still end up sharing one
        // client.
        if (client == null) {
            client = RxBleClient.create(SdkClient.mApplication);
        }
        return client;
    }

    public static BleClientHelper getInstance() {
        // The outer check skips the lock once the helper exists; the inner one stops two threads
        // that both saw null from each making one.
        if (instance == null) {
            synchronized (BleClientHelper.class) {
                if (instance == null) {
                    instance = new BleClientHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Installed as RxJava's global handler, which receives errors no subscriber could take. Every
     * throwable is printed, and the method returns normally for each type, so nothing is rethrown
     * to the thread.
     */
    public static void handleRxError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (throwable instanceof UndeliverableException) {
            return;
        }
        if (!(throwable instanceof BleDisconnectedException)) {
            return;
        }
        ((BleDisconnectedException) throwable).getCause();

    }


    public static void onStateChanged(RxBleClient.State state) throws Exception {
        Dt.d("BluetoothUtilJLImpl observeStateChanges state: " + state);
        // NOT_AVAILABLE is folded into the same status as NOT_ENABLED. Any other state, such as a
        // missing location permission, posts nothing, so BluetoothVm keeps its last status.
        switch (state) {
            case BLUETOOTH_NOT_ENABLED:
            case BLUETOOTH_NOT_AVAILABLE:
                BluetoothVm.postBleStatus(BluetoothVm.BluetoothStatus.BLUETOOTH_NOT_ENABLED);
                break;
            case READY:
                BluetoothVm.postBleStatus(BluetoothVm.BluetoothStatus.READY);
                break;
        }
    }

    public static void onStateError(Throwable throwable) throws Exception {
        Dt.d("BluetoothUtilJLImpl observeStateChanges throwable: " + throwable);
    }


    /**
     * Callback of the location dialog; cancelling leaves the settings screen unopened.
     */
    public static void openLocationSettings(Context context, boolean confirmed) {
        if (confirmed) {
            context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }

    /**
     * Starts the intent only when every requested permission was granted; a partial grant does
     * nothing.
     */
    public static void startActivityIfGranted(Intent intent, int requestCode, List<String> list, boolean allGranted) {
        if (allGranted) {
            SdkClient.INSTANCE.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    public void initRxBle(Context context) {
        LogOptions logOptions2 = new LogOptions.Builder().setLogLevel(2).setMacAddressLogSetting(2)
            .setUuidsLogSetting(2).setShouldLogAttributeValues(true)
            .build();
        RxBleClient.updateLogOptions(logOptions2);
        // Set before the state subscription below, so undeliverable errors from it already reach
        // handleRxError.
        RxJavaPlugins.setErrorHandler(BleClientHelper::handleRxError);

        // The subscription is not stored, so it stays active for the rest of the process.
        createClient().observeStateChanges()
            .subscribe(BleClientHelper::onStateChanged, BleClientHelper::onStateError);
    }


    /**
     * Returns false when the system has no Bluetooth service, when there is no adapter, or when
     * the adapter is off.
     */
    public boolean isBluetoothEnabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) SdkClient.mApplication.getSystemService(
            Context.BLUETOOTH_SERVICE
        );
        if (bluetoothManager != null) {
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            if (adapter != null && adapter.isEnabled()) {
                return true;
            }
        }
        return false;
    }


    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean         isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean         isNetEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Dt.d(
            "MainPresenterImpl checkBluetoochState checkGPSState gps=" + isGpsEnabled + ", " +
            "network=" + isNetEnabled
        );
        // Either provider counts as on. With both off, the dialog is shown and false is returned
        // at once, whatever the user picks later.
        if (isGpsEnabled || isNetEnabled) {
            return true;
        } else {
            MyAlerDialog.getSingle()
                .showAlerDialog(
                    context.getString(R.string.tip), context.getString(R.string.checkGPS),
                    context.getString(R.string.confirm), context.getString(R.string.cancel), false,
                    confirmed -> openLocationSettings(context, confirmed), context
                );
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public void requestBluetoothEnable(Context context) {
        boolean isEnabled = true;
        // Below API 29, location is not checked and isEnabled stays true.
        if (Build.VERSION.SDK_INT >= 29) {
            isEnabled = isLocationEnabled(context);
        }
        if (isEnabled) {
            Intent  intent    = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            SdkClient sdkClient = SdkClient.INSTANCE;
            // Without a current activity, nothing is started and the call is silent.
            if (sdkClient.getActivity() != null) {
                String[] strings = new String[]{"android.permission.BLUETOOTH_CONNECT"};
                // With BLUETOOTH_CONNECT held, the system dialog starts straight away. Otherwise
                // the permission is requested, and PermissionGrantCallback starts the same intent
                // with the same code 1001 once everything is granted.
                if (XXPermissions.isGranted(sdkClient.getActivity(), strings)) {
                    sdkClient.getActivity().startActivityForResult(intent, 1001);
                } else {
                    XXPermissions.with(sdkClient.getActivity()).permission(strings)
                        .request(new PermissionGrantCallback(intent, 1001));
                }
            }
        }
    }
}
