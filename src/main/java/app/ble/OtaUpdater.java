/*
 * Updates the watch firmware from a file on disk and reports each state through
 * DataTransferClient.reportOtaStatus. startOta uses the diff file if it exists; otherwise it
 * unzips the 4G archive into that file and passes the path to upgradeFile. upgradeFile sets up the
 * UpgradeViewModel's OTA manager and turns its callbacks into progress, success or error reports.
 * A volatile running flag is set when a transfer begins and cleared on error, stop or success, and
 * startOta checks it first, so only one transfer runs at a time.
 */
package app.ble;

import android.content.Context;
import android.text.TextUtils;

import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.DialAction;
import com.norsavo.blewatch.base.sdk.DialStatus;
import com.norsavo.blewatch.base.sdk.DialType;
import com.norsavo.blewatch.base.sdk.OtaStatus;

import java.io.File;

import app.ble2.OtaManager;
import app.ble2.UpgradeViewModel;
import app.bluetooth.ProgressListener;
import app.device.DialErrorMessages;
import app.protocol.packet.BaseError;
import app.prefs.FileUtil;
import app.ota.OtaDataVm;
import sdk.datatransfer.DataTransferClient;

public class OtaUpdater {
    public final String tag = getClass().getSimpleName();
    public Context context;

    public static OtaUpdater instance;
    private volatile boolean running;

    /**
     * Creates the shared instance lazily with double-checked locking; the context from the first
     * call is kept and contexts from later calls are ignored.
     */
    public static OtaUpdater getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeViewModel.class) {
                if (instance == null) {
                    instance = new OtaUpdater(context);
                }
            }
        }
        return instance;
    }

    public OtaUpdater(Context context) {
        this.context = context;
    }


    public void destroy() {
        Dt.d(tag + " destroy() entry");
    }

    /**
     * Resets the dial status to INIT/INIT through DataClient and leaves the running flag as it is.
     */
    public void cancelOta() {
        Dt.d(tag + " cancel4g_OTA() entry");
        DataClient.getInstance().resetDialStatus(DialAction.Build.create(DialType.INIT, DialStatus.INIT));
    }

    public void startOta() {
        String filePath;
        Dt.d(tag + " start4GOTA() entry.");
        // Returns without doing anything while a transfer is in progress, so repeated calls don't
        // start a second upgrade.
        if (isOtaRunning()) {
            return;
        }
        filePath = FileUtil.getInstance().getDirPath(OtaDataVm.getDiffFileName());
        Dt.d(tag + " start4GOTA() filePath = " + filePath + ", watchManager init=" + OtaDataVm.INSTANCE.isWatchInitSucc());
        // An empty path ends the call with no status report at all.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                upgradeFile(filePath);
                return;
            }
            // unpack the 4G package into the diff file, then upgrade from the diff file
            String zipPath = FileUtil.getInstance().getDirPath(OtaDataVm.getFourGFileName());
            Dt.d(tag + " updateWatchFile() path = " + zipPath + ", watchManager init=" + OtaDataVm.INSTANCE.isWatchInitSucc());
            file = new File(zipPath);
            if (file.exists()) {
                FileUtil.getInstance().unzipFile(file, OtaDataVm.getDiffFileName());
                // Upgrades from filePath, the diff file the archive was just unpacked into, not
                // from the archive itself.
                upgradeFile(filePath);
                return;
            }
            // Reached only when neither the diff file nor the 4G archive exists.
            DataTransferClient.getInstance().reportOtaStatus(OtaStatus.ERROR.setErrorMsg("4GOta File not found." + filePath));
        }
    }

    /**
     * Sends the 4G package to the watch over its OTA link (the OTA manager of UpgradeViewModel),
     * reporting its progress, the end (SUCCESS) or the error as the 4G screen reads them.
     */
    public final void upgradeFile(String filePath) {
        UpgradeViewModel.getInstance3(context, true);
        OtaManager manager = UpgradeViewModel.getWatchManager();
        // Set before the manager receives the listener, so a startOta call arriving in between is
        // already refused.
        running = true;
        manager.x().setFirmwareFilePath(filePath);
        manager.i(new ProgressListener() {
            @Override
            public void addCallback(BaseError error) {
                running = false;
                // A null error is reported with code -1; otherwise the error's sub-code selects
                // the message text.
                int code = error == null ? -1 : error.getSubCode();
                DataTransferClient.getInstance().reportOtaStatus(OtaStatus.ERROR
                        .setErrorMsg(DialErrorMessages.Companion.get(context).getOtaErrorMessage(code)));
            }

            @Override
            public void onProgress(int pro, float progress) {
                DataTransferClient.getInstance().reportOtaStatus(OtaStatus.OTA_PROGRESS.setProgress(progress));
            }

            @Override
            public void onStop() {
                running = false;
            }

            @Override
            public void onStart() {
                // the OTA manager's end of the transfer: the package is on the watch
                running = false;
                OtaDataVm.INSTANCE.deleteUpgradeDiffFiles();
                DataTransferClient.getInstance().reportOtaStatus(OtaStatus.SUCCESS);
            }

            // Neither onFinish nor onResult clears running; only addCallback, onStop and onStart
            // do.
            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String code, boolean isReconnect) {
            }
        });
    }

    public boolean isOtaRunning() {
        return running;
    }
}
