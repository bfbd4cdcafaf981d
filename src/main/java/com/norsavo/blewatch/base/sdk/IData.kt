/*
 * Declares the watch-facing operations an implementation adds on top of ICommand: dial image
 * loading, preview and transfer, contacts, battery, stored health records, camera, music and
 * find-phone events, OTA and 4G OTA control, and UCrop photo cropping. Most setters and observer
 * registrations return IData, so several calls can be chained on one instance. Observers come in
 * two styles: an androidx Observer paired with a nullable LifecycleOwner for single values, and a
 * DataCallback that receives a MutableList of stored records such as steps, sleep or heart data.
 */
package com.norsavo.blewatch.base.sdk

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import app.watch.ResponseCallback
import sdk.datatransfer.DataCallback
import app.ota.ScheduleStatus

import com.jieli.jl_fatfs.model.FatFile
import com.norsavo.blewatch.base.Model.BatteryModel
import com.norsavo.blewatch.base.Model.BleStepModel
import com.norsavo.blewatch.base.Model.ContactModel
import com.norsavo.blewatch.base.Model.Dial
import com.norsavo.blewatch.base.Model.FirmwareModel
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
import com.norsavo.blewatch.base.vm.SyncStatus
import com.yalantis.ucrop.UCrop

import java.util.ArrayList

interface IData : ICommand {

    fun createPreviewDial(pointNumber: String?, bgBitmap: Bitmap?, dialBitmap: Bitmap?)

    fun loadCircle(context: Context, uri: Uri, dialIv: ImageView)

    fun loadSquare(context: Context, uri: Uri, dialIv: ImageView)

    /**
     * Overloads the Uri variants: the source is a nullable URL string, and any number of defImg
     * ints may follow, including none.
     */
    fun loadCircle(context: Context, url: String?, dialIv: ImageView, vararg defImg: Int)

    fun loadSquare(context: Context, url: String?, dialIv: ImageView, vararg defImg: Int)

    fun loadOriginPic(context: Context, url: Int, dialIv: ImageView)

    fun dp2Px(dp: Int): Float

    /**
     * Same conversion as dp2Px, but returns Int rather than Float.
     */
    fun dp2PxI(dp: Int): Int

    fun exitOtaPage()

    fun isOtaError(): Boolean

    fun isOnOta(): Boolean

    fun isOn4GOta(): Boolean

    fun observeBleStatus(
        owner: LifecycleOwner?,
        observer: Observer<SyncStatus>
    ): IData

    fun observeDialActionStatus(
        owner: LifecycleOwner?,
        observer: Observer<DialAction?>?
    ): IData

    fun enableSendFile(prefix: String?, clock: String?): IData

    /**
     * Returns a plain Int rather than IData, so this call cannot be chained.
     */
    fun sendBleFile(command: Int, fileName: String, address: Int, page: Int): Int

    fun sendDialBackgroundMtk(
        command: Int,
        clock: Int,
        pictureUrl: String,
        isPath: Boolean
    ): Int

    fun startSendBleFile(command: Int, clock: Int, pictureUrl: String)

    fun startNotifySms(type: SmsType)

    fun sendContactsToWatch(contacts: List<ContactModel>?): IData

    fun readWatchContacts(): IData

    fun getWatchBattery(): IData

    fun deleteWatchDial(filePath: String?): IData

    fun sendWatchDial(filePath: String?): IData

    fun selectDial(fileName: String?): IData

    /**
     * Results arrive through the callback rather than a return value; both the list and its
     * FatFile items are nullable, so the callback has to check for null.
     */
    fun getWatchDial(callback: ResponseCallback<ArrayList<FatFile?>?>?): IData

    fun getCurrentWatchDial(callback: ResponseCallback<FatFile?>?): IData

    fun convertDialImg(inPath: String?, outPath: String?): IData

    /**
     * Only dialBitmap is non-null; uri and pointNumber may be passed as null.
     */
    fun cropDiyDial(
        uri: Uri?,
        isCircle: Boolean,
        pointNumber: String?,
        dialBitmap: Bitmap
    ): IData

    fun sendDiyDial(filePath: String?): IData

    fun observeSchedule(observer: DataCallback<MutableList<ScheduleData>>?): IData

    fun observeScheduleStatus(
        owner: LifecycleOwner?,
        observer: Observer<ScheduleStatus?>?
    ): IData

    fun observeSteps(observer: DataCallback<MutableList<StepData>>?): IData

    fun observeStepDetails(observer: DataCallback<MutableList<BleStepModel>>?): IData

    fun observeSports(observer: DataCallback<MutableList<SportData>>?): IData

    fun observeSleep(observer: DataCallback<MutableList<SleepData>>?): IData

    fun observeBloodPressure(observer: DataCallback<MutableList<BloodPressureData>>?): IData

    fun observeBloodOxygen(observer: DataCallback<MutableList<BloodOxygenData>>?): IData

    fun observeHeartRate(observer: DataCallback<MutableList<HeartData>>?): IData

    fun observeEcg(observer: DataCallback<MutableList<EcgData>>?): IData

    fun observeBodyHeat(observer: DataCallback<MutableList<BodyHeatData>>?): IData

    fun observeBatteryStatus(owner: LifecycleOwner?, observer: Observer<BatteryModel?>?): IData

    fun observeWatchContacts(
        owner: LifecycleOwner?,
        observer: Observer<List<ContactModel>?>?
    ): IData

    fun observeCameraActions(owner: LifecycleOwner?, observer: Observer<CameraAction?>?): IData

    fun observeFindPhone(owner: LifecycleOwner?, observer: Observer<FindAction?>?): IData

    fun observeWatchScheduleNotify(
        owner: LifecycleOwner?,
        observer: Observer<Boolean?>?
    ): IData

    fun observeMusicActions(owner: LifecycleOwner?, observer: Observer<MusicAction?>?): IData

    fun observeUserInfo(owner: LifecycleOwner?, observer: Observer<UserModel?>?): IData

    fun sendAndObserveFirmwareVersion(
        owner: LifecycleOwner?,
        observer: Observer<String?>?
    ): IData

    /**
     * Unlike the other observe methods, the two OTA registrations return Unit and cannot be
     * chained.
     */
    fun observeOtaStatus(owner: LifecycleOwner?, observer: Observer<OtaStatus?>?)

    fun observeOtaError(owner: LifecycleOwner?, observer: Observer<OtaStatus?>?)

    fun otaInit()

    fun startOtaResource()

    fun startOtaUpgrade()

    /**
     * This Observer takes no LifecycleOwner, unlike most others in this interface.
     */
    fun startDownDial(dial: Dial?, observer: Observer<DownloadStatus?>?)

    fun startDownOta(firmware: FirmwareModel?, observer: Observer<DownloadStatus?>?)

    /**
     * The reset methods take a non-null action value, while the observers accept nullable ones.
     */
    fun resetCameraActions(action: CameraAction)

    fun resetDialStatus(dialAction: DialAction)

    /**
     * The result is nullable, so callers must check for null before using the UCrop builder.
     */
    fun cropPhoto(uri: Uri?): UCrop?

    fun initWatchManager()

    fun isWatchManagerSuccess(): Boolean

    fun getDiyDialUri(filePath: Uri?): Uri?

    fun getDialErrMsg(action: DialAction): String

    fun on4GDestroy()

    fun cancel4GOta()

    fun start4GOta()

    /**
     * Takes only the owner, with no observer argument.
     */
    fun removeQuery4GObserver(owner: LifecycleOwner?)
}
