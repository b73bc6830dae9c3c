/*
 * Opens the comment square for the signed-in user and checks the hot list, the switch to new
 * comments, liking a comment and opening its details. row() is shared with the details tests. It
 * searches the laid-out rows of the pull-to-refresh list's inner ListView for a comment text.
 * After the praise request the like count is read again from a freshly found row.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The readers' recommendations (comment square): hot and new, likes, a comment's details. */
@Config(qualifiers = "h1600dp") // room for every comment of the lists
public class CommentSquareActivityTest extends AppTest {

    /** The square as the featured page opens it (CommentSquareActivity.newInstance), for the signed-in user. */
    static CommentSquareActivity open() {
        logIn();
        return launch(CommentSquareActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentSquareActivity.class));
    }

    /** The row of the comment whose text is BODY. */
    static View row(CommentSquareActivity square, String body) {
        // The PullToRefreshListView wraps a ListView; getRefreshableView gives the list whose
        // children are the comment rows.
        ListView list = ((PullToRefreshListView) square.findViewById(R.id.mListView)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(body)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + body + " in " + Screens.texts(list));
    }

    @Test
    public void showsHotAndNewCommentsAndLikesOne() {
        CommentSquareActivity square = open();
        List<String> hot = Screens.texts(square.findViewById(R.id.mListView));
        // the most liked first
        assertTrue(hot.toString(), hot.indexOf("宫斗写得很细，女主步步为营，看得停不下来。") < hot.indexOf("苏晚和少年的对话好可爱，甜度刚刚好！"));
        assertTrue(hot.contains("长安月下"));

        square.findViewById(R.id.mNewTv).performClick();
        Screens.settle();
        // The new tab requests the square page again with type 1.
        assertEquals("1", Pages.last("m1/comment/commentSquarePage").params.get("type"));
        assertTrue(square.findViewById(R.id.mNewTv).isSelected());

        TextView likes = row(square, "苏晚和少年的对话好可爱，甜度刚刚好！").findViewById(R.id.mCommentLikeNumTv);
        // 15 before the tap and 16 after it: one like is added to the shown count.
        assertEquals("15", likes.getText().toString());
        likes.performClick();
        Screens.settle();
        assertEquals("5002", Pages.last("m1/comment/praise").params.get("resourceId"));
        assertEquals("16", ((TextView) row(square, "苏晚和少年的对话好可爱，甜度刚刚好！").findViewById(R.id.mCommentLikeNumTv)).getText().toString());
    }

    @Test
    public void aCommentOpensItsDetails() {
        CommentSquareActivity square = open();
        row(square, "苏晚和少年的对话好可爱，甜度刚刚好！").findViewById(R.id.mCommentContentTv).performClick();
        Intent details = nextStarted();

        assertEquals(CommentDetailsActivity.class.getName(), details.getComponent().getClassName());
        CommentInfoEntity comment = (CommentInfoEntity) details.getSerializableExtra("CommentInfoEntity");
        assertEquals("5002", comment.getId());
        // The intent carries the whole comment entity, serialized under the CommentInfoEntity key,
        // with its reply count and author.
        assertEquals(3, comment.getReplyNum());
        assertEquals("橘子汽水", comment.getUserVo().getNickName());
    }
}
