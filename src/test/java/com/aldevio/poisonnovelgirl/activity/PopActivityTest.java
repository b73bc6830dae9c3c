/*
 * Checks that a start from the launcher shows the banner pop-up once. After the launch cover, the
 * advert and the version check have run on the idled main looper, the pop-up intent is picked out
 * of the started intents. Its picture must then open the book the banner targets. A second start
 * with the same banner must produce no pop-up, which shows the app remembers having shown it.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The banner pop-up that the start shows once the newbie hint has been seen. */
public class PopActivityTest extends AppTest {

    /**
     * Used to write the preference flag before the first start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app from its launcher and waits out the launch cover and the advert. */
    private Intent startAndTakePopUp() {
        resetAppState();
        startApp();
        // Advances the paused main looper's clock by 5100 ms so that delayed posts from the launch
        // screens fire; without this no later screen would be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100)); // launch cover, advert
        Screens.settle(); // the version check, then the pop-up
        // Drains every intent started during the launch and keeps only the pop-up's. The loop
        // stops at the first null, so a start without a pop-up returns null instead of failing.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals(PopActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void popUpShowsOnceForABannerAndOpensItsBook() {
        // Written before starting, because the pop-up only follows once the newbie hint counts as
        // seen.
        SharedPreferencesUtils.setParam(app, "FIRST_HINT", 1); // the newbie hint was seen
        PopActivity pop = launch(PopActivity.class, startAndTakePopUp());
        pop.findViewById(R.id.mPicImg).performClick();
        Intent details = nextStarted();
        // seed m1/banner/ad2: the banner targets book 1001 (targetType 1)
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1001", details.getStringExtra("id"));
        assertEquals("活动弹窗", details.getStringExtra("canal"));

        // The next start with the same banner (same updateTime, alertType 1) shows no pop-up.
        assertNull(startAndTakePopUp());
    }
}
