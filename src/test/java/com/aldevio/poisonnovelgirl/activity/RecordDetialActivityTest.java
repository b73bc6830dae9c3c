/*
 * Opens a purchase record's detail for order 3001 through newInstance and waits for it to load. It
 * then checks that the order id was sent and that chapters from the batch appear in the list.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The chapters a batch purchase bought, opened from a purchase record. */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class RecordDetialActivityTest extends AppTest {

    @Test
    public void showsTheChaptersOfThePurchase() {
        logIn();
        RecordDetialActivity.newInstance(Pages.caller(), 3001L);
        RecordDetialActivity detail = launch(RecordDetialActivity.class, nextStarted());
        // The chapters load by a request made after the screen is created, so settle must run
        // before the list is read.
        Screens.settle();
        assertEquals("3001", Pages.last("m1/storyChapter/myDetail").params.get("orderId"));
        // Only the list's own view is searched, so chapter names shown elsewhere do not count.
        List<String> shown = Screens.texts(detail.findViewById(R.id.mRecordDetialLv));
        assertTrue(shown.toString(), shown.contains("第11章"));
        assertTrue(shown.contains("第15章"));
    }
}
