/*
 * Shrinks a bitmap by re-encoding it as JPEG at falling quality until it fits a size limit, then
 * returns the decoded result. The single instance holds no state.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩（分享图片）
 */
public class PicUtils {
    private static PicUtils instance;

    private PicUtils() {
    }

    public static synchronized PicUtils getInstance() {
        if (instance == null) {
            instance = new PicUtils();
        }
        return instance;
    }

    /**
     * Compresses to JPEG, lowering the quality in steps of 10 until the data is at most maxKb
     * kilobytes (or the quality reaches 10), and decodes the result back into a bitmap.
     */
    public Bitmap compressBitmap(Context context, Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Sizes are whole kilobytes by integer division, so 1023 bytes counts as 0. With maxKb 32,
        // data of 40 KB at quality 100, 35 KB at 90 and 30 KB at 80 stops at quality 80. At
        // quality 10 the loop stops even if the data is still too large.
        while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        // The result is decoded from JPEG data, so any transparency of the input is lost.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
