/*
 * Runs watch-side file, dial, photo-conversion and contact operations through the WatchManager
 * singleton, handing each call a private callback that turns progress, result codes and errors
 * into DialAction updates pushed through DataClient.resetDialStatus, tagged with a DialType
 * (CREATE, DELETE, CONVERT or ENABLE). Sending a dial takes two steps: the upload, then
 * selectDial, whose own callback reports the final CREATE result. Writing contacts starts a
 * read-back when it finishes, and the read results reach observers through the contacts LiveData.
 * The context stored by setContext is read only when a delete fails, to look up error messages and
 * show toasts.
 */
package app.ble2

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.callback.StatusCallback
import app.command.CommandBuilder
import app.contact.CommandThread
import app.contact.ContactEntry
import app.contact.ContactSyncTask
import app.convert.ConvertListener
import app.device.DialErrorMessages
import app.prefs.FileUtil
import app.protocol.callback.CommandCallback
import app.protocol.packet.BaseError
import app.protocol.packet.BaseRequest
import app.ota.OtaDataVm
import app.task.EmptyCallback
import app.watch.ResponseCallback
import com.jieli.bmp_convert.BmpConvert
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_rcsp.model.response.TargetInfoResponse
import com.norsavo.blewatch.base.Model.ContactModel
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.sdk.DataClient
import com.norsavo.blewatch.base.sdk.DialAction
import com.norsavo.blewatch.base.sdk.DialStatus
import com.norsavo.blewatch.base.sdk.DialType
import com.norsavo.blewatch.base.sdk.ProgressHudModel
import java.io.File
import java.util.Locale

/**
 * Only one instance exists, reached through singleton, because the constructor is private.
 */
class FunctionManager private constructor() {
    companion object {
        private var instance: FunctionManager? = null

        @JvmStatic
        val singleton: FunctionManager?
            get() {
                // Double-checked creation: the unlocked test skips the lock once the instance
                // exists, and the second test inside the lock stops two threads that both saw null
                // from each creating an instance.
                if (instance == null) {
                    synchronized(FunctionManager::class.java) {
                        if (instance == null) {
                            instance = FunctionManager()
                        }
                    }
                }
                // Declared nullable, but by this point the field has been assigned, so callers get
                // the same non-null instance every time.
                return instance
            }
    }

    /**
     * Written with postValue from the listeners' callbacks, so observers receive the update on the
     * main thread even when the sync task finishes on another thread.
     */
    val contacts = MutableLiveData<List<ContactModel>>()

    /**
     * Each contact's list index becomes its short id, so the first contact is 0, the second 1 and
     * so on; an index above 32767 wraps to a negative number when narrowed to Short.
     */
    fun toSdkContacts(list: List<ContactModel>): List<ContactEntry> {
        val of: MutableList<ContactEntry> = java.util.ArrayList()
        val size = list.size
        for (i1 in 0 until size) {
            of.add(ContactEntry(i1.toShort(), list[i1].name, list[i1].mobile))
        }
        return of
    }

    /**
     * Stays null until setContext is called; showToast and DeleteCallback then show nothing and
     * skip the retry-limit check.
     */
    private var context: Context? = null

    /**
     * A null message is dropped, so a missing context, which makes the caller pass null, never
     * reaches Toast.makeText.
     */
    private fun showToast(msg: String?) {
        msg?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Turns the result of a watch delete into DELETE status updates, and keeps the path so success
     * and error updates can name the file.
     */
    private class DeleteCallback(
        private val watchPath: String?,
        private val manager: FunctionManager
    ) : StatusCallback {
        override fun onStatus(p: String?) {
            Dt.d("deleteWatchFile watchPath onStart = $p")
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(
                    DialType.DELETE,
                    DialStatus.DIAL_START
                )
            )
        }

        /**
         * Zero means success. A nonzero code still counts as success when the path starts with
         * "watch" in any letter case and the code equals the retry limit from DialErrorMessages;
         * for example, "Watch3" failing with exactly that code reports SUCCESS.
         */
        override fun onError(i: Int) {
            Dt.d("deleteWatchFile watchPath =$watchPath, result = $i")
            if (i != 0) {
                var isWatchPath = false
                if (watchPath != null) {
                    isWatchPath = watchPath.lowercase(Locale.getDefault())
                        .startsWith("watch")
                }
                if (isWatchPath) {
                    val context = manager.context
                    if (context != null && i == DialErrorMessages.get(context).retryLimit) {
                        DataClient.instance.resetDialStatus(
                            DialAction.Build.create(DialType.DELETE, DialStatus.SUCCESS)
                                .setDialPath(watchPath)
                        )
                        return
                    }
                }
                // From here on the failure is real, so the progress HUD is dismissed before it is
                // reported.
                ProgressHudModel.newInstance().diss()
                // Codes above 41 send an ERROR status carrying the path; 41 and below send no
                // status update and only show a toast looked up for that code.
                if (i > 41) {
                    DataClient.instance.resetDialStatus(
                        DialAction.Build.create(DialType.DELETE, DialStatus.ERROR)
                            .setDialPath(watchPath)
                    )
                    return
                }
                val context = manager.context
                manager.showToast(
                    context?.let { DialErrorMessages.get(it).getSendErrorMessage(i) }
                )
                return
            }
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(DialType.DELETE, DialStatus.SUCCESS)
                    .setDialPath(watchPath)
            )
        }

