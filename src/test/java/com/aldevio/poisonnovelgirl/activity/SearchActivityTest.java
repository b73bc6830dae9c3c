/*
 * Covers the search screen. It checks the popular-search tags and a search started from the
 * keyboard action, whose results must appear in a visible SearchResultFragment. It checks that the
 * word stays in the history after the box is cleared and that the delete button empties the
 * history. It also checks that blank input is refused and that the shake entry opens
 * SensorActivity. search() opens the screen through newInstance and launch, and only the shake
 * test logs in.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.fragment.search.SearchResultFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Searching from the search screen; what everybody searches; the history. */
public class SearchActivityTest extends AppTest {

    private static SearchActivity search() {
        SearchActivity.newInstance(Pages.caller());
        return launch(SearchActivity.class, nextStarted());
    }

    @Test
    public void findsBooksByWordAndKeepsTheWordInTheHistory() {
        SearchActivity search = search();
        assertTrue(Screens.texts(search.findViewById(R.id.mSeatchAllTagLt)).contains("星河入梦"));
        EditText box = search.findViewById(R.id.mSearchEdtTxt);
        box.setText("星河");
        // Settling after typing lets any text-change handling finish before the search action
        // runs.
        Screens.settle();
        // Calls the editor-action handler directly with IME_ACTION_SEARCH, as the keyboard would,
        // with a null KeyEvent.
        search.onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null);
        Screens.settle();

        // A first search asks for page 1.
        assertEquals("1", Pages.last("m1/search/searchByWord").params.get("pageNo"));
        boolean shown = false;
        // Several fragments can be attached at once; only a visible result fragment counts, and
        // shown records that one was found.
        for (android.support.v4.app.Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultFragment && f.isVisible()) {
                List<String> results = Screens.texts(f.getView());
                assertTrue(results.toString(), results.contains("星河入梦"));
                assertFalse(results.contains("长安月下"));
                shown = true;
            }
        }
        assertTrue(shown);

        // Clearing the box brings the history tags back into view.
        search.findViewById(R.id.mSearchClear).performClick();
        Screens.settle();
        assertTrue(Screens.texts(search.findViewById(R.id.mSeatchHistoryTagLt)).contains("星河"));
        search.findViewById(R.id.mHistoryDelTv).performClick();
        // Deleting the history empties the tag list at once, with no settle needed.
        assertTrue(Screens.texts(search.findViewById(R.id.mSeatchHistoryTagLt)).isEmpty());
    }

    @Test
    public void anEmptyWordIsNotSearched() {
        SearchActivity search = search();
        ((EditText) search.findViewById(R.id.mSearchEdtTxt)).setText("  ");
        search.findViewById(R.id._right).performClick();
        Screens.settle();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        // A null here proves that no search request was sent.
        assertEquals(null, Pages.last("m1/search/searchByWord"));
    }

    @Test
    public void shakeToFindABookOpensTheShakeScreen() {
        logIn();
        // VIBRATE is granted on installing the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        SearchActivity search = search();
        search.findViewById(R.id.mSearchInSharkTv).performClick();
        assertEquals(SensorActivity.class.getName(), Pages.screen(nextStarted()));
    }
}
