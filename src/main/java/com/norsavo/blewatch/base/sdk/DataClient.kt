/*
 * Acts as the app-facing facade for a BLE watch: UI code calls the DataClient singleton to send
 * settings, schedules, contacts, dial images and firmware to the watch, and to register observers
 * for what the watch reports back. Commands go to WriteOrder, FunctionManager,
 * DialTransferManager, OtaUpdater or UpgradeViewModel. Observer registrations attach to LiveData
 * or callback slots held in DataTransferClient, OtaDataVm and SportSyncVm. The dial-photo flow
 * runs cropPhoto, then convertDialImg or cropDiyDial, then a send method, and these steps share
 * files resolved through FileUtil.getDirPath. The OTA page is bracketed by otaInit, which marks it
 * visible, and exitOtaPage, which hides it and clears error observers. In between,
 * observeOtaStatus drives upgrades using upgradeTime and the main-thread handler.
 */
package com.norsavo.blewatch.base.sdk

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.haibin.calendarview.Calendar
import com.jieli.jl_fatfs.model.FatFile
import com.raizlabs.android.dbflow.structure.BaseModel
import com.norsavo.blewatch.base.Model.BatteryModel
import com.norsavo.blewatch.base.Model.BleStepModel
import com.norsavo.blewatch.base.Model.ContactModel
import com.norsavo.blewatch.base.Model.Dial
import com.norsavo.blewatch.base.Model.FirmwareModel
import com.norsavo.blewatch.base.R
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.Util.ImageUtil
import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData
import com.norsavo.blewatch.base.db.dbModel.EcgData
import com.norsavo.blewatch.base.db.dbModel.HeartData
import com.norsavo.blewatch.base.db.dbModel.ScheduleData
import com.norsavo.blewatch.base.db.dbModel.SleepData
import com.norsavo.blewatch.base.db.dbModel.SportData
import com.norsavo.blewatch.base.db.dbModel.StepData
import com.norsavo.blewatch.base.db.dbModel.UserModel
import com.norsavo.blewatch.base.db.dbModel.Weather
import com.norsavo.blewatch.base.vm.SportSyncVm
import com.norsavo.blewatch.base.vm.SyncStatus
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.ArrayList
import app.watch.ResponseCallback
import app.prefs.AppPrefs
import app.prefs.FileUtil
import app.ble.DialTransferManager
import app.ble.OtaUpdater
import app.ble.WriteOrder
import app.ble2.FunctionManager
import app.ble2.UpgradeViewModel
import app.device.DialErrorMessages
import app.ota.OtaDataVm
import app.ota.ScheduleStatus
import sdk.datatransfer.DataCallback
import sdk.datatransfer.DataTransferClient
import sdk.datatransfer.DataType

/**
 * Process-wide singleton reached through `instance`. Most methods forward to WriteOrder,
 * FunctionManager, DialTransferManager or OtaDataVm and return `this` so calls can be chained.
 */
class DataClient private constructor() : IData {
    /**
     * Wall-clock time in milliseconds of the last OTA start accepted by the observeOtaStatus
     * observer. It starts at 0, so the first watch-init event always passes the six-second gap
     * check.
     */
    private var upgradeTime: Long = 0
    /**
     * Holds one callback per data type for synced records, taken from
     * DataTransferClient.dataCallbacks when this singleton was created. The observeXxx health-data
     * methods write into it, so registering again for a type replaces the earlier callback.
     */
    private val transfer: MutableMap<DataType, DataCallback<List<BaseModel>>> = DataTransferClient.dataCallbacks
    /**
     * Bound to the main looper so the delayed OTA decision in observeOtaStatus runs on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Builds a local thumbnail name from the dial point number, e.g. "3" gives "viewJl3.jpeg".
     * Kotlin string concatenation renders a null pointNumber as "null", giving "viewJlnull.jpeg".
     */
    fun getLOCAL_THUMB(pointNumber: String?): String = LOCAL_THUMB + pointNumber + IMG_SUFFIX

    /**
     * Copies the picked image into the app's camera file and returns a URI for that copy rather
     * than for the source. Returns null when data is null or the copy is not on disk afterwards.
     */
    override fun getDiyDialUri(data: Uri?): Uri? {
        var uri: Uri? = null
        if (data != null) {
            FileUtil.getInstance().copyUriToCameraFile(data)
            val file = File(FileUtil.getInstance().getDirPath("camera"))
            if (file.exists()) {
                uri = if (Build.VERSION.SDK_INT < 24) {
                    Uri.fromFile(file)
                } else {
                    FileProvider.getUriForFile(SdkClient.mApplication, SdkClient.mApplication.packageName + ".fileprovider", file)
                }
            }
        }
        return uri
    }

