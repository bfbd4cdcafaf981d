/*
 * Custom RxAndroidBle operation that exposes the connection's raw BluetoothGatt. When the library
 * runs it, asObservable stores the gatt it is handed in the public field, emits that gatt once and
 * completes, so the operation ends at once. Until it has run, getGatt returns null.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

import com.polidea.rxandroidble2.RxBleCustomOperation;
import com.polidea.rxandroidble2.internal.connection.RxBleGattCallback;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;

public class GattOperation implements RxBleCustomOperation<BluetoothGatt> {

    public BluetoothGatt gatt;

    public BluetoothGatt getGatt() {
        return gatt;
    }

    @SuppressLint("MissingPermission")
    @NonNull
    @Override
    public Observable<BluetoothGatt> asObservable(BluetoothGatt bluetoothGatt,
                                                  RxBleGattCallback rxBleGattCallback,
                                                  Scheduler scheduler) {
        this.gatt = bluetoothGatt;
        return Observable.just(bluetoothGatt);
    }
}
