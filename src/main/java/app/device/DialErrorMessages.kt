/*
 * Builds two lookup tables from string resources, one for errors while sending a dial and one for
 * OTA errors, and returns a fallback message for any code that is not in a table. Both maps are
 * filled once in init and only read afterwards. The private constructor leaves the companion's
 * LazyValue factory, given a Context, as the way to get an instance.
 */
package app.device

import android.annotation.SuppressLint
import app.prefs.LazyValue
import com.norsavo.blewatch.base.R

@SuppressLint("ResourceType")
class DialErrorMessages
private constructor(val appContext: android.content.Context) {
    private val sendErrors = mutableMapOf<Int, String>()
    private val otaErrors = mutableMapOf<Int, String>()
    val retryLimit = 4

    init {
        // The dial_errors array must hold at least 41 items, because codes 1 to 41 map to entries
        // 0 to 40 (code 1 gets the first string); a shorter array throws here.
        val array = appContext.resources.getStringArray(R.array.dial_errors)
        for (idx in 1 until 42) {
            sendErrors[idx] = array[idx - 1]
        }

        // 额外需处理的特殊状态及错误
        sendErrors[12292] = appContext.getString(R.string.dial_switch_fail)
        sendErrors[16385] = appContext.resources.getString(R.string.ble_error)
        sendErrors[4114] = appContext.resources.getString(R.string.ota_disconnect)
        sendErrors[16662] = appContext.resources.getString(R.string.ota_send_res_error)
        sendErrors[12545] = appContext.resources.getString(R.string.dial_switch_fail)
        sendErrors[12293] = appContext.resources.getString(R.string.dial_switch_fail)

        // OTA 阶段的错误
        otaErrors[16386] = appContext.resources.getString(R.string.low_voltage)
        otaErrors[16401] = appContext.resources.getString(R.string.ota_reconnect_timeout)
        otaErrors[12299] = appContext.resources.getString(R.string.ota_firmware_timeout)
        otaErrors[4114] = appContext.resources.getString(R.string.ota_disconnect)
        otaErrors[12295] = appContext.resources.getString(R.string.ota_reply_timeout)
    }

    @JvmName("getSendErrorMessage")
    fun getSendErrorMessage(idx: Int): String {
        // Codes not in the table, including 0 and negative codes, get the generic send failure
        // text.
        return sendErrors[idx] ?: appContext.getString(R.string.user_send_fail)
    }

    @JvmName("getOtaErrorMessage")
    fun getOtaErrorMessage(idx: Int): String {
        return otaErrors[idx] ?: appContext.getString(R.string.ota_upgrade_fail)
    }

    companion object : LazyValue<DialErrorMessages, android.content.Context>({ DialErrorMessages(it) })
}