    override fun loadCircle(context: Context, uri: Uri, dialIv: ImageView) {
        ImageUtil.loadUri(context, uri, dialIv)
    }

    override fun loadCircle(context: Context, url: String?, dialIv: ImageView, vararg defImg: Int) {
        ImageUtil.loadUrlWithDefault(context, url, dialIv, *defImg)
    }

    override fun loadSquare(context: Context, uri: Uri, dialIv: ImageView) {
        ImageUtil.loadUriRounded(context, uri, dialIv)
    }

    override fun loadSquare(context: Context, url: String?, dialIv: ImageView, vararg defImg: Int) {
        ImageUtil.loadUrlRoundedWithDefault(context, url, dialIv, *defImg)
    }

    override fun loadOriginPic(context: Context, url: Int, dialIv: ImageView) {
        ImageUtil.loadResId(context, url, dialIv)
    }

    /**
     * The float from dpToPx is truncated toward zero by toInt, so 10.75 px becomes 10.
     */
    override fun dp2PxI(dp: Int): Int {
        return ImageUtil.dpToPx(dp).toInt()
    }

    override fun dp2Px(dp: Int): Float {
        return ImageUtil.dpToPx(dp)
    }

    override fun getSchedule(): ICommand {
        WriteOrder.get(SdkClient.mApplication).getSchedule()
        return this
    }

    override fun editSchedule(schedule: ScheduleData?): ICommand {
        WriteOrder.get(SdkClient.mApplication).editSchedule(schedule)
        return this
    }

    override fun addSchedule(schedule: ScheduleData?): ICommand {
        WriteOrder.get(SdkClient.mApplication).addSchedule(schedule)
        return this
    }

    override fun deleteSchedule(schedule: ScheduleData?): ICommand {
        WriteOrder.get(SdkClient.mApplication).deleteSchedule(schedule)
        return this
    }

    override fun matchAppSyncWatchData(): ICommand {
        WriteOrder.get(SdkClient.mApplication).matchAppSyncWatchData()
        return this
    }

    override fun getWatchBtMark(): ICommand {
        WriteOrder.get(SdkClient.mApplication).getWatchBtMark()
        return this
    }

    override fun setSportTarget(target: UserModel?): ICommand {
        WriteOrder.get(SdkClient.mApplication).setSportTarget(target)
        return this
    }

    override fun updateSyncData(): ICommand {
        WriteOrder.get(SdkClient.mApplication).updateSyncData()
        return this
    }

    override fun findWatch(action: FindAction): IData {
        WriteOrder.get(SdkClient.mApplication).findWatch(action)
        return this
    }

    /**
     * Returns how many groups of 100 packets of 175 bytes the file fills, rounding the group count
     * up. The file is read only to size it; DialTransferManager gets just the command, address and
     * page.
     */
    override fun sendBleFile(command: Int, fileName: String, address: Int, page: Int): Int {
        var sendNum = 0
        var ins: InputStream? = null
        try {
            val dirFilePath = FileUtil.getInstance().getDirPath(fileName)
            val fis = FileInputStream(dirFilePath).also { ins = it }
            val allBytes: ByteArray = FileUtil.getInstance().readAllBytes(fis)
            // Counts whole 175-byte packets only. For example, 40,000 bytes gives 228 packets; 228
            // / 100 = 2, plus 1 for the remainder of 28, so 3 is returned. A file under 175 bytes
            // yields 0.
            val num = allBytes.size / 175
            sendNum = num / 100 + (if (num % 100 != 0) 1 else 0)
            DialTransferManager.getInstance()?.sendBleFile(command, address, page)
        } catch (e: Exception) {
            ins?.close()
        }
        return sendNum
    }

    override fun sendPhoneCallToDevice(number: String?, name: String?): IData {
        WriteOrder.get(SdkClient.mApplication).sendPhoneCallToDevice(number, name)
        return this
    }

    override fun syncSetAuto(auto: AutoMeasureData?): IData {
        WriteOrder.get(SdkClient.mApplication).syncSetAuto(auto)
        return this
    }

