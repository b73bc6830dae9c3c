/*
 * Gives each screen test a fresh backend and the helpers to drive the app as a user would. JUnit
 * calls startBackend before every test and stopBackend after it. startBackend first resets the
 * request counting in Screens and only then starts StandInBackend, so no request left over from an
 * earlier test reaches the new backend. launch, startApp and logIn all end in Screens.settle, so
 * when they return the screens have already taken in the replies to their requests.
 */
package com.aldevio.poisonnovelgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.activity.LaunchActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.state.LocalitionState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandInBackend;

/**
 * Base of the tests that run the app's screens against the backend stand-in: the stand-in runs
 * for each test; screens are made from the Intent the program makes for them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The user seeded in stubs/server/data/users.json. */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    /**
     * The running backend of the current test. It is set in startBackend and closed in
     * stopBackend.
     */
    protected StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        Screens.countRequests(); // first: what an earlier test left is dropped before the stand-in starts
        backend = StandInBackend.start();
    }

    @After
    public void stopBackend() throws Exception {
        // JUnit runs this even when the test failed, so the next test's startBackend always starts
        // on a closed backend.
        backend.close();
    }

    /** Creates, starts and resumes the screen an Intent names, then lets its requests finish. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Its requests go to
        // loopj's pool, and their replies reach the screen only while settle runs the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle();
        return activity;
    }

    /** The app from its launcher icon: the launch screen, then the main screen it starts. */
    protected static MainActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher Intent comes from the package manager, so the test follows the manifest's
        // launcher entry. LaunchActivity then starts the main screen, and nextStarted takes that
        // screen's Intent.
        launch(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return launch(MainActivity.class, nextStarted());
    }

    /** The Intent of the screen the app started last (and takes it off Robolectric's list). */
    protected static Intent nextStarted() {
        // Robolectric queues the Intents of started screens, and each call takes one off the
        // queue. A call with nothing started since the last one returns null, which the tests use
        // to check that no screen opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Forgets what earlier tests left in the app's static fields (Robolectric keeps the loaded
     * classes from test to test, so their statics outlive a test while the app, its preferences
     * and its database are new): the login state, the database handle, the screens and
     * subscribers of EventBus and of BaseActivity.finishAll, MainActivity's click counters.
     * Call it first in a test (or its @Before) that starts screens.
     */
    protected static void resetAppState() {
        LocalitionState.mLocalitionState = null;
        // Cleared through reflection so that no handle opened on an earlier test's database is
        // used on this test's new one.
        ReflectionHelpers.setStaticField(DBManager.class, "mInstance", null);
        // With the default instance gone, EventBus.getDefault makes a new bus, so subscribers of
        // earlier tests' screens no longer receive events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The list is emptied in place rather than replaced.
        ReflectionHelpers.<List<?>>getStaticField(BaseActivity.class, "activities").clear();
        MainActivity.main = null;
        MainActivity.tagClickNum = 0;
        MainActivity.storyClicks.clear();
    }

    /** Signs the seeded user in through the login screen, with the password, as a user does. */
    protected static void logIn() {
        LoginActivity login = launch(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.mChangeLoginMethodTv).performClick(); // from SMS code to password
        ((EditText) login.findViewById(R.id.mLoginPhoneNumberEdtTxt)).setText(PHONE);
        ((EditText) login.findViewById(R.id.mLoginPasswordEdtTxt)).setText(PASSWORD);
        // The agreement is ticked before the finish button is pressed, the order a user follows.
        login.findViewById(R.id.mAgreeImg).performClick();
        login.findViewById(R.id.mLoginFinishTv).performClick();
        // The login request and its reply run only inside settle, so after this call the app holds
        // the signed-in user.
        Screens.settle();
    }
}
