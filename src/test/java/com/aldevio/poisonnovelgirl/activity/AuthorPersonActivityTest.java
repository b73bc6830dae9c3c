/*
 * Opens an author's public page the way a book's details screen does, with an authorId extra, and
 * checks what it shows for authors in the backend's data. open builds the Intent and launches it,
 * so each call makes a new page, and the tests reassign author to move between authors. The follow
 * test and the fans-ranking test sign in first; the title test runs without signing in.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An author's public page: works, title, top fans, follow; and the author's fans ranking. */
public class AuthorPersonActivityTest extends AppTest {

    /** The page as AuthorPersonActivity.newInstance opens it (from a book's details) for the author authorId. */
    static AuthorPersonActivity open(String authorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorPersonActivity.class);
        intent.putExtra("authorId", authorId);
        return launch(AuthorPersonActivity.class, intent);
    }

    @Test
    public void showsTheAuthorWithWorksAndTopFansAndFollows() {
        logIn();
        AuthorPersonActivity author = open("501");
        List<String> page = Screens.texts(author.findViewById(R.id.mListView));
        assertTrue(page.toString(), page.contains("南枝") && page.contains("星河入梦"));
        // Author 501 has three top fans. getChildCount counts only the item views the grid has
        // laid out.
        assertEquals(3, ((GridView) author.findViewById(R.id.mFansGridView)).getChildCount());
        author = open("502"); // 青梧, an author the stories name
        TextView follow = author.findViewById(R.id.mFocusTv);
        assertEquals("+关注", follow.getText().toString());

        follow.performClick();
        Screens.settle();

        // Following sends action 1; after the reply a success toast appears and the button shows
        // the followed label.
        assertEquals("1", Pages.last("m1/focus/focusOrCancelFocus").params.get("action"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", follow.getText().toString());
    }

    @Test
    public void everyStorySeedsAuthorHasAPageWithTheTitleTheSeedsGive() {
        AuthorPersonActivity author = open("501");
        // titleImage compares the resource id the drawable was created from, so a different image
        // that looks the same fails the check.
        assertEquals(R.drawable.dashen_author, titleImage(author));
        author = open("506"); // 海盐, of the story seed 1910
        List<String> page = Screens.texts(author.findViewById(R.id.mListView));
        assertTrue(page.toString(), page.contains("海盐") && page.contains("潮汐信使"));
        assertEquals(R.drawable.xinjin_author, titleImage(author));
    }

    private static int titleImage(AuthorPersonActivity author) {
        Drawable title = ((ImageView) author.findViewById(R.id.mAuthorTitleImg)).getDrawable();
        // An ImageView without an image yields 0, which is no drawable's id, so the assertion
        // fails instead of throwing.
        return title == null ? 0 : shadowOf(title).getCreatedFromResId();
    }

    @Test
    public void theFansRankingShowsTheReadersAndTheUsersOwnPlace() {
        logIn();
        AuthorPersonActivity author = open("501");
        author.findViewById(R.id.authorFansRL).performClick();
        Intent intent = nextStarted();
        // The fans row passes the same authorId on to the ranking screen.
        assertEquals("501", intent.getStringExtra("authorId"));
        AuthorFansRankActivity ranking = launch(AuthorFansRankActivity.class, intent);

        List<String> list = Screens.texts(ranking.findViewById(R.id.mListView));
        // The first reader is listed above the second, and the user's place, 4, appears in the
        // list as text.
        assertTrue(list.toString(), list.indexOf("月亮不睡") < list.indexOf("橘子汽水") && list.contains("4"));
        // Each of these views joins its label and its number in a single text: 120 for the gold
        // and place 4 for the rank.
        assertEquals("我的航迹120", ((TextView) ranking.findViewById(R.id.mGoldTv)).getText().toString());
        assertEquals("排名4", ((TextView) ranking.findViewById(R.id.mRankTv)).getText().toString());
        // The give row is visible, and its button opens NovelVActivity.
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.mGiveRL).getVisibility());
        ranking.findViewById(R.id.mGiveTv).performClick();
        Intent vote = nextStarted();
        assertEquals(NovelVActivity.class.getName(), vote.getComponent().getClassName());
    }
}
