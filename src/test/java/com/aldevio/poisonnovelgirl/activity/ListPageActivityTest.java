/*
 * Checks three list screens, each opened by its static newInstance on the bare activity host()
 * builds. Each must send the right parameter to its list endpoint and show a named book whose row
 * opens its details. assertOpensBook is shared with HotCommentListActivityTest: it lays the list
 * out itself, finds the row by its name text and taps it.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInBackend;

/**
 * The column lists opened from the featured pages: a column (ListPageActivity), the
 * limited-free books (FreeActivity), the games (GameMoreActivity); a row opens the book.
 */
public class ListPageActivityTest extends AppTest {

    @Test
    public void aColumnListsItsBooksAndOpensOne() {
        ListPageActivity.newInstance(host(), "新书", "8402", "", "");
        ListPageActivity list = launch(ListPageActivity.class, nextStarted());
        assertEquals("新书", ((TextView) list.findViewById(R.id._title)).getText().toString());
        assertEquals("8402", Pages.last("m1/recommend/listpageNew").params.get("columnId"));
        assertOpensBook(list, "长安月下", "1002");
    }

    @Test
    public void theLimitedFreeBooksOfAChannel() {
        FreeActivity.newInstance(host(), "7", "");
        FreeActivity free = launch(FreeActivity.class, nextStarted());
        assertEquals("7", Pages.last("m1/limitfree/list").params.get("channel"));
        assertOpensBook(free, "时光邮局", "1005");
    }

    @Test
    public void theGamesComeFromThePlainHttpHost() {
        GameMoreActivity.newInstance(host(), "游戏", "", "", "");
        GameMoreActivity games = launch(GameMoreActivity.class, nextStarted());
        // The game list is checked on its scheme and host as well as its path, because this
        // endpoint must be reached over plain http on its own host.
        StandInBackend.Request sent = Pages.last("m1/recommend/match");
        assertEquals("http", sent.scheme);
        assertEquals("txapi2.reader.example", sent.host);
        assertOpensBook(games, "山海小食堂", "1007");
    }

    static Activity host() {
        // A plain Activity taken through setup, used only as the Context that the newInstance
        // methods start from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The row of the book is shown; a tap on it opens the book's details. */
    static void assertOpensBook(Activity screen, String name, String id) {
        // The rows live in the ListView that the PullToRefreshListView wraps.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.mListView)).getRefreshableView();
        // An exact 1080 by 8000 layout makes the ListView create as many rows as fit in 8000
        // pixels; a book placed lower than that is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the name view give null and are skipped; if two rows show the name, the
            // last one is kept.
            TextView shown = list.getChildAt(i).findViewById(R.id.mHotListItemNameTv);
            if (shown != null && shown.getText().toString().equals(name)) {
                row = list.getChildAt(i);
            }
        }
        assertTrue(name + " is shown", row != null);
        // The click goes to the row's mNovelItemRylt layout, not to the row view itself.
        row.findViewById(R.id.mNovelItemRylt).performClick();
        Intent opened = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The details screen must receive the book's id as the string extra "id".
        assertEquals(id, opened.getStringExtra("id"));
    }
}
