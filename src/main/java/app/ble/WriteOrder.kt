/*
 * Turns watch requests into byte packets and writes them to whichever Bluetooth link is active.
 * Most ICommand methods build a packet through CommandBuilder from a CommandType's type,
 * byteLength and dataLength, then pass it to sendCommand. sendCommand picks WatchConnectManager or
 * BleConnectionManager based on a stored connection flag. Many methods first check
 * OtaDataVm.needsResumeOta and send nothing while an upgrade is pending. Most methods return this
 * so calls can be chained.
 */
package app.ble

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import app.ble.CommandBuilder.buildAutoMeasure
import app.ble.CommandBuilder.buildCommand
import app.ble.CommandBuilder.buildFemaleHealthy
import app.ble.CommandBuilder.buildPhoneCall
import app.ble.CommandBuilder.buildScheduleCommand
import app.ble.CommandBuilder.buildWeatherData
import app.ble.CommandBuilder.getUserModelBytes
import app.ble2.WatchConnectManager
import app.prefs.AppPrefs
import app.prefs.CrashHandler
import app.prefs.FileUtil
import app.prefs.LazyValue
import app.prefs.LocationUtil
import app.ota.FemaleHealthyCalendar
import app.ota.OtaDataVm
import com.haibin.calendarview.Calendar
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.Util.ThreadPoolUtil
import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData
import com.norsavo.blewatch.base.db.dbModel.ScheduleData
import com.norsavo.blewatch.base.db.dbModel.UserModel
import com.norsavo.blewatch.base.db.dbModel.Weather
import com.norsavo.blewatch.base.sdk.DataClient
import com.norsavo.blewatch.base.sdk.FindAction
import com.norsavo.blewatch.base.sdk.ICommand
import com.norsavo.blewatch.base.sdk.SdkClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Holds the Context that buildCommand, AppPrefs and CrashHandler need when packets are built and
 * errors are reported.
 */
class WriteOrder(val context: Context) : ICommand {

    /**
     * Hands the constructor to LazyValue, which creates WriteOrder from a Context.
     */
    companion object : LazyValue<WriteOrder, Context>(::WriteOrder)

    override fun getWatchBtMark(): ICommand {
        selectCommandType(CommandType.GET_BT_MARK)
        return this
    }

    override fun findWatch(action: FindAction): ICommand {
        // Uses a fixed packet with no OTA check. Only the last byte varies: it is FindAction's
        // ordinal, so reordering that enum's constants changes what the watch receives.
        sendCommand(
            byteArrayOf(
                0xAA.toByte(),
                0x38,
                0x01,
                0x00,
                0xF0.toByte(),
                0xF0.toByte(),
                0xF0.toByte(),
                0xF0.toByte(),
                action.ordinal.toByte()
            )
        )
        return this
    }

    override fun setSportTarget(target: UserModel?): ICommand {
        // A null target sends nothing. No OTA check is done here, unlike syncSetUserInfo.
        if (target != null) {
            sendCommand(
                buildUserModelCommand(
                    CommandType.SET_TARGET,
                    target
                )
            )
        }
        return this
    }

    override fun syncSetUserInfo(userModel: UserModel?): ICommand {
        // Returns early while an interrupted upgrade still needs resuming, so the upgrade is not
        // disturbed by other traffic.
        if (OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
            // 开启升级之后，不下发关于手环的命令
            Dt.d("WriteOrder syncSetUserInfo  return")
            return this
        }
        // A user with an empty deviceCode is treated as not bound to a watch, and no packet is
        // sent.
        if (userModel != null && !TextUtils.isEmpty(userModel.deviceCode)) {
            sendCommand(
                buildUserModelCommand(
                    CommandType.USER_INFO,
                    userModel
                )
            )
        }
        return this
    }

    override fun syncSetTime(): ICommand {
        // TIME, like the other selectCommandType calls, has no payload argument. buildCommand gets
        // only the type, lengths and context.
        selectCommandType(CommandType.TIME)
        return this
    }

    override fun syncSetTimeStyle(): ICommand {
        selectCommandType(CommandType.TIME_STYLE)
        return this
    }

    override fun syncSetLanguage(): ICommand {
        selectCommandType(CommandType.LANGUAGE)
        return this
    }

    /**
     * Same guards as syncSetUserInfo, but it sends the UNIT command built from the same UserModel.
     */
    override fun syncSetUnit(userModel: UserModel?): ICommand {
        Dt.d("WriteOrder syncSetUnit  userModel=" + userModel)
        if (OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
            // 开启升级之后，不下发关于手环的命令
            Dt.d("WriteOrder syncSetUnit  return")
            return this
        }
        if (userModel != null && !TextUtils.isEmpty(userModel.deviceCode)) {
            sendCommand(
                buildUserModelCommand(
                    CommandType.UNIT,
                    userModel
                )
            )
        }
        return this
    }

