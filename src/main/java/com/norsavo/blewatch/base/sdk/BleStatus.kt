package com.norsavo.blewatch.base.sdk

/**
 * 连接状态：
 * BLE_NO_CONNECT  ble未连接
 * BLE_CONNECTING 正在连接中
 * BLE_CONNECTED   ble已连接
 * BLE_FAILURE     ble连接失败
 *
 */

public enum class BleStatus(private val value: Int) {
    /**
     * Codes are fixed integers, independent of ordinal(). Keep them unique.
     */
    BLE_NO_CONNECT(0),
    BLE_FAILURE(1),
    BLE_CONNECTING(2),
    BLE_CONNECTED(3),
    BLE_WATCH_CONNECTED(4);

    fun getValue(): Int {
        return value
    }
}
