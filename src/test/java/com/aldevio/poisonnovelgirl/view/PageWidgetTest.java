/*
 * Drives PageWidget's page curl without a screen. The widget is sized by setScreen, given the
 * current and next bitmaps, fed touches through doTouchEvent and drawn into an offscreen bitmap
 * whose pixels are read. calcCornerXY picks the turn direction from where the touch lands. After
 * release, the turn is run out by idling the main looper and then calling computeScroll.
 */
package com.aldevio.poisonnovelgirl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The reader's page curl, driven as ReadActivity.onTouch drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageWidgetTest {
    private static final int W = 400;
    private static final int H = 600;

    /**
     * A page of one solid colour, so any single pixel tells which bitmap is drawn there.
     */
    private static Bitmap page(int color) {
        Bitmap page = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        page.eraseColor(color);
        return page;
    }

    private static Bitmap shot(PageWidget widget) {
        Bitmap shot = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(shot));
        return shot;
    }

    private static void touch(PageWidget widget, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        widget.doTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchOnTheRightTurnsForwardFromItsCornerAndOnTheLeftBack() {
        PageWidget widget = new PageWidget(RuntimeEnvironment.getApplication());
        widget.setScreen(W, H);
        // On a screen 400 wide, x 100 lies in the left half and x 300 in the right half.
        widget.calcCornerXY(100, 500);
        assertTrue(widget.DragToRight()); // left half: the previous page
        widget.calcCornerXY(300, 500);
        assertFalse(widget.DragToRight()); // right half: the next page

        // The first bitmap is drawn as the current page, as the red centre in the next shot shows.
        widget.setBitmaps(page(Color.RED), page(Color.BLUE));
        assertEquals(Color.RED, shot(widget).getPixel(W / 2, H / 2));

        touch(widget, MotionEvent.ACTION_DOWN, 300, 500);
        // Dragging from (300, 500) toward (250, 450) lifts the lower right corner, showing the
        // next page at (398, 598) while the top left still shows the current page.
        touch(widget, MotionEvent.ACTION_MOVE, 250, 450);
        Bitmap lifted = shot(widget);
        assertEquals(Color.BLUE, lifted.getPixel(W - 2, H - 2)); // under the lifted corner
        assertEquals(Color.RED, lifted.getPixel(10, 10));

        touch(widget, MotionEvent.ACTION_UP, 250, 450);
        // Lets 400 ms of scroll time pass, then computeScroll applies the final position before
        // the last shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        widget.computeScroll();
        assertEquals(Color.BLUE, shot(widget).getPixel(10, 10)); // the turn has run to its end
    }
}
