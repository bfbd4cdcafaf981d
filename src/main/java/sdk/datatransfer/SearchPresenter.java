/*
 * Runs a BLE scan for watches whose advertised name matches one of the configured app names,
 * collects them into a shared device list and reports that list to a UI callback. A caller
 * supplies the callback and configs through setParams or getInstanceWithParams, then startSearch
 * clears old results and subscribes to an RxAndroidBle scan. Each scan result is handed to a
 * thread pool, filtered by name and deduplicated by MAC, and a delayed notify pushes the whole
 * list to the callback. startScan sets the HealthCardVm search flag and stopScan clears it;
 * results are only handled while it is set. A scan error restarts the scan when enough of the
 * search budget remains.
 */
package sdk.datatransfer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.norsavo.blewatch.base.Model.DeviceModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ThreadPoolUtil;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.sdk.IUpdateSearch;

import app.ble.BleClientHelper;
import app.ota.HealthCardVm;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备搜索逻辑
 */
public class SearchPresenter {
    public Context context;

    /**
     * Total search budget in milliseconds; onScanResult and onScanError compare it with
     * uiSearchTime to decide whether time remains.
     */
    public static int searchDuration = 15 * 1000;

    public CopyOnWriteArrayList<DeviceModel> devices = new CopyOnWriteArrayList<>();

    public IUpdateSearch searchCallback;

    public final CompositeDisposable disposables = new CompositeDisposable();

    public Handler handler = new Handler();

    /**
     * MAC addresses already added. Results are handled on several pool threads, and putIfAbsent on
     * this concurrent map is what stops a device from being added twice.
     */
    public Map<String, Boolean> foundAddresses = new ConcurrentHashMap<>();

    /**
     * Rebuilt by setParams with a comma after each app name, e.g. configs named A and B give
     * "A,B,".
     */
    public StringBuffer appNames = new StringBuffer();
    public CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO> configs = new CopyOnWriteArrayList<>();

    /**
     * ui调用的最新搜索总时间
     */
    public int uiSearchTime = 0;
    /**
     * Wall-clock time of the last scan start or error-driven restart; onScanError ignores errors
     * that arrive within one second of it.
     */
    public long lastSearchTime = 0;

    public SearchPresenter() {
    }

    /**
     * Created eagerly in the static INSTANCE field, so one presenter exists for the process and
     * every getInstance call returns it.
     */
    public static class SingletonHolder {
        public final SearchPresenter presenter = new SearchPresenter();
    }

    public static final SingletonHolder INSTANCE = new SingletonHolder();

    /**
     * Returns the shared presenter and replaces its context with the one passed, so the last
     * caller's context wins.
     */
    public static SearchPresenter getInstance(Context context) {
        final SingletonHolder holder = INSTANCE;
        holder.presenter.setContext(context);
        return holder.presenter;
    }

    /**
     * The parameters are applied only when a callback is given; with a null callback the presenter
     * keeps its previous callback and configs.
     */
    public static SearchPresenter getInstanceWithParams(Context context, IUpdateSearch iUpdateSearch, CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO> configDTOS) {
        if (iUpdateSearch != null) {
            Dt.d("SearchPresenter getInstance setParams");
            INSTANCE.presenter.setParams(context, iUpdateSearch, configDTOS);
        }
        return INSTANCE.presenter;
    }

    private void notifyDevicesChanged() {
        if (searchCallback != null) {
            searchCallback.addDevices(devices);
        }
    }

    /**
     * Runs on a pool thread. A device needs a non-empty name, is added once per MAC, and is added
     * only while the search flag is still set; the flag is checked for each config because a stop
     * can clear it mid-loop. Each addition posts its own notify 500 ms later, so a burst of finds
     * leads to several list reports.
     */
    private void addMatchingDevice(BluetoothDevice device, String tag) {
        if (device == null || TextUtils.isEmpty(device.getName()) || devices.contains(device.getAddress())) {
            return;
        }
        for (SportWatchAppFunctionConfigDTO config : configs) {
            if (HealthCardVm.isSearchEnd()) {
                if (config.getAppName().equals(device.getName())
                        && foundAddresses.putIfAbsent(device.getAddress(), true) == null) {
                    DeviceModel model = new DeviceModel(config.getAppName());
                    model.mac = device.getAddress();
                    model.img = config.productImg;
                    devices.add(model);
                    Dt.e(tag + "iBleScanCallback addDevice " + model.mac + ", getName = " + device.getName());
                    // The handler is bound to the looper of the thread that constructed the
                    // presenter, so the callback runs there rather than on the pool thread.
                    handler.postDelayed(() -> notifyDevicesChanged(), 500L);
                }
            }
        }
    }