    override fun syncSetLanguage(): IData {
        WriteOrder.get(SdkClient.mApplication).syncSetLanguage()
        return this
    }

    override fun syncSetTime(): IData {
        WriteOrder.get(SdkClient.mApplication).syncSetTime()
        return this
    }

    override fun syncSetTimeStyle(): IData {
        WriteOrder.get(SdkClient.mApplication).syncSetTimeStyle()
        return this
    }

    override fun syncSetUnit(userModel: UserModel?): IData {
        WriteOrder.get(SdkClient.mApplication).syncSetUnit(userModel)
        return this
    }

    override fun syncSetUserInfo(userModel: UserModel?): IData {
        WriteOrder.get(SdkClient.mApplication).syncSetUserInfo(userModel)
        return this
    }

    override fun syncSetWeather(weather: Weather?): IData {
        WriteOrder.get(SdkClient.mApplication).syncSetWeather(weather)
        return this
    }

    /**
     * Unlike the other setters, this returns WriteOrder's map of String keys to Calendar entries
     * straight to the caller, and that map may be null.
     */
    override fun syncFemaleHealthy(userModel: UserModel?, currCal: Calendar): Map<String, Calendar>? {
        Dt.d("syncFemaleHealthy userModel=${userModel}")
        return WriteOrder.get(SdkClient.mApplication).syncFemaleHealthy(userModel, currCal)
    }

    /**
     * A null list is ignored, but an empty list is still passed on to FunctionManager.
     */
    override fun sendContactsToWatch(contacts: List<ContactModel>?): IData {
        if (contacts == null) return this
        val functionManager = FunctionManager.singleton
        functionManager?.setContacts(SdkClient.mApplication, contacts)
        return this
    }

    override fun readWatchContacts(): IData {
        FunctionManager.singleton?.readContacts2(SdkClient.mApplication)
        return this
    }

    /**
     * Returns the number of 128-byte packets the file needs, rounding up. For example, 1,000 bytes
     * is 7 full packets plus a 104-byte remainder, so 8. The transfer itself is started from
     * filePath inside DialTransferManager.
     */
    override fun sendDialBackgroundMtk(
        command: Int,
        clock: Int,
        filePath: String,
        isPath: Boolean
    ): Int {
        var filePath = filePath
        // When isPath is false, filePath is only a name and is resolved against the FileUtil
        // directory; when true, it is used as given.
        if (!isPath) filePath = FileUtil.getInstance().getDirPath(filePath)
        // Unlike sendBleFile, nothing is caught here, so a missing file throws
        // FileNotFoundException to the caller before any transfer starts.
        val fis = FileInputStream(filePath)
        val readAllBytes: ByteArray = FileUtil.getInstance().readAllBytes(fis)
        var dialSendNum = readAllBytes.size / 128
        val i = readAllBytes.size % 128
        if (i != 0) dialSendNum++ // 判断数据是否能除128
        Dt.d("DataClient sendDialBackgroundMtk() dialsend num = $dialSendNum")
        val dataTransferManager: DialTransferManager? = DialTransferManager.getInstance()
        dataTransferManager?.sendBleBackground(command, clock, filePath)
        return dialSendNum
    }

    override fun getWatchDial(callback: ResponseCallback<ArrayList<FatFile?>?>?): IData {
        // A null callback means nothing is requested from the watch.
        callback?.let {
            FunctionManager.singleton?.listFiles(it)
        }
        return this
    }

    override fun getCurrentWatchDial(callback: ResponseCallback<FatFile?>?): IData {
        FunctionManager.singleton?.loadFile(callback)
        return this
    }

    override fun getDialErrMsg(action: DialAction): String {
        // Only an ERROR action carries a code worth translating, so every other status yields the
        // placeholder "--".
        return if (action.status == DialStatus.ERROR)
            DialErrorMessages.get(SdkClient.mApplication).getSendErrorMessage(action.codeErr)
        else
            "--"
    }

