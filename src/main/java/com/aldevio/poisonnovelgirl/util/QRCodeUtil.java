/*
 * Makes a QR code image file. ZXing encodes the text into a black-and-white matrix at the
 * requested pixel size, and the matrix is copied pixel by pixel into a bitmap. An optional logo is
 * drawn over the centre, and the bitmap is saved as JPEG. Any encoding or file error is printed
 * and reported as false.
 */
package com.aldevio.poisonnovelgirl.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

    /**
     * Writes a QR code of the content as a JPEG file, with the logo (if any) in its centre at a
     * fifth of its width. The highest error correction keeps the code readable under the logo.
     *
     * @return true when the file was written
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        if (content == null || "".equals(content)) {
            return false;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Leaves a blank border two modules wide around the code.
        hints.put(EncodeHintType.MARGIN, 2);
        FileOutputStream out = null;
        try {
            // The matrix already has widthPix by heightPix cells, scaled by ZXing, so each cell
            // maps to one pixel here.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Rows are laid out one after another: pixel (x, y) sits at y·widthPix + x. It
                    // is opaque black for a set module and opaque white otherwise.
                    pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                addLogo(bitmap, logoBm);
            }
            out = new FileOutputStream(filePath);
            // compress returns whether the data was written; quality 100 keeps JPEG blur around
            // the module edges small.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed in finally, on success and after an exception alike.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void addLogo(Bitmap qrBitmap, Bitmap logo) {
        int logoWidth = qrBitmap.getWidth() / 5;
        // The logo keeps its aspect ratio. On a 500×500 code, a 300×150 logo is drawn at 100×50
        // with its top-left corner at (200, 225).
        int logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
        int left = (qrBitmap.getWidth() - logoWidth) / 2;
        int top = (qrBitmap.getHeight() - logoHeight) / 2;
        // A null source rectangle draws the whole logo, scaled into the target rectangle.
        new Canvas(qrBitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
    }
}
