/*
 * Checks the Mine tab's login paths and what it shows, reading the requests that StandInBackend
 * records to see which user and account calls were made. userRequests filters the recorded
 * requests from a given index onward. Each test takes that index just before a tap, so only that
 * tap's calls are counted, and paths turns them into a list string to compare. The tests cover a
 * first guest registration followed by automatic login from the stored id and session, the
 * signed-in user's profile figures, and the account row doing nothing while offline.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.AccountActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** The Mine tab: guest and automatic login and what the tab shows and opens. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyFragmentTest extends AppTest {

    /**
     * The Robolectric application, used for its ConnectivityManager in the offline test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        resetAppState();
    }

    /**
     * Clicks a view on the main activity, then settles so the tab it opens has made its requests
     * before they are read.
     */
    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Screens.settle();
    }

    /** The login, account and user requests from index {@code from} on, for no user or {@code userId}. */
    private static List<StandInBackend.Request> userRequests(int from, String userId) {
        // A request is kept when its path is a user or account one and its userId parameter equals
        // userId. A request without a userId parameter falls back to userId through getOrDefault
        // and is kept too. For example, with "20001" a request carrying userId "0" is dropped,
        // while one carrying no userId is kept.
        List<StandInBackend.Request> out = new ArrayList<>();
        List<StandInBackend.Request> all = StandInBackend.requests();
        for (int i = from; i < all.size(); i++) {
            StandInBackend.Request r = all.get(i);
            if ((r.path.startsWith("m1/user/") || r.path.startsWith("m1/account/"))
                    && userId.equals(r.params.getOrDefault("userId", userId))) {
                out.add(r);
            }
        }
        return out;
    }

    private static String paths(List<StandInBackend.Request> requests) {
        List<String> paths = new ArrayList<>();
        for (StandInBackend.Request r : requests) {
            paths.add(r.path);
        }
        return paths.toString();
    }

    @Test
    public void aNewGuestIsRegisteredOnceAndThenLoggedInWithTheStoredSession() {
        MainActivity main = startApp();
        // The index is taken after startApp, so requests made during the start are left out.
        int from = StandInBackend.requests().size();
        tap(main, R.id.mMainMineTv);
        // (the tab also asks m1/user/get for the id before any login, "0", as it opens)
        assertEquals("[m1/user/register/guest, m1/account/get, m1/user/get]", paths(userRequests(from, "20001")));
        // The guest's id is stored under TOURIST_ID, and the second visit logs in with it.
        assertEquals("20001", SharedPreferencesUtils.getParam(main, "TOURIST_ID", ""));
        assertEquals("书友20001", ((TextView) main.findViewById(R.id.mMyUserNameTv)).getText().toString());

        // Back to the tab: the stored id and session log the same guest in again.
        tap(main, R.id.mMainHotTv);
        // Leaving for another tab and coming back makes the Mine tab load again. A new index
        // counts only the calls of that return.
        from = StandInBackend.requests().size();
        tap(main, R.id.mMainMineTv);
        List<StandInBackend.Request> again = userRequests(from, "20001");
        assertEquals("[m1/user/autoLogin, m1/account/get, m1/user/get]", paths(again));
        // The automatic login carries the stored id in the X-I header and the stored session in
        // X-S, and X-S must equal the value kept in preferences.
        assertEquals("20001", again.get(0).header("X-I"));
        assertEquals(SharedPreferencesUtils.getParam(main, "X-S", ""), again.get(0).header("X-S"));
        assertEquals("20001", again.get(1).params.get("userId"));
    }

    @Test
    public void mineTabShowsTheSignedInUserAndTheAccountRowOpensTheAccount() {
        logIn();
        MainActivity main = startApp();
        tap(main, R.id.mMainMineTv);
        View tab = main.findViewById(R.id.mMyContainerView).getRootView();
        List<String> texts = Screens.texts(tab);
        // the seeded user 10001 (stubs/server/data/users.json)
        for (String shown : new String[]{"林间读者", "爱看古言和悬疑", "300火星币", "再有380经验升级"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        assertEquals("3", ((TextView) main.findViewById(R.id.mMyFocusTv)).getText().toString());
        assertEquals("8", ((TextView) main.findViewById(R.id.mMyFansTv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mMyLevelImg).getVisibility());

        // Draining the queue of started activities throws away whatever the start opened, so the
        // next nextStarted reads only what the account row starts.
        while (nextStarted() != null) {
            // what the start opened
        }
        Views.row(main.findViewById(R.id.mMyContainerView), "我的账户").performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineTheAccountRowOfASignedInReaderWaitsForTheProfile() {
        logIn();
        // The current network info is kept so it can be put back at the end. Setting the active
        // network to null makes the app see no connection.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = startApp();
        tap(main, R.id.mMainMineTv); // offline: the profile is not fetched
        while (nextStarted() != null) {
            // what the start opened
        }
        Views.row(main.findViewById(R.id.mMyContainerView), "我的账户").performClick();
        // Without a fetched profile the row starts no activity at all.
        assertNull(nextStarted()); // neither the account nor the phone binding, and no crash
        shadowOf(connectivity).setActiveNetworkInfo(online);
    }
}
