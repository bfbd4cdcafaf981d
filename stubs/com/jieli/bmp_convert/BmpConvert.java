// Stand-in for the chip vendor's bitmap-conversion SDK class of this name (not served by any
// registry): g(type, in, out, listener) converts a picture into the file the watch shows as a dial
// background. The stand-in decodes the picture and writes its pixels as RGB565, row by row.
package com.jieli.bmp_convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.convert.ConvertListener;

public class BmpConvert {

    public void g(int type, String inPath, String outPath, ConvertListener listener) {
        new Thread(() -> {
            if (listener != null) listener.onConvertStart(inPath);
            boolean ok = convert(inPath, outPath);
            if (listener != null) listener.onConvertFinish(ok, ok ? outPath : null);
        }, "BmpConvert").start();
    }

    private static boolean convert(String inPath, String outPath) {
        if (inPath == null || outPath == null) return false;
        Bitmap bitmap = BitmapFactory.decodeFile(inPath);
        if (bitmap == null) return false;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath))) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] row = new int[w];
            for (int y = 0; y < h; y++) {
                bitmap.getPixels(row, 0, w, 0, y, w, 1);
                for (int c : row) {
                    int v = ((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F);
                    out.write(v & 0xFF);
                    out.write((v >> 8) & 0xFF);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
