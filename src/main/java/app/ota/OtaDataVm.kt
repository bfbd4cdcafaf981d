/*
 * Keeps the watch OTA state in one object: LiveData for the watch init flag, its timestamp, page
 * visibility, upgrade status and battery display, plus preferences for the resource type and a
 * failed-upgrade flag. startResource branches on the stored resource type, reporting UPGRADE for
 * the firmware file or reading the watch's FAT files for the OTA zip, after which OtaFileCallback
 * reports RESOURCE. resumeOtaUpgrade turns the stored MAC into a reconnection address through
 * normalizeMac and hands that device to WatchConnectManager. A failed upgrade or resource type 1
 * clears the init flag and zeroes the watch time, so checkWatchInitAndRetry re-runs
 * initialization.
 */
package app.ota

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.ble.BleClientHelper
import app.watch.ResponseCallback
import com.jieli.jl_fatfs.model.FatFile
import com.norsavo.blewatch.base.Model.BatteryModel
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.sdk.BatteryStatus
import com.norsavo.blewatch.base.sdk.OtaStatus
import com.norsavo.blewatch.base.sdk.SdkClient
import com.norsavo.blewatch.base.vm.SportSyncVm
import app.protocol.packet.BaseError
import java.io.File
import java.util.Locale
import sdk.datatransfer.DataTransferClient
import app.prefs.AppPrefs
import app.prefs.FileUtil
import app.ble2.WatchConnectManager
import app.ble2.WatchManager

object OtaDataVm {
    /**
     * Preference key under which setOtaStatus stores one of the RES_* values; getResourceType
     * reads it back and gets RES_UNKNOWN when nothing is stored.
     */
    const val firmUpgradeKey = "ota_res_firm_upgrade"

    /**
     * Plain flag set by setUpgrading and read by isUpgrading; it is separate from the
     * upgradeStatus LiveData and nothing observes it.
     */
    @JvmField
    var upgrading = false

    const val RES_UNKNOWN = -1
    const val RES_OTA_FILE = 0
    const val RES_FIRMWARE = 1

    /**
     * Time compared against the clock in checkWatchInitAndRetry; every setWatchInitSucc call
     * resets it to 0.
     */
    private val watchTime = MutableLiveData<Long>()
    private val watchInitSucc = MutableLiveData<Boolean>() // 手环是否初始化成功
    private val pageVisible = MutableLiveData<Boolean>()  // 升级页面是否显示
    val upgradeStatus = MutableLiveData<Boolean>()  // 是否正在升级中
    val batteryLiveData = MutableLiveData<BatteryModel>()  // 手环显示电量
    val currentPage = MutableLiveData<String>()  // 当前页面名称
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    val otaFileName = "ota_file.zip"

    @JvmStatic
    val firmwareFileName = "update.ufw"

    @JvmStatic
    val fourGFileName = "ota_4G.zip"

    @JvmStatic
    val diffFileName = "ota_4G.diff"

    init {
        print("OtaDataVm init")
    }

    fun checkWatchInitAndRetry() {
        val isWatchInitSucc = isWatchInitSucc()
        val watchTime = getWatchTime()
        val distance = System.currentTimeMillis() - watchTime
        // With watchTime at 0, as after any setWatchInitSucc call, distance equals the current
        // epoch time, so the 4000 ms limit is already passed and only the init flag decides.
        val isInitAndTimeout = !isWatchInitSucc && distance > 4000
        Dt.d("OtaDataVm initWatchManger initWatchForDial isSucc=$isWatchInitSucc,watching=$watchTime, distance=$distance")
        if (isInitAndTimeout) {
            WatchManager.getInstance().initWatchForDial()
        }
    }

    fun isOnMainPage(): Boolean {
        val currPageName = currentPage.value
        // Exact, case-sensitive match; no page name set yet gives false.
        val equals = (currPageName != null && currPageName.equals("MainActivity"))
        return equals
    }

    fun isPageVisible(): Boolean {
        return pageVisible.value == true
    }

