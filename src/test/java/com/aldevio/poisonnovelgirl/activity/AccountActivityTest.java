/*
 * Signs the seeded user in, opens the account centre and checks the balances it shows, then
 * follows two of its links. Each balance is read from its TextView by id, with its unit suffix.
 * The support-ticket and recharge buttons are checked by the Intent each one starts. NATIVE
 * graphics lets Screens.draws render the recharge button's real pixels.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.match.HlepTicketActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The account centre shows the signed-in user's balances and leads to their screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // to see the words drawn on the buttons
public class AccountActivityTest extends AppTest {

    /**
     * Reads a view's current text by id. A view of the id that is not a TextView makes the cast
     * fail.
     */
    private static String text(AccountActivity account, int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalancesAndOpensTheSupportTickets() {
        logIn();
        AccountActivity account = launch(AccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));

        // The 300 gold, 120 vouchers, 2 month tickets and 3 recommend tickets match the account
        // that MyAppTest reads for the same user.
        assertEquals("300火星币", text(account, R.id.mMyGoldTv));
        assertEquals("120火星券", text(account, R.id.mGoldQuanTv));
        assertEquals("2张", text(account, R.id.mTicketTv));
        assertEquals("3张", text(account, R.id.mRecommendTv));
        // The give-gold row stays hidden for this account.
        assertEquals(View.GONE, account.findViewById(R.id.mGiveGoldRL).getVisibility());
        account.findViewById(R.id.rescueTicketes).performClick();
        // nextStarted takes the ticket screen's Intent off the queue, so the recharge check below
        // sees only the Intent of its own click.
        assertEquals(HlepTicketActivity.class.getName(), nextStarted().getComponent().getClassName());
        View button = account.findViewById(R.id.mMyRechargeImg);
        assertEquals("充值", button.getContentDescription()); // the button's word, written white on its red block
        assertTrue(Screens.draws(button, Color.WHITE));
        assertEquals("返回", account.findViewById(R.id._back).getContentDescription());
        button.performClick();
        Intent recharge = nextStarted();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The extras are compared as the Bundle's text, so the label only has to appear in some
        // extra, under any key.
        assertTrue(recharge.getExtras().toString(), recharge.getExtras().toString().contains("我的账户"));
    }
}
