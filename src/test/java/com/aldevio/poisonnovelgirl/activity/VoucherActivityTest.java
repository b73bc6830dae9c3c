/*
 * Logs in, opens VoucherActivity through newInstance and settles. It then checks that the voucher
 * request carried the user id, that today's count and a voucher's remaining count are shown, and
 * that an expired voucher is marked. The right-hand button must open GiveExplainActivity.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The user's vouchers: what is left of each, until when, and today's counts. */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class VoucherActivityTest extends AppTest {

    @Test
    public void showsTheVouchersAndTheirState() {
        logIn();
        VoucherActivity.newInstance(Pages.caller());
        VoucherActivity vouchers = launch(VoucherActivity.class, nextStarted());
        Screens.settle();
        // The id expected here is the one the logIn() above signs in with.
        assertEquals("10001", Pages.last("m1/account/allvoucher").params.get("userId"));
        assertEquals("20", ((TextView) vouchers.findViewById(R.id.mTodayGetCountTv)).getText().toString());
        List<String> shown = Screens.texts(vouchers.getWindow().getDecorView());
        // Remaining counts are shown with their 剩余券数： label, so the whole string is matched.
        assertTrue(shown.toString(), shown.contains("剩余券数：60"));
        assertTrue(shown.contains("已过期"));

        vouchers.findViewById(R.id._right).performClick();
        assertEquals(GiveExplainActivity.class.getName(), Pages.screen(nextStarted()));
    }
}
