/*
 * Reaches a book's reader ranking from its details list and checks the ids the ranking intent
 * carries. It then checks the user's gold and place, and that the give button and a reader row
 * each start the right screen. Screens.text finds a view by its exact text, and that view's
 * parent, the row, is what gets clicked.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** A book's readers' ranking, from the details; giving from it; a reader's page from it. */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class ReaderRankActivityTest extends AppTest {

    @Test
    public void showsTheReadersAndTheUsersPlace() {
        logIn();
        NovelDetailsActivity details = NovelDetailsActivityTest.details("1001");
        ((View) Screens.text(NovelDetailsActivityTest.list(details), "读者榜").getParent()).performClick();
        Intent intent = nextStarted();
        // authorId and newestStoryId are taken from book 1001's details.
        assertEquals("501", intent.getStringExtra("authorId"));
        assertEquals("1001", intent.getStringExtra("newestStoryId"));
        ReaderRankActivity rank = launch(ReaderRankActivity.class, intent);

        List<String> shown = Screens.texts(rank.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("月亮不睡"));
        // Both texts join a label and a number from the ranking response into one string.
        assertEquals("我的航迹120", ((TextView) rank.findViewById(R.id.mGoldTv)).getText().toString());
        assertEquals("排名4", ((TextView) rank.findViewById(R.id.mRankTv)).getText().toString());

        rank.findViewById(R.id.mGiveTv).performClick();
        Intent give = nextStarted();
        assertEquals(NovelVActivity.class.getName(), Pages.screen(give));
        // Giving opens NovelVActivity at index 2; the default of -1 makes a missing extra fail
        // this check.
        assertEquals(2, give.getIntExtra("Index", -1));

        View row = (View) Screens.text(rank.getWindow().getDecorView(), "月亮不睡").getParent();
        row.performClick();
        Intent reader = nextStarted();
        assertEquals(ReaderPersonActivity.class.getName(), Pages.screen(reader));
        // The clicked row's reader id is carried over to the reader page.
        assertEquals("30002", reader.getStringExtra("userId"));
    }
}
