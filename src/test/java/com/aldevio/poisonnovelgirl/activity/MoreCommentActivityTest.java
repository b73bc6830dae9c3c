/*
 * Reaches MoreCommentActivity the way a user does: NovelDetailsActivity is launched for book 1001
 * with a canal extra, the intents it starts on the way are drained, and its initMoreComment starts
 * the comments screen. The tests act on comment rows found by their text in the laid-out list,
 * then check the counts shown, the requests sent and the rows left. The chapter tests reopen the
 * screen in chapter mode with newInstatnce, starting from the current one.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandInBackend;

/**
 * The comments of "星河入梦" (1001), opened from its details page by the seeded user, who
 * wrote one of them: liking another reader's comment (102) and deleting one's own (104); a
 * chapter's comments, opened from the reader, and a comment written there.
 */
public class MoreCommentActivityTest extends AppTest {

    /**
     * Replaced by the tests that reopen the screen in chapter mode.
     */
    private MoreCommentActivity comments;

    @Before
    public void openFromDetails() {
        resetAppState();
        logIn();
        Intent details = new Intent(RuntimeEnvironment.getApplication(), NovelDetailsActivity.class);
        details.putExtra("id", "1001");
        details.putExtra("canal", "书架");
        NovelDetailsActivity novel = launch(NovelDetailsActivity.class, details);
        // Drains the intents the details page started, so the next one read comes from
        // initMoreComment.
        while (nextStarted() != null) {
            // what the details page opened besides
        }
        novel.initMoreComment(); // its "more comments" row
        comments = launch(MoreCommentActivity.class, nextStarted());
    }

    @Test
    public void likingAnotherReadersCommentCountsItAndIsSent() {
        // The title shows the comment count, here three.
        assertEquals("全部讨论  (3)", ((TextView) comments.findViewById(R.id._title)).getText().toString());
        View row = row("星星的设定太浪漫了，每天等更新。");
        TextView likes = row.findViewById(R.id.mCommentLikeNumTv);
        assertEquals("8", likes.getText().toString());
        assertTrue(Screens.texts(row).contains("荐")); // a type-1 (recommended) comment

        // Tapping the like count itself sends the like.
        likes.performClick();
        Screens.settle();

        // The row is looked up again after the answer, so the count read is the one now shown, up
        // from 8 to 9.
        assertEquals("9", ((TextView) row("星星的设定太浪漫了，每天等更新。").findViewById(R.id.mCommentLikeNumTv)).getText().toString());
        StandInBackend.Request sent = Pages.last("m1/comment/praise");
        // The praise is sent for comment 5003 with isUseful 1.
        assertEquals("5003", sent.params.get("resourceId"));
        assertEquals("1", sent.params.get("isUseful"));
        assertEquals(View.GONE, row.findViewById(R.id.mCommentDeleteImg).getVisibility()); // not the user's
    }

    @Test
    public void deletingOwnCommentRemovesItFromTheList() {
        View own = row("第一章就被圈粉了，天文台的夜晚写得真美。");
        // Deleting asks first; the submit view found in the AlertDialog's window confirms it.
        own.findViewById(R.id.mCommentDeleteImg).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getWindow().findViewById(R.id.mSubmitTv).performClick();
        Screens.settle();

        // Your own comment is removed by its id 5001, and only its row leaves the list.
        assertEquals("5001", Pages.last("m1/comment/removeSelfComment").params.get("id"));
        assertFalse(Screens.texts(list()).contains("第一章就被圈粉了，天文台的夜晚写得真美。"));
        assertTrue(Screens.texts(list()).contains("星星的设定太浪漫了，每天等更新。"));
    }

    @Test
    public void aChapterCommentIsFiledUnderItsChapterAsAPlainComment() {
        MoreCommentActivity.newInstatnce(comments, "1001", true, 1, 2); // as the reader opens its first chapter's comments
        comments = launch(MoreCommentActivity.class, nextStarted());
        // The comment box opens CommentBlurActivity, where the text is typed and sent.
        comments.findViewById(R.id.mCommentDetailsEdTxt).performClick();
        CommentBlurActivity write = launch(CommentBlurActivity.class, nextStarted());
        ((EditText) write.findViewById(R.id.mCommentContentEdTxt)).setText("第一章的流星雨太美了");
        write.findViewById(R.id.mSendTv).performClick();
        Screens.settle();

        // The new comment is filed under chapter 1001001, and its row carries no recommended tag.
        assertEquals("1001001", Pages.last("m1/comment/add").params.get("chapterId"));
        assertFalse(Screens.texts(row("第一章的流星雨太美了")).contains("荐"));
    }

    @Test
    public void aChaptersCommentsOpenedOfflineLoadOnReloadOnceOnline() {
        // The active network is removed only while the screen launches, then restored before the
        // reload tap.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MoreCommentActivity.newInstatnce(comments, "1001", true, 1, 2); // as the reader opens its first chapter's comments
        comments = launch(MoreCommentActivity.class, nextStarted());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        comments.findViewById(R.id.mReLoadTv).performClick(); // 重新加载
        Screens.settle();

        // The story's header, its chapters and the chapter's (still empty) comments, in place of the error.
        assertEquals("第1章  (0)", ((TextView) comments.findViewById(R.id._title)).getText().toString());
        assertTrue(Screens.texts(list()).containsAll(Arrays.asList("星河入梦", "南枝•著", "还没有评论，快来说两句吧")));
        // The reload button is hidden again, and the comments were fetched for chapter 1001001.
        assertFalse(comments.findViewById(R.id.mReLoadTv).isShown());
        assertEquals("1001001", Pages.last("m1/chapter/comment/page").params.get("chapterId"));
    }

    private ListView list() {
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.mCommentLv)).getRefreshableView();
        // An exact 1080 by 20000 layout makes the list create every row these checks look for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The comment row showing the text. */
    private View row(String text) {
        // Each call lays the list out again, so the rows searched match the adapter's current
        // data.
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView body = list.getChildAt(i).findViewById(R.id.mCommentContentTv);
            // Rows without the body view give null and are skipped; the first row with the text is
            // returned, and the error names the text when none matches.
            if (body != null && body.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not shown");
    }
}
