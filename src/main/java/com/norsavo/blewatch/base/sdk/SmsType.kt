package com.norsavo.blewatch.base.sdk

/**
 * Argument of IData.startNotifySms; the only values are SEND and STOP.
 */
enum class SmsType {
    SEND,
    STOP
}