    /**
     * Prepares a dial image for sending by converting a source picture into a file named
     * typePrefix + dialPoint, e.g. "BGP_W" and "2" give "BGP_W2". A null dialPoint does nothing.
     */
    override fun convertDialImg(typePrefix: String?, dialPoint: String?): IData {
        if (dialPoint != null) {
            // For a background, the source is the cropped photo that cropPhoto leaves at the
            // "watch" path, moved to watchJl.jpeg first; if no crop file exists, whatever
            // watchJl.jpeg already holds is converted. Other prefixes use the local thumbnail
            // named by getLOCAL_THUMB.
            val bgImgPath = if (DIAL_BG_PREFIX == typePrefix) {
                val watchFile = File(FileUtil.getInstance().getDirPath(DIAL_CLOCK_PREFIX))
                val watchImgPath = FileUtil.getInstance().getDirPath(LOCAL_BG)
                if (watchFile.exists()) watchFile.renameTo(File(watchImgPath))
                watchImgPath
            } else {
                FileUtil.getInstance().getDirPath(getLOCAL_THUMB(dialPoint))
            }
            val thumbPath = FileUtil.getInstance().getDirPath(typePrefix + dialPoint)
            val thumbFile = File(thumbPath)
            // Deletes any earlier output so convertPhoto writes a fresh file under the same name.
            if (thumbFile.exists()) thumbFile.delete()
            FunctionManager.singleton?.convertPhoto(bgImgPath, thumbPath)
        }
        return this
    }

    override fun cropDiyDial(
        uri: Uri?,
        isCircle: Boolean,
        pointNumber: String?,
        dialBitmap: Bitmap
    ): IData {
        // AppPrefs performs the crop and hands back the bitmap. Only when pointNumber is non-null
        // is it combined with the dial overlay through createPreviewDial; otherwise the cropped
        // bitmap is dropped.
        AppPrefs.getInstance().cropDialPhoto(SdkClient.mApplication, uri, isCircle) { bitmap ->
            Dt.d("onActivityResult UCrop.getOutput loadCircle=${Thread.currentThread().name} ")
            pointNumber?.let {
                Dt.d("setDialView backgroundIv")
                createPreviewDial(pointNumber, bitmap, dialBitmap)
            }
        }
        return this
    }

    /**
     * Builds a UCrop request that writes to the "watch" file, which convertDialImg later picks up;
     * the caller must launch it. Returns null for a null uri.
     */
    override fun cropPhoto(uri: Uri?): UCrop? {
        if (uri == null) return null
        val spaceType = AppPrefs.getInstance().getSpaceType(SdkClient.mApplication)
        val file = File(FileUtil.getInstance().getDirPath(DIAL_CLOCK_PREFIX))
        // Creates the parent directory so UCrop has somewhere to write the result.
        file.parentFile.mkdirs()
        val destination = Uri.fromFile(file)
        // The aspect ratio is always the smaller screen side over the larger, so it never exceeds
        // 1. For example, space types 240 and 280, in either order, give 240 / 280 ≈ 0.857 width
        // against a height of 1.
        var ratio = java.lang.Float.valueOf(spaceType[0]) / java.lang.Float.valueOf(spaceType[1])
        if (spaceType[0] > spaceType[1]) {
            ratio = java.lang.Float.valueOf(spaceType[1]) / java.lang.Float.valueOf(spaceType[0])
        }
        val options = ImageUtil.createCropOptions(SdkClient.mApplication.getString(R.string.crop))
        return UCrop.of(uri, destination)
            .withAspectRatio(ratio, 1.0f)
            .withMaxResultSize(10000, 10000)
            .withOptions(options)
    }

    override fun createPreviewDial(pointNumber: String?, bgBitmap: Bitmap?, dialBitmap: Bitmap?) {
        WriteOrder.get(SdkClient.mApplication).saveThumbAsync(pointNumber, bgBitmap, dialBitmap)
    }

    override fun getWatchBattery(): IData {
        FunctionManager.singleton?.formatDisk()
        return this
    }

    override fun deleteWatchDial(filePath: String?): IData {
        FunctionManager.singleton?.deleteWatchFile(filePath)
        return this
    }

    override fun isWatchManagerSuccess(): Boolean {
        return OtaDataVm.isWatchInitSucc()
    }

    override fun selectDial(fileName: String?): IData {
        FunctionManager.singleton?.selectDial(fileName)
        return this
    }

    override fun isOtaError(): Boolean {
        // True when any of OtaDataVm.needsResumeOta, isOtaFileResource or isFirmwareResource
        // holds.
        return OtaDataVm.needsResumeOta(SdkClient.mApplication)
                || OtaDataVm.isOtaFileResource()
                || OtaDataVm.isFirmwareResource()
    }

    override fun initWatchManager() {
        OtaDataVm.checkWatchInitAndRetry()
    }

