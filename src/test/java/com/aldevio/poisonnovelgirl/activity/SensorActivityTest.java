/*
 * Checks the shake screen. shakeScreen logs in, grants VIBRATE and reaches SensorActivity from the
 * search screen. shake feeds two accelerometer readings straight into onSensorChanged, waits, and
 * returns the latest popup window. The first shake shows a gold prize that is claimed with its
 * token. The second shows a book whose read button loads its chapters and opens the reader. A
 * small change between the two readings sends no shake request at all.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Sensor;
import android.view.View;
import android.widget.PopupWindow;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/** Shaking the phone on the shake screen (from the search screen) wins gold, then books. */
public class SensorActivityTest extends AppTest {

    /**
     * A Robolectric sensor, so that the built events carry the accelerometer type.
     */
    private static final Sensor ACCELEROMETER = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * Goes through the search screen, so the shake screen is opened the way users reach it.
     */
    private static SensorActivity shakeScreen() {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        SearchActivity.newInstance(Pages.caller());
        SearchActivity search = launch(SearchActivity.class, nextStarted());
        search.findViewById(R.id.mSearchInSharkTv).performClick();
        return launch(SensorActivity.class, nextStarted());
    }

    /** Two readings 150 ms apart that differ by far more than a shake needs; the halves move and the shake is asked about. */
    private static PopupWindow shake(SensorActivity screen) throws InterruptedException {
        screen.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ACCELEROMETER).setValues(new float[]{0, 0, 9.8f}).build());
        // A real sleep rather than a looper idle, so the 150 ms gap between the readings also
        // passes on the wall clock.
        Thread.sleep(150);
        // Each axis changes by 40 from the first reading, against a change of 1 in
        // aSmallMoveIsNoShake.
        screen.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ACCELEROMETER).setValues(new float[]{40, 40, 49.8f}).build());
        // The 1500 ms wait lets the halves' move and the shake request finish before the popup is
        // read.
        Screens.settle(1500);
        // Takes the most recent popup the application shadow has seen, which is the window from
        // this shake.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aShakeWinsGoldThenABookToRead() throws InterruptedException {
        SensorActivity screen = shakeScreen();
        PopupWindow result = shake(screen);
        // Exactly one request shows that the two readings counted as one shake.
        assertEquals(1, Pages.requests("m1/lucky/doRock2").size());
        assertTrue(result.isShowing());
        View prize = result.getContentView();
        assertEquals(View.VISIBLE, prize.findViewById(R.id.mSharkPrizeLlyt).getVisibility());
        prize.findViewById(R.id.mSharkPrizeGetTv).performClick();
        Screens.settle();
        // The claim sends the prize token taken from the shake response.
        assertEquals("prize-10001", Pages.last("m1/lucky/getPrizetoken").params.get("prizeToken"));
        assertEquals("火星币领取成功", ShadowToast.getTextOfLatestToast());

        result = shake(screen);
        // The second shake sends a second request, and this time the answer is a book, not gold.
        assertEquals(2, Pages.requests("m1/lucky/doRock2").size());
        View book = result.getContentView();
        assertEquals(View.VISIBLE, book.findViewById(R.id.mSharkStoryLlyt).getVisibility());
        assertTrue(Screens.texts(book).contains("雾城来信"));
        book.findViewById(R.id.mSharkReadTv).performClick();
        Screens.settle();
        assertEquals("1006", Pages.last("m1/storyChapter/getChapters").params.get("storyId"));
        assertEquals(ReadActivity.class.getName(), Pages.screen(nextStarted()));
    }

    @Test
    public void aSmallMoveIsNoShake() throws InterruptedException {
        SensorActivity screen = shakeScreen();
        screen.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ACCELEROMETER).setValues(new float[]{0, 0, 9.8f}).build());
        Thread.sleep(150);
        // Each axis moves by only 1, which is too little to count as a shake.
        screen.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ACCELEROMETER).setValues(new float[]{1, 1, 10.8f}).build());
        Screens.settle(1500);
        // No request is sent at all, even after the same wait a real shake gets.
        assertEquals(0, Pages.requests("m1/lucky/doRock2").size());
    }
}
