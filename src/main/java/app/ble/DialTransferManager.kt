/*
 * Streams a dial file and a background image to a connected watch in fixed-size chunks, paced by
 * the watch's answers. For the dial, startSendBleFile loads the file and sends a start command.
 * sendBleFile then sets the start address and posts to a private handler thread, which calls
 * sendByte2 every 10 ms for up to 100 chunks of 175 bytes and then waits for updateDialState to
 * ask for more. The background image goes out one 128-byte packet per answer through
 * updateBackgroundState. The transfer fields are shared between the handler thread and the
 * callers, and initDialHandler must run before any answer arrives.
 */
package app.ble

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.prefs.FileUtil
import com.norsavo.blewatch.base.R
import com.norsavo.blewatch.base.Service.BleServiceController
import com.norsavo.blewatch.base.Service.SmsService
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.sdk.BleStatus
import com.norsavo.blewatch.base.sdk.DataClient
import com.norsavo.blewatch.base.sdk.DialAction
import com.norsavo.blewatch.base.sdk.DialStatus
import com.norsavo.blewatch.base.sdk.DialType
import com.norsavo.blewatch.base.sdk.ProgressHudModel
import com.norsavo.blewatch.base.sdk.SdkClient
import com.norsavo.blewatch.base.vm.SportSyncVm
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class DialTransferManager {

    /**
     * Created by initDialHandler. Answer cases 1 (dial) and 0 (background) dereference it with !!,
     * so they throw until initDialHandler has run.
     */
    private var handler: Handler? = null

    private var fileData: ByteArray? = null   // current file being sent
    private var fileOffset = 0                // start address of the transfer
    private var page = 0                      // bytes sent since fileOffset
    /**
     * The command used for data chunks, set by sendBleFile to 4 or 7. command + 1 marks the end of
     * the file, and a finish or failure resets it to 4.
     */
    private var command = 4
    /**
     * Counts the chunks sent in the current batch. The handler's 10 ms loop stops when it reaches
     * 100, or when it is forced to 100 at the end of the file or by a failure answer.
     */
    private var ackPackage = 0
    /**
     * Makes repeated send-again answers post only one batch, until a next-chunks answer or
     * sendBleFile clears it.
     */
    private var sendError = false

    private var backgroundData: ByteArray? = null
    private var backgroundOffset = 0

    /**
     * Full 175-byte chunks are copied into this reused array, while a shorter final chunk gets an
     * array of its own.
     */
    private val packetBuffer = ByteArray(175)
    var backgroundBuffer = ByteArray(128)

    /**
     * Set only when a dial start succeeds, and startSendBleFile refuses new starts within 1000 ms
     * of it.
     */
    var fileSendTime: Long = 0L
    var backgroundSendTime: Long = 0L
    /**
     * Dial answers arriving within 60 ms of the last accepted one are dropped.
     */
    private var dialUpdateTime: Long = 0L

    /**
     * The watch's answers (0x55 frames): 0 send the next hundred chunks, 1 file kept, 2 failed,
     * 3 start taken (send from chunk pageNum), 4 send again. A background's (0x56) use 0, 1, 2, 3
     * the same way for its packets.
     */
    fun updateDialState(command: Int, pageNum: Int) {
        val dist = System.currentTimeMillis() - dialUpdateTime
        Dt.d("BleService updateDialState command = $command, distance=$dist")
        if (dist <= 60) return
        dialUpdateTime = System.currentTimeMillis()
        when (command) {
            1 -> {
                Dt.d("接收到完成包 page = $page")
                fileData = ByteArray(0); fileOffset = 0
                page = 0; this.command = 4
                // Removes any queued batch start, so no chunk follows the finish.
                handler!!.removeMessages(msgStartSend)
                DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.SUCCESS))
            }
            2 -> {
                Dt.d("接收到错误包 page = $page")
                fileData = ByteArray(0); fileOffset = 0
                // Forcing 100 makes the next progress tick stop instead of sending more.
                ackPackage = 100
                page = 0; this.command = 4
                DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.ERROR))
            }
            // The reported address is pageNum times 175, so pageNum 2 gives 350.
            3 -> {
                // The watch took the start packet; it wants the file from chunk pageNum on.
                DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.DIAL_START_SEND).setCmdAddress(pageNum * 175))
            }
            0 -> {
                Dt.d("发送数据包 page = $page")
                sendError = false
                // Starts the next batch of up to 100 chunks from where the previous one stopped.
                sendDialData(0)
            }
            4 -> {
                Dt.d("BleService updateDialState CONTINUE pageNum=$pageNum, index=$fileOffset")
                // The 500 only reaches the log; the batch resumes from fileOffset plus page.
                if (!sendError) { sendError = true; sendDialData(500) }
                else Dt.d("dialsend sendDialContinue CONTINUE isError = $sendError")
            }
        }
    }

    fun updateBackgroundState(command: Int) {
        val dist = System.currentTimeMillis() - backgroundSendTime
        Dt.d("BleService updateBackgroundState command=$command, distance=$dist")
        // Background answers within 10 ms of the last accepted one are dropped.
        if (dist <= 10) {
            Dt.d("BleService updateBackgroundState 丢弃 ")
            return
        }
        backgroundSendTime = System.currentTimeMillis()
        when (command) {
            1 -> {
                // Clearing the image makes any later sendBackgroundByte2 call return at its null
                // check.
                backgroundOffset = 0
                backgroundData = null
                // The background is in; the dial's bin file goes next.
                DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.BACKGROUND_SEND_BIN))
            }
            2 -> {
                backgroundOffset = 0
                backgroundData = null
                DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.ERROR))
            }
            3 -> DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.BACKGROUND_START_SEND))
            0 -> {
                Dt.d("BleService updateBackgroundState thread = ${Thread.currentThread().name}")
                // The packet is sent 100 ms later on the handler thread, not on the thread that
                // delivered the answer.
                handler!!.sendEmptyMessageDelayed(msgBackgroundSend, 100)
            }
        }
    }

    /**
     * Sends one packet per call, with index backgroundOffset / 128, and reports progress each
     * time. Once the offset has passed the end, it sends a packet with first argument 0x02 and an
     * empty payload instead. A 300-byte image goes out as 128 bytes (index 0), 128 (index 1), 44
     * (index 2), and then that end packet.
     */
    fun sendBackgroundByte2() {
        Dt.d("MtkBleImpl sendBackgroundByte() entry")
        val bkData = backgroundData ?: return
        if (backgroundOffset >= bkData.size) {
            BleServiceController.getConnection()?.sendPacket(0x02, 0, 0, 0, ByteArray(0))
            DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.BACKGROUND_PROGRESS))
            return
        }
        val size = if (bkData.size - backgroundOffset > 128) 128
                   else bkData.size - backgroundOffset
        // Full packets reuse backgroundBuffer, and the short last packet is copied into an array
        // of its exact size.
        if (size == 128) {
            System.arraycopy(bkData, backgroundOffset, backgroundBuffer, 0, size)
            BleServiceController.getConnection()?.sendPacket(1, 0, 0, backgroundOffset / 128, backgroundBuffer)
        } else {
            val temp = ByteArray(size)
            System.arraycopy(bkData, backgroundOffset, temp, 0, size)
            BleServiceController.getConnection()?.sendPacket(1, 0, 0, backgroundOffset / 128, temp)
        }
        backgroundOffset += size
        DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.BACKGROUND_PROGRESS))
    }

    /**
     * When the watch is not connected, it dismisses the progress display, shows an error message
     * and returns. Any command other than 0 restarts the image from offset 0 and sends the first
     * packet at once.
     */
    fun sendBleBackground(command: Int, clock: Int, pictureUrl: String) {
        Dt.d("BleService sendBleBackground command=$command,clock=$clock,pictureUrl=$pictureUrl")
        if (SportSyncVm.bleStatus != BleStatus.BLE_WATCH_CONNECTED) {
            ProgressHudModel.newInstance().diss()
            val sms = SmsService.inst
            sms?.showThrottledToast(SdkClient.mApplication.getString(R.string.ble_error))
            return
        }
        val conn = BleServiceController.getConnection() ?: return
        // Command 0 loads the image and sends the start packet. If reading fails, an error status
        // is reported and no start packet is sent.
        if (command == 0) {
            try {
                val stream = FileInputStream(pictureUrl)
                backgroundData = FileUtil.getInstance().readAllBytes(stream)
            } catch (e: Exception) {
                e.printStackTrace()
                Dt.d("BleService sendBleBackground command = $command, Exception=${e.message}")
                DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.ERROR))
                return
            }
            conn.sendPacket(0, clock, 0, 0, ByteArray(0))
        } else {
            backgroundOffset = 0
            sendBackgroundByte2()
        }
    }

    /**
     * Acts only on commands 4 and 7 with a live connection. It sets the start address, takes page
     * as the bytes already sent past that address, and clears the send-again guard before starting
     * a batch.
     */
    fun sendBleFile(command: Int, address: Int, page: Int) {
        Dt.d("BleService sendBleFile command = $command, address = $address, page = $page")
        if (BleServiceController.getConnection() != null &&
            (command == 4 || command == 7)) {
            fileOffset = address; this.page = page; this.command = command
            sendError = false
            sendDialData(address)
        }
    }

    /**
     * Sends one chunk at address fileOffset + page with index page / 175, then advances page by
     * 175. When page reaches the data length past fileOffset, it sends command + 1 without payload
     * and sets ackPackage to 100; otherwise it counts the chunk.
     */
    @Synchronized
    fun sendByte2() {
        Dt.d("MtkBleImpl sendByte() fileDatas == null ")
        // With no data, the batch is marked complete so that no tick is scheduled.
        val fd = fileData ?: run { ackPackage = 100; return }
        // With 400 bytes and fileOffset 0, successive calls send 175, 175 and 50 bytes. After the
        // third call page is 525, which is at least 400, so the end command follows.
        val size = if (fd.size - fileOffset - page > 175) 175
                   else fd.size - fileOffset - page
        Dt.d("BleService sendByte() len=$size, page=${page / 175} , index= $fileOffset")
        // A negative size means page is already past the end, so the batch closes without sending.
        if (size < 0) { ackPackage = 100; return }
        if (size == 175) {
            System.arraycopy(fd, page + fileOffset, packetBuffer, 0, size)
            BleServiceController.getConnection()?.sendCommand(command, 0.toByte(), fileOffset + page, page / 175, packetBuffer)
        } else {
            val temp = ByteArray(size)
            System.arraycopy(fd, page + fileOffset, temp, 0, size)
            BleServiceController.getConnection()?.sendCommand(command, 0.toByte(), fileOffset + page, page / 175, temp)
        }
        page += 175
        if (page >= fd.size - fileOffset) {
            ackPackage = 100
            BleServiceController.getConnection()?.sendCommand(command + 1, 0.toByte(), 0, 0, null)
        } else {
            ackPackage++
        }
    }

    /**
     * Does nothing before initDialHandler, since handler is still null.
     */
    fun sendDialData(addr: Int) {
        Dt.d("MtkBleImpl sendDialData addr=$addr")
        handler?.sendEmptyMessage(msgStartSend)
    }

    /**
     * Each call starts a new thread and replaces handler with one bound to it. All chunk and
     * background sending runs there.
     */
    fun initDialHandler() {
        val t = HandlerThread("dial-thread").also { it.start() }
        handler = object : Handler(t.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    msgStartSend -> {
                        Dt.d("dialHandler handleMessage page=$page, thread=${Thread.currentThread().name},ackPakage=$ackPackage")
                        // Each batch counts from zero, allowing up to 100 chunks (17,500 bytes)
                        // before waiting for the watch.
                        ackPackage = 0
                        sendByte2()
                        // A batch that closes on its first call schedules no tick, so it reports
                        // no progress.
                        if (ackPackage < 100) {
                            handler?.sendEmptyMessageDelayed(msgProgressTick, 10)
                        }
                    }
                    // Repeats every 10 ms while the batch is open. The first tick after it closes
                    // reports DIAL_PROGRESS once and schedules nothing more.
                    msgProgressTick -> {
                        if (ackPackage < 100) {
                            sendByte2()
                            handler?.sendEmptyMessageDelayed(msgProgressTick, 10)
                        } else if (ackPackage % 100 == 0) {
                            DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.DIAL_PROGRESS))
                        }
                    }
                    msgBackgroundSend -> sendBackgroundByte2()
                }
            }
        }
    }

    /**
     * Loads the whole file and sends start command 3 or 6, with the clock truncated to a byte (300
     * becomes 44). A missing file reports an error status, while other read failures are only
     * logged.
     */
    fun startSendBleFile(command: Int, clock: Int, fileUrl: String?) {
        Dt.d("BleService startSendBleFile command = $command entry")
        val conn = BleServiceController.getConnection() ?: return
        val dist = System.currentTimeMillis() - fileSendTime
        Dt.d("BleService startSendBleFile command = $command, clock = $clock, fileUrl = $fileUrl ,distance = $dist")
        // Ignores commands other than 3 and 6, and calls made within 1000 ms of the last
        // successful start.
        if (dist < 1000 || (command != 3 && command != 6)) return
        if (fileUrl == null) return
        try {
            val stream = FileInputStream(fileUrl)
            fileData = FileUtil.getInstance().readAllBytes(stream)
            fileSendTime = System.currentTimeMillis()
            conn.sendCommand(command, clock.toByte(), 0, 0, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            DataClient.instance.resetDialStatus(DialAction.Build.create(DialType.CREATE, DialStatus.ERROR))
        } catch (e: IOException) {
            Dt.d("发送开始包 command = $command, clock = $clock, IOException = ${e.message}")
        }
    }

    companion object {
        // handler message ids
        private const val msgStartSend = 1
        private const val msgProgressTick = 2
        private const val msgBackgroundSend = 3

        private var instance: DialTransferManager? = null

        /**
         * Creates the instance on the first call under the class lock and reuses it after that, so
         * it never actually returns null.
         */
        @JvmStatic
        fun getInstance(): DialTransferManager? {
            return instance ?: synchronized(DialTransferManager::class.java) {
                instance ?: DialTransferManager().also { instance = it }
            }
        }
    }
}