    /**
     * 传递自定义表盘
     */
    override fun sendDiyDial(fileName: String?): IData {
        // Only a file name is passed in. It is resolved against the FileUtil directory before
        // FunctionManager sends it, and a null name sends nothing.
        if (fileName != null) {
            val userPhotoPath = FileUtil.getInstance().getDirPath(fileName)
            FunctionManager.singleton?.sendFile(userPhotoPath)
        }
        return this
    }
    /**
     * 传递表盘
     */
    override fun sendWatchDial(filePath: String?): IData {
        // Unlike sendDiyDial, filePath is passed through unresolved.
        FunctionManager.singleton?.sendDial(filePath)
        return this
    }

    override fun enableSendFile(prefix: String?, clock: String?): IData {
        // prefix and clock go straight to FunctionManager.sendDialBgThumb; no path is resolved
        // here.
        FunctionManager.singleton?.sendDialBgThumb(prefix, clock)
        return this
    }

    override fun startSendBleFile(command: Int, clock: Int, fileName: String) {
        Dt.d("DataClient startSendBleFile() entry fileName=${fileName}")
        // fileName is resolved to a full path here, so callers pass a bare name.
        val userPhotoPath = FileUtil.getInstance().getDirPath(fileName)
        DialTransferManager.getInstance()?.startSendBleFile(command, clock, userPhotoPath)
    }

    override fun observeWatchScheduleNotify(
        owner: LifecycleOwner?,
        observer: Observer<Boolean?>?
    ): IData {
        // Both owner and observer must be non-null or nothing is registered. The observer follows
        // DataTransferClient.connectedLive.
        observer ?: return this
        owner ?: return this
        DataTransferClient.connectedLive.observe(owner, observer)
        return this
    }

    override fun observeCameraActions(
        owner: LifecycleOwner?,
        observer: Observer<CameraAction?>?
    ): IData {
        observer ?: return this
        owner ?: return this
        // Unlike observeMusicActions, every call adds another observer to cameraLive.
        DataTransferClient.cameraLive.observe(owner, observer)
        return this
    }

    override fun observeMusicActions(
        owner: LifecycleOwner?,
        observer: Observer<MusicAction?>?
    ): IData {
        observer ?: return this
        owner ?: return this
        // Only the first registration sticks. While musicLive has any observer, later calls are
        // silently ignored, even from a different owner, until that observer is removed when its
        // lifecycle is destroyed.
        if (!DataTransferClient.musicLive.hasObservers()) {
            DataTransferClient.musicLive.observe(owner, observer)
        }
        return this
    }

    override fun observeBleStatus(
        owner: LifecycleOwner?, observer: Observer<SyncStatus>
    ): IData {
        // Only owner is checked, because observer is non-null by type.
        if (owner != null) {
            SportSyncVm.statusLiveData.observe(owner, observer)
        }
        return this
    }

    override fun observeScheduleStatus(
        owner: LifecycleOwner?,
        observer: Observer<ScheduleStatus?>?
    ): IData {
        observer ?: return this
        owner ?: return this
        DataTransferClient.resultLive.observe(owner, observer)
        return this
    }

    override fun observeDialActionStatus(
        owner: LifecycleOwner?,
        observer: Observer<DialAction?>?
    ): IData {
        owner ?: return this
        observer ?: return this
        DataTransferClient.dialActionLive.observe(owner, observer)
        return this
    }

    override fun observeBatteryStatus(
        owner: LifecycleOwner?,
        observer: Observer<BatteryModel?>?
    ): IData {
        observer ?: return this
        owner ?: return this
        OtaDataVm.batteryLiveData.observe(owner, observer)
        return this
    }

    override fun observeUserInfo(owner: LifecycleOwner?, observer: Observer<UserModel?>?): IData {
        observer ?: return this
        owner ?: return this
        // Same single-observer rule as observeMusicActions, applied to userLive.
        if (!DataTransferClient.userLive.hasObservers()) {
            DataTransferClient.userLive.observe(owner, observer)
        }
        return this
    }

    override fun observeWatchContacts(
        owner: LifecycleOwner?,
        observer: Observer<List<ContactModel>?>?
    ): IData {
        Dt.d("DataClient getWatchContactsObserve entry")
        observer ?: return this
        owner ?: return this
        Dt.d("DataClient getWatchContactsObserve readContacts()")
        // Nothing is attached if FunctionManager has no singleton or its contacts LiveData is
        // null.
        FunctionManager.singleton?.contacts?.observe(owner, observer)
        return this
    }

