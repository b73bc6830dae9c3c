/*
 * Renders a view into a new bitmap of a given size.
 */
package com.aldevio.poisonnovelgirl.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view that is not on screen into a bitmap.
 */
public class View2BitampUtils {

    /**
     * The view is measured and laid out at exactly width x height before it is drawn, so it needs
     * no parent.
     */
    public static Bitmap getViewBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Laying out at the origin makes the view draw into the bitmap's top-left corner without
        // an offset.
        view.layout(0, 0, width, height);
        // ARGB_8888 takes four bytes per pixel, so 1080 x 1920 needs about 8.3 MB; width and
        // height must be above 0 or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