        override fun onProgress(v: Float) {
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(DialType.DELETE, DialStatus.DIAL_PROGRESS).setProg(
                    v
                )
            )
        }
    }

    /**
     * outPath is used only to check success; the SUCCESS update carries the output path reported
     * by the converter.
     */
    private class ConvertCallback(private val outPath: String?) : ConvertListener {
        override fun onConvertStart(path: String?) {
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(
                    DialType.CONVERT,
                    DialStatus.DIAL_START
                )
            )
        }

        override fun onConvertFinish(result: Boolean, output: String?) {
            Dt.d("sendFile convertPhoto output = $output, result = $result")
            // Success needs both a true result and a non-empty outPath, so a converter that
            // succeeded with a null or empty outPath still reports ERROR.
            if (result && !TextUtils.isEmpty(outPath)) {
                DataClient.instance.resetDialStatus(
                    DialAction.Build.create(DialType.CONVERT, DialStatus.SUCCESS)
                        .setDialPath(output)
                )
            } else {
                DataClient.instance.resetDialStatus(
                    DialAction.Build.create(
                        DialType.CONVERT,
                        DialStatus.ERROR
                    )
                )
            }
        }
    }

    /**
     * Runs asynchronously; the result reaches observers only as CONVERT updates from
     * ConvertCallback.
     */
    fun convertPhoto(inPath: String?, outPath: String?) {
        Dt.d("sendFile convertPhoto inPath = " + inPath + ", outPath = " + outPath)
        BmpConvert().g(1, inPath, outPath, ConvertCallback(outPath))
    }

    /**
     * Shared failure path for plain file uploads and dial uploads: it sends CREATE/ERROR with the
     * path and code, then dismisses the HUD.
     */
    private fun reportDialError(result: Int, path: String?) {
        DataClient.instance.resetDialStatus(
            DialAction.Build.create(DialType.CREATE, DialStatus.ERROR)
                .setDialPath(path)
                .setErr(result)
        )
        ProgressHudModel.newInstance().diss()
    }

    /**
     * Used for plain uploads, where a zero result ends the operation with CREATE/SUCCESS and the
     * local path.
     */
    private class SendFileCallback(private val path: String?, private val manager: FunctionManager) :
        StatusCallback {
        override fun onStatus(p: String?) {
            Dt.d("发送表盘开始")
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(
                    DialType.CREATE,
                    DialStatus.DIAL_START
                )
            )
        }

        override fun onError(result: Int) {
            Dt.d("sendFile 发送结束 = $result, filePath = $path")
            if (result == 0) {
                DataClient.instance.resetDialStatus(
                    DialAction.Build.create(DialType.CREATE, DialStatus.SUCCESS)
                        .setDialPath(path)
                )
            } else {
                manager.reportDialError(result, path)
            }
        }

        override fun onProgress(v: Float) {
            Dt.d("onProgress() 发送表盘进度 = $v")
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(DialType.CREATE, DialStatus.DIAL_PROGRESS).setProg(
                    v
                )
            )
        }
    }

    /**
     * Used for dial uploads, where a zero result does not report success yet but starts selectDial
     * with the bare file name; SelectDialCallback then sends the final CREATE update.
     */
    private class SendDialCallback(
        private val path: String?,
        private val manager: FunctionManager,
        private val fileName: String?
    ) : StatusCallback {
        override fun onStatus(p: String?) {
            Dt.d("发送表盘开始")
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(
                    DialType.CREATE,
                    DialStatus.DIAL_START
                )
            )
        }

        override fun onError(result: Int) {
            Dt.d("sendFile 发送表盘结束 = $result,filePath = $path")
            if (result == 0) {
                manager.selectDial(fileName)
            } else {
                manager.reportDialError(result, path)
            }
        }

        override fun onProgress(v: Float) {
            Dt.d("FunctionManager sendDial 发送表盘进度 = $v")
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(DialType.CREATE, DialStatus.DIAL_PROGRESS).setProg(
                    v
                )
            )
        }
    }

    /**
     * Reports under DialType.ENABLE and rebuilds the same "/"+prefix+clock path that
     * sendDialBgThumb sent, so prefix "bg" and clock "01" give "/bg01".
     */
    private class SendBgThumbCallback(
        private val prefix: String?,
        private val clock: String?
    ) : ResponseCallback<FatFile> {
        override fun onFailure(baseError: BaseError?) {
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(
                    DialType.ENABLE,
                    DialStatus.ERROR
                )
            )
            Dt.d("sendBgOrThumb watchPath baseError = " + if (baseError == null) null else baseError.message)
        }

        override fun onSuccess(fatFile: FatFile?) {
            Dt.d("sendDialBgThumb watchPath onSuccess = $fatFile")
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(
                    DialType.ENABLE,
                    DialStatus.SUCCESS
                )
                    .setDialPath("/$prefix$clock")
            )
        }
    }

    /**
     * Completes the second step of sendDial: it dismisses the HUD on both outcomes and names the
     * dial by its file name, not its local path.
     */
    private class SelectDialCallback(private val fileName: String?) : ResponseCallback<FatFile> {
        override fun onSuccess(fatFile: FatFile?) {
            Dt.d("selectDial onSuccess fileName = " + fileName + ", result = " + fatFile)
            ProgressHudModel.newInstance().diss()
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(DialType.CREATE, DialStatus.SUCCESS)
                    .setDialPath(fileName)
            )
        }

        override fun onFailure(baseError: BaseError?) {
            Dt.d("fatFile error= $baseError, fileName = $fileName")
            // drop the local copy of the dial the watch did not accept
            val file = File(FileUtil.getInstance().getDirPath(fileName))
            file.delete()
            file.exists()
            ProgressHudModel.newInstance().diss()
            // The error code is the BaseError subCode, or -1 when no error object was given.
            DataClient.instance.resetDialStatus(
                DialAction.Build.create(DialType.CREATE, DialStatus.ERROR)
                    .setDialPath(fileName)
                    .setErr(if (baseError == null) -1 else baseError.subCode)
            )
        }
    }

    /**
     * Reacts only when the request code is 0, and then casts the response to TargetInfoResponse to
     * pass the battery level to OtaDataVm; other codes are ignored.
     */
    private class BatteryListener : CommandCallback<BaseRequest<*, *>> {
        override fun onResponse(device: BluetoothDevice?, commandBase: BaseRequest<*, *>?) {
            commandBase?.let {
                if (it.code == 0) {
                    val response = it.getResponse() as TargetInfoResponse
                    Dt.d(javaClass.simpleName, "onCommandResponse Battery ${response.C()}")
                    OtaDataVm.updateBatteryLevel(response.C())
                }
            }
        }

        override fun onError(device: BluetoothDevice?, error: BaseError?) {
            Dt.d(javaClass.simpleName, "onCommandResponse onErrCode ${error?.message}")
        }

    }

    /**
     * Holds the CommandThread so it can read the entries that thread collected once it stops.
     */
    private class ReadContactsListener(
        private val thread: CommandThread,
        private val manager: FunctionManager
    ) :
        EmptyCallback() {
        override fun onBegin() {
            Dt.d("FunctionManager 开始传输")
        }

        override fun onFinish() {
            Dt.d("FunctionManager readContacts onFinish")
            thread.contactEntries?.let {
                val contactModelList = manager.toContactModels(it)
                manager.contacts.postValue(contactModelList)
                Dt.d("FunctionManager 获取成功size = " + contactModelList)
            }

        }

        /**
         * A failed read still posts whatever entries were collected, so observers may get a
         * partial list; nothing is posted if the entries are null.
         */
        override fun onError(code: Int, msg: String?) {
            Dt.d("FunctionManager onError 获取失败 = $msg")
            thread.contactEntries?.let {
                val contactModelList = manager.toContactModels(it)
                manager.contacts.postValue(contactModelList)
                Dt.d("FunctionManager 获取成功size = " + contactModelList)
            }
        }
    }

    /**
     * Converts in the other direction from toSdkContacts; a null or empty input gives an empty
     * list, and the short ids are not kept.
     */
    private fun toContactModels(list: List<ContactEntry>?): List<ContactModel> {
        val of: MutableList<ContactModel> = java.util.ArrayList()
        if (list == null || list.isEmpty()) return of
        val size = list.size
        for (i1 in 0 until size) {
            of.add(ContactModel(list[i1].mobile, list[i1].name))
        }
        return of
    }

    /**
     * A null list does nothing. Otherwise the contacts are written in a background
     * ContactSyncTask; on success the watch is read again so observers see what it really holds,
     * and on error the list that was given is posted as it was.
     */
    fun setContacts(context: Context?, contactModels: List<ContactModel>?) {
        contactModels?.let {
            val deviceController = WatchManager.getInstance()
            val thread = ContactSyncTask(deviceController, "contact2sdk", toSdkContacts(it))
            thread.setListener(object : EmptyCallback() {
                override fun onBegin() {

                }

                override fun onFinish() {
                    readContacts2(context)
                    Dt.d("FunctionManager 更新成功 = $it,thread=${Thread.currentThread().name}")
                }

                override fun onError(code: Int, msg: String?) {
                    Dt.d("FunctionManager setContacts msg=${msg}")
                    contacts.postValue(it)
                }
            })
            thread.start()
        }
    }


    /**
     * Starts a background read whose result is posted to contacts by ReadContactsListener; the
     * context argument is not used.
     */
    fun readContacts2(context: Context?) {
        Dt.d("FunctionManager readContacts() entry")
        val deviceController = WatchManager.getInstance()
        val thread = CommandThread(deviceController, "readContacts")
        thread.setListener(ReadContactsListener(thread, this))
        thread.start()
    }


    /**
     * The request comes from CommandBuilder with -1, and its response is handled by
     * BatteryListener.
     */
    fun formatDisk() {
        val command = CommandBuilder.createRequest(-1)
        WatchManager.getInstance().sendCommand(command, BatteryListener())
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Passes the callback straight through to WatchManager.
     */
    fun listFiles(callback: ResponseCallback<ArrayList<FatFile?>?>?) {
        WatchManager.getInstance().listFiles(callback)
    }

    fun loadFile(callback: ResponseCallback<FatFile?>?) {
        WatchManager.getInstance().loadFile(callback)
    }

    /**
     * The watch expects an absolute path, so the name gets a leading "/" here; the callback
     * reports without it.
     */
    fun selectDial(fileName: String?) {
        Dt.d("selectDial setCurrentWatchInfo fileName = $fileName")
        val deviceController = WatchManager.getInstance()
        deviceController.setCurrentWatchInfo("/$fileName", SelectDialCallback(fileName))
    }

    fun sendFile(filePath: String?) {
        val deviceController = WatchManager.getInstance()

        // inJustDecodeBounds is false, so the whole bitmap is decoded; the width and height are
        // only logged, and the upload continues even when decoding returns null.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(filePath, options)
        Dt.d("sendFile width =${bitmap?.width}, height = ${bitmap?.height} file = $filePath")
        deviceController.sendFile(filePath, true, SendFileCallback(filePath, this))
    }

    /**
     * When prefix or clock is null, the string template writes the text "null" into the watch
     * path.
     */
    fun sendDialBgThumb(prefix: String?, clock: String?) {
        val deviceController = WatchManager.getInstance()
        Dt.d("sendDialBgThumb watchPath prefix= $prefix, clock = $clock")
        deviceController.sendBgThumb("/$prefix$clock", SendBgThumbCallback(prefix, clock))
        TextUtils.isEmpty(clock)
    }

    fun sendDial(filePath: String?) {
        // A null path is ignored, so no status update is sent at all.
        if (filePath != null) {
            // the last path segment is the dial's file name on the watch
            val split = filePath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Trailing empty segments were dropped, so "/sdcard/dials/WATCH5/" still gives
            // "WATCH5", which selectDial later turns into "/WATCH5".
            var fileName = split[split.size - 1]
            Dt.d("sendDial 准备插入表盘 = $filePath,sendDial fileName = $fileName")
            val deviceController = WatchManager.getInstance()
            deviceController.sendFile(filePath, true, SendDialCallback(filePath, this, fileName))
        }
    }

    /**
     * The raw watch path is passed both to the device and to DeleteCallback, whose "watch"-prefix
     * check uses it.
     */
    fun deleteWatchFile(watchPath: String?) {
        val deviceController = WatchManager.getInstance()
        Dt.d("deleteWatchFile watchPath = $watchPath")
        deviceController.deleteFile(watchPath, DeleteCallback(watchPath, this))
    }
}
