/*
 * Downloads a file through Android's DownloadManager and reports success or failure to
 * DataTransferClient. downloadFile first reuses a local copy whose length matches the expected
 * size; otherwise it stores the URL and calls scheduleDownload, which enqueues through
 * execDownloadTask at most once per 5 seconds. The caller then polls checkDownloadStatus, which
 * reads the enqueued task by its id and reports success, or retries a failed download up to three
 * times before reporting an error. retryCount, taskId and lastDownloadTime are state shared on the
 * single instance from getInstance.
 */
package com.norsavo.blewatch.base.Util

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.norsavo.blewatch.base.sdk.DownloadStatus
import com.norsavo.blewatch.base.sdk.SdkClient
import sdk.datatransfer.DataTransferClient
import app.ota.OtaDataVm
import app.prefs.FileUtil
import java.io.File

class DownloadTask {
    private var downloadManager: DownloadManager? = null
    private var lastDownloadTime: Long = 0L

    var taskId: Long? = null
    var dialUrl: String? = null
    private var retryCount = 0

    /**
     * getColumnIndex can return -1, which the Range lint check flags; the annotation silences that
     * check.
     */
    @SuppressLint("Range")
    fun checkDownloadStatus() {
        if (downloadManager != null) {
            Dt.d("BleService checkDownloadStatus query entry")
            val query = DownloadManager.Query()
            taskId?.let { query.setFilterById(it) }
            downloadManager?.query(query)?.apply {
                try {
                // An empty cursor returns early, and the finally block still closes it. Pending,
                // running or paused states match no branch, so the caller must poll again.
                if (!moveToFirst()) return
                val state = getInt(getColumnIndex(DownloadManager.COLUMN_STATUS))
                val title = getString(getColumnIndex(DownloadManager.COLUMN_TITLE))
                Dt.d("BleService checkDownloadStatus title=$title")
                when (state) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        Dt.d("data****","下载完成 UPDATE_DOWNLOAD_STATE sendBroadData title = $title")
                        retryCount = 0
                        DataTransferClient.getInstance().notifyDownloadStatus(
                            title, DownloadStatus.ON_SUCCESS
                        )
                    }

                    DownloadManager.STATUS_FAILED -> {
                        // Retry up to 3 times before reporting the failure
                        if (retryCount < 3) {
                            // retryCount values 0, 1 and 2 each trigger a retry, so a download
                            // gets four attempts; the fourth failure reports ON_ERROR and resets
                            // the count.
                            Dt.d("data****","下载失败 createDownTaskId times=$retryCount")
                            retryCount++
                            taskId?.let { id -> downloadManager?.remove(id) }
                            // The partial file is found by the row's title and deleted, and the
                            // same title is passed on as the file name for the retry.
                            File(FileUtil.getInstance().getDirPath(title)).apply {
                                if (exists()) delete()
                            }
                            // The 5 s gate in scheduleDownload is cleared so the retry enqueues
                            // at once, even within 5 s of the last enqueue.
                            lastDownloadTime = 0L
                            scheduleDownload(title)
                        } else {
                            Dt.d("data****","下载失败 sendBroadData 更新UI, times=$retryCount")
                            retryCount = 0

                            DataTransferClient.getInstance().notifyDownloadStatus(
                                    title, DownloadStatus.ON_ERROR
                                )
                        }
                    }
                }
                } finally {
                    close()
                }
            }
        }
    }

    fun scheduleDownload(fileName: String) {
        Dt.d("BleService createDownTaskId entry fileUrl=$dialUrl")
        if (dialUrl != null) {
            // Within 5 s of the last enqueue the call does nothing; e.g. with the last enqueue at
            // 100000 ms, a call at 103000 ms starts no download.
            val flag = System.currentTimeMillis() - lastDownloadTime >= 5000
            Dt.d("BleService createDownTaskId entry flag=$flag")
            if (flag) { execDownloadTask(fileName = fileName) }
        }
    }

    companion object {

        private var instance: DownloadTask? = null

        @JvmStatic
        fun getInstance(): DownloadTask? {
            if (instance == null) {
                synchronized(DownloadTask::class.java) {
                    if (instance == null) {
                        instance = DownloadTask()
                    }
                }
            }
            return instance
        }
    }

    fun downloadFile(dialUrl: String, fileName: String, size: Int) {
        Dt.d("BleService downloadFile dialUrl = $dialUrl")
        //如果檔案存在且有效，直接發送success
        File(FileUtil.getInstance().getDirPath(fileName)).takeIf { it.exists() }?.let { file ->
            Dt.d("BleService downloadFile downloadFile file.exists fileName = $fileName, length=${file.length()}, size=${size}")
            // A firmware file is removed through deleteFirmwareFiles; return@let leaves only the
            // let block, so the method continues and downloads it afresh.
            if (file.name.endsWith(OtaDataVm.otaFileName)) {
                OtaDataVm.deleteFirmwareFiles()
                return@let
            }

            //檔案長度有值
            if (size > 0) {
                if (file.length() == size.toLong()) {
                    Dt.d("BleService downloadFile file.exists fileName = $fileName, ON_SUCCESS")
                    DataTransferClient.getInstance().notifyDownloadStatus(
                        fileName, DownloadStatus.ON_SUCCESS
                    )
                    return
                } else {
                    Dt.d("BleService downloadFile file.exists fileName = $fileName , delete()")
                    file.delete()
                }
            } else {
                Dt.d("BleService downloadFile file.exists fileName = $fileName, ON_SUCCESS")
                DataTransferClient.getInstance().notifyDownloadStatus(
                    fileName,
                    DownloadStatus.ON_SUCCESS
                )
                return
            }
        }
        this.dialUrl = dialUrl
        // Each new download starts its retry budget at zero.
        retryCount = 0
        scheduleDownload(fileName)
    }

    private fun execDownloadTask(fileName: String) {
        // Stamped before enqueueing, so it gates scheduleDownload even if the download service is
        // unavailable and taskId stays null.
        lastDownloadTime = System.currentTimeMillis()
        DownloadManager.Request(Uri.parse(dialUrl)).apply {
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            setAllowedOverRoaming(true)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            // Saved under fileName at the root of the app's external files directory.
            setDestinationInExternalFilesDir(SdkClient.mApplication, "/", fileName)
        }.also { request ->
            val systemService =
                SdkClient.mApplication.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            downloadManager = systemService
            taskId = systemService?.enqueue(request)
            Dt.d(
                "${DownloadTask::class.java.simpleName} execDownTask() mTaskId=$taskId"
            )
        }
    }
}
