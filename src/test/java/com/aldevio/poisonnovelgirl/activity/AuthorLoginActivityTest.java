/*
 * Drives the author login screen: request an SMS code for a number, type the code the backend
 * always sends, then finish. logInAsAuthor is shared with AuthorMainActivityTest and returns the
 * Intent of the screen the login starts, for the caller to launch. Pages.last gives the last
 * request the backend received for a path. The tests use it to check the parameters the screen
 * sent as well as what the screen did.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The author signs in with an SMS code and reaches the dashboard. */
public class AuthorLoginActivityTest extends AppTest {

    /** The code every SMS of the stand-in carries. */
    static final String SMS_CODE = "246810";

    /** Signs the seeded user in as an author through the author login screen; the dashboard's Intent. */
    static Intent logInAsAuthor() {
        AuthorLoginActivity login = launch(AuthorLoginActivity.class, loginIntent());
        ((EditText) login.findViewById(R.id.mRegisterPhoneNumberEdtTxt)).setText(PHONE);
        // The code is requested before it is typed, and settle lets that request finish before the
        // code is entered.
        login.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();
        ((EditText) login.findViewById(R.id.mRegisterAuthCodeEdtTxt)).setText(SMS_CODE);
        login.findViewById(R.id.mFinishTv).performClick();
        Screens.settle();
        // On success the login screen finishes itself; asserting this here catches a failed login
        // before a null Intent is returned.
        assertTrue(login.isFinishing());
        return nextStarted();
    }

    @Test
    public void signsInWithTheSmsCodeAndOpensTheDashboard() {
        Intent dashboard = logInAsAuthor();

        assertEquals(AuthorMainActivity.class.getName(), dashboard.getComponent().getClassName());
        // The code request carried the typed number, and the login request carried the typed code.
        assertEquals(PHONE, Pages.last("m1/sms/codeAuthor").params.get("mobilePhone"));
        assertEquals(SMS_CODE, Pages.last("a/author/login").params.get("verifyCode"));
        // The default passed is also 0, so this fails both when no login time was stored and when
        // it was stored as 0.
        assertNotEquals(0L, SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "AUTHOR_LOGIN_TIME", 0L));
        // The author's headers from the reply go with the next requests: the dashboard lists the stories.
        AuthorMainActivity main = launch(AuthorMainActivity.class, dashboard);
        assertTrue(Screens.texts(main.findViewById(R.id.mViewPager)).contains("雾港来信"));
    }

    @Test
    public void refusesANumberTheCodeWasNotSentTo() {
        AuthorLoginActivity login = launch(AuthorLoginActivity.class, loginIntent());
        EditText phone = login.findViewById(R.id.mRegisterPhoneNumberEdtTxt);
        phone.setText(PHONE);
        login.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();
        // The number changes after the code was sent. The screen then shows the wrong-code toast,
        // sends no login request and starts nothing.
        phone.setText("13900139000");
        ((EditText) login.findViewById(R.id.mRegisterAuthCodeEdtTxt)).setText(SMS_CODE);
        login.findViewById(R.id.mFinishTv).performClick();
        Screens.settle();

        assertEquals(login.getString(R.string.true_auth_code), ShadowToast.getTextOfLatestToast());
        assertNull(Pages.last("a/author/login"));
        assertNull(nextStarted());
    }

    /** The Intent AuthorLoginActivity.newInstance makes (nothing in the app calls it but the dashboard's logout). */
    static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AuthorLoginActivity.class);
    }
}
