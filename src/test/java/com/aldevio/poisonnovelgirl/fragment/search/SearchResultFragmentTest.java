/*
 * Drives the search screen the way a user reaches it. openSearch launches MainActivity, focuses
 * the library tab's search box and walks the started intents until one names SearchActivity, which
 * it launches and keeps along with its box. searchFor fills the box and sends the keyboard's
 * search action. shown returns the fragment of a class that is on screen, and rowShowing finds a
 * list row by its text. The tests check that a result row opens NovelDetailsActivity, that a
 * tapped suggestion is searched and saved to History, and that a search with nothing found shows
 * the empty notice.
 */
package com.aldevio.poisonnovelgirl.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The fragments: suggestions while typing, the result list, no results; from the library tab's search box. */
public class SearchResultFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    private SearchActivity search;
    private EditText box;

    /** The library tab's search box opens the search screen. */
    private void openSearch() {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.mSearchEdtTxt).requestFocus();
        Intent intent = nextStarted();
        // Focusing the box can start other activities before SearchActivity, so intents are
        // skipped until one names it; the loop stops early if nextStarted runs out and gives null.
        while (intent != null && !intent.getComponent().getClassName().equals(SearchActivity.class.getName())) {
            intent = nextStarted();
        }
        search = launch(SearchActivity.class, intent);
        box = search.findViewById(R.id.mSearchEdtTxt);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // A fragment that is added but not visible does not count, so only the one on screen
            // is returned; the first match in the manager's order wins.
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private void searchFor(String word) {
        // The text is set first and the search action sent afterwards, with Screens.settle after
        // each step, the same order as typing and then pressing search.
        box.setText(word);
        Screens.settle();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
    }

    /** The child of the list whose texts hold {@code text}. */
    private static View rowShowing(ListView list, String text) {
        // getChildCount covers only the rows that are laid out, so the row looked for must be on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void aSearchListsTheBooksFoundAndOpensTheOneTapped() {
        openSearch();
        searchFor("南枝");

        View results = shown(SearchResultFragment.class).getView();
        List<String> texts = Screens.texts(results);
        assertTrue(texts.toString(), texts.contains("星河入梦") && texts.contains("时光邮局"));
        // The result rows also show the author line, here "南枝 著", besides the book names.
        assertTrue(texts.contains("南枝 著"));

        ListView list = results.findViewById(R.id.mSearchResultLv).findViewById(android.R.id.list);
        View row = rowShowing(list, "时光邮局");
        // performItemClick with the row's own position reaches the list's item listener, which
        // should start NovelDetailsActivity with the tapped book's id, "1005" for 时光邮局.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1005", details.getStringExtra("id"));
    }

    @Test
    public void typingSuggestsNamesAndATappedNameIsSearched() {
        openSearch();
        box.setText("月");
        Screens.settle();

        SearchKeyWordFragment keywords = shown(SearchKeyWordFragment.class);
        ListView names = keywords.getView().findViewById(R.id.mKeyWordLv);
        // Typing the single character 月 should put 长安月下 first among the suggestions.
        assertEquals("长安月下", Screens.texts(names).get(0));

        View name = rowShowing(names, "长安月下");
        names.performItemClick(name, names.getPositionForView(name), 0);
        Screens.settle();
        assertTrue(Screens.texts(shown(SearchResultFragment.class).getView()).contains("长安月下"));
        // A fresh History reads what was saved, so the tapped name must have been stored as the
        // newest entry and not only shown.
        assertEquals("长安月下", new History(search).getHistory().get(0));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() {
        openSearch();
        searchFor("没有这本书");

        // The notice is a layout inside SearchResultFragment itself, not a separate fragment, so
        // its visibility is what tells an empty result apart.
        View empty = shown(SearchResultFragment.class).getView().findViewById(R.id.mSearchResutEmptyRlyt);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(Screens.texts(empty).contains("没有找到相关的书，换个关键词试试吧"));
    }
}