    override fun observeOtaStatus(
        owner: LifecycleOwner?,
        observer: Observer<OtaStatus?>?
    ) {
        // Both owner and observer must be non-null. The owner scopes the internal upgradeStatus
        // observer below, which turns watch-init events into OTA decisions, and each call with a
        // valid owner attaches one more such observer.
        owner ?: return
        observer ?: return
        OtaDataVm.upgradeStatus.observe(
            owner,
            Observer { getWatchInit ->
                Dt.d("DataClient listenerWatchInit getWatchInit entry")
                // Without an UpgradeViewModel instance the event is dropped entirely, including
                // the INIT_FAIL report.
                val upgradeViewModel = UpgradeViewModel.getInstance() ?: run {
                    Dt.d("DataClient listenerWatchInit getWatchInit upgradeViewModel==null")
                    return@Observer
                }
                Dt.d("DataClient listenerWatchInit getWatchInit=${getWatchInit}, isOta = ${upgradeViewModel.isDevOta2()}, value =${OtaDataVm.getResourceType()}")
                // Acts only when the watch reports init success and no device OTA is already
                // running.
                if (getWatchInit && !isOnOta()) {
                    val distance = System.currentTimeMillis() - upgradeTime
                    // 强制升级
                    Dt.d("DataClient listenerWatchInit otaMandatoryUpgrade =${OtaDataVm.isFirmwareResource()}, distance=${distance}")
                    // Debounces repeated init events. A first event passes because upgradeTime is
                    // 0; a second one 4,000 ms later only logs, while one 7,000 ms later proceeds
                    // again.
                    if (distance > 6 * 1_000) {
                        upgradeTime = System.currentTimeMillis()
                        // 设备连接成功&设备初始化后再执行
                        val file = File(FileUtil.getInstance().getDirPath(OtaDataVm.otaFileName))
                        // If the downloaded OTA package is missing, reportFirmwareVersion is
                        // called instead of starting anything.
                        if (file.exists()) {
                            Dt.d("DataClient listenerWatchInit otaFile exists ，go Next")
                            val firmware =
                                File(FileUtil.getInstance().getDirPath(OtaDataVm.firmwareFileName))
                            // Unzips the firmware only when it is absent, so an existing firmware
                            // file is reused.
                            if (!firmware.exists()) {
                                FileUtil.getInstance().unzipFile(file, OtaDataVm.firmwareFileName)
                            }
                            // Waits 2 s and then reads OtaDataVm again, so the choice reflects the
                            // state at that moment. Firmware or a true upgradeStatus gives
                            // UPGRADE; otherwise a pending OTA file resource gives RESOURCE; if
                            // neither holds, nothing is reported.
                            handler.postDelayed({
                                if (OtaDataVm.isFirmwareResource() || OtaDataVm.upgradeStatus?.value == true) {
                                    Dt.d("DataClient listenerWatchInit mandatoryUpgrade exec")
                                    DataTransferClient.getInstance()
                                        .reportOtaStatus(OtaStatus.UPGRADE)
                                } else if (OtaDataVm.isOtaFileResource()) {
                                    DataTransferClient.getInstance()
                                        .reportOtaStatus(OtaStatus.RESOURCE)
                                    Dt.d("DataClient listenerWatchInit startResource exec")
                                }
                            }, 2 * 1_000L)
                        } else {
                            Dt.d("DataClient listenerWatchInit otaFile deleted, download again")
                            upgradeViewModel.reportFirmwareVersion()
                        }
                    } else {
                        Dt.d("DataClient listenerWatchInit otaMandatoryUpgrade tasking")
                    }
                } else {
                    // Reached when init failed or an OTA is running; INIT_FAIL is reported only in
                    // the first case.
                    if (!isOnOta()) {
                        DataTransferClient.getInstance().reportOtaStatus(OtaStatus.INIT_FAIL)
                    }
                }
            }
        )
        // The caller's observer is not attached to any LiveData here. It is stored in slot 0 of
        // DataTransferClient.otaObservers, replacing any observer stored by an earlier call.
        DataTransferClient.otaObservers[0] = observer
    }

    override fun observeOtaError(owner: LifecycleOwner?, observer: Observer<OtaStatus?>?) {
        Dt.d("DataClient observeOtaError entry")
        observer ?: return
        owner ?: return
        Dt.d("DataClient observeOtaError set otaErrorVm")
        // owner is only null-checked, not used. The observer stays in slot 0 of otaErrorObservers
        // until exitOtaPage clears them.
        DataTransferClient.otaErrorObservers[0] = observer
    }

