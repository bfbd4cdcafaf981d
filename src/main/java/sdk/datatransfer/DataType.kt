/*
 * Lists the kinds of device data used to route incoming records to callbacks.
 */
package sdk.datatransfer

/**
 * 数据类型
 */
enum class DataType {
    STEPS,
    STEP_DETAILS,
    BLOOD_PRESS,
    BLOOD_OXYGEN,
    HEART_RATE,
    ECG,
    BODY_HEAT,
    SLEEP,
    SPORT,
    SCHEDULE
}
