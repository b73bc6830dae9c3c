package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.widget.RowView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBackend;

/** Job 56: logout from the settings page the Mine tab opens. */
public class SettingFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    /** The row (RowView) under {@code root} that shows {@code label}, or null. */
    static RowView row(View root, String label) {
        if (root instanceof RowView && Screens.texts(root).contains(label)) {
            return (RowView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RowView found = row(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
        row(main.getWindow().getDecorView(), "设置").performClick();
        Screens.settle();
        SettingFragment setting = setting(main);
        assertTrue(Screens.texts(setting.getView()).contains("切换账号"));

        row(setting.getView(), "退出登录").performClick();
        Screens.settle();

        assertTrue(StandInBackend.requests().stream().anyMatch(r -> r.path.equals("m1/user/logout")));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) SharedPreferencesUtils.getParam(main, "IS_OUT_LOGIN", false));
        assertEquals(null, setting(main));

        // Logged out, the settings offer the login, and the discover tab sends to the login screen.
        row(main.getWindow().getDecorView(), "设置").performClick();
        Screens.settle();
        assertTrue(Screens.texts(setting(main).getView()).contains("登录"));
        assertFalse(Screens.texts(setting(main).getView()).contains("退出登录"));
        while (nextStarted() != null) {
            // the screens started so far
        }
        main.findViewById(R.id.mMainFoundTv).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
