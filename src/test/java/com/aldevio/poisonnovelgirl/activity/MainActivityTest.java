/*
 * Covers the app from the launcher activity into MainActivity: the launch cover and advert
 * timings, the bottom tabs, the message badge poll, and the double back press that exits, sends
 * statistics and uploads the log. Timed steps are driven by idling the main Looper for set
 * durations, and other asynchronous work by Screens.settle. paths(from) lists the request paths
 * sent to StandInBackend from a given index, so a test can look only at what was sent after a
 * point. Its indices match StandInBackend.requests(), which is why lastIndexOf on paths(0) can
 * pick a request.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.fragment.BookShelfFragment;
import com.aldevio.poisonnovelgirl.fragment.MyFragment;
import com.aldevio.poisonnovelgirl.fragment.NewHotFragment;
import com.aldevio.poisonnovelgirl.fragment.SignInFragment;
import com.aldevio.poisonnovelgirl.model.entity.LogEntity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.BadgeView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** The start and the main shell, from the manifest's launcher on. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    /** The launcher, as a tap on the app's icon starts it, then the MainActivity it opens. */
    static Intent startIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent for the app's own package is the manifest's
        // launcher; LaunchActivity then starts MainActivity, and nextStarted returns that intent.
        launch(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return nextStarted();
    }

    /** The tab fragment shown in the main screen. */
    static Fragment shownTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments visible in the main container count, and the assert fails if two are
            // visible at once.
            if (f.isVisible() && f.getId() == R.id.mMainFragmentLayout) {
                assertEquals("one tab shown", null, shown);
                shown = f;
            }
        }
        return shown;
    }

    static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Screens.settle();
    }

    private static List<String> paths(int from) {
        List<String> paths = new ArrayList<>();
        List<StandInBackend.Request> requests = StandInBackend.requests();
        for (int i = from; i < requests.size(); i++) {
            paths.add(requests.get(i).path);
        }
        return paths;
    }

    @Test
    public void launcherOpensTheLibraryTabWithTheFeaturedSectionsAfterTheAdvert() throws Exception {
        Intent intent = startIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // The launch cover for 1.5 s, then the advert the launcher fetched, for its 3 s + 0.5 s,
        // then the version check. (The clock is moved by hand: settle() would run past them.)
        assertEquals(View.VISIBLE, main.findViewById(R.id.mLaunchView).getVisibility());
        // 1600 ms passes the 1.5 s cover with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, main.findViewById(R.id.mLaunchView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.advert_relayout).getVisibility());
        // 1600 + 3300 = 4900 ms is still short of the 1.5 + 3.5 = 5.0 s at which the advert
        // closes, so it must still show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        assertEquals(View.VISIBLE, main.findViewById(R.id.advert_relayout).getVisibility());
        // The version check is not sent while the advert is up.
        assertFalse(paths(0).contains("m1/setting/versionCheckGirl"));
        // 200 ms more reaches 5100 ms, past the advert's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, main.findViewById(R.id.advert_relayout).getVisibility());
        Screens.settle();
        assertTrue(paths(0).contains("m1/setting/versionCheckGirl"));

        assertTrue(main.findViewById(R.id.mMainHotTv).isSelected());
        assertTrue(shownTab(main) instanceof NewHotFragment);
        // The expected section title and first story name come from the seed for column 8239, so
        // the check follows the seeded data.
        JSONObject section = new JSONObject(StandInBackend.seed("m1/recommend/listpageNew.columnId=8239"))
                .getJSONObject("data");
        List<String> texts = Screens.texts(main.findViewById(R.id.mMainFragmentLayout));
        assertTrue(texts.toString(), texts.contains(section.getString("title")));
        assertTrue(texts.toString(), texts.contains(
                section.getJSONArray("list").getJSONObject(0).getJSONObject("story").getString("name")));
    }

    @Test
    public void bottomTabsSwitchAndDiscoverSendsAGuestToLogin() {
        MainActivity main = startApp();

        tap(main, R.id.mMainBookShelfTv);
        assertTrue(shownTab(main) instanceof BookShelfFragment);
        assertTrue(main.findViewById(R.id.mMainBookShelfTv).isSelected());
        assertFalse(main.findViewById(R.id.mMainHotTv).isSelected());

        tap(main, R.id.mMainHotTv);
        assertTrue(shownTab(main) instanceof NewHotFragment);

        // Drains the intents started during the start, so the next one read is the one the
        // Discover tap starts.
        while (nextStarted() != null) {
            // what the start opened
        }
        // A guest tapping Discover gets the login screen, while the shown tab and the selection
        // stay on the library.
        tap(main, R.id.mMainFoundTv);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(shownTab(main) instanceof NewHotFragment);
        assertTrue(main.findViewById(R.id.mMainHotTv).isSelected());

        tap(main, R.id.mMainMineTv);
        assertTrue(shownTab(main) instanceof MyFragment);
        assertTrue(main.findViewById(R.id.mMainMineTv).isSelected());
        assertEquals("书友20001", ((TextView) main.findViewById(R.id.mMyUserNameTv)).getText().toString());
    }

    @Test
    public void discoverTabOpensForASignedInUser() {
        logIn();
        MainActivity main = startApp();
        tap(main, R.id.mMainFoundTv);
        assertTrue(shownTab(main) instanceof SignInFragment);
        assertTrue(main.findViewById(R.id.mMainFoundTv).isSelected());
    }

    @Test
    public void messagePollPutsTheCountsOnTheBadgeEvery30Seconds() {
        logIn();
        MainActivity main = startApp();
        // Takes the latest notice poll.
        StandInBackend.Request poll = StandInBackend.requests().get(paths(0).lastIndexOf("m1/message/notice"));
        assertEquals("10001", poll.params.get("userId"));
        BadgeView badge = badge(main);
        // seed m1/message/notice: 1 advice + 3 comments + 2 likes, and 1 for the new fans
        assertEquals("7", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Swaps the notice answer for the over-99 seed, then moves the clock 30 s to the next
        // poll.
        StandInBackend.set("m1/message/notice", StandInBackend.seed("m1/message/notice.over99"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Screens.settle();
        // The total 107 is over 99, so the badge shows the capped text.
        assertEquals("99+", badge.getText().toString()); // 40 + 30 + 35, +1 vouchers, +1 fans
    }

    /** The BadgeView that MainActivity put over mBadgeTv. */
    private static BadgeView badge(MainActivity main) {
        // The badge is looked up by type among the siblings of mBadgeTv in its parent.
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.mBadgeTv).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no badge on mBadgeTv");
    }

    @Test
    public void secondBackWithin2sSendsTheClicksAndExitsAndTheLogIsUploaded() throws Exception {
        logIn();
        // Built with a controller so the activity can be paused, stopped and destroyed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, startIntent()).setup();
        Screens.settle();
        MainActivity main = controller.get();
        DBManager db = DBManager.getInstance(main);
        // Two log rows whose ts values are 60000 ms apart; the upload must list them newest first.
        db.newOrUpdate(log("/novel/1001", "1716163200000"), "");
        db.newOrUpdate(log("/read/1001/1", "1716163260000"), "");
        // tagClickNum is a static field, set directly so the exit has tag clicks to send.
        MainActivity.tagClickNum = 2;
        // from marks the request count before the back presses.
        int from = StandInBackend.requests().size();

        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // onKeyDown reads the wall clock (System.currentTimeMillis), which Robolectric does not
        // advance: the first press is put 2.1 s back instead of waiting.
        ReflectionHelpers.setField(main, "exitTime", System.currentTimeMillis() - 2100);
        back(main); // more than 2 s later: only warns again
        Screens.settle();
        assertFalse(main.isFinishing());
        assertFalse(paths(from).contains("m1/statistics/startup"));

        // A press within 2 s of the stored exitTime sends the click statistics and finishes the
        // screen.
        back(main);
        Screens.settle();
        List<String> flags = new ArrayList<>();
        // Collects the flag of every startup statistics request in the order they were sent.
        for (StandInBackend.Request r : StandInBackend.requests()) {
            if (r.path.equals("m1/statistics/startup")) {
                flags.add(r.params.get("flag"));
            }
        }
        assertEquals("[7, 8]", flags.toString()); // tag clicks first, then story clicks
        assertTrue(main.isFinishing());

        // The log upload is looked for only after the activity is paused, stopped and destroyed.
        controller.pause().stop().destroy();
        Screens.settle();
        StandInBackend.Request report = StandInBackend.requests().get(paths(0).lastIndexOf("m/log/report"));
        // The req parameter holds JSON whose req.data object carries the count, the user id and
        // the logs.
        JSONObject sent = new JSONObject(report.params.get("req")).getJSONObject("req").getJSONObject("data");
        assertEquals("2", sent.getString("num"));
        assertEquals("10001", sent.getString("user_id"));
        assertEquals("/read/1001/1", sent.getJSONArray("logs").getJSONObject(0).getString("uri")); // newest first
        assertEquals("/novel/1001", sent.getJSONArray("logs").getJSONObject(1).getString("uri"));
        // After the upload the log table is empty.
        assertTrue(db.queryAll(LogEntity.class, "", "ts").isEmpty());
    }

    @Test
    public void exitDoesNotWaitForStatisticsWhenLoggedOutOrWhenTheUploadFails() {
        MainActivity main = startApp();
        // IS_OUT_LOGIN true marks the user as signed out, so the exit sends no statistics.
        SharedPreferencesUtils.setParam(main, "IS_OUT_LOGIN", true);
        int from = StandInBackend.requests().size();
        // Two presses in immediate succession fall within 2 s on the wall clock, so the screen
        // finishes.
        back(main);
        back(main);
        assertTrue(main.isFinishing());
        Screens.settle();
        assertFalse(paths(from).contains("m1/statistics/startup"));

        // Second case: reset, mark the user signed in, start again, and make the statistics
        // endpoint answer errorCode 500.
        resetAppState();
        SharedPreferencesUtils.setParam(main, "IS_OUT_LOGIN", false);
        main = startApp();
        StandInBackend.set("m1/statistics/startup", "{\"errorCode\":\"500\",\"message\":\"\",\"data\":\"\"}");
        back(main);
        back(main);
        Screens.settle();
        // from still holds the count taken before the first case; the statistics request is sent,
        // and the screen finishes despite the error answer.
        assertTrue(paths(from).contains("m1/statistics/startup"));
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // onKeyDown is called directly with a down event for the back key, the method that holds
        // the exit logic and exitTime.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static LogEntity log(String uri, String ts) {
        // Only uri and ts are set on the log row.
        LogEntity log = new LogEntity();
        log.uri = uri;
        log.ts = ts;
        return log;
    }
}
