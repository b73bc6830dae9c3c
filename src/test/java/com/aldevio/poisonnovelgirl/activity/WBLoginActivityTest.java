/*
 * Starts from LoginActivity, ticks the agreement image and taps the Weibo icon to get the intent
 * for WBLoginActivity. Launching it with the cancel answer must toast err_user_cancel, finish, and
 * send no m1/user/thirdLogin request.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Weibo sign-in from the login screen: the Weibo stand-in answers as when the user cancels. */
public class WBLoginActivityTest extends AppTest {

    @Test
    public void aCancelledWeiboSignInLeavesTheUserOnTheLoginScreen() {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.mAgreeImg).performClick();
        login.findViewById(R.id.mSinaImg).performClick();
        Intent weibo = nextStarted();
        assertEquals(WBLoginActivity.class.getName(), Pages.screen(weibo));

        WBLoginActivity signIn = launch(WBLoginActivity.class, weibo);
        assertEquals(signIn.getString(R.string.err_user_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(signIn.isFinishing());
        // Settling runs anything the finishing activity posted before checking that no third-party
        // login request went out.
        Screens.settle();
        assertNull(Pages.last("m1/user/thirdLogin"));
    }
}
