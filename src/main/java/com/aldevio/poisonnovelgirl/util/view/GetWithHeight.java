/*
 * Renders the content of a ScrollView into a single bitmap on a white background.
 */
package com.aldevio.poisonnovelgirl.util.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

/**
 * Snapshot of a whole ScrollView, including the part scrolled out of sight.
 */
public class GetWithHeight {

    /**
     * The bitmap is as tall as all children of the ScrollView together, on a white background.
     */
    public static Bitmap getScrollViewBitmap(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // The view must already be laid out, because a width or summed height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha channel, so this white fill is what shows wherever the content
        // itself is transparent.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
}
