/*
 * Checks the phone-binding screen of the signed-in user. fill requests an SMS code for one number,
 * then types the number to bind and the code. Each test taps finish and inspects the request
 * recorded for m1/user/bindingPhone. The screen binds only the number the code was sent to. It
 * adds the ID card only when m1/setting/idCardCheck answers with data 1.
 */
package com.aldevio.poisonnovelgirl.activity;

import static com.aldevio.poisonnovelgirl.activity.AuthorLoginActivityTest.SMS_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInBackend;

/** Binding a phone number (with the ID card where the server asks for it); the checks made before sending. */
public class BindMobileActivityTest extends AppTest {

    /**
     * The number the code is sent to and, in the passing tests, also the number bound.
     */
    private static final String NEW_PHONE = "13900139000";

    /** The screen as BindMobileActivity.newInstance opens it for the signed-in user. */
    private static BindMobileActivity open() {
        logIn();
        return launch(BindMobileActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class));
    }

    /**
     * CODE_TO is typed before the code button is pressed, so it is the number the code goes to;
     * PHONE replaces it afterwards, which lets a test bind a different number from the one that
     * received the code.
     */
    private static void fill(BindMobileActivity bind, String codeTo, String phone) {
        EditText number = bind.findViewById(R.id.mRegisterPhoneNumberEdtTxt);
        number.setText(codeTo);
        bind.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();
        number.setText(phone);
        ((EditText) bind.findViewById(R.id.mRegisterAuthCodeEdtTxt)).setText(SMS_CODE);
    }

    @Test
    public void bindsTheNumberTheCodeWasSentTo() {
        BindMobileActivity bind = open();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.relaIdCard).getVisibility());
        // Both numbers are the same here, so the check at finish passes and the request goes out.
        fill(bind, NEW_PHONE, NEW_PHONE);
        bind.findViewById(R.id.mFinishTv).performClick();
        Screens.settle();

        Map<String, String> sent = Pages.last("m1/user/bindingPhone").params;
        assertEquals(NEW_PHONE, sent.get("mobilePhone"));
        assertEquals(SMS_CODE, sent.get("clientCode"));
        // With the default idCardCheck answer the visible ID field is left out of the request, not
        // sent empty.
        assertFalse(sent.containsKey("idCard"));
        assertEquals(bind.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, MyApp.getInstance().getUserEntity().getMobilephone());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void refusesANumberTheCodeWasNotSentTo() {
        BindMobileActivity bind = open();
        // The code went to NEW_PHONE but 13700137000 is typed, so the screen shows true_auth_code,
        // sends nothing and stays open.
        fill(bind, NEW_PHONE, "13700137000");
        bind.findViewById(R.id.mFinishTv).performClick();
        Screens.settle(0);

        assertEquals(bind.getString(R.string.true_auth_code), ShadowToast.getTextOfLatestToast());
        assertNull(Pages.last("m1/user/bindingPhone"));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void asksForTheIdCardWhenTheServerChecksIt() {
        // Set before open() so the screen reads this answer; data 1 makes the ID card required,
        // and finish is refused until one is typed.
        StandInBackend.set("m1/setting/idCardCheck", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":\"1\"}");
        BindMobileActivity bind = open();
        fill(bind, NEW_PHONE, NEW_PHONE);
        bind.findViewById(R.id.mFinishTv).performClick();
        Screens.settle(0);
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        assertNull(Pages.last("m1/user/bindingPhone"));

        ((EditText) bind.findViewById(R.id.userIdCard)).setText("110101199003074512");
        bind.findViewById(R.id.mFinishTv).performClick();
        Screens.settle();
        assertEquals("110101199003074512", Pages.last("m1/user/bindingPhone").params.get("idCard"));
    }
}
