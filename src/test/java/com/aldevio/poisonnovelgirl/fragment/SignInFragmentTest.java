/*
 * Exercises the discover tab of MainActivity: the big sign-in button, making up a missed day from
 * the calendar, claiming a task and switching task tabs, and the activity pictures while offline.
 * openDiscover logs in and calls discoverTab. discoverTab drains earlier starts, launches
 * MainActivity, taps the third tab and returns the visible SignInFragment. Tests then read
 * StandInBackend requests through Pages.requests and the next started Intent. A response can be
 * replaced with StandInBackend.set before the tab opens, as the recharge test does for the gold
 * balance.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.Pages;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.activity.SignInLuckyDrawActivity;
import com.aldevio.poisonnovelgirl.view.SignInCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInBackend;

/** The discover tab (sign-in and the task centre), reached from MainActivity's third tab. */
public class SignInFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    /** Logs in, opens the main screen and its discover tab; the tab's fragment. */
    public static SignInFragment openDiscover() {
        logIn();
        return discoverTab();
    }

    /** Opens the main screen and its discover tab for the user logged in; the tab's fragment. */
    private static SignInFragment discoverTab() {
        // Emptying the queue here lets tests treat the first nextStarted() afterwards as a start
        // made by the tab.
        while (nextStarted() != null) {
            // the login screen's own starts
        }
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.mMainFoundTv).performClick();
        Screens.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Hidden fragments are skipped and the first visible SignInFragment is returned,
            // whereas Views.shown keeps the last.
            if (f instanceof SignInFragment && f.isVisible()) {
                return (SignInFragment) f;
            }
        }
        // Reached only when no visible SignInFragment is added after the tab click.
        throw new AssertionError("the discover tab shows no SignInFragment");
    }

    /** The calendar cell of the day shown as {@code day} (the week up to today: the 4th to the 10th). */
    private static View dayCell(SignInFragment fragment, String day) {
        // Cells match on the text of their R.id.date child. Children without one are skipped, and
        // the first match wins, so a day number shown twice would return the earlier cell.
        SignInCalendarView calendar = fragment.getView().findViewById(R.id.mCalendar);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            TextView date = calendar.getChildAt(i).findViewById(R.id.date);
            if (date != null && day.equals(date.getText().toString())) {
                return calendar.getChildAt(i);
            }
        }
        throw new AssertionError("no calendar day " + day + " in " + Screens.texts(calendar));
    }

    @Test
    public void signingInTodaySendsTheSignAndOpensTheLuckyDraw() {
        SignInFragment fragment = openDiscover();
        TextView button = fragment.getView().findViewById(R.id.mBigSignInBtn);
        assertEquals("签到", button.getText().toString());

        // The click goes to the parent layout mBigSignInParent, not to the button's text view.
        fragment.getView().findViewById(R.id.mBigSignInParent).performClick();
        Screens.settle();

        List<StandInBackend.Request> signs = Pages.requests("m1/sign/do");
        // Exactly one sign request; a second would mean the tap sent twice.
        assertEquals(1, signs.size());
        assertFalse("today's sign-in names no date", signs.get(0).params.containsKey("date"));
        Intent draw = nextStarted();
        assertNotNull(draw);
        assertEquals(SignInLuckyDrawActivity.class.getName(), draw.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so 1 shows the extra was set.
        assertEquals(1, draw.getIntExtra("times", 0));
    }

    @Test
    public void aMissedDayIsMadeUpWithMoreThan20Gold() {
        SignInFragment fragment = openDiscover(); // the seeded user has 300 gold
        dayCell(fragment, "6").performClick();    // the 6th was missed

        // With 300 gold the dialog's yes button offers the make-up; the next test shows that 20
        // gold gives the recharge label instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("补签", ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        Screens.settle();

        List<StandInBackend.Request> signs = Pages.requests("m1/sign/do");
        assertEquals(1, signs.size());
        // A made-up day names its date in yyyyMMdd form, while today's sign names none.
        assertEquals("20240506", signs.get(0).params.get("date"));
        assertEquals(SignInLuckyDrawActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMissedDayWith20GoldOrLessLeadsToRecharge() {
        // Set before the tab opens, so the fragment's first account load already reads 20 gold.
        StandInBackend.set("m1/account/get", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":"
                + "{\"userId\":\"10001\",\"gold\":20,\"voucher\":0,\"availableGlod\":20}}");
        SignInFragment fragment = openDiscover();
        dayCell(fragment, "6").performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("去充值", ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        Screens.settle();

        // At 20 gold the yes button starts RechargeActivity and no sign request is sent.
        assertTrue(Pages.requests("m1/sign/do").isEmpty());
        assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void claimingATaskMarksItDoneAndTheTabsLoadTheirLists() {
        SignInFragment fragment = openDiscover();
        RecyclerView daily = fragment.getView().findViewById(R.id.vp_task_stickynavlayout)
                .findViewById(R.id.rv_task_item);
        // The daily list's first child is the sign-in task, still waiting to be claimed.
        View signTask = daily.getChildAt(0); // 每日签到, 待领取
        assertEquals("待领取", ((TextView) signTask.findViewById(R.id.tv_task_action)).getText().toString());

        signTask.performClick();
        Screens.settle();

        StandInBackend.Request receive = Pages.requests("m1/storyTaskUser/receive").get(0);
        // The claim names the task by the taskUserId the list supplied.
        assertEquals("2101", receive.params.get("taskUserId"));
        // Looked up again rather than reusing daily, so the check reads the list the fragment
        // shows after the claim.
        daily = fragment.getView().findViewById(R.id.vp_task_stickynavlayout).findViewById(R.id.rv_task_item);
        assertEquals("已完成", ((TextView) daily.getChildAt(0).findViewById(R.id.tv_task_action)).getText().toString());

        fragment.getView().findViewById(R.id.rb_read_task).performClick();
        Screens.settle();
        // The last m1/storyTask/list request is the one the read tab sent, with taskType 3.
        assertEquals("3", Pages.requests("m1/storyTask/list").get(Pages.requests("m1/storyTask/list").size() - 1).params.get("taskType"));
        assertTrue(Screens.texts(fragment.getView()).contains("本周阅读时长：125分钟"));
    }

    @Test
    public void offlineTheActivityPicturesWithoutBannersOpenNothing() {
        logIn();
        // The active network is saved so it can be put back once discoverTab has run offline.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With null, getActiveNetworkInfo returns null, which the fragment reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SignInFragment fragment = discoverTab(); // offline: the banners are not asked for
        assertTrue(Pages.requests("m1/banner/list").isEmpty());
        fragment.getView().findViewById(R.id.mActivityOne).performClick();
        fragment.getView().findViewById(R.id.mActivityTwo).performClick();
        // Both pictures are tapped with no banners loaded, and no screen is started.
        assertNull(nextStarted()); // and no crash
        shadowOf(connectivity).setActiveNetworkInfo(online);
    }
}
