/*
 * Shrinks images before upload or sharing. compressImage subsamples by a power of two and
 * re-encodes as JPEG at quality 80 into the app cache, and compressImageKb passes the 32 KB cap to
 * PicUtils.
 */
package com.aldevio.poisonnovelgirl.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aldevio.poisonnovelgirl.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtils {
    /** Longest side of an uploaded image, in pixels. */
    private static final int MAX_SIDE = 1280;
    /** Largest thumbnail a Weibo share takes, in KB. */
    private static final int THUMB_MAX_KB = 32;

    /**
     * Scales the picture down to at most 1280 px on its longest side and saves it as JPEG in the
     * cache directory.
     *
     * @return the path of the compressed file, or null when the picture cannot be read or written
     */
    public static String compressImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the width and height without allocating pixels. If the file
        // cannot be decoded, the loop below does not run and the full decode returns null.
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // For example, a 4000 x 3000 photo gives 4000 at 1, 2000 at 2 and 1000 at 4, which is
        // within 1280, so inSampleSize is 4 and the result is 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / inSampleSize > MAX_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The timestamp in the name gives each call its own file in the cache directory.
        File file = new File(MyApp.getInstance().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycling in finally frees the pixels on success and on failure; the bitmap is not
            // used after this.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The bitmap compressed to a share thumbnail of at most 32 KB.
     */
    public static Bitmap compressImageKb(Bitmap bitmap) {
        return PicUtils.getInstance().compressBitmap(MyApp.getInstance(), bitmap, THUMB_MAX_KB);
    }
}
