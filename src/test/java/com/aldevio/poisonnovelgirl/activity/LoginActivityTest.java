/*
 * Drives LoginActivity by typing into its fields and clicking its views, with every click followed
 * by Screens.settle so that backend answers and toasts are in place before asserting. Each test
 * starts from a fresh app state and a newly launched screen. The latest toast and the request
 * paths sent to StandInBackend show which check stopped a login and which requests went out. The
 * screen starts in SMS mode, and usePassword switches it to the password form.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.util.CodeUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** Signing in with the password or an SMS code, and the checks made before sending. */
public class LoginActivityTest extends AppTest {

    /**
     * Set anew before every test by openLogin.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        resetAppState();
        login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void passwordLoginSignsTheUserIn() {
        usePassword();
        type(R.id.mLoginPhoneNumberEdtTxt, PHONE);
        type(R.id.mLoginPasswordEdtTxt, PASSWORD);
        // The terms box must be ticked before the finish button sends anything.
        click(R.id.mAgreeImg);
        click(R.id.mLoginFinishTv);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", MyApp.getInstance().getLocalId());
        // IS_OUT_LOGIN is read with a default of true, so false here means the login wrote it.
        assertEquals(false, SharedPreferencesUtils.getParam(login, "IS_OUT_LOGIN", true));
        // A successful login also fetches the account before the screen finishes.
        assertTrue(paths().contains("m1/account/get"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginSendsNothingUntilTermsPhoneAndPasswordAreRight() {
        usePassword();
        type(R.id.mLoginPhoneNumberEdtTxt, PHONE);
        type(R.id.mLoginPasswordEdtTxt, PASSWORD);
        click(R.id.mLoginFinishTv);
        // The terms check fails first, even with a valid phone and password.
        assertEquals("请阅读并勾选下方条款", ShadowToast.getTextOfLatestToast());

        click(R.id.mAgreeImg);
        // With the terms now ticked, this number fails the phone check.
        type(R.id.mLoginPhoneNumberEdtTxt, "12800138000");
        click(R.id.mLoginFinishTv);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.mLoginPhoneNumberEdtTxt, PHONE);
        // An empty password is rejected only after the phone passes, so the checks run terms,
        // phone, password in that order.
        type(R.id.mLoginPasswordEdtTxt, "");
        click(R.id.mLoginFinishTv);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // None of the three attempts reached the login endpoint, and the screen stays open.
        assertFalse(paths().contains("m1/user/login"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsLoginWithTheImageCodeInAnyCase() {
        type(R.id.mLoginPhoneNumberEdtTxt, PHONE);
        // The image code is typed with the case of its letters swapped, so the image check must
        // ignore case.
        type(R.id.mLoginNotifyEdtTxt, swapCase(CodeUtils.getInstance().getCode()));
        click(R.id.mRegistAuthCodeBtn);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        assertFalse(login.findViewById(R.id.mRegistAuthCodeBtn).isEnabled());

        // In SMS mode the code goes into the same field the password uses.
        type(R.id.mLoginPasswordEdtTxt, "246810"); // the stand-in's SMS code
        click(R.id.mAgreeImg);
        click(R.id.mLoginFinishTv);

        // The SMS login goes to its own endpoint, with the phone as mobile and the code as
        // verifyCode.
        StandInBackend.Request sent = Pages.last("m1/user/loginVerifyCode");
        assertEquals(PHONE, sent.params.get("mobile"));
        assertEquals("246810", sent.params.get("verifyCode"));
        assertEquals("10001", MyApp.getInstance().getLocalId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeIsAskedOnlyForAWellFormedPhoneAndTheShownImageCode() {
        // Ten digits, rejected by the phone check before the image code is looked at.
        type(R.id.mLoginPhoneNumberEdtTxt, "1380013800");
        type(R.id.mLoginNotifyEdtTxt, CodeUtils.getInstance().getCode());
        click(R.id.mRegistAuthCodeBtn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.mLoginPhoneNumberEdtTxt, PHONE);
        click(R.id.notifyImg); // a new image: the code read from the old one no longer counts
        click(R.id.mRegistAuthCodeBtn);
        assertEquals("请输入正确的图片验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(paths().contains("m1/sms/code"));
        // Both refusals leave the send button enabled and send no SMS request.
        assertTrue(login.findViewById(R.id.mRegistAuthCodeBtn).isEnabled());

        // A code asked for one number does not sign in another.
        type(R.id.mLoginNotifyEdtTxt, CodeUtils.getInstance().getCode());
        click(R.id.mRegistAuthCodeBtn);
        // The phone is changed after the code was sent for another number, so the login must fail
        // on the code and send nothing.
        type(R.id.mLoginPhoneNumberEdtTxt, "13900139000");
        type(R.id.mLoginPasswordEdtTxt, "246810");
        click(R.id.mAgreeImg);
        click(R.id.mLoginFinishTv);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(paths().contains("m1/user/loginVerifyCode"));
    }

    @Test
    public void weChatAndQqLoginEndWithoutSigningIn() {
        click(R.id.mWeixinImg);
        // Social logins also need the terms ticked first.
        assertEquals("请阅读并勾选下方条款", ShadowToast.getTextOfLatestToast());
        click(R.id.mAgreeImg);
        click(R.id.mWeixinImg);
        // WeChat is not installed on the device, so its login stops with a toast.
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        click(R.id.mQQImg);
        // QQ ends with the app's user-cancelled message.
        assertEquals(login.getString(R.string.err_user_cancel), ShadowToast.getTextOfLatestToast());
        click(R.id.mSinaImg);
        // Weibo starts WBLoginActivity instead of showing a toast.
        assertEquals(WBLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // None of the social logins reaches the backend.
        assertTrue(StandInBackend.requests().isEmpty());
        assertFalse(login.isFinishing());
    }

    private void usePassword() {
        click(R.id.mChangeLoginMethodTv);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        // Settling after every click delivers asynchronous answers and toasts before the next step
        // reads them.
        Screens.settle();
    }

    private static List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (StandInBackend.Request r : StandInBackend.requests()) {
            paths.add(r.path);
        }
        return paths;
    }

    /**
     * Swaps the case of each letter; digits and other characters pass through toUpperCase
     * unchanged, so "aB3" becomes "Ab3".
     */
    private static String swapCase(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            out.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return out.toString();
    }
}