    override fun exitOtaPage() {
        // Pairs with otaInit: it clears the page-visible flag and drops the error observer set by
        // observeOtaError.
        OtaDataVm.setPageVisible(false)
        DataTransferClient.getInstance().clearOtaErrorObservers()
    }

    override fun otaInit() {
        OtaDataVm.setPageVisible(true)
        // When an interrupted OTA needs resuming, ERROR_RETRY is reported right after
        // UpgradeViewModel.getInstance3 is called.
        val error = OtaDataVm.needsResumeOta(SdkClient.mApplication)
        Dt.d("DataClient otaInit() entry isOtaError=${error}")
        UpgradeViewModel.getInstance3(SdkClient.mApplication, true)
        if (error) DataTransferClient.getInstance().reportOtaStatus(OtaStatus.ERROR_RETRY)
    }

    /**
     * OTA更新手表
     */
    override fun startOtaUpgrade() {
        Dt.d("DataClient mandatoryUpgrade entry")
        // Does nothing when UpgradeViewModel.getInstance() returns null. The firmware path is the
        // unzipped file that observeOtaStatus prepares.
        UpgradeViewModel.getInstance()?.startFirmwareOta(FileUtil.getInstance().getDirPath(OtaDataVm.firmwareFileName))
    }
    /**
     * 开始资源
     */
    override fun startOtaResource() {
        // Also does nothing without an UpgradeViewModel instance.
        UpgradeViewModel.getInstance()?.startResource2()
    }

    override fun startNotifySms(type: SmsType) {
        // SEND pauses the BLE service and STOP resumes it; with no service, neither does anything.
        when (type) {
            SmsType.SEND -> {
                DataTransferClient.service?.getService()?.pauseBle()
            }
            SmsType.STOP -> {
                DataTransferClient.service?.getService()?.resumeBle()
            }
        }
    }

    override fun isOnOta(): Boolean {
        // A missing UpgradeViewModel counts as no OTA in progress.
        return UpgradeViewModel.getInstance()?.isDevOta2() ?: false
    }

    /**
     * 获取设备固件版本
     */
    override fun sendAndObserveFirmwareVersion(owner: LifecycleOwner?, observer: Observer<String?>?): IData {
        observer ?: return this
        owner ?: return this
        // While an interrupted OTA needs resuming, no version request is sent and the observer is
        // never attached.
        if (!OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
            WriteOrder.get(SdkClient.mApplication).requestFirmwareVersion()
            DataTransferClient.firmwareVersion.observe(owner, observer)
        }
        return this
    }

    /**
     * 检查4G ota是否正在进行
     */
    override fun isOn4GOta(): Boolean {
        return OtaUpdater.getInstance(SdkClient.mApplication).isOtaRunning
    }

    /**
     * 取消4G ota
     */
    override fun cancel4GOta() {
        OtaDataVm.setOtaStatus(-1)//重置ota服务参数
        OtaUpdater.getInstance(SdkClient.mApplication).cancelOta()
        isOn4GOta()
    }

    /**
     * 停止Ota服务，重置参数
     */
    override fun on4GDestroy() {
        OtaDataVm.setOtaStatus(-1)//重置ota服务参数
        OtaUpdater.getInstance(SdkClient.mApplication).destroy()
    }

    /**
     * 开始4G ota
     */
    override fun start4GOta() {
        OtaUpdater.getInstance(SdkClient.mApplication).startOta()
    }

    override fun startDownDial(dial: Dial?, observer: Observer<DownloadStatus?>?) {
        // Needs a dial with non-empty plateBgUrl and fileName, plus a non-null observer; otherwise
        // no download starts.
        if (dial != null && !TextUtils.isEmpty(dial.plateBgUrl) && !TextUtils.isEmpty(dial.fileName)) {
            observer ?: return
            // Observers are keyed by file name, so a second download with the same name replaces
            // the first observer.
            DataTransferClient.downloadObservers[dial.fileName] = observer
            DataTransferClient.service?.getService()?.startDialDownload(dial.plateBgUrl, dial.fileName, dial.plateBgSize)
        }
    }

