/*
 * File, bitmap and storage helpers built around the app's external files directory, reached
 * through a lazily created singleton. getDirPath joins a name onto the external files directory,
 * falling back to the external cache directory and then "/". When no context is set, it uses the
 * application object. Log appends go through one single-thread executor, and a fixed pool sized to
 * the CPU count is shared through getExecutor. Other methods compose dial preview bitmaps, unzip
 * packages, save JPEG bytes to the gallery, copy a content Uri to a file, and clear the directory
 * while keeping OTA files.
 */
package app.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.norsavo.blewatch.base.R;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.LogWriter;
import com.norsavo.blewatch.base.sdk.SdkClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.ota.OtaDataVm;

public class FileUtil {

    /**
     * Created on the first getInstance call. Its context stays null until setContext is called.
     */
    public static FileUtil instance;
    // 静态 executor，线程池大小为 CPU 核心数
    public static ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    /**
     * Only writeLogAsync submits work here.
     */
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();
    /**
     * mergeBitmaps, overlayDial, saveImageToGallery, copyUriToCameraFile, appendToFile's error
     * path and the OTA checks use this field directly, so it must be set first. Only getDirPath
     * falls back when it is null.
     */
    public Context context;

    public static FileUtil getInstance() {
        if (instance == null) {
            synchronized (FileUtil.class) {
                if (instance == null) {
                    instance = new FileUtil();
                }
            }
        }
        return instance;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    private void appendToFile(String path, byte[] content) {
        FileOutputStream fos = null;
        try {
            File logFile = new File(path);
            logFile.getParentFile().mkdirs();
            // Append mode adds to an existing file instead of replacing it.
            fos = new FileOutputStream(logFile, true); // true 表示追加内容
            fos.write(content);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // After a failed write, the stream is closed. CrashHandler receives the original
            // exception only if that close also throws.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException ea) {
                    CrashHandler.getInstance(context).reportCrash(e, "writeLog IOException--> logPath=" + path);
                }
            }

        }
    }

    // 删除已存在的文件
    public void deleteFileIfExists(String path) {
        if (fileExists(path)) {
            File file = new File(path);
            file.delete();
        }
    }

    /**
     * Deletes only regular files directly inside the default directory; subdirectories and their
     * contents stay. Exceptions during the loop are swallowed.
     */
    public void deleteOldFiles() {
        String dirPath = getDefaultDirPath();
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        Dt.d("deleteFiles hasOtaFinish ota = " + OtaDataVm.INSTANCE.hasOtaUnfinished(context));
        try {
            for (File file : files) {
                // While an OTA is unfinished, the OTA package and firmware files are kept and
                // everything else is deleted.
                if (OtaDataVm.INSTANCE.hasOtaUnfinished(context)) {
                    if (file.isFile() && !file.getName().equals(OtaDataVm.getOtaFileName()) && !file.getName().equals(OtaDataVm.getFirmwareFileName())) {
                        file.delete();
                    }
                } else {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    // 获取默认目录
    public String getDefaultDirPath() {
        // An empty name leaves a trailing "/", for example "<files dir>/".
        return getDirPath(""); // 不带文件名
    }

    // 获取文件目录路径
    public String getDirPath(String fileName) {
        // For example, "camera" becomes "<external files dir>/camera".
        String dirPath = context != null
                ? buildPath(context.getExternalFilesDir(null), fileName, context.getExternalCacheDir())
                : buildPath(SdkClient.mApplication.getExternalFilesDir(null), fileName, SdkClient.mApplication.getExternalCacheDir());

        return dirPath;
    }

    @NonNull
    public final String buildPath(File externalFilesDir, String fileName, File externalCacheDir) {
        if (externalFilesDir != null) {
            return externalFilesDir.getPath() + "/" + fileName;
        }
        if (externalCacheDir != null) {
            return externalCacheDir.getPath() + "/" + fileName;
        }
        // "/" is returned only when both storage directories are unavailable.
        return "/";
    }

    // 检查文件是否存在
    public boolean fileExists(String path) {
        // A null or empty path counts as missing.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Scales the background to the preview size, then draws the dial centred on it and returns the
     * scaled copy. The original background is not drawn on.
     */
    public Bitmap overlayDial(Bitmap backBitmap, Bitmap dial) {
        if (backBitmap == null || backBitmap.isRecycled() || dial == null || dial.isRecycled()) {
            Dt.d("backBitmap=" + backBitmap + ",frontBitmap=" + dial);
            return null;
        }

        // The preview width comes first and the height second, both as text that is parsed to int.
        String[] size = AppPrefs.getInstance().getPreviewSize(context, dial.getWidth(), dial.getHeight());
        int with = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        Dt.d("mergeBitmap backBitmap width=" + backBitmap.getWidth() + ", height = " + backBitmap.getHeight() +
                ", preview with=" + with + ", height=" + height + ", dialBitmap.with=" + dial.getWidth() + ",dialBitmap.height=" + dial.getHeight());
        // Scale the background bitmap to fit the calculated preview dimensions
        Bitmap scaledBackBitmap = Bitmap.createScaledBitmap(backBitmap, with, height, true);

        Bitmap mBitmap = scaledBackBitmap;
        Canvas canvas = new Canvas(mBitmap);
        int left = 0;
        int top = 0;

        // Resize the dial bitmap to fit the size of the canvas if necessary
        if (dial.getWidth() >= with) {
            // A dial at least as wide as the preview is scaled to that width, keeping its aspect
            // ratio. For example, a 500x400 dial on a 400-wide preview becomes 400x320.
            int scaledHeight = dial.getHeight() * with / dial.getWidth();
            dial = Bitmap.createScaledBitmap(dial, with, scaledHeight, true);
            left = with - with;
            top = height - dial.getHeight();
        } else {
            // For a narrower dial, these are the free space on each axis.
            left = with - dial.getWidth();
            top = height - dial.getHeight();
        }
        Dt.d("mergeBitmap left=" + left + ",top=" + top + ", bitmap.w=" + mBitmap.getWidth() + ", bitmap.h=" + mBitmap.getHeight());
        // Draw the dialBitmap on the canvas
        Rect dest = new Rect(0, 0, with, height);
        // Halving the free space centres the dial. For example, a 300x300 dial on a 400x400
        // preview gets left = top = 100, so it is offset by 50 on each side.
        dest.offset(left / 2, top / 2);
        canvas.drawBitmap(dial, new Rect(0, 0, with, height), dest, null);
        return mBitmap;
    }

    /**
     * 合并图片
     */
    public Bitmap mergeBitmaps(Bitmap backBitmap, Bitmap frontBitmap) {
        if (backBitmap == null || backBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled()) {
            Dt.d("backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        // The output takes the front bitmap's size, and a larger background is clipped at the
        // right and bottom.
        int with = frontBitmap.getWidth();
        int height = frontBitmap.getHeight();
        Dt.d("mergeBitmap frontBitmap width=" + with + ", height = " + height);

        // Create a new bitmap with the size of the front bitmap
        Bitmap mBitmap = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mBitmap);

        // Fills with the bgColor resource first, so areas the background does not cover show that
        // color. This needs context to be set.
        canvas.drawColor(context.getResources().getColor(R.color.bgColor));
        // 将背景图绘制到新的Bitmap上
        Rect src = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
        canvas.drawBitmap(backBitmap, src, src, null); // 将背景图从0,0位置开始绘制
        // The front bitmap is drawn last, so it covers the background.
        canvas.drawBitmap(frontBitmap, 0, 0, null);
        return mBitmap;
    }

    /**
     * Reads to the end in 2048-byte blocks, then closes the caller's input stream.
     */
    public byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        inputStream.close();
        byteArrayOutputStream.close();
        return bytes;
    }


    public int unzipFile(File zipFile, String destPath) {
        // Returns -1 on failure and 0 otherwise, and does nothing if the destination already exists.
        if (new File(getDirPath(destPath)).exists()) {
            return 0;
        }
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> e = zip.entries();
            byte[] buffer = new byte[1024];
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = e.nextElement();
                if (zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    String path = getDirPath(name);
                    // The directory path's bytes are taken as ISO-8859-1 and decoded as GB2312;
                    // file entries below skip this step. mkdir creates only the last level.
                    name = new String(path.getBytes("8859_1"), "GB2312");
                    File dir = new File(name);
                    dir.mkdir();
                } else {
                    // Each file entry is written under its own name, beside the directories above.
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(getDirPath(zipEntry.getName())));
                         InputStream is = new BufferedInputStream(zip.getInputStream(zipEntry))) {

                        int readLen = -1;
                        while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, readLen);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Files written before the failure stay on disk.
            return -1;
        }
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void saveImageToGallery(String fileName, byte[] data) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // MediaStore stores this column in seconds, hence the division by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        // RELATIVE_PATH exists only from API 29 (Q). Below that, the insert uses MediaStore's
        // default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Dt.d("FileUtil writeFileSdcardFile >=VERSION_CODES.Q");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        LogWriter.getInstance().enqueue("ACME******", "路径 = " + uri);
        try (OutputStream fos = context.getContentResolver().openOutputStream(uri)) {
            fos.write(data);
        } catch (Exception e) {
            CrashHandler.getInstance(context).reportCrash(e, "FileUtil writeFileSdcardFile fileName=" + fileName);
        }
    }

    public void writeLogAsync(String logPath, byte[] content) {
        // Appends run one at a time on a single thread, in the order they were submitted.
        logExecutor.execute(() -> appendToFile(logPath, content));
    }

    /**
     * Copies the Uri's content into a file named "camera" in the default directory, overwriting it
     * on each call. All errors are swallowed after both streams are closed.
     */
    public void copyUriToCameraFile(Uri sourceUri) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openAssetFileDescriptor(sourceUri, "r").createInputStream();
            fileOutputStream = new FileOutputStream(getDirPath("camera"));
            byte[] buffer = new byte[1024];
            int read;
            // The loop ends at end of stream (-1). It would also stop on a zero-byte read.
            while ((read = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, read);
            }
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception ignored) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignoredClose) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignoredClose) {
                }
            }
        }
    }

}