    /**
     * Reconnects after an interrupted upgrade using the MAC saved in preferences; nothing happens
     * when none is stored.
     */
    fun resumeOtaUpgrade() {
        val mac =
            AppPrefs.getInstance().getString(SdkClient.mApplication, SportSyncVm.getMacKeyPref())
        Dt.d("data****", "OTAManager otaGoUpgrade() 回连 entry。原mac=$mac")
        if (!TextUtils.isEmpty(mac)) {
            val otaMac = normalizeMac(mac)
            // normalizeMac never returns null, so the device lookup always runs; a saved MAC that
            // is not 17 characters long resolves to the fixed address normalizeMac returns.
            val rxBleDevice = otaMac?.let { BleClientHelper.createClient().getBleDevice(it) }
            Dt.d("data****", "OTAManager onConnection 回连执行 otaMac=$otaMac")
            WatchConnectManager.getInstance().onBleReady(rxBleDevice)
        }
    }

    fun isResourceNone(): Boolean {
        return getResourceType() == RES_UNKNOWN
    }

    fun isFirmwareResource(): Boolean {
        return getResourceType() == RES_FIRMWARE
    }

    fun isOtaFileResource(): Boolean {
        return getResourceType() == RES_OTA_FILE
    }

    fun updateBatteryLevel(level: Int) {
        // The charge status shown is kept; with none yet (or none since an unbind) the watch
        // counts as not charging. postValue makes the update asynchronous.
        var percent = formatBatteryPercent(level) ?: ""
        val status = batteryLiveData.value?.status.takeIf { it == BatteryStatus.ON_CHARGE } ?: BatteryStatus.UN_CHARGE
        Dt.d("OtaDataVm setBatterLevel level=$level,percent=$percent,mode=${status.name}")
        if (status == BatteryStatus.UN_CHARGE || !TextUtils.isEmpty(percent)) {
            batteryLiveData.postValue(BatteryModel(status, percent))
        }
    }

    fun setUpgradeState(status: Boolean) {
        // LiveData.setValue is allowed only on the main thread, so other threads use postValue,
        // which applies the value later on the main thread; the thread is recognized by its name.
        if (Thread.currentThread().name.equals("main")) {
            upgradeStatus.value = status
        } else {
            upgradeStatus.postValue(status)
        }
    }

    fun setPageVisible(visible: Boolean) {
        pageVisible.value = visible
    }

    fun setUpgrading(upgrade: Boolean) {
        upgrading = upgrade
    }

    fun setOtaStatus(status: Int) {
        Dt.d("OtaDataVm setOtaStatus status=$status")
        AppPrefs.getInstance().putInt(SdkClient.mApplication, firmUpgradeKey, status)
        // 1 is RES_FIRMWARE, so storing the firmware resource type also marks the watch as not
        // initialized.
        if (status == 1) {
            setWatchInitSucc(false)
        }
    }

    //标识是否ota升级失败
    fun setOtaUpgradeFailed(context: Context, status: Boolean) {
        Dt.d("OtaDataVm setOtaUpgradeStatus status=$status")
        AppPrefs.getInstance().putBoolean(context, "ota_grade_fail", status)
        // A failed upgrade marks the watch as not initialized, which with the zeroed watch time
        // lets checkWatchInitAndRetry re-run initialization.
        if (status) {
            setWatchInitSucc(false)
        }
    }

    fun setWatchInitSucc(status: Boolean) {
        Dt.d("OtaDataVm setWatchInitStatus() status=$status")
        // Same main-thread split as setUpgradeState.
        if (Thread.currentThread().name.equals("main")) {
            watchInitSucc.value = status
        } else {
            watchInitSucc.postValue(status)
        }
        // Zeroing the time makes the next checkWatchInitAndRetry treat its timeout as already
        // elapsed.
        setWatchTime(0)
    }

    fun setWatchTime(status: Long) {
        if (Thread.currentThread().name.equals("main")) {
            watchTime.value = status
        } else {
            watchTime.postValue(status)
        }
    }

