package com.norsavo.blewatch.base.sdk

/**
 * 电池状态
 */
enum class BatteryStatus {
    /**
     * Declaration order fixes ordinal(), so don't reorder these entries.
     */
    UNBIND,//未绑定
    ON_CHARGE,//充电中
    UN_CHARGE;//未充电
}