    override fun removeQuery4GObserver(owner: LifecycleOwner?) {
        owner ?: return
        DataTransferClient.firmwareVersion?.removeObservers(owner)
        OtaDataVm.isResourceNone()
    }

    /**
     * 开始下载OTA文件
     */
    override fun startDownOta(firmware: FirmwareModel?, observer: Observer<DownloadStatus?>?) {
        if (firmware != null && !TextUtils.isEmpty(firmware.url)) {
            observer ?: return
            var fileName: String = OtaDataVm.otaFileName
            // moduleType 2 selects the 4G package name; other types download to the OTA package
            // name that observeOtaStatus later looks for.
            if (firmware.moduleType == 2) {
                fileName = OtaDataVm.fourGFileName
            }
            // Keyed by file name like dial downloads, so a new OTA download with the same module
            // type replaces the earlier observer.
            DataTransferClient.downloadObservers[fileName] = observer
            DataTransferClient.service?.getService()?.startDialDownload(firmware.url, fileName, firmware.fileSize)
        }
    }

    override fun resetDialStatus(dialAction: DialAction) {
        // postValue delivers on the main thread later, so observers of dialActionLive see this
        // reset after current main-thread work finishes. Several posts made before then keep only
        // the last value.
        DataTransferClient.dialActionLive.postValue(dialAction)
    }

    override fun resetCameraActions(action: CameraAction) {
        DataTransferClient.getInstance().setCameraAction(action)
    }

    override fun observeEcg(observer: DataCallback<MutableList<EcgData>>?): IData {
        observer?.let {
            // The cast is unchecked because of type erasure, so it succeeds regardless of the
            // list's element type; mismatches only surface where elements are used.
            transfer[DataType.ECG] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeFindPhone(
        owner: LifecycleOwner?,
        observer: Observer<FindAction?>?
    ): IData {
        observer ?: return this
        owner ?: return this
        // owner is only null-checked. The observer goes into a single field, so the last call wins
        // and it is not tied to any lifecycle.
        DataTransferClient.findObserver = observer
        return this
    }

    override fun observeBloodPressure(observer: DataCallback<MutableList<BloodPressureData>>?): IData {
        observer?.let {
            transfer[DataType.BLOOD_PRESS] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeBloodOxygen(observer: DataCallback<MutableList<BloodOxygenData>>?): IData {
        observer?.let {
            transfer[DataType.BLOOD_OXYGEN] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeHeartRate(observer: DataCallback<MutableList<HeartData>>?): IData {
        observer?.let {
            transfer[DataType.HEART_RATE] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeBodyHeat(observer: DataCallback<MutableList<BodyHeatData>>?): IData {
        observer?.let {
            transfer[DataType.BODY_HEAT] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeSchedule(observer: DataCallback<MutableList<ScheduleData>>?): IData {
        observer?.let {
            transfer[DataType.SCHEDULE] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeSleep(observer: DataCallback<MutableList<SleepData>>?): IData {
        observer?.let {
            transfer[DataType.SLEEP] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeSteps(observer: DataCallback<MutableList<StepData>>?): IData {
        observer?.let {
            transfer[DataType.STEPS] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeStepDetails(observer: DataCallback<MutableList<BleStepModel>>?): IData {
        observer?.let {
            // STEP_DETAILS carries BleStepModel lists and follows the same one-callback-per-type
            // rule as the database models.
            transfer[DataType.STEP_DETAILS] = it as DataCallback<List<BaseModel>>
        }
        return this
    }

    override fun observeSports(observer: DataCallback<MutableList<SportData>>?): IData {
        observer?.let {
            transfer[DataType.SPORT] = it as DataCallback<List<BaseModel>>
        }
        return this
    }


    companion object {
        const val DIAL_THUMB_PREFIX: String = "VIE_W"
        /**
         * Prefix that makes convertDialImg use the cropped background instead of a thumbnail.
         */
        const val DIAL_BG_PREFIX: String = "BGP_W"
        /**
         * Name of the crop output file that cropPhoto writes and convertDialImg reads for
         * backgrounds.
         */
        const val DIAL_CLOCK_PREFIX: String = "watch"
        const val LOCAL_THUMB: String = "viewJl"
        /**
         * Name the cropped background is moved to before conversion.
         */
        const val LOCAL_BG: String = "watchJl.jpeg"
        const val IMG_SUFFIX: String = ".jpeg"

        @JvmStatic
        val instance: DataClient by lazy {
            DataClient()
        }
    }
}
