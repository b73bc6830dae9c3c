/*
 * Walks password recovery from the login screen. The recovery fragment sends an SMS code and
 * refuses mismatched passwords without calling the server. On success it removes itself, so the
 * login form can sign in with the new password. Pages.last gives the most recent request to a
 * path, or null when none was made.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.Pages;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Password recovery, from the login screen's "找回密码". */
public class FindPassWordFragmentTest extends AppTest {

    @Test
    public void aNewPasswordWithTheSmsCodeIsTheOneTheNextLoginTakes() {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.mLoginToFindPasswordTv).performClick();
        Screens.settle();
        // The recovery page is expected in android.R.id.content, over the login layout.
        Fragment find = login.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(find), find instanceof FindPassWordFragment);
        View page = find.getView();

        ((EditText) page.findViewById(R.id.mRegisterPhoneNumberEdtTxt)).setText(PHONE);
        page.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();
        assertEquals(PHONE, Pages.last("m1/sms/code").params.get("mobilePhone"));
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.mRegisterAuthCodeEdtTxt)).setText("246810");
        ((EditText) page.findViewById(R.id.mRegisterNewPasswordEdtTxt)).setText("654321");
        ((EditText) page.findViewById(R.id.mRegisterAffirmPasswordEdtTxt)).setText("654320");
        // 654320 against 654321: the mismatch toast shows right after the click with no settle,
        // and no recoverPwd request is recorded.
        page.findViewById(R.id.mFinishTv).performClick();
        assertEquals(login.getString(R.string.consistent_password), ShadowToast.getTextOfLatestToast());
        assertNull(Pages.last("m1/user/recoverPwd"));

        ((EditText) page.findViewById(R.id.mRegisterAffirmPasswordEdtTxt)).setText("654321");
        // With matching passwords the request goes out; after settle, android.R.id.content is
        // empty again, which brings back the login form.
        page.findViewById(R.id.mFinishTv).performClick();
        Screens.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(login.getSupportFragmentManager().findFragmentById(android.R.id.content));

        // Back on the login form: the new password signs the user in.
        login.findViewById(R.id.mChangeLoginMethodTv).performClick();
        ((EditText) login.findViewById(R.id.mLoginPhoneNumberEdtTxt)).setText(PHONE);
        ((EditText) login.findViewById(R.id.mLoginPasswordEdtTxt)).setText("654321");
        // The agree control is tapped before logging in. The login request must then carry 654321
        // as the password, and the screen finishes.
        login.findViewById(R.id.mAgreeImg).performClick();
        login.findViewById(R.id.mLoginFinishTv).performClick();
        Screens.settle();
        assertEquals("654321", Pages.last("m1/user/login").params.get("password"));
        assertTrue(login.isFinishing());
    }
}
