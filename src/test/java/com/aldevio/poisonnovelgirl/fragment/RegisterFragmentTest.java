/*
 * Exercises the register form that LoginActivity's register link opens, in three account states. A
 * guest made by the mine tab binds the number on submit. A reader with no account yet registers. A
 * bound user registers a new account once each field check passes. Sent requests are read back
 * from StandInBackend's log, and started screens from the queue that nextStarted drains, so each
 * test sees both what was sent and where the app went.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.ChangeUserInfoActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** Register / bind a phone number from the login screen's register link. */
public class RegisterFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    /**
     * Set by openRegister; the guest test reads isFinishing on it.
     */
    private LoginActivity login;
    /** The register form's view (the login screen has views of the same ids). */
    private android.view.View form;

    /** The login screen, and on it the register form (RegisterFragment) its link opens. */
    private void openRegister() {
        // Drains every Intent queued so far, so that started later reports only the screens opened
        // after the form is shown.
        while (nextStarted() != null) {
            // what the screens before started
        }
        login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.mLoginToRegisterTv).performClick();
        Screens.settle();
        // The form's root comes from the RegisterFragment found in the manager; if more than one
        // matches, the last one wins.
        for (android.support.v4.app.Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) {
                form = f.getView();
            }
        }
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Resetting first means a click that shows no toast returns null, not the text of an earlier
     * toast.
     */
    private String submit() {
        ShadowToast.reset();
        form.findViewById(R.id.mFinishTv).performClick();
        Screens.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether the app started a screen of this class since the last look (others are skipped). */
    private static boolean started(Class<?> type) {
        // Each Intent it passes over is consumed, so a later call cannot find a screen that an
        // earlier call already skipped.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> paths() {
        List<String> out = new ArrayList<>();
        for (StandInBackend.Request r : StandInBackend.requests()) {
            out.add(r.path);
        }
        return out;
    }

    @Test
    public void aGuestBindsThePhoneNumberAndGoesOnToTheProfile() {
        // The mine tab of a first start makes the guest account.
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Opening the mine tab first creates the guest; openRegister then discards whatever that
        // tab started.
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        openRegister();

        type(R.id.mRegisterNickNameEdtTxt, "新书友");
        type(R.id.mRegisterPhoneNumberEdtTxt, "13900139000");
        form.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        type(R.id.mRegisterAuthCodeEdtTxt, "2468");
        type(R.id.mRegisterNewPasswordEdtTxt, "abcdef");
        type(R.id.mRegisterAffirmPasswordEdtTxt, "abcdef");
        submit();

        // findFirst().get() throws if no binding request was sent, which fails the test at this
        // point.
        StandInBackend.Request bind = StandInBackend.requests().stream()
                .filter(r -> r.path.equals("m1/user/binding")).findFirst().get();
        assertEquals("13900139000", bind.params.get("mobilePhone"));
        assertEquals("2468", bind.params.get("clientCode"));
        assertEquals("新书友", bind.params.get("nickName"));
        assertTrue(started(ChangeUserInfoActivity.class));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aReaderSignedInAsNobodyYetRegisters() {
        openRegister(); // a first start, before the mine tab has made a guest
        type(R.id.mRegisterNickNameEdtTxt, "新书友");
        type(R.id.mRegisterPhoneNumberEdtTxt, "13900139000");
        form.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();
        type(R.id.mRegisterAuthCodeEdtTxt, "2468");
        type(R.id.mRegisterNewPasswordEdtTxt, "abcdef");
        type(R.id.mRegisterAffirmPasswordEdtTxt, "abcdef");

        assertEquals("注册成功", submit());
        assertEquals("13900139000", StandInBackend.requests().stream()
                .filter(r -> r.path.equals("m1/user/register")).findFirst().get().params.get("mobilePhone"));
    }

    @Test
    public void theFormIsCheckedBeforeItIsSent() {
        logIn(); // a bound user: the form registers a new account
        openRegister();

        // The checks run in form order: nickname, then number, code, password length and password
        // match. An empty form stops at the nickname.
        assertEquals("昵称不能为空", submit());
        type(R.id.mRegisterNickNameEdtTxt, "新书友");
        // Ten digits are rejected, and so is an eleven-digit number whose second digit is 2.
        type(R.id.mRegisterPhoneNumberEdtTxt, "1380013800");
        assertEquals("请输入正确的手机号", submit());
        type(R.id.mRegisterPhoneNumberEdtTxt, "12800138000");
        assertEquals("请输入正确的手机号", submit());

        // The code must have been asked for the number in the form.
        type(R.id.mRegisterPhoneNumberEdtTxt, "13900139000");
        // Submitting before any code is requested fails. Changing the number after requesting a
        // code also fails, because the code holds only for the number it was asked for.
        assertEquals("请输入正确的验证码", submit());
        form.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();
        type(R.id.mRegisterPhoneNumberEdtTxt, "13900139001");
        assertEquals("请输入正确的验证码", submit());
        type(R.id.mRegisterPhoneNumberEdtTxt, "13900139000");
        type(R.id.mRegisterAuthCodeEdtTxt, "2468");

        // Five characters are rejected; six pass the length check.
        type(R.id.mRegisterNewPasswordEdtTxt, "abcde");
        assertEquals("密码不能少于6位", submit());
        type(R.id.mRegisterNewPasswordEdtTxt, "abcdef");
        type(R.id.mRegisterAffirmPasswordEdtTxt, "abcdeg");
        assertEquals("两次输入的密码不一致", submit());
        // None of the rejected submits reached the register or binding path.
        assertTrue(!paths().contains("m1/user/register") && !paths().contains("m1/user/binding"));

        type(R.id.mRegisterAffirmPasswordEdtTxt, "abcdef");
        assertEquals("注册成功", submit());
        assertTrue(paths().contains("m1/user/register"));
        assertTrue(started(ChangeUserInfoActivity.class));
    }

    @Test
    public void noCodeIsAskedForAMalformedNumber() {
        logIn();
        openRegister();
        // With ten digits, the code button shows the number error and sends no SMS request. It
        // also stores no tag under regist_timer_button_tag on itself.
        type(R.id.mRegisterPhoneNumberEdtTxt, "1390013900");
        form.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();

        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(!paths().contains("m1/sms/code/register"));
        assertNull(form.findViewById(R.id.mRegistAuthCodeBtn).getTag(R.id.regist_timer_button_tag));
    }
}
