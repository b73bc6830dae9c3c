/*
 * Checks the recent-reading page reached from the Mine tab, which reads the server's record for a
 * logged-in reader and this phone's database for a guest. openRecent taps through to the page from
 * the main activity and returns its view. The logged-in test checks that opening a book starts
 * ReadActivity at the server's chapter, and that closing the reader adds a record shown as read
 * today. The guest test stores one book in DBManager under "ALL" before the start, then clears the
 * page and checks the database is empty.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Recent reading, the Mine tab's 最近阅读: from the server when logged in, else this phone's. */
public class ReaderFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    private static View openRecent(MainActivity main) {
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        Views.row(main.getWindow().getDecorView(), "最近阅读").performClick();
        Screens.settle();
        return Views.shown(main, ReaderFragment.class).getView();
    }

    @Test
    public void aLoggedInReaderSeesTheServersRecordAndGoesOnWhereTheServerSays() {
        logIn();
        MainActivity main = NewHotFragmentTest.openMain();
        View recent = openRecent(main);
        ListView list = ((PullToRefreshListView) recent.findViewById(R.id.mRecordLv)).getRefreshableView();
        List<String> texts = Screens.texts(list);
        // A row shows the author and the type together in one text, separated by a bar.
        assertTrue(texts.toString(), texts.contains("长安月下") && texts.contains("星河入梦") && texts.contains("青梧  |  古代言情"));

        Views.tap(Screens.text(list, "长安月下"));
        Screens.settle();
        Intent read = Views.started(ReadActivity.class);
        assertEquals(1002L, ((StoryVoEntity) read.getSerializableExtra("StoryVoEntity")).getId());
        // currIndex is zero-based, so the server's chapter 3 becomes index 2 and is used over the
        // saved 0.
        assertEquals(2, read.getIntExtra("currIndex", -1)); // the server's chapter 3, past the saved 0

        // What is read goes into the record: it was read today.
        Robolectric.buildActivity(ReadActivity.class, read).setup().pause().stop().destroy();
        Screens.settle();
        texts = Screens.texts(openRecent(NewHotFragmentTest.openMain()));
        assertTrue(texts.toString(), texts.contains("今天"));
    }

    @Test
    public void aGuestSeesTheBooksReadOnThisPhoneAndCanClearThem() {
        StoryVoEntity read = new StoryVoEntity();
        read.id = 1005;
        read.name = "时光邮局";
        read.authorName = "南枝";
        read.type = "幻想言情";
        // The timestamp is in seconds, so the current time in milliseconds is divided by 1000.
        read.timestamp = System.currentTimeMillis() / 1000;
        // The book is stored before the app starts, so the guest's list has it on its first load.
        DBManager.getInstance(RuntimeEnvironment.getApplication()).newOrUpdate(read, "ALL");

        MainActivity main = NewHotFragmentTest.openMain(); // a first start: the Mine tab makes a guest
        View recent = openRecent(main);
        assertTrue(Screens.texts(recent).toString(), Screens.texts(recent).contains("时光邮局"));

        Screens.text(recent, "清空").performClick();
        Screens.settle();
        assertTrue(Screens.texts(recent).contains("您最近还没有阅读过任何小说"));
        // Clearing removes the rows from the database too, not only from the list.
        assertTrue(DBManager.getInstance(main).queryAll(StoryVoEntity.class, "ALL", "rowid").isEmpty());
    }
}
