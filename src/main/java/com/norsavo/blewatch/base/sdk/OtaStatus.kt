/*
 * OTA states that carry progress, an error message and a firmware version. Each setter changes the
 * enum constant itself, which is a singleton, and returns it, so every holder of that constant
 * sees the latest values.
 */
package com.norsavo.blewatch.base.sdk

enum class OtaStatus {
    INIT_FAIL, INIT_OK, RES_PROGRESS, OTA_PROGRESS, SUCCESS, ERROR, ERROR_RETRY, RESOURCE, UPGRADE, OPEN_OTA_PAGE, GET_FIRMWARE, ON_OTA;

    var otaProgress = 0f
    var errMsg = ""
    var otaVer = ""
    fun setErrorMsg(msg: String?): OtaStatus {
        errMsg = msg ?: ""
        return this
    }

    fun setFirmVer(ver: String?): OtaStatus {
        // A null version is replaced with "v1.0.0".
        otaVer = ver ?: "v1.0.0"
        return this
    }

    fun setProgress(process: Float): OtaStatus {
        otaProgress = process
        return this
    }

    override fun toString(): String {
        return name
    }
}
