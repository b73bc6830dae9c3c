/*
 * Logs a user in, opens the settings page from MainActivity's Mine tab and taps the logout row. It
 * then checks the logout request, the toast, the IS_OUT_LOGIN preference and that the
 * SettingFragment is gone. Reopening settings shows a login entry in place of logout, and the
 * discover tab then starts LoginActivity.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBackend;

/** Logout from the settings page the Mine tab opens. */
public class SettingFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    /**
     * Returns the first SettingFragment in the activity's manager, visible or not, or null when
     * none is added; the test uses that null to show logout removed the page.
     */
    private static SettingFragment setting(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                return (SettingFragment) f;
            }
        }
        return null;
    }

    @Test
    public void loggingOutEndsTheSessionAndGatesTheDiscoverTab() {
        logIn();
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        Views.row(main.getWindow().getDecorView(), "设置").performClick();
        Screens.settle();
        SettingFragment setting = setting(main);
        // The switch-account entry shows this is the logged-in form of the page.
        assertTrue(Screens.texts(setting.getView()).contains("切换账号"));

        Views.row(setting.getView(), "退出登录").performClick();
        Screens.settle();

        assertTrue(StandInBackend.requests().stream().anyMatch(r -> r.path.equals("m1/user/logout")));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // getParam gives the stored value or the default false, so true means logout wrote the
        // flag.
        assertTrue((Boolean) SharedPreferencesUtils.getParam(main, "IS_OUT_LOGIN", false));
        assertEquals(null, setting(main));

        // Logged out, the settings offer the login, and the discover tab sends to the login screen.
        Views.row(main.getWindow().getDecorView(), "设置").performClick();
        Screens.settle();
        assertTrue(Screens.texts(setting(main).getView()).contains("登录"));
        assertFalse(Screens.texts(setting(main).getView()).contains("退出登录"));
        // Drains earlier starts so the next Intent read is the one the discover tab makes.
        while (nextStarted() != null) {
            // the screens started so far
        }
        main.findViewById(R.id.mMainFoundTv).performClick();
        // Read with no settle after the click, so the start must happen within the click itself.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