    private void onScanResult(ScanResult scanResult) throws Exception {
        // uiSearchTime is fed by the UI through setUiSearchTime2. Once it reaches searchDuration,
        // e.g. 15000 of 15000 ms, the next result stops the scan instead of being processed.
        int distance = searchDuration - uiSearchTime;
        if (distance > 0) {
            BluetoothDevice bluetoothDevice = scanResult.getBleDevice().getBluetoothDevice();
            Dt.d("iBleScanCallback addDevices onDeviceFounded entry." + HealthCardVm.isSearchEnd());
            onDeviceFound("mSearchResponse onDeviceFounded->", bluetoothDevice);
        } else {
            Dt.d("iBleScanCallback addDevices finish. disposeBle(), uiSearchTime=" + uiSearchTime);
            stopScan();
        }
    }

    /**
     * 关掉原来的 发起下个搜索
     */
    private void onScanError(Throwable throwable) throws Exception {
        // Errors within one second of the last start are ignored, so a stream of errors triggers
        // at most one restart per second.
        long distance = System.currentTimeMillis() - lastSearchTime;
        Dt.d("SearchPresenter researchTask() throwable entry, distance=" + distance + ",iUpdateSearch=" + searchCallback);
        if (distance >= 1000) {
            lastSearchTime = System.currentTimeMillis();
            int endTime = searchDuration - uiSearchTime;
            stopScan();
            // A restart needs a callback and at least two seconds left. With uiSearchTime at
            // 12000, endTime is 3000 and the scan restarts; at 14000 only 1000 remain, so the
            // search flag is cleared instead.
            boolean show = endTime >= 2 * 1000;
            if (searchCallback != null && show) {
                Dt.d("SearchPresenter mSearchResponse onSearchStopped() searchTask 补充搜索");
                startScan(endTime);
            } else {
                HealthCardVm.setSearchEnd(false);
            }
        }
    }

    /**
     * 搜索到设备
     * 保存列表中不存在的 有名称 MAC值
     */
    @SuppressLint("MissingPermission")
    public final void onDeviceFound(String prefix, BluetoothDevice device) {
        // Results that arrive after the flag is cleared are dropped before they reach the pool.
        if (HealthCardVm.isSearchEnd()) {
            ThreadPoolUtil.INSTANCE.executeRunnable(() -> addMatchingDevice(device, prefix));
        }
    }

    /**
     * Empties the list and the MAC set together; clearing only the list would keep old MACs
     * blocked from being added again.
     */
    public final void clearResults() {
        foundAddresses.clear();
        devices.clear();
    }

    /**
     * clear disposes every scan subscription but leaves the composite usable, so a later startScan
     * can add a new one.
     */
    public void stopScan() {
        uiSearchTime = 0;
        HealthCardVm.setSearchEnd(false);
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Unlike stopScan, this does not dispose the scan subscriptions; it only clears the flag and
     * hands the final list to the callback.
     */
    public void notifySearchStopped() {
        HealthCardVm.setSearchEnd(false);
        if (searchCallback != null) {
            searchCallback.searchStop(devices);
        }
    }

    /**
     * The flag is set before subscribing so the first results are not dropped, and uiSearchTime is
     * reset so the budget check starts from zero. Low-latency mode with all-matches callbacks
     * reports every advertisement seen.
     */
    public final void startScan(int startTime) {
        HealthCardVm.setSearchEnd(true);
        Dt.d("SearchPresenter researchTask() entry. ");
        lastSearchTime = System.currentTimeMillis();
        uiSearchTime = 0;
        Disposable subscribe = BleClientHelper.createClient()
                .scanBleDevices(new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .build()
                )
                .subscribe(this::onScanResult, this::onScanError);
        disposables.add(subscribe);
    }


    public final void startDefaultScan() {
        startScan(searchDuration);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces the configs rather than appending, so matching uses the latest list. configDTOS
     * must be non-null because addAll is called on it.
     */
    public void setParams(Context context, IUpdateSearch iUpdateSearch,
                          CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO> configDTOS) {
        INSTANCE.presenter.setContext(context);
        this.searchCallback = iUpdateSearch;
        if (configs.size() > 0) {
            configs.clear();
        }
        configs.addAll(configDTOS);
        int length = appNames.length();
        if (length > 0) {
            appNames.delete(0, length);
        }
        for (SportWatchAppFunctionConfigDTO config : configs) {
            appNames.append(config.getAppName()).append(",");
        }
    }

    public void setUiSearchTime2(int time) {
        Dt.d("SearchPresenter setUiSearchTime() uiSearchTime=" + uiSearchTime);
        this.uiSearchTime = time;
    }

    /**
     * Results are cleared even while a search is running, but a new scan starts only when the flag
     * is clear.
     */
    public void startSearch() {
        Dt.e("SearchPresenter startSearch getSearchEndStatus()=" + HealthCardVm.isSearchEnd());
        clearResults();
        if (!HealthCardVm.isSearchEnd()) {
            HealthCardVm.setSearchEnd(true);
            Dt.d("SearchPresenter searchTask() 开搜索设备");
            startDefaultScan();
        }
    }

    /**
     * The callback is dropped before stopping, so delayed notifies that were already posted find
     * no callback and do nothing.
     */
    public void stopSearch2() {
        this.searchCallback = null;
        Dt.d("stopSearch() setiBleScanCallback");
        stopScan();
    }
}