    // 每两个字符之间插入冒号
    fun formatMac(macAddr: String): String {
        // Expects an even length: each pass copies two characters, so an odd length makes
        // subSequence run past the end and throw. Example: AABBCCDDEE20 becomes AA:BB:CC:DD:EE:20,
        // with no colon after the last pair.
        val i = macAddr.length
        val sb = StringBuilder()
        var j = 0
        while (j < i) {
            val k = j + 2
            sb.append(macAddr.subSequence(j, k))
            if (k < i) {
                sb.append(":")
            }
            j = k
        }
        return sb.toString()
    }

    /**
     * 去掉冒号后的 mac 地址在最后一个字节内加一，FF 回绕为 00。
     */
    fun deriveMac(address: String): String {
        Dt.d("OtaDataVm getMacAdd1 address=$address")
        val mac = address.replace(":", "")
        // Example: AA:BB:CC:DD:EE:1F becomes AABBCCDDEE1F; its last char F with an 11-char prefix
        // recurses on AABBCCDDEE1, whose 1 becomes 2, giving AABBCCDDEE20. For EE:FF both F digits
        // turn to 0 and the recursion stops at the 9-char prefix, giving AABBCCDDEE00, so no carry
        // reaches the fifth byte.
        val lastChar = mac.substring(mac.length - 1).uppercase(Locale.ROOT)
        val preStr = mac.substring(0, mac.length - 1).uppercase(Locale.ROOT)
        Dt.d("OtaDataVm getMacAdd1 mac=$preStr,lastChar=$lastChar")

        val lastStr: String
        /*
     * 末位是 F 且前面至少10位时，末位变 0 并对前面部分递归处理；
     * 前面不足10位时末位不变。
     */
        if ("F" == lastChar && preStr.length >= 10) {
            return deriveMac(preStr) + 0.toString()
        } else {
            val lastInt = Integer.parseInt(lastChar, 16)
            // The prefix length shows the recursion depth: 11 chars is the last hex digit of the
            // 12-digit address, 10 is the digit before it after an F rolled over, and anything
            // shorter is left unchanged.
            val increment = if (preStr.length < 10) 0 else 1
            lastStr = Integer.toHexString(lastInt + increment).uppercase(Locale.ROOT)
        }
        return preStr + lastStr
    }

    /**
     * Returns true when the file for the stored resource type exists and its step has started: the
     * firmware file reports UPGRADE at once, while the OTA zip starts an asynchronous FAT-file
     * read answered through OtaFileCallback. An unknown type or a missing file returns false
     * without reporting.
     */
    fun startResource(): Boolean {
        if (isFirmwareResource()) {
            val otaFilePath = FileUtil.getInstance().getDirPath(firmwareFileName)
            Dt.d("data****", "OtaDataVm otaFirmware path = $otaFilePath")
            if (!File(otaFilePath).exists()) {
                Dt.d("data****", "OtaDataVm otaFirmware ota_upgrade_ufw deleted")
                return false
            }
            DataTransferClient.getInstance().reportOtaStatus(OtaStatus.UPGRADE)
        } else {
            Dt.d("data****", "OtaDataVm startResource resource=${getResourceType()}")
            if (isOtaFileResource()) {
                val filePath = FileUtil.getInstance().getDirPath(otaFileName)
                var otaFile = File(filePath)
                if (otaFile.exists()) {
                    Dt.d("data****", "OtaDataVm startResource otaFile.exists()")
                    WatchManager.getInstance().readFatFiles(OtaFileCallback())
                    return true
                }
                Dt.d("data****", "OtaDataVm checkFileGoOta queryfirmwareVersion")
            }
            return false
        }
        return true
    }

    /**
     * Removes the 4G package and diff files from FileUtil's directory, if present.
     */
    fun deleteUpgradeDiffFiles() {
        FileUtil.getInstance().deleteFileIfExists(
            FileUtil.getInstance().getDirPath(fourGFileName)
        )
        FileUtil.getInstance().deleteFileIfExists(
            FileUtil.getInstance().getDirPath(diffFileName)
        )
    }

