/*
 * Plays connectivity changes to the receiver that opening the Mine tab registers, by sending
 * CONNECTIVITY_ACTION and settling. The active network is cleared through the
 * ShadowConnectivityManager before the app starts, so startup sends nothing and the state stays
 * NotLoggedState. Restoring the network then makes one change refresh the shelf banner and
 * register a guest, which moves the state to TouristState. A later change, once a user exists,
 * only refreshes the banner. The requests helper slices the recorded log so each step checks only
 * what it sent.
 */
package com.aldevio.poisonnovelgirl.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.NotLoggedState;
import com.aldevio.poisonnovelgirl.state.TouristState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** The connectivity receiver that the Mine tab (MyFragment) registers. */
public class ConnectionChangeReceiverTest extends AppTest {

    /**
     * The application of the current Robolectric run, used to send broadcasts and get the
     * ConnectivityManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void connectivityChanges() {
        // The broadcast carries no extras, so the receiver must take the network from the
        // ConnectivityManager, which the test sets through the shadow.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle();
    }

    /** Paths and parameters of the requests from index {@code from} on. */
    private static List<String> requests(int from) {
        List<String> out = new ArrayList<>();
        List<StandInBackend.Request> all = StandInBackend.requests();
        for (int i = from; i < all.size(); i++) {
            // Each entry is written as "path params", so assertions match strings like
            // "m1/banner/list {columnId=8310}" built by the map's toString.
            out.add(all.get(i).path + " " + all.get(i).params);
        }
        return out;
    }

    @Test
    public void networkBackRefreshesTheShelfBannerAndLogsInWhileNotLoggedIn() {
        resetAppState();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        // The default active network is kept before it is cleared, so it can be restored later.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // Started offline: the launcher goes straight on, nothing is sent, nobody is logged in.
        MainActivity main = startApp();
        // Opening the Mine tab registers the receiver, so the broadcasts below reach it.
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        assertTrue(StandInBackend.requests().isEmpty());
        assertTrue(LocalitionState.getInstance().getmState() instanceof NotLoggedState);

        // The first change (on a device: the sticky one at registering) only tells of no network.
        ShadowToast.reset();
        connectivityChanges();
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());

        network.setActiveNetworkInfo(wifi);
        connectivityChanges();
        // Starting at index 0 is right here because the offline start recorded no requests.
        List<String> sent = requests(0);
        assertTrue(sent.toString(), sent.contains("m1/banner/list {columnId=8310}")); // BookShelfFragment's banner
        assertTrue(sent.toString(), sent.contains("m1/user/register/guest {os=android}"));
        assertTrue(LocalitionState.getInstance().getmState() instanceof TouristState);
        // The user name label on the Mine tab shows the new guest once registration has finished.
        assertEquals("书友20001", ((TextView) main.findViewById(R.id.mMyUserNameTv)).getText().toString());

        // Logged in now: a change only refreshes the banner.
        int from = StandInBackend.requests().size();
        connectivityChanges();
        sent = requests(from);
        assertTrue(sent.toString(), sent.contains("m1/banner/list {columnId=8310}"));
        // No path under m1/user/ means no second guest registration or login once a user exists.
        assertFalse(sent.toString(), sent.toString().contains("m1/user/"));
    }
}
