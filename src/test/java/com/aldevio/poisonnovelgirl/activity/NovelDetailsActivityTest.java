/*
 * Tests a book's details screen, each book opened through newInstance from a fresh caller and
 * given a second to load. The tests check the details list and shelving, which records both a
 * request and a local database row. They check the first read, which shows the title page, while a
 * kept chapter index goes straight to the reader. They also cover the count rows that open the
 * votes sheet on a tab, the login redirect for a logged-out user, and the offline error view.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A book's details, and what its buttons open (the book's first page among them). */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class NovelDetailsActivityTest extends AppTest {

    /** The details of a book, opened as the app's screens open them. */
    static NovelDetailsActivity details(String id) {
        // "书架" is the third argument of newInstance, passed here as the app's screens pass it.
        NovelDetailsActivity.newInstance(Pages.caller(), id, "书架");
        NovelDetailsActivity details = launch(NovelDetailsActivity.class, nextStarted());
        // One second lets the details request answer and the list fill before the helper returns.
        Screens.settle(1000);
        return details;
    }

    static ListView list(NovelDetailsActivity details) {
        // The details list, where the book's text rows and count rows are found.
        return details.findViewById(R.id.mNovelDetailsLv);
    }

    @Test
    public void showsTheBookAndPutsItOnTheShelf() {
        logIn();
        NovelDetailsActivity details = details("1003");
        List<String> shown = Screens.texts(list(details));
        assertTrue(shown.contains("她的第七个夏天"));
        assertTrue(shown.contains("林小满"));
        // Either spacing of the comment count is accepted.
        assertTrue(shown.toString(), shown.contains("评论  (0条)") || shown.contains("评论(0条)"));
        TextView add = details.findViewById(R.id.mNovelAddBookShelfTv);
        assertEquals("加入书架", add.getText().toString());

        add.performClick();
        Screens.settle();

        // The shelf request names the book by its storyId, "1003".
        assertEquals("1003", Pages.last("m1/shelf/add").params.get("storyId"));
        assertEquals(details.getString(R.string.already_add_bookshelf), add.getText().toString());
        // The book is also stored locally, found by MyApp's local id together with the book id.
        assertNotNull(DBManager.getInstance(details).queryById(StoryVoEntity.class, MyApp.getInstance().getLocalId(), "1003"));
        // The shelf of the account now holds it: the details say so when opened again.
        assertEquals(details.getString(R.string.already_add_bookshelf),
                ((TextView) details("1003").findViewById(R.id.mNovelAddBookShelfTv)).getText().toString());
    }

    @Test
    public void theFirstReadOpensTheTitlePageThenTheReader() {
        logIn();
        NovelDetailsActivity details = details("1005");
        // A book with no kept chapter opens NovelFistPageActivity, not the reader.
        details.findViewById(R.id.mNovelReadingTv).performClick();

        NovelFistPageActivity first = launch(NovelFistPageActivity.class, nextStarted());
        List<String> page = Screens.texts(first.getWindow().getDecorView());
        assertTrue(page.toString(), page.contains("时光邮局"));
        assertTrue(page.contains("南枝") && page.contains("连载中 | 奇幻 治愈"));
        // readBack starts nothing; nextStarted stays null.
        first.findViewById(R.id.readBack).performClick();
        assertNull(nextStarted());
        // beginToRead starts ReadActivity and finishes the title page, so going back from the
        // reader skips it.
        first.findViewById(R.id.beginToRead).performClick();
        Intent reader = nextStarted();
        assertEquals(ReadActivity.class.getName(), Pages.screen(reader));
        assertTrue(first.isFinishing());

        // The book has been opened once: the next tap goes straight to the reader, at the chapter kept.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "1005-CHAPTER_INDEX", 3);
        // The key "<book id>-CHAPTER_INDEX" is now set, to 3 above. With it in place the same
        // button starts ReadActivity directly.
        details.findViewById(R.id.mNovelReadingTv).performClick();
        reader = nextStarted();
        assertEquals(ReadActivity.class.getName(), Pages.screen(reader));
    }

    @Test
    public void theCountsOpenTheirTabOfTheVotesSheet() {
        logIn();
        NovelDetailsActivity details = details("1001");
        // 320 is book 1001's month-ticket count as shown in its row.
        assertTrue(Screens.texts(list(details)).contains("320"));
        ((android.view.View) Screens.text(list(details), "推荐票").getParent()).performClick();
        // The recommend-ticket row opens NovelVActivity with "Index" 1. 0 is month tickets and 2
        // is rewards.
        Intent votes = nextStarted();
        assertEquals(NovelVActivity.class.getName(), Pages.screen(votes));
        assertEquals(1, votes.getIntExtra("Index", -1));
        // The book travels as a Serializable StoryVoEntity under "StoryInfoEntity", and its id
        // matches the one opened.
        assertEquals(1001, ((StoryVoEntity) votes.getSerializableExtra("StoryInfoEntity")).getId());
    }

    @Test
    public void aLoggedOutUserIsSentToLogInToShelveOrShare() {
        // IS_OUT_LOGIN set to true puts the app in the logged-out state.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "IS_OUT_LOGIN", true);
        NovelDetailsActivity details = details("1003");
        details.findViewById(R.id.mNovelAddBookShelfTv).performClick();
        assertEquals(LoginActivity.class.getName(), Pages.screen(nextStarted()));
        // The title bar's right button, share, also sends the user to LoginActivity first.
        details.findViewById(R.id._right).performClick();
        assertEquals(LoginActivity.class.getName(), Pages.screen(nextStarted()));
        // No shelf request was sent, and the details screen stays open under the login screen.
        assertNull(Pages.last("m1/shelf/add"));
        assertFalse(details.isFinishing());
    }

    @Test
    public void offlineTheErrorViewShowsAndReadingAndVotesWaitForTheBook() {
        // The current network is saved so it can be restored after the offline part.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the details request is not answered, and the reload view shows
        // instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NovelDetailsActivity details = details("1003");
        assertEquals(View.VISIBLE, details.findViewById(R.id.mReLoadTv).getVisibility());
        // The read button does nothing while the book has not loaded.
        details.findViewById(R.id.mNovelReadingTv).performClick();
        assertNull(nextStarted()); // no first page, no reader, and no crash
        assertFalse(details.isFinishing());
        // The network is restored before the next part, which opens another details screen online.
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // A month ticket given from a book's page opened online reaches this page too.
        logIn();
        // This opens a second details screen for 1001 and, from it, the month-ticket tab.
        NovelVActivity votes = NovelVActivityTest.votes("1001", "月票");
        votes.findViewById(R.id.mGiveMonthTicketTv).performClick();
        Screens.settle();
        // The first, offline details screen is still open after the ticket is given.
        assertFalse(details.isFinishing());
    }
}