    override fun syncSetWeather(weather: Weather?): ICommand {
        if (OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
            // 开启升级之后，不下发关于手环的命令
            Dt.d("WriteOrder syncSetWeather  return")
            return this
        }
        // The "weatherTime" preference defaults to 0 when unset, so distance then equals the
        // current epoch time.
        val time: Long = AppPrefs.getInstance().getLong(context, "weatherTime", 0L)
        val distance: Long = System.currentTimeMillis() - time
        Dt.d("data****", "WriteOrder writeForSetWeather 同步 distance=${distance}, weather=${weather}")
        // Sends only when the last stored weather time is older than
        // LocationUtil.retryIntervalMillis and a weather object exists. Otherwise it returns
        // without writing.
        if (distance > LocationUtil.retryIntervalMillis && weather != null) {
            sendCommand(
                buildWeatherData(
                    CommandType.WEATHER.type,
                    CommandType.WEATHER.byteLength,
                    CommandType.WEATHER.dataLength,
                    true,
                    weather
                )
            )
            // Blocks the calling thread for half a second between the WEATHER and ALTITUDE
            // packets, so the caller should not be the UI thread. Both packets are built from the
            // same Weather object.
            Thread.sleep(500)
            sendCommand(
                buildWeatherData(
                    CommandType.ALTITUDE.type,
                    CommandType.ALTITUDE.byteLength,
                    CommandType.ALTITUDE.dataLength,
                    true,
                    weather
                )
            )
            Dt.d("WriteOrder syncSetWeather  send weather command")
        }
        return this
    }

    override fun syncSetAuto(auto: AutoMeasureData?): ICommand {
        // Null data skips the OTA check too, because the whole body sits inside this branch.
        if (auto != null) {
            if (OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
                // 开启升级之后，不下发关于手环的命令
                Dt.d("WriteOrder syncSetAuto  return")
                return this
            }
            sendCommand(
                buildAutoMeasure(
                    CommandType.AUTO.type,
                    CommandType.AUTO.byteLength,
                    CommandType.AUTO.dataLength,
                    true,
                    auto
                )
            )
        }
        return this
    }

    /**
     * Sends nothing to the watch. It only computes calendar schemes for the UI, returning null
     * when there is no user or no deviceCode. syncFemaleHealthyToDevice does the actual send.
     */
    override fun syncFemaleHealthy(userModel: UserModel?, currCal: Calendar): Map<String, Calendar>? {
        if (userModel == null || TextUtils.isEmpty(userModel.deviceCode)) {
            return null
        }
        val map: Map<String, Calendar>? =
            FemaleHealthyCalendar.buildCycleSchemes(userModel, currCal)
        return map
    }

    override fun matchAppSyncWatchData(): ICommand {
        selectCommandType(CommandType.SYNC_SPORT_DATA_FROM_APP)
        return this
    }

    override fun getSchedule(): ICommand {
        selectCommandType(CommandType.GET_SCHEDULE)
        return this
    }

    override fun addSchedule(schedule: ScheduleData?): ICommand {
        // Add, delete and edit share buildScheduleCommand and differ only in the CommandType
        // passed. A null schedule is ignored, and none of the three checks for a pending OTA.
        if (schedule != null) {
            sendCommand(
                buildScheduleCommand(
                    CommandType.ADD_SCHEDULE.type,
                    schedule
                )
            )
        }
        return this
    }

    override fun deleteSchedule(schedule: ScheduleData?): ICommand {
        if (schedule != null) {
            sendCommand(
                buildScheduleCommand(
                    CommandType.DEL_SCHEDULE.type,
                    schedule
                )
            )
        }
        return this
    }

    override fun editSchedule(schedule: ScheduleData?): ICommand {
        if (schedule != null) {
            sendCommand(
                buildScheduleCommand(
                    CommandType.EDIT_SCHEDULE.type,
                    schedule
                )
            )
        }
        return this
    }

    override fun updateSyncData(): ICommand {
        selectCommandType(CommandType.UPDATE_DATA)
        return this
    }

    override fun sendPhoneCallToDevice(number: String?, name: String?): ICommand {
        if(OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
            Dt.d("WriteOrder sendPhoneCallToDevice  return")
            return this
        }
        // The final false is passed through to buildPhoneCall as is. number and name may be null,
        // and are forwarded unchecked.
        val command = buildPhoneCall(CommandType.PHONE_CALL_DEVICE.type, number, name, false)
        sendCommand(command)
        return this
    }

