/*
 * Maps a battery percentage string, in steps of ten, to its icon resource.
 */
package com.norsavo.blewatch.base.Model

import com.norsavo.blewatch.base.R

enum class BatteryLevels(val batterPercent: String, val resId: Int) {
    ONE_HUNDRED("100%",R.mipmap.icon_battery_100),
    NINETY("90%",R.mipmap.icon_battery_90),
    EIGHTY("80%",R.mipmap.icon_battery_80),
    SEVENTY("70%",R.mipmap.icon_battery_70),
    SIXTY("60%",R.mipmap.icon_battery_60),
    FIFTY("50%",R.mipmap.icon_battery_50),
    FORTY("40%",R.mipmap.icon_battery_40),
    THIRTY("30%",R.mipmap.icon_battery_30),
    TWENTY("20%",R.mipmap.icon_battery_20),
    TEN("10%",R.mipmap.icon_battery_10),
    ZERO("0%",R.mipmap.icon_battery_0);




    companion object {
        /**
         * Matches by exact string only, so "95%", "100" or any unknown text falls back to
         * ONE_HUNDRED, the same as a full battery.
         */
        @JvmStatic
        fun getBattery(percent: String): BatteryLevels {
            values().forEach {
                if (it.batterPercent == percent) return it
            }
            return ONE_HUNDRED
        }
    }
}
