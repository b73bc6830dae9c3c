/*
 * Checks where TagLayout and SingleTagLayout, which can stand for a TagLayout, put their tags.
 * layOut adds plain Views of fixed sizes with 5 px margins, then measures at an exact width of 300
 * px with the height capped at 1000, then lays them out. places turns each child into "left,top",
 * or "-" for a child that was given no width.
 */
package com.aldevio.poisonnovelgirl.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TagLayoutTest {

    /** Tags of the given widths, 40 high, with 5 px margins all round, in a 300 px row padded by 10. */
    private static TagLayout layOut(TagLayout layout, int... widths) {
        layout.setPadding(10, 10, 10, 10);
        for (int width : widths) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, 40);
            lp.setMargins(5, 5, 5, 5);
            layout.addView(new View(RuntimeEnvironment.getApplication()), lp);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // Layout runs after measure so that getLeft and getTop hold the placed values.
        layout.layout(0, 0, 300, layout.getMeasuredHeight());
        return layout;
    }

    private static String place(View v) {
        // A child that was never placed has width 0. A tag that really is 0 px wide would also
        // read as "-".
        return v.getWidth() == 0 ? "-" : v.getLeft() + "," + v.getTop();
    }

    private static String[] places(TagLayout layout) {
        String[] places = new String[layout.getChildCount()];
        for (int i = 0; i < places.length; i++) {
            places[i] = place(layout.getChildAt(i));
        }
        return places;
    }

    @Test
    public void tagsWrapWhenTheNextWouldPassTheRightEdge() {
        // With margins each tag takes width + 10. The first starts at 10 + 5 = 15 and the second
        // at 15 + 100 + 5 + 5 = 125. The third would bring the row to 330 px, more than 280, so it
        // starts a new row at top 10 + 50 + 5 = 65, because a row is 40 + 10 = 50 high.
        TagLayout tags = layOut(new TagLayout(RuntimeEnvironment.getApplication()), 100, 100, 100, 400, 50);
        // 280 px inside the padding: two tags of 110 fit, the third wraps; a tag wider than the
        // row gets a row of its own
        assertEquals(Arrays.asList("15,15", "125,15", "15,65", "15,115", "15,165"), Arrays.asList(places(tags)));
        // Four rows of 50, plus 10 px of padding above and 10 below, give 220.
        assertEquals(4 * 50 + 20, tags.getMeasuredHeight());

        // the one-line row of the book lists leaves out what does not fit
        TagLayout single = layOut(new SingleTagLayout(RuntimeEnvironment.getApplication()), 100, 100, 100, 50);
        // The fourth tag needs 50 + 10 = 60 px, and exactly 60 px remain after the first two. It
        // still shows "-".
        assertEquals(Arrays.asList("15,15", "125,15", "-", "-"), Arrays.asList(places(single)));
        assertEquals(50 + 20, single.getMeasuredHeight());
    }
}
