/*
 * Mutable snapshot of BLE connection and device sport sync state. SportSyncVm builds a fresh
 * instance for each change, and these defaults match the fallbacks its getters return when no
 * status has been published.
 */
package com.norsavo.blewatch.base.vm

import com.norsavo.blewatch.base.sdk.BleStatus
import app.device.ReportStatus
import app.device.SyncType
import app.ota.OrderSource
import app.ota.SportStatus

class SyncStatus {
    var bleStatus: BleStatus = BleStatus.BLE_NO_CONNECT
    var devSportStatus: SportStatus = SportStatus.UNKNOW
    var devSportType: SyncType = SyncType.SYNC_TYPE_HEART
    var deviceOrder: OrderSource = OrderSource.ORDER_FROM_APP
    var reportStatus: ReportStatus = ReportStatus.REPORT_DISCARD
}
