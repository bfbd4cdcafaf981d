/*
 * Writes log messages to text files in the "logcat" directory, named by date and hour, and can
 * also echo them to the Android log. Callers reach one shared instance through getInstance().
 * enqueue() only queues a message. start() must run once so that writeLoop drains the queue into
 * writeLog(). That call also removes older files from time to time. logAsync() skips the queue and
 * hands each message to the shared executor, which appends it to the "http.txt" file. The write
 * methods are synchronized on the instance, so only one append runs at a time.
 */
package com.norsavo.blewatch.base.Util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norsavo.blewatch.base.sdk.SdkClient;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;

import sdk.datatransfer.AppConfig;
import app.prefs.CrashHandler;
import app.prefs.DateUtil;
import app.prefs.FileUtil;

public class LogWriter {
    /**
     * Unbounded, so put() does not wait for space. Messages pile up here until start() has
     * launched writeLoop.
     */
    public final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    /**
     * Milliseconds of the last cleanup check. It starts at 0, so the first writeLog call always
     * checks the directory.
     */
    public long lastCleanupTime = 0;

    private LogWriter() {
    }

    public static class InstanceHolder {
        public static final LogWriter INSTANCE =
                new LogWriter();

        public static LogWriter getInstance() {
            return INSTANCE;
        }
    }

    public static LogWriter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Stops a second start() call from submitting another consumer loop.
     */
    public boolean looping = false;

    /**
     * The crash handler is installed whether or not file logging is on. The consumer loop is
     * submitted only when file logging is enabled, once: it takes a thread of the pool that the
     * file writes share.
     */
    public synchronized void start(String version){
        CrashHandler.install(version);
        if(AppConfig.INSTANCE.isFileLogEnabled() && !looping){
            looping = true;
            FileUtil.getExecutor().execute(this::writeLoop);
        }
    }

    /**
     * A message goes to the file queue only if file logging is on and the tag matches the one from
     * Dt.Companion.getTag(). Console output is decided separately, for any tag. Nothing is logged
     * while SdkClient.mApplication is null.
     */
    public void enqueue(String tag, String msg) {
        if(SdkClient.mApplication != null){
            if(AppConfig.INSTANCE.isFileLogEnabled()&&tag.equals(Dt.Companion.getTag())) {
                try {
                    queue.put(msg);
                } catch (InterruptedException e) {
                    Log.d("data****", "writeEvent linkedQueue put() InterruptedException=" + e.getMessage());
                }
            }
            if(AppConfig.INSTANCE.isConsoleLogEnabled()){
                Log.d(tag,msg);
            }
        }
    }

    // ================== 异步消费 ==================
    private void writeLoop() {
        // Runs for good on one executor thread, blocking in take() while the queue is empty. Empty
        // messages are skipped, and an interrupt is logged without ending the loop.
        while (true) {
            try {
                String msg = queue.take();
                if(!TextUtils.isEmpty(msg))
                    writeLog(Dt.Companion.getTag(),msg);
            } catch (InterruptedException e) {
                Log.d("data****", "writeEvent linkedQueue take() InterruptedException=" + e.getMessage());
            }
        }
    }


    /**
     * Each call submits its own executor task, and that task writes through writeHttp. Console
     * output here uses the error level.
     */
    public void logAsync(String tag,String msg) {
        if(SdkClient.mApplication == null){
            return;
        }
        if(AppConfig.INSTANCE.isFileLogEnabled()){
            FileUtil.getExecutor().execute(() -> {
                logHttpAsync(tag,msg);
            });
        }
        if(AppConfig.INSTANCE.isConsoleLogEnabled()){
            Log.e(tag,msg);
        }

    }

    private void logHttpAsync(String tag,String msg) {
        writeHttp(tag,msg);
    }

    public synchronized void writeLog(String tag, String data){
        String logDir = FileUtil.getInstance().getDirPath("logcat");
        if (!TextUtils.isEmpty(logDir)) {
            File dir = new File(logDir);

            StringBuilder currentFile = appendToFile(".txt",dir,tag,data);
            long current = System.currentTimeMillis();
            // 2 * 60 * 60 * 1000 = 7,200,000 ms. The timestamp is updated even when deleteOldFiles
            // finds too few files to act on.
            if (current - lastCleanupTime >= 2 * 60 * 60 * 1000) {// 2小时
                Dt.d("writeEvent deleteFiles entry");
                lastCleanupTime = current;
                deleteOldFiles(dir, currentFile);
            }
        }
    }


    public synchronized void writeError(String tag, String data){
        String logDir = FileUtil.getInstance().getDirPath("logcat");
        File dir = new File(logDir);
        appendToFile("error.txt",dir,tag,data);
    }

    public synchronized void writeHttp(String tag, String data){
        String logDir = FileUtil.getInstance().getDirPath("logcat");
        File dir = new File(logDir);
        appendToFile("http.txt",dir,tag,data);
    }

    @NonNull
    public final StringBuilder appendToFile(String fileName,File dir,String tag,String data) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String currentTime = DateUtil.formatSeconds(Calendar.getInstance().getTimeInMillis()/1000, "yyyy-MM-dd");
        StringBuilder currentFile = new StringBuilder();
        // Builds "/<yyyy-MM-dd>-<hour><fileName>". The hour is not zero-padded, so hour 9 with
        // ".txt" gives "…-9.txt", and hour 14 with "http.txt" gives "…-14http.txt". The returned
        // name is what deleteOldFiles keeps.
        currentFile.append("/").append(currentTime).append("-").append(hour).append(fileName);
        // Each entry is "yyyy-MM-dd HH:mm:ss|tag|data" followed by a carriage return.
        FileUtil.getInstance().writeLogAsync(dir.getPath()+currentFile, (DateUtil.formatSeconds(Calendar.getInstance().getTimeInMillis()/1000, "yyyy-MM-dd HH:mm:ss")+"|"+tag+"|"+data+"\r").getBytes());
        return currentFile;
    }


    public final void deleteOldFiles(File logDir, StringBuilder currentFile) {
        if (logDir != null && logDir.exists()) {
            File[] files = logDir.listFiles(); // 获取文件目录中的所有文件
            // With fewer than 20 entries, nothing is removed.
            if (files == null ||files.length < 20) {
                return; // 如果文件数量小于 20，则不执行删除操作
            }
            for (File file: files) {
                String name = "/" + file.getName(); // 获取文件名称
                Dt.d("LogUtil writeEvent delete file ="+name +", currentFile="+currentFile);
                // Every other writable file is deleted. That includes this hour's error and http
                // files, because only the one name matches. A failure on one file is logged and
                // the loop moves on.
                if(!currentFile.toString().equals(name)){
                    try {
                        if(file.canWrite()){
                            file.delete(); // 删除文件
                        }
                    }catch (Exception e){
                        Dt.d("LogUtil deleteFiles Exception="+e.getMessage());
                    }
                }
            }
        }
    }
}