    /**
     * After this, hasOtaFile is false and startResource finds neither resource file.
     */
    fun deleteFirmwareFiles() {
        FileUtil.getInstance().deleteFileIfExists(FileUtil.getInstance().getDirPath(otaFileName))
        FileUtil.getInstance().deleteFileIfExists(FileUtil.getInstance().getDirPath(firmwareFileName))
    }

    fun formatBatteryPercent(battery: Int): String? {
        val batteryStr: String?
        if (battery < 5) {
            batteryStr = "0%"
        } else if (battery > 95) {
            batteryStr = "100%"
        } else {
            // Rounds to tens with 5 rounding down: 45 gives 40%, 46 gives 50%, 95 gives 90%; below
            // 5 is 0% and above 95 is 100%. A non-null string is always returned.
            val base: Int = battery / 10
            val decimal: Int = battery % 10
            batteryStr = if (decimal <= 5) {
                String.format(Locale.ENGLISH, "%d%s", base * 10, "%")
            } else {
                String.format(Locale.ENGLISH, "%d%s", (base + 1) * 10, "%")
            }
        }
        return batteryStr
    }

    /**
     * mac 长度为 17 时返回经 [deriveMac] 和 [formatMac] 处理后的地址，
     * 否则返回 "00:00:00:00:00:00"。
     */
    fun normalizeMac(mac: String?): String {
        val ota = if (mac != null && mac.length == 17) {
            val newMac = deriveMac(mac)
            formatMac(newMac)
        } else {
            "00:00:00:00:00:00"
        }
        return ota
    }

    /**
     * True only when the failed-upgrade flag is set and a watch MAC is stored, the two inputs
     * resumeOtaUpgrade relies on.
     */
    fun needsResumeOta(context: Context): Boolean {
        val mac =
            AppPrefs.getInstance().getString(context, SportSyncVm.getMacKeyPref())
        val upDping = hasOtaUnfinished(context)
        return upDping && !TextUtils.isEmpty(mac)
    }

    fun getResourceType(): Int {
        val resType = AppPrefs.getInstance()
            .getInt(SdkClient.mApplication, firmUpgradeKey, RES_UNKNOWN)
        Dt.d("OtaDataVm getOtaResFirm firm=$resType")
        return resType
    }

    fun isUpgrading(): Boolean {
        return upgrading
    }

    fun isWatchInitSucc(): Boolean {
        // An unset value counts as not initialized.
        val initSucc = watchInitSucc.value ?: false
        Dt.d("OtaDataVm getWatchInitSucc() flag=${watchInitSucc.value}")
        return if (initSucc == true) {
            true
        } else {
            false
        }
    }

    fun getWatchTime(): Long {
        val time = watchTime.value ?: 0
        return time
    }

    fun hasOtaFile(): Boolean {
        val otaFilePath = FileUtil.getInstance().getDirPath(otaFileName)
        return FileUtil.getInstance().fileExists(otaFilePath)
    }

    /**
     * Reads the flag written by setOtaUpgradeFailed; false when it was never set.
     */
    fun hasOtaUnfinished(context: Context): Boolean {
        val ota =
            AppPrefs.getInstance().getBoolean(context, "ota_grade_fail", false)
        Dt.d("OtaDataVm hasOtaUnFinish() ota=$ota")
        return ota
    }

    /**
     * Success and failure of the FAT read both report RESOURCE, so the report always follows the
     * read.
     */
    class OtaFileCallback : ResponseCallback<ArrayList<FatFile>> {
        override fun onFailure(baseError: BaseError) {
            Dt.d("data****", "OtaDataVm startResource otaFile.exists() onFailed")
            DataTransferClient.getInstance().reportOtaStatus(OtaStatus.RESOURCE)
        }

        override fun onSuccess(list: ArrayList<FatFile>?) {
            Dt.d("data****", "OtaDataVm startResource otaFile.exists() onSuccess")
            DataTransferClient.getInstance().reportOtaStatus(OtaStatus.RESOURCE)
        }
    }

}
