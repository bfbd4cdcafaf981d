/*
 * Watch-side operations on a connected device. These cover file-system calls (create, open, list,
 * rename, hash, path and info lookups, reading bytes, free space, formatting), notifications,
 * settings, logging, auto-connect, configuration and file transfers. Most methods are asynchronous
 * and answer once through a ResponseCallback with either a typed value or a BaseError. Longer
 * transfers report repeatedly through StatusCallback or TransferListener instead. Events outside
 * any single request go to WatchEventAdapter listeners. Only getVersion, isAvailable, isOpen and
 * getWatchConfigure return their result directly.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;

import app.callback.StatusCallback;
import app.protocol.PageController;
import app.settings.Settings;

import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.model.NotificationMsg;
import com.jieli.jl_rcsp.model.WatchConfigure;

import java.util.ArrayList;

public interface WatchClient {
    void applySetting(Settings.Option option, ResponseCallback<Boolean> responseCallback);

    void cancelNotification(NotificationMsg notificationMsg, ResponseCallback<Boolean> responseCallback);

    void createFile(String path, ResponseCallback<FatFile> responseCallback);

    void formatDisk(ResponseCallback<Boolean> responseCallback);

    /**
     * Unlike the ResponseCallback methods, these transfers report error codes, progress and status
     * text as they go, not one final value.
     */
    void downloadFile(String path, boolean flag, StatusCallback statusCallback);

    void uploadFile(String targetDir, StatusCallback statusCallback);

    void addListener(WatchEventAdapter callback);

    void setResultCallback(WatchEventAdapter rcspCallback);

    String getVersion();

    void getFileHash(String filename, ResponseCallback<String> callback);

    void openFile(String path, ResponseCallback<FatFile> responseCallback);

    void renameFile(String filename, StatusCallback callback);

    void listFiles(ResponseCallback<ArrayList<FatFile>> responseCallback);

    void setListener(StatusCallback statusCallback);

    void getFileInfo(String filename, ResponseCallback<PageController> callback);

    void getFilePath(String filename, ResponseCallback<String> callback);

    void sendNotification(NotificationMsg notificationMsg, ResponseCallback<Boolean> responseCallback);

    void getConfigure(ResponseCallback<WatchConfigure> responseCallback);

    void getCurrentFile(ResponseCallback<FatFile> responseCallback);

    void getFreeSpace(ResponseCallback<Long> callback);

    void readBytes(String path, ResponseCallback<byte[]> callback);

    void setAutoConnect(boolean paired, ResponseCallback<Boolean> callback);

    /**
     * Progress here is reported per file alongside an overall total, through TransferListener.
     */
    void startTransfer(String path, TransferListener listener);

    boolean isAvailable();

    boolean isOpen();

    /**
     * Synchronous counterpart of getConfigure that takes the device explicitly and returns the
     * configuration directly.
     */
    WatchConfigure getWatchConfigure(BluetoothDevice bluetoothDevice);

    void setLogEnabled(boolean enabled, ResponseCallback<Boolean> responseCallback);
}
