/*
 * Serializable battery snapshot pairing a BatteryStatus with a percentage string, printable for
 * logs.
 */
package com.norsavo.blewatch.base.Model

import com.norsavo.blewatch.base.sdk.BatteryStatus

import java.io.Serializable

open class BatteryModel(val status: BatteryStatus, val percent: String) : Serializable {


    override fun toString(): String {
        return "BatteryModel status=$status,percent=$percent"
    }
}
