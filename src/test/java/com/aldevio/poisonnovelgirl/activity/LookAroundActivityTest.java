/*
 * Starts LookAroundActivity through its newIntance from the caller Pages gives, keeping the
 * ActivityController so the screen can be paused later. A tap on the read button must open the
 * shown card's book with its canal and finish the screen. Pausing then sends the click statistics
 * and stores the count in preferences.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The look-around pager (LookAroundActivity.newIntance has no caller in the first commit). */
public class LookAroundActivityTest extends AppTest {

    @Test
    public void theCardShownLeadsToItsBookAndItsClickIsCounted() {
        resetAppState();
        LookAroundActivity.newIntance(Pages.caller(), "1");
        // Built with a controller instead of launch, because a later pause is what sends the
        // statistics.
        ActivityController<LookAroundActivity> controller = Robolectric.buildActivity(LookAroundActivity.class, nextStarted()).setup();
        Screens.settle();
        LookAroundActivity look = controller.get();

        assertEquals("8106", Pages.last("m1/banner/listpage").params.get("columnId"));
        ViewPager pager = look.findViewById(R.id.vp_lookaround);
        assertEquals(1, pager.getCurrentItem()); // the second card, so that one can go back
        look.findViewById(R.id.tv_read_story).performClick();
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("701", details.getStringExtra("id"));
        assertEquals("随便看看", details.getStringExtra("canal"));
        assertTrue(look.isFinishing());

        // The statistics go out on pause: flag 4, and data holding 91004 with a clickNum of 1, and
        // LOOKAROUND is stored as 1.
        controller.pause();
        Screens.settle();
        assertEquals("4", Pages.last("m1/statistics/startup").params.get("flag"));
        String data = Pages.last("m1/statistics/startup").params.get("data");
        assertTrue(data, data.contains("91004") && data.contains("\"clickNum\":1"));
        assertEquals(1, SharedPreferencesUtils.getParam(look, "LOOKAROUND", 0));
    }
}
