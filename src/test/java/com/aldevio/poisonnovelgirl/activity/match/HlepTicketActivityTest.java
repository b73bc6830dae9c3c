/*
 * Tests buying support tickets with gold from the account centre. fromAccount signs in, launches
 * AccountActivity, taps the row with the given id and returns the intent that tap started. The
 * purchase reads the count typed into the edit text, at 10 gold a ticket: 5 tickets take 300 down
 * to 250, and 31 would need 310 of the 300 held. Success updates both balances and the exchange
 * log. A count of 0 sends no exchange request, and too little gold is refused with a toast.
 */
package com.aldevio.poisonnovelgirl.activity.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.AccountActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInBackend;

/** Support tickets bought with gold. */
public class HlepTicketActivityTest extends AppTest {

    /** The account centre of the signed-in user, then the row with id ROW. */
    static Intent fromAccount(int row) {
        logIn();
        AccountActivity account = launch(AccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        account.findViewById(row).performClick();
        return nextStarted();
    }

    private static String text(HlepTicketActivity tickets, int id) {
        return ((TextView) tickets.findViewById(id)).getText().toString();
    }

    @Test
    public void buysTicketsWithGold() {
        ActivityController<HlepTicketActivity> controller =
                Robolectric.buildActivity(HlepTicketActivity.class, fromAccount(R.id.rescueTicketes)).setup();
        Screens.settle();
        HlepTicketActivity tickets = controller.get();
        // The seeded user starts with no tickets and 300 gold.
        assertEquals("0", text(tickets, R.id.mHelpTicketes));
        assertEquals("300", text(tickets, R.id.mHXTicketes));

        ((EditText) tickets.findViewById(R.id.mTicktesEdtTxt)).setText("5");
        tickets.findViewById(R.id.mRechargeBtn).performClick();
        Screens.settle();

        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(tickets, R.id.mHelpTicketes));
        assertEquals("250", text(tickets, R.id.mHXTicketes));
        List<String> log = Screens.texts(tickets.findViewById(R.id.mConversionLv));
        // The log shows both the 5 tickets gained and the 50 gold paid.
        assertTrue(log.toString(), log.contains("+5应援票") && log.contains("50火星币"));

        controller.pause().resume(); // away for a moment and back: the new balances stay
        assertEquals("5", text(tickets, R.id.mHelpTicketes));
        assertEquals("250", text(tickets, R.id.mHXTicketes));
    }

    @Test
    public void asksForANumberOfTicketsFirst() {
        HlepTicketActivity tickets = launch(HlepTicketActivity.class, fromAccount(R.id.rescueTicketes));
        ((EditText) tickets.findViewById(R.id.mTicktesEdtTxt)).setText("0");
        // A count of 0 is treated as no count: the toast asks for a number.
        tickets.findViewById(R.id.mRechargeBtn).performClick();
        Screens.settle(0);

        assertEquals("请输入兑换的张数", ShadowToast.getTextOfLatestToast());
        // Every recorded request is checked, not just the last one, so no exchangeTicket request
        // may have gone out at all.
        for (StandInBackend.Request r : StandInBackend.requests()) {
            assertTrue(!r.path.equals("m1/match/exchangeTicket"));
        }
    }

    @Test
    public void aRefusalSaysWhyAndAnExchangeAfterPagingTheLogShowsInIt() {
        HlepTicketActivity tickets = launch(HlepTicketActivity.class, fromAccount(R.id.rescueTicketes));
        PullToRefreshListView log = tickets.findViewById(R.id.mConversionLv);
        tickets.onRefresh(log); // the log's pull-up: page 2 is empty
        Screens.settle();

        EditText count = tickets.findViewById(R.id.mTicktesEdtTxt);
        count.setText("31"); // 310 gold; 300 held
        tickets.findViewById(R.id.mRechargeBtn).performClick();
        Screens.settle();
        assertEquals("火星币不足", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the gold at 300.
        assertEquals("300", text(tickets, R.id.mHXTicketes));

        count.setText("5");
        tickets.findViewById(R.id.mRechargeBtn).performClick();
        Screens.settle();
        // Even after an empty second page was loaded, the log still takes in the new exchange.
        assertTrue(Screens.texts(log).toString(), Screens.texts(log).contains("+5应援票"));
    }
}
