/*
 * Opens the reading-time ranking the way a user does, by tapping the read-time row on a reader's
 * own page. It then checks that the page request carried that reader's id and that the screen
 * shows the user's place and a reader row from the response.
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
import org.robolectric.annotation.Config;

import java.util.List;

/** The ranking of reading time, from a reader's page: the user's place, then the readers. */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class PersonalReadRankActivityTest extends AppTest {

    @Test
    public void showsTheUsersPlaceAndTheReaders() {
        logIn();
        ReaderPersonActivity page = ReaderPersonActivityTest.reader("10001");
        page.findViewById(R.id.readTimeLL).performClick();
        // The click only records an intent, and launch builds the ranking screen from it.
        PersonalReadRankActivity rank = launch(PersonalReadRankActivity.class, nextStarted());

        assertEquals("10001", Pages.last("m1/storyReading/page").params.get("userId"));
        View root = rank.getWindow().getDecorView();
        // The place text comes from the page response for user 10001.
        assertEquals("第2名", ((TextView) root.findViewById(R.id.mRankTv)).getText().toString());
        List<String> shown = Screens.texts(root);
        assertTrue(shown.toString(), shown.contains("月亮不睡"));
        // Texts are matched as whole view strings, so the separator and the book title have to
        // form one string here.
        assertTrue(shown.contains("，最近在读《长安月下》"));
    }
}
