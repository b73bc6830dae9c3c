/*
 * Checks the lucky draw that the discover tab opens after a sign-in. signInAndDraw taps the big
 * sign-in on the discover fragment, settles and launches the activity that tap started. A card tap
 * sends one luckDraw request, shows the prize on that card, turns the other cards over and uses up
 * the day's single draw. A refused draw leaves the draw available for another card.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.fragment.SignInFragmentTest;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.view.SignInCalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInBackend;

/** The lucky draw a sign-in wins, opened by the discover tab after signing in. */
public class SignInLuckyDrawActivityTest extends AppTest {

    /** Signs in today on the discover tab; the lucky draw it opens. */
    private static SignInLuckyDrawActivity signInAndDraw() {
        // The discover tab comes from SignInFragmentTest's helper. Tapping its big sign-in area
        // signs in and starts the draw.
        SignInFragmentTest.openDiscover().getView().findViewById(R.id.mBigSignInParent).performClick();
        Screens.settle();
        return launch(SignInLuckyDrawActivity.class, nextStarted());
    }

    @Test
    public void aCardDrawnShowsThePrizeAndUsesTheDraw() {
        SignInLuckyDrawActivity draw = signInAndDraw();
        TextView times = draw.findViewById(R.id.mTodayLuckyTimes);
        // The day starts with one draw.
        assertEquals(draw.getString(R.string.today_lucky_times, "1"), times.getText().toString());

        SignInCalendarView cards = draw.findViewById(R.id.mGridLuckyDraw);
        // The third card is used. The second test gets the same 5 on a different card.
        View card = cards.getChildAt(2);
        card.performClick();
        Screens.settle();

        assertEquals(1, Pages.requests("m1/sign/luckDraw").size());
        assertEquals("5", ((TextView) card.findViewById(R.id.mLuckyNum)).getText().toString());
        assertEquals("手气不错", ((TextView) card.findViewById(R.id.mTipText)).getText().toString());
        // The count drops from 1 to 0, and the try-again button stays hidden.
        assertEquals(draw.getString(R.string.today_lucky_times, "0"), times.getText().toString());
        assertEquals(View.GONE, draw.findViewById(R.id.mLuckyDrawAgain).getVisibility());
        // The other cards turn over too, showing the other amounts.
        assertTrue(Screens.texts(cards).containsAll(java.util.Arrays.asList("12", "18", "25", "36", "43")));

        draw.findViewById(R.id._back).performClick();
        assertTrue(draw.isFinishing());
        // Back finishes the draw with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(draw).getResultCode());
    }

    @Test
    public void aDrawTheServerRefusesCanBeTriedAgain() {
        SignInLuckyDrawActivity draw = signInAndDraw();
        SignInCalendarView cards = draw.findViewById(R.id.mGridLuckyDraw);
        // A refused draw shows the server's message as a toast.
        StandInBackend.set("m1/sign/luckDraw", "{\"errorCode\":\"1\",\"message\":\"请稍后再试\"}");
        cards.getChildAt(2).performClick();
        Screens.settle();
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());

        StandInBackend.set("m1/sign/luckDraw", null);
        ReflectionHelpers.setStaticField(SystemUtils.class, "lastClickTime", 0L); // not a double tap
        cards.getChildAt(3).performClick();
        Screens.settle();
        // The second card tap sends the draw again, so two requests are recorded and that card
        // shows 5.
        assertEquals(2, Pages.requests("m1/sign/luckDraw").size());
        assertEquals("5", ((TextView) cards.getChildAt(3).findViewById(R.id.mLuckyNum)).getText().toString());
    }
}
