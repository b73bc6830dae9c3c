/*
 * Opens the ticket log through the account centre's rewardReTicketes row, taking the intent from
 * HlepTicketActivityTest.fromAccount, and checks that the list shows a seeded vote line together
 * with its time.
 */
package com.aldevio.poisonnovelgirl.activity.match;

import static org.junit.Assert.assertTrue;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;

import java.util.List;

/** The log of the support tickets given, from the account centre. */
public class HlepTicketLogActivityTest extends AppTest {

    @Test
    public void listsTheTicketsGiven() {
        HlepTicketLogActivity log = launch(HlepTicketLogActivity.class, HlepTicketActivityTest.fromAccount(R.id.rewardReTicketes));

        List<String> texts = Screens.texts(log.findViewById(R.id.mConversionLv));
        assertTrue(texts.toString(), texts.contains("为《星河入梦》投出应援票2张") && texts.contains("2024-05-18 21:05"));
    }
}
