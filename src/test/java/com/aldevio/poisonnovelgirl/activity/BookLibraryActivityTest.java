/*
 * Opens the book library in two ways, matching how the featured page opens it. It drives the
 * filter and sort pop-ups, taking the latest pop-up from the Robolectric application shadow. The
 * finished-books intent makes every list request carry model 2 and hides the state row of the
 * filters. The whole library starts from newIntance with empty extras. The tests check both the
 * request path and its parameters: m1/story/listpageNew for finished books, and
 * m1/recommendtag/search once tags or a sort are chosen in the whole library.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The library of finished books, narrowed with the filter pop-up. */
public class BookLibraryActivityTest extends AppTest {

    /** The view under ROOT showing TEXT. */
    private static View text(View root, String text) {
        // Depth-first search: the root is checked before its children, and children in layout
        // order, so the first match wins. Null comes back only when no TextView under ROOT shows
        // exactly TEXT.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsFinishedBooksAndNarrowsThemByTypeAndTag() {
        // As the featured page's "完本专区" opens it: BookLibraryActivity.newIntance(activity, "完本专区", "", "", "完本", "").
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookLibraryActivity.class);
        intent.putExtra("titleName", "完本专区");
        intent.putExtra("paramsCategoryName", "");
        intent.putExtra("paramsFreeName", "");
        intent.putExtra("paramsOverName", "完本");
        intent.putExtra("paramsTagName", "");
        BookLibraryActivity library = launch(BookLibraryActivity.class, intent);

        Map<String, String> sent = Pages.last("m1/story/listpageNew").params;
        // The paramsOverName extra 完本 reaches the request as model 2.
        assertEquals("2", sent.get("model"));
        List<String> books = Screens.texts(library.findViewById(R.id.mListView));
        assertTrue(books.toString(), books.contains("长安月下"));
        assertFalse(books.contains("星河入梦"));

        library.findViewById(R.id.mParamsLL).performClick();
        Screens.settle(0);
        PopupWindow filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = filters.getContentView();
        // Opened with a fixed state, the filter pop-up hides its state row.
        assertEquals(View.GONE, content.findViewById(R.id.mOverLL).getVisibility());
        // text() returns null when the label is absent, so a missing category or tag fails here
        // with a NullPointerException.
        text(content.findViewById(R.id.mCatagoryGridView), "古代言情").performClick();
        Screens.settle();
        text(content.findViewById(R.id.mTagGridView), "宫斗").performClick();
        content.findViewById(R.id.mSubmitTv).performClick();
        Screens.settle();

        sent = Pages.last("m1/story/listpageNew").params;
        // 古代言情 and 宫斗 arrive as type 2 and tag 13, and model 2 is still sent, so the filters add
        // to the state fixed by the intent instead of replacing it.
        assertEquals("2", sent.get("type"));
        assertEquals("13", sent.get("tag"));
        assertEquals("2", sent.get("model"));
        books = Screens.texts(library.findViewById(R.id.mListView));
        assertTrue(books.toString(), books.contains("长安月下"));
        assertFalse(books.contains("云端的星星"));
        // Submitting closes the filter pop-up.
        assertFalse(filters.isShowing());
    }

    @Test
    public void theWholeLibraryListsBooksOfEveryStateAndNarrowsThemByTwoTags() {
        BookLibraryActivity.newIntance(Pages.caller(), "书库", "", "", "", ""); // as the featured page's 书库 opens it
        // newIntance starts the activity itself; nextStarted returns that intent, so the launch
        // uses exactly the extras the app builds.
        BookLibraryActivity library = launch(BookLibraryActivity.class, nextStarted());
        List<String> books = Screens.texts(library.findViewById(R.id.mListView));
        assertTrue(books.toString(), books.contains("星河入梦") && books.contains("长安月下")); // 现代言情 and 古代言情

        library.findViewById(R.id.mParamsLL).performClick();
        Screens.settle(0);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        text(content.findViewById(R.id.mTagGridView), "青春").performClick();
        text(content.findViewById(R.id.mTagGridView), "校园").performClick();
        content.findViewById(R.id.mSubmitTv).performClick();
        Screens.settle();

        // Two tags go out in one parameter, joined by a comma, and to m1/recommendtag/search
        // instead of the finished-books path.
        assertEquals("15,16", Pages.last("m1/recommendtag/search").params.get("tag"));
        books = Screens.texts(library.findViewById(R.id.mListView));
        assertTrue(books.toString(), books.contains("她的第七个夏天") && !books.contains("星河入梦"));
    }

    @Test
    public void aCategoryTappedButNotSubmittedIsNotSentWithTheNextSort() {
        BookLibraryActivity.newIntance(Pages.caller(), "书库", "", "", "", "");
        BookLibraryActivity library = launch(BookLibraryActivity.class, nextStarted());

        library.findViewById(R.id.mParamsLL).performClick();
        Screens.settle(0);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        text(content.findViewById(R.id.mCatagoryGridView), "古代言情").performClick(); // not submitted
        Screens.settle();
        library.findViewById(R.id.mSortLL).performClick(); // closes the filters, opens the sorts
        Screens.settle(0);
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mListView);
        // Position 1 is the second row of the sort list.
        sorts.performItemClick(null, 1, 1); // 更新
        Screens.settle();

        Map<String, String> sent = Pages.last("m1/recommendtag/search").params;
        assertEquals("72", sent.get("sort"));
        // type 0 shows the tapped category was dropped when the pop-up closed. The 现代言情 book still
        // listed confirms the list is unfiltered.
        assertEquals("0", sent.get("type")); // still 全部
        List<String> books = Screens.texts(library.findViewById(R.id.mListView));
        assertTrue(books.toString(), books.contains("星河入梦")); // 现代言情
    }
}
