/*
 * Checks the month-ticket screen for a logged-in user. The screen is started through its own
 * newInstance, and the Intent that call started is launched; the test then reads the balance label
 * and the texts of the record list's rows.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;

import java.util.List;

/** The user's month tickets, from the account page: how many, and where they came from. */
public class MyMonthTicketActivityTest extends AppTest {

    @Test
    public void theTicketsHeldAndThisMonthsRecords() {
        resetAppState();
        logIn();
        // newInstance only starts an Intent from the host. nextStarted hands that Intent to
        // launch, so the screen gets the extras its real caller would give it.
        MyMonthTicketActivity.newInstance(ListPageActivityTest.host());
        MyMonthTicketActivity tickets = launch(MyMonthTicketActivity.class, nextStarted());

        assertEquals("月票：2张", ((TextView) tickets.findViewById(R.id.mMyMonthTicketTv)).getText().toString());
        View records = tickets.findViewById(R.id.mMonthticketRv);
        // The record list gets an exact 1080x4000 size and a layout pass so that its rows are
        // created before Screens.texts reads them.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 4000);
        List<String> shown = Screens.texts(records);
        assertTrue(shown.contains("本月充值获得"));
        assertTrue(shown.contains("1张"));
    }
}
