/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it builds a text report and
 * passes the crash on to the handler that was there before. The report holds the exception, locale
 * and device details, the current user record, the stack trace and the direct cause's trace. It is
 * written to the local error log and uploaded through CrashReporter. reportCrash can also be
 * called directly for caught exceptions, as PinyinUtil does. The single instance lives in a nested
 * holder class and takes whatever SdkClient.mApplication holds when that holder first loads.
 */
package app.prefs;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.norsavo.blewatch.base.R;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.LogWriter;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.SdkClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.download.SportDataRepository;
import network.BaseObserver;
import network.BaseResponse;

/**
 * 应用级别异常捕获，典型的单例模式
 * 捕捉到异常后上传到后台错误记录
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Context used by reportCrash for the content resolver, the user id lookup and the app name
     * string.
     */
    public Context context;

    /**
     * Set by install and sent with every upload; it stays null until install has run.
     */
    public static String appVersion;

    /** The default handler before install (on Android the system's, which ends the process). */
    public static Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Returns the holder's shared instance, which is created the first time the holder class is
     * touched.
     */
    public static CrashHandler getInstance(Context context) {
        return CrashHandlerHolder.instance;
    }

    public CrashHandler(Context context) {
        Dt.d("TopExceptionHandler constructor() entry");
        this.context = context;
    }

    public static void install(String appVersion) {
        CrashHandler.appVersion = appVersion;
        // The handler being replaced is kept only if it is not this instance, so calling install
        // twice cannot make uncaughtException hand the crash to itself in an endless loop.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != CrashHandlerHolder.instance) previousHandler = current;
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(CrashHandlerHolder.instance);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Dt.d("TopExceptionHandler uncaughtException() entry");
        try {
            // Any failure while building or sending the report is swallowed, so the crash still
            // reaches the previous handler.
            reportCrash(e, "");
        } catch (Throwable ignored) {
        }
        // The report goes out on an io thread: it gets a moment before the crash is handed on.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        // When no handler existed before install, the crash goes no further than this method.
        if (previousHandler != null) previousHandler.uncaughtException(t, e);
    }


    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     */
    public void reportCrash(Throwable e, String optionMessage) {
        // A null throwable produces no report, log entry or upload.
        if (e == null) {
            return;
        }
        StackTraceElement[] stackArray = e.getStackTrace();

        StringBuilder msg = new StringBuilder();
        msg.append(e);
        msg.append("\n\n");
        msg.append("language：").append(Locale.getDefault().getLanguage());
        msg.append(", brand: ").append(Build.BRAND);
        msg.append(", model: ").append(Build.MODEL);
        // Reads the device's Bluetooth name from secure settings; if it is unset, the text "null"
        // is appended.
        msg.append(", deviceName: ").append(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
        msg.append(", version: ").append(Build.VERSION.SDK_INT);
        msg.append(", android ").append(Build.VERSION.RELEASE);
        msg.append(", optionMessage=").append(optionMessage);

        // The user record is looked up by the stored user id, and its toString output goes into
        // the report.
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        msg.append(", userModel=").append(userModel);

        // 打印异常堆栈信息
        msg.append("\n--------- Stack trace ---------\n\n");
        for (StackTraceElement stackTraceElement : stackArray) {
            msg.append("    ");
            msg.append(stackTraceElement.toString());
            msg.append("\n");
        }
        msg.append("-------------------------------\n\n");

        // 获取异常输出信息
        msg.append("--------- Cause ---------\n\n");
        // Only one level of cause is written; a cause of the cause is left out.
        Throwable cause = e.getCause();
        if (cause != null) {
            msg.append(cause);
            msg.append("\n\n");
            stackArray = cause.getStackTrace();
            for (StackTraceElement stackTraceElement : stackArray) {
                msg.append("    ");
                msg.append(stackTraceElement.toString());
                msg.append("\n");
            }
        }
        msg.append("-------------------------------\n\n");
        // A failure in the local log write does not stop the upload below.
        try {
            LogWriter.getInstance().writeError("error", msg.toString());
        } catch (Exception ignored) {
        }

        Map<String, Object> logMap = new HashMap<>();
        String time = DateUtil.formatSeconds(Calendar.getInstance()
                .getTimeInMillis() / 1000L, "yyyy-MM-dd hh:mm:ss");
        logMap.put(time,msg);

        // 上传崩溃日志
        CrashReporter.getInstance().uploadCrashReport(context.getString(R.string.name), appVersion, Build.BRAND + " " + Build.MODEL, msg.toString(), new BaseObserver<BaseResponse>() {
            @Override
            public void handleError(Throwable e) {
                Dt.d("uploadCrash onError:" + e.getMessage());
            }

            @Override
            public void handleResult(BaseResponse response) {
                Dt.d("uploadCrash onResponse code:" + response.getCode());
            }
        });
    }

    public static class CrashHandlerHolder {
        /**
         * Built once, with the application context as it is when this holder class is first
         * initialised.
         */
        public static final CrashHandler instance = new CrashHandler(SdkClient.mApplication);
    }
}
