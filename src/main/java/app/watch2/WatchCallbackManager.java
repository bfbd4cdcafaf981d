/*
 * Forwards the watch event callbacks it overrides to a list of registered listeners, and always
 * delivers them on the Android main thread. Each override wraps its call in an Action lambda and
 * passes it to dispatch. dispatch runs that action at once when already on the main thread, or
 * otherwise posts a DispatchTask to a main-looper Handler. The task reads the listener list when
 * it runs, not when the event arrives, so a listener added or removed in between changes who gets
 * a posted event. release empties the list and drops posted tasks that have not yet run.
 */
package app.watch2;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;

import device.model.BatteryInfo;
import app.protocol.packet.BaseError;
import app.protocol.packet.BaseRequest;
import app.protocol.response.ExternalFlashMsgResponse;
import app.util.LogUtils;
import app.watch.WatchEventAdapter;

public class WatchCallbackManager extends WatchEventAdapter {

    /**
     * Listeners are kept in registration order, so each dispatch reaches them in that order.
     * addListener keeps out nulls and equal duplicates, so each listener gets an event once.
     */
    public final ArrayList<WatchEventAdapter> listeners = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Applies one callback to a single listener. The overrides build it as a lambda that captures
     * the event arguments, so the same argument objects reach every listener.
     */
    public interface Action {
        void invoke(WatchEventAdapter watchEventAdapter);
    }

    /**
     * Applies its action to whatever listeners are registered when run() executes, which for a
     * posted task can be later than the event.
     */
    public class DispatchTask implements Runnable {
        public final Action action;

        public DispatchTask(Action action) {
            this.action = action;
        }

        @Override
        public void run() {
            if (listeners.isEmpty() || action == null) {
                return;
            }
            // Iterates a snapshot, so a listener that calls addListener or removeListener inside
            // its callback does not trigger a ConcurrentModificationException. Such a change takes
            // effect from the next dispatch.
            ArrayList<WatchEventAdapter> listenersCopy = new ArrayList<>(listeners);
            Iterator<WatchEventAdapter> iterator = listenersCopy.iterator();
            while (iterator.hasNext()) {
                WatchEventAdapter listener = iterator.next();
                action.invoke(listener);
            }
        }
    }

    // Runs the action for every listener on the main thread.
    public final void dispatch(Action action) {
        if (action == null) {
            return;
        }
        DispatchTask dispatchTask = new DispatchTask(action);
        // Off the main thread the task is queued and dispatch returns before any listener runs. On
        // the main thread the listeners run synchronously, before dispatch returns.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            mainHandler.post(dispatchTask);
        } else {
            dispatchTask.run();
        }
    }

    public void addListener(WatchEventAdapter listener) {
        // contains compares with equals, so adding an already registered listener again does
        // nothing and does not cause a second delivery.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(WatchEventAdapter listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void release() {
        listeners.clear();
        // Passing null removes every queued task and message on this handler, so events that were
        // posted but not yet delivered are lost.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override // app.watch.WatchEventAdapter
    public void onWatchSystemInit(int result) {
        // This is the only event that is logged before it is forwarded.
        LogUtils.log("WatchCallbackManager", "onWatchSystemInit = " + result);
        dispatch(listener -> listener.onWatchSystemInit(result));
    }

    @Override // app.watch.WatchEventAdapter
    public void onWatchConnection(BluetoothDevice bluetoothDevice, int result) {
        dispatch(listener -> listener.onWatchConnection(bluetoothDevice, result));
    }

    @Override // app.watch.WatchEventAdapter
    public void onDeviceConnection(BluetoothDevice bluetoothDevice, int result) {
        dispatch(listener -> listener.onDeviceConnection(bluetoothDevice, result));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveDeviceData(BluetoothDevice bluetoothDevice, int channel, byte[] data) {
        // The same array object goes to every listener in turn, so a listener that changes it also
        // changes what later listeners see.
        dispatch(listener -> listener.onReceiveDeviceData(bluetoothDevice, channel, data));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveDeviceConfig(BluetoothDevice bluetoothDevice, ExternalFlashMsgResponse config) {
        dispatch(listener -> listener.onReceiveDeviceConfig(bluetoothDevice, config));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveDeviceState(BluetoothDevice bluetoothDevice, BaseRequest baseRequest) {
        dispatch(listener -> listener.onReceiveDeviceState(bluetoothDevice, baseRequest));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveDeviceRequest(BluetoothDevice bluetoothDevice, BaseRequest baseRequest) {
        dispatch(listener -> listener.onReceiveDeviceRequest(bluetoothDevice, baseRequest));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveDeviceError(BluetoothDevice bluetoothDevice, BaseError baseError) {
        dispatch(listener -> listener.onReceiveDeviceError(bluetoothDevice, baseError));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveDeviceStateOk(BluetoothDevice bluetoothDevice, boolean result) {
        dispatch(listener -> listener.onReceiveDeviceStateOk(bluetoothDevice, result));
    }

    @Override // app.watch.WatchEventAdapter
    public void onDeviceNotify(BluetoothDevice bluetoothDevice) {
        dispatch(listener -> listener.onDeviceNotify(bluetoothDevice));
    }

    @Override // app.watch.WatchEventAdapter
    public void onDeviceChanged(BluetoothDevice bluetoothDevice) {
        dispatch(listener -> listener.onDeviceChanged(bluetoothDevice));
    }

    @Override // app.watch.WatchEventAdapter
    public void onDeviceError(BluetoothDevice bluetoothDevice, BaseError baseError) {
        dispatch(listener -> listener.onDeviceError(bluetoothDevice, baseError));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveDeviceMessage(BluetoothDevice bluetoothDevice, String message) {
        dispatch(listener -> listener.onReceiveDeviceMessage(bluetoothDevice, message));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveBatteryInfo(BluetoothDevice bluetoothDevice, BatteryInfo batteryInfo) {
        dispatch(listener -> listener.onReceiveBatteryInfo(bluetoothDevice, batteryInfo));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveDeviceFlag(BluetoothDevice bluetoothDevice, boolean flag) {
        dispatch(listener -> listener.onReceiveDeviceFlag(bluetoothDevice, flag));
    }

    @Override // app.watch.WatchEventAdapter
    public void onReceiveNetworkInfo(BluetoothDevice bluetoothDevice, NetworkInfo networkInfo) {
        dispatch(listener -> listener.onReceiveNetworkInfo(bluetoothDevice, networkInfo));
    }
}
