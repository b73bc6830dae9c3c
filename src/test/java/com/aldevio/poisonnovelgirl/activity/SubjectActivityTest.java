/*
 * Opens a topic screen the way SubjectActivity.newInstance starts it and checks that the
 * ExpandableListView shows the topic's book lists, one of its books and the related-topics group,
 * and that the topic id went out on m1/topic/get. It then taps a book row and a related-topic row
 * and reads the intents they start, so one launch covers both ways out of the screen.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** A topic's book lists and its related topics. */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class SubjectActivityTest extends AppTest {

    @Test
    public void showsTheTopicsListsAndOpensABookOrAnotherTopic() {
        SubjectActivity.newInstance(Pages.caller(), "702", "古风宫斗必读");
        SubjectActivity topic = launch(SubjectActivity.class, nextStarted());
        ExpandableListView lists = topic.findViewById(R.id.mSubjectExlv);
        List<String> shown = Screens.texts(lists);
        assertTrue(shown.toString(), shown.contains("宫斗权谋"));
        assertTrue(shown.contains("长安月下"));
        assertTrue(shown.contains("推荐专题"));
        assertEquals("702", Pages.last("m1/topic/get").params.get("topicId"));

        // The found TextView sits inside a row layout. Climbing parents until reaching the list's
        // direct child gives the view that getPositionForView and performItemClick expect, since a
        // nested view has no list position of its own.
        View book = (View) Screens.text(lists, "长安月下").getParent();
        while (book.getParent() != lists) {
            book = (View) book.getParent();
        }
        lists.performItemClick(book, lists.getPositionForView(book), 0);
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), Pages.screen(details));
        assertEquals("1002", details.getStringExtra("id"));

        View related = (View) Screens.text(lists, "夏日甜宠书单").getParent();
        while (related.getParent() != lists) {
            related = (View) related.getParent();
        }
        lists.performItemClick(related, lists.getPositionForView(related), 0);
        Intent other = nextStarted();
        assertEquals(SubjectActivity.class.getName(), Pages.screen(other));
        assertEquals("701", other.getStringExtra("id"));
    }
}
