/*
 * Blurs a bitmap in two passes over its ARGB int array. doBlur runs blurLine on every row and then
 * on every column of the row-blurred result, reusing one scratch array, and writes the pixels
 * back. clamp repeats the edge pixels past both ends of a line.
 */
package com.aldevio.poisonnovelgirl.util.bur;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes the average of its neighbours within the radius, weighted
 * radius + 1 at the centre down to 1 at the edge, first along the rows and then along the
 * columns. The running sums make the cost independent of the radius.
 */
public class FastBlur {

    /**
     * @param sentBitmap       the picture to blur
     * @param radius           blur radius in pixels; below 1 nothing is blurred
     * @param canReuseInBitmap true to blur sentBitmap itself (it must be mutable), false to blur
     *                         a copy
     * @return the blurred bitmap
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // The copy is made mutable so that setPixels can write into it.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Sized for the longer side, since it holds one row in the first pass and one column in
        // the second.
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            // Column x starts at index x and steps by w; it reads the values already blurred along
            // the rows, which gives the two-dimensional blur.
            blurLine(pixels, x, w, h, radius, line);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs the n pixels pixels[start], pixels[start + step], ... in place, with the edge pixels
     * repeated beyond both ends. line is scratch space of at least n.
     */
    private static void blurLine(int[] pixels, int start, int step, int n, int r, int[] line) {
        // Works from a copy so the blurred values written back do not feed into the sums of later
        // pixels.
        for (int i = 0; i < n; i++) {
            line[i] = pixels[start + i * step];
        }
        // Equals the sum of all weights: for r = 2 they are 1, 2, 3, 2, 1, which add up to 9 = 3 x
        // 3.
        int div = (r + 1) * (r + 1);
        // per channel (a, r, g, b): the weighted sum for the current pixel, the plain sum of the
        // pixels from r before it up to it, and the plain sum of the r + 1 pixels after it
        long[] sum = new long[4];
        long[] outSum = new long[4];
        long[] inSum = new long[4];
        // Sets up the sums for pixel 0; i = r + 1 adds only to inSum, because it lies just beyond
        // the window.
        for (int i = -r; i <= r + 1; i++) {
            int p = line[clamp(i, n)];
            for (int c = 0; c < 4; c++) {
                int v = (p >>> (24 - 8 * c)) & 0xff;
                if (i <= r) {
                    sum[c] += (long) (r + 1 - Math.abs(i)) * v;
                }
                if (i <= 0) {
                    outSum[c] += v;
                } else {
                    inSum[c] += v;
                }
            }
        }
        for (int x = 0; x < n; x++) {
            int out = 0;
            for (int c = 0; c < 4; c++) {
                // A weighted average of 8-bit values never exceeds 255, so each channel fits back
                // in its byte.
                out |= (int) (sum[c] / div) << (24 - 8 * c);
            }
            pixels[start + x * step] = out;
            // moving one pixel on: every pixel ahead gains one in weight, every pixel up to here
            // loses one
            int leaving = line[clamp(x - r, n)];
            int next = line[clamp(x + 1, n)];
            int entering = line[clamp(x + r + 2, n)];
            for (int c = 0; c < 4; c++) {
                int shift = 24 - 8 * c;
                sum[c] += inSum[c] - outSum[c];
                outSum[c] += ((next >>> shift) & 0xff) - ((leaving >>> shift) & 0xff);
                inSum[c] += ((entering >>> shift) & 0xff) - ((next >>> shift) & 0xff);
            }
        }
    }

    private static int clamp(int i, int n) {
        // Example with n = 5: -2 gives 0 and 7 gives 4.
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