    /**
     * 发送命令类型的命令
     * @param commandType
     */
    private fun selectCommandType(commandType: CommandType) {
        // Every parameterless command funnels through here, so this single guard blocks all of
        // them during a pending OTA.
        if (OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
            // 开启升级之后，不下发关于手环的命令
            Dt.d("WriteOrder selectCommandType  return")
            return
        }
        sendCommand(
            buildCommand(
                context,
                commandType.type,
                commandType.byteLength,
                commandType.dataLength,
                true
            )
        )
    }

    /**
     * Builds the user model bytes for the given command type.
     */
    private fun buildUserModelCommand(commandType: CommandType, userModel: UserModel): ByteArray {
        // The true flag and the CommandType lengths are forwarded unchanged, so callers pick the
        // command only by the enum constant.
        return getUserModelBytes(
            commandType.type,
            commandType.byteLength,
            commandType.dataLength,
            true,
            userModel
        )
    }

    /**
     * 发送命令
     * @param data
     */
    fun sendCommand(data: ByteArray?) {
        // The stored connection flag decides the transport. Exceptions from the
        // WatchConnectManager path are not caught here and reach the caller.
        if (AppPrefs.getInstance().isJlConnected(SdkClient.mApplication)) {
            WatchConnectManager.getInstance().writeBytes(data)
        } else {
            try {
                // Failures on this path are reported through CrashHandler and swallowed, so the
                // caller cannot tell the write failed. A null data array is passed on to the
                // manager as is.
                BleConnectionManager.getInstance2().writeBytes(data)
            } catch (e: Exception) {
                val handler = CrashHandler.getInstance(context)
                handler?.reportCrash(e, "WriteOrder sendCommand() e:" + e.message)
            }
        }
    }

    /**
     * Goes through selectCommandType, so no version request is sent while an OTA resume is
     * pending.
     */
    fun requestFirmwareVersion() {
        selectCommandType(CommandType.FIRMWARE_VERSION)
    }

    fun saveThumbAsync(dialPoint: String?, picBackground: Bitmap?, clockDial: Bitmap?) {
        // A null dialPoint skips the whole job, since it names the thumbnail file. Null bitmaps
        // are passed to overlayDial, and the file is written only if it returns a bitmap.
        dialPoint?.let {
            ThreadPoolUtil.executeRunnable(Runnable {
                // Combine background and dial into a thumbnail and save it as JPEG
                val thumbBitmap = FileUtil.getInstance().overlayDial(picBackground, clockDial)
                if (thumbBitmap != null) {
                    val localThumb = DataClient.instance.getLOCAL_THUMB(dialPoint)
                    val thumbFile = File(FileUtil.getInstance().getDirPath(localThumb))
                    Dt.d("saveThumbBitmap thumbFile= " + thumbFile.absolutePath)
                    var stream: FileOutputStream? = null
                    try {
                        Dt.d("saveThumbBitmap() entry ")
                        // append is false, so an existing thumbnail for the same dial is
                        // overwritten. JPEG quality 100 keeps the thumbnail at maximum quality.
                        stream = FileOutputStream(thumbFile, false)
                        thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        stream.flush()
                        stream.close()
                    } catch (e: IOException) {
                        // On a write error the stream is closed here, because the close in the try
                        // block was skipped.
                        if (stream != null) {
                            try {
                                stream.close()
                            } catch (closeError: IOException) {
                                Dt.e(closeError.message)
                            }
                        }
                        Dt.e(e.message)
                    }
                }
            })
        }
    }

    fun sendSmartDataType(dataType: Int) {
        Dt.d("WriteOrder synSmartDeviceData dataType="+ dataType)
        // Uses fixed lengths of 8 bytes and 0 data, and sends without an OTA check. For example,
        // dataType 5 becomes buildCommand(context, 5, 8, 0, true).
        val command = buildCommand(context, dataType,8,0,true)
        sendCommand(command)
    }

    fun syncFemaleHealthyToDevice(data: IntArray) {
        Dt.d("WriteOrder syncFemaleHealthy entry data="+data.size)
        // The array must hold exactly FEMALE_HEALTHY.dataLength entries. An array of any other
        // size is logged and dropped without sending.
        if (data.size != CommandType.FEMALE_HEALTHY.dataLength) {
            Dt.d("WriteOrder syncFemaleHealthy data length invalided...")
            return
        }
        val command = CommandType.FEMALE_HEALTHY.let {
            buildFemaleHealthy(
                it.type,
                it.byteLength,
                it.dataLength,true,data
            )
        }
        sendCommand(command)
    }

}
