/*
 * Drives the app end to end under Robolectric with native graphics on a 360 by 640 dp screen. It
 * resets stored state and logs in, then drains the activities the login opened. It follows up to
 * three launch hops from the launcher intent, printing and capturing each screen, and then clicks
 * through the bottom tabs of the last activity. StandInBackend stays open for the whole run
 * through try-with-resources, and its request count is printed at the end.
 */
package com.aldevio.poisonnovelgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInBackend;

/**
 * The start: signs the seeded reader (13800138000, stubs/server/data/users.json) in through the
 * login screen, as on an earlier run, then launches the manifest's launcher against the backend
 * stand-in, follows it to MainActivity (its start-up advert, then the library tab), and for each
 * of the four bottom tabs prints the visible texts and writes target/screens/AppStart-N-name.png.
 * Not a *Test, so plain `mvn -B test` skips it. Run:
 *   mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Tab view ids in bottom-bar order; the index i becomes part of each screenshot name.
     */
    private static final int[] TABS = {R.id.mMainBookShelfTv, R.id.mMainHotTv, R.id.mMainFoundTv, R.id.mMainMineTv};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; if it is null, the hop loop is skipped.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try (StandInBackend backend = StandInBackend.start()) {
            AppTest.resetAppState();
            AppTest.logIn();
            System.out.println("AppStart: signed in " + AppTest.PHONE + " through LoginActivity (a returning reader)");
            // Discarding these queued intents keeps them from being mistaken for activities the
            // launcher starts.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // what the login screen opened
            }
            Activity activity = null;
            // At most three hops, each following the next intent the previous activity started;
            // the loop also ends when none was started.
            for (int hop = 0; intent != null && hop < 3; hop++) {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("AppStart: starting " + type.getName());
                // setup() runs create, start, postCreate, resume and visible, so the activity is
                // fully shown before settling.
                activity = Robolectric.buildActivity(type, intent).setup().get();
                if (type.getSimpleName().equals("MainActivity")) {
                    Screens.settle(2000); // past the 1.5 s launch cover: the start-up advert
                    System.out.println("AppStart: the start-up advert");
                    Screens.print(activity.getWindow().getDecorView());
                    System.out.println("AppStart: screenshot " + Screens.write(Screens.capture(activity),
                            "AppStart-" + hop + "-" + type.getSimpleName() + "-advert").getPath());
                }
                Screens.settle(5000);
                System.out.println("AppStart: visible texts of " + type.getSimpleName()
                        + (activity.isFinishing() ? " (finishing)" : ""));
                Screens.print(activity.getWindow().getDecorView());
                System.out.println("AppStart: screenshot " + Screens.write(Screens.capture(activity),
                        "AppStart-" + hop + "-" + type.getSimpleName()).getPath());
                intent = shadowOf(app).getNextStartedActivity();
                // After MainActivity, other activities it started are logged and skipped, so the
                // hop loop stays on MainActivity unless it starts MainActivity again. After any
                // other activity, the first started intent is followed.
                while (intent != null && !intent.getComponent().getClassName().endsWith("MainActivity")
                        && activity.getClass().getSimpleName().equals("MainActivity")) {
                    System.out.println("AppStart: MainActivity also started " + intent.getComponent().getClassName());
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            // Runs only when a hop produced an activity, and every tab is clicked on that last
            // activity.
            for (int i = 0; activity != null && i < TABS.length; i++) {
                activity.findViewById(TABS[i]).performClick();
                Screens.settle(2000);
                String name = activity.getResources().getResourceEntryName(TABS[i]);
                System.out.println("AppStart: tab " + name);
                Screens.print(activity.getWindow().getDecorView());
                // Drains and logs what each tab started, so it doesn't leak into the next tab's
                // report.
                for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                    System.out.println("AppStart: the tab opened " + next.getComponent().getClassName());
                }
                System.out.println("AppStart: screenshot " + Screens.write(Screens.capture(activity),
                        "AppStart-tab" + i + "-" + name).getPath());
            }
            System.out.println("AppStart: stand-in requests " + StandInBackend.requests().size());
        }
    }
}
