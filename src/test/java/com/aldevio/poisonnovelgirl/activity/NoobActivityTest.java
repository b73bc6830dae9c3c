/*
 * Covers the newbie gift offered at start. The first test seeds a new user's newbie state, starts
 * the app and waits until NoobActivity is among the started screens. It then launches that screen,
 * taps the claim area and checks the getGift request and the part kept in MyApp. The second test
 * drives LaunchActivity and MainActivity by hand so that MainActivity can be paused and resumed,
 * and it counts the offers with offers().
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandInBackend;

/** The newbie gift that the start offers to a user who has not claimed it. */
public class NoobActivityTest extends AppTest {

    @Test
    public void theStartOffersTheGiftAndASignedInUserClaimsTheNextPart() {
        resetAppState();
        // The seeded user as a newbie: the newbie state of a new user (part 0, nothing claimed).
        StandInBackend.set("m1/user/newbie", StandInBackend.seed("m1/user/newbie"));
        // The newbie response is set before logIn so that the logged-in state and the first offer
        // both see part 0.
        logIn();
        startApp();
        // Two seconds let the start screens run their delays and requests before the started
        // Intents are read.
        Screens.settle(2000);
        Intent offer = nextStarted();
        // Skips the other screens the start opened, in the order they were started. A null Intent
        // ends the search with no offer.
        while (offer != null && !offer.getComponent().getClassName().equals(NoobActivity.class.getName())) {
            offer = nextStarted();
        }
        assertTrue("MainActivity opened NoobActivity", offer != null);
        StandInBackend.set("m1/user/newbie", null);

        NoobActivity noob = launch(NoobActivity.class, offer);
        // For a signed-in user the second layout, noobRL2, is the one shown, and noobRL is hidden.
        assertEquals(View.GONE, noob.findViewById(R.id.noobRL).getVisibility());
        assertEquals(View.VISIBLE, noob.findViewById(R.id.noobRL2).getVisibility());
        noob.findViewById(R.id.mContanierRL).performClick();
        Screens.settle(1000);

        List<StandInBackend.Request> requests = StandInBackend.requests();
        StandInBackend.Request claim = null;
        // Scans every request and keeps the last one to m1/user/getGift, so claim holds the most
        // recent claim.
        for (StandInBackend.Request r : requests) {
            if (r.path.equals("m1/user/getGift")) {
                claim = r;
            }
        }
        assertEquals("10001", claim.params.get("userId"));
        // The claim asks for part 1, the part after the seeded part 0. MyApp's newbie entity then
        // holds part 1 as well.
        assertEquals("1", claim.params.get("part"));
        assertEquals(1, MyApp.getInstance().getNoobEntity().getPart());
        assertTrue(noob.isFinishing());
    }

    @Test
    public void aSignedInNewbieIsOfferedTheGiftOnceNotAgainOnReturn() {
        resetAppState();
        StandInBackend.set("m1/user/newbie", StandInBackend.seed("m1/user/newbie"));
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        // LaunchActivity is opened with the package's launcher Intent, as the home screen would
        // open it. The Intent it starts is MainActivity's.
        launch(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // MainActivity is built through an ActivityController rather than launch so the test keeps
        // hold of it and can pause and resume it below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        Screens.settle(2000);
        assertEquals(1, offers());

        // Pausing and resuming runs MainActivity's resume path again without a claim having been
        // made. offers() then drains only the screens started since the first count.
        main.pause().resume(); // back from the offer, the gift not claimed
        Screens.settle(2000);
        assertEquals(0, offers());
    }

    /** How many NoobActivity the app started since the last call. */
    private static int offers() {
        // Drains every started Intent until nextStarted returns null. Each call therefore counts
        // only what was started after the previous drain.
        int count = 0;
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            if (Pages.screen(started).equals(NoobActivity.class.getName())) {
                count++;
            }
        }
        return count;
    }
}
