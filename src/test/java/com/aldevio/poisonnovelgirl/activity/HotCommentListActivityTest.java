/*
 * Opens HotCommentListActivity through its own newInstance on a bare host, as its caller does. It
 * then launches the intent that call started and checks the title and the column sent to the list
 * endpoint. Last, it checks that a row opens its book.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;

import org.junit.Test;

/** "火星热评" of the short-stories page, the books most commented on; a row opens the book. */
public class HotCommentListActivityTest extends AppTest {

    @Test
    public void theMostCommentedBooksOpenFromTheList() {
        // as ShortStroiesFragment opens it
        HotCommentListActivity.newInstance(ListPageActivityTest.host(), "火星热评", "8698", "");
        // newInstance only starts an intent from the host, so nextStarted picks that intent up and
        // launch builds the real screen from it.
        HotCommentListActivity hot = launch(HotCommentListActivity.class, nextStarted());
        assertEquals("火星热评", ((TextView) hot.findViewById(R.id._title)).getText().toString());
        assertEquals("8698", Pages.last("m1/recommend/listpageNew").params.get("columnId"));
        ListPageActivityTest.assertOpensBook(hot, "雾城来信", "1006");
    }
}
