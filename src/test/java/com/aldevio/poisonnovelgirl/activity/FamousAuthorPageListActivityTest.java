/*
 * Opens the famous-authors screen as the featured page's "名家" entry does, then switches it to
 * cards and adds the first author's books to the shelf. The check follows the whole path of that
 * one tap: the card's label changes, a shelf-add request goes out for each book, and the book is
 * stored in the local database with its chapter and volume lists cached as files.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** The famous authors page, and adding an author's books to the shelf from its card. */
public class FamousAuthorPageListActivityTest extends AppTest {

    @Test
    public void anAuthorsBooksJoinTheShelfFromItsCard() {
        // Starts from a reset app and a fresh sign-in, so the shelf, the database and the requests
        // hold only what this test does.
        resetAppState();
        logIn();
        // as the featured page's "名家" entry opens it
        FamousAuthorPageListActivity.newInstance(Robolectric.buildActivity(Activity.class).setup().get(), "名家");
        FamousAuthorPageListActivity famous = launch(FamousAuthorPageListActivity.class, nextStarted());
        assertTrue(Screens.texts(famous.findViewById(R.id.mListView)).contains("代表作：《星河入梦》《时光邮局》"));

        // The right image switches from the list to the card pager.
        famous.findViewById(R.id._rightImg).performClick(); // cards
        Screens.settle();
        ViewPager cards = famous.findViewById(R.id.mViewPager);
        assertEquals(View.VISIBLE, cards.getVisibility());
        View card = cards.getChildAt(0);
        card.findViewById(R.id.mAddBookRL).performClick(); // 南枝: 星河入梦, 时光邮局
        Screens.settle();

        // The same card view is read again, so its label changed in place after the tap.
        assertEquals("已加入", ((TextView) card.findViewById(R.id.mAddBookTv)).getText().toString());
        List<String> added = new ArrayList<>();
        // All requests are scanned, not only the last, because one tap sends an add for each of
        // the author's books.
        for (StandInBackend.Request r : StandInBackend.requests()) {
            if (r.path.equals("m1/shelf/add")) {
                added.add(r.params.get("storyId"));
            }
        }
        assertTrue(added.contains("1001") && added.contains("1005"));
        DBManager db = DBManager.getInstance(famous);
        // The stored book is looked up under the app's local id, so the save is tied to the
        // signed-in account.
        assertNotNull(db.queryById(StoryVoEntity.class, MyApp.getInstance().getLocalId(), "1005"));
        // Both the chapter list and the volume list for 1005 are written as non-empty files.
        assertTrue(FileUtils.getNovelChapterList("1005").length() > 0);
        assertTrue(FileUtils.getNovelChapterList("1005_volume").length() > 0);
    }
}
