/*
 * Reaches one comment's details through the comment square, then checks the replies list and the
 * reply editor. The details screen starts CommentBlurActivity for writing. Its send button posts
 * to m1/comment/reply/add and closes the editor. The details list, still alive behind it, then
 * shows the new reply and the raised reply count. A blank reply is refused before any request.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A comment with its replies, and a reply written in the reply editor. */
@Config(qualifiers = "h1600dp") // room for every comment of the lists
public class CommentDetailsActivityTest extends AppTest {

    /** The details of 橘子汽水's comment, opened from the comment square. */
    private static CommentDetailsActivity open() {
        // Reuses the square's open() and row(), so the details start from the intent the square
        // builds for comment 5002.
        CommentSquareActivity square = CommentSquareActivityTest.open();
        CommentSquareActivityTest.row(square, "苏晚和少年的对话好可爱，甜度刚刚好！").findViewById(R.id.mCommentContentTv).performClick();
        return launch(CommentDetailsActivity.class, nextStarted());
    }

    @Test
    public void showsTheCommentAndItsReplies() {
        CommentDetailsActivity details = open();

        // Opening the details loads the replies of comment 5002.
        assertEquals("5002", Pages.last("m1/comment/reply/page").params.get("resourceId"));
        List<String> shown = Screens.texts(details.findViewById(R.id.mCommentDetailsLv));
        assertTrue(shown.toString(), shown.contains("苏晚和少年的对话好可爱，甜度刚刚好！") && shown.contains("全部回复")
                && shown.contains("同感！少年每次出场都甜到我。"));
    }

    @Test
    public void aReplyWrittenInTheEditorShowsUnderTheComment() {
        CommentDetailsActivity details = open();
        details.findViewById(R.id.mCommentDetailsEdTxt).performClick();
        Intent editor = nextStarted();
        assertEquals(CommentBlurActivity.class.getName(), editor.getComponent().getClassName());
        CommentBlurActivity blur = launch(CommentBlurActivity.class, editor);
        ((EditText) blur.findViewById(R.id.mCommentContentEdTxt)).setText("我也是从第一章追到现在！");
        blur.findViewById(R.id.mSendTv).performClick();
        Screens.settle();

        Map<String, String> sent = Pages.last("m1/comment/reply/add").params;
        assertEquals("5002", sent.get("resourceId"));
        assertEquals(blur.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        assertTrue(blur.isFinishing());
        List<String> shown = Screens.texts(details.findViewById(R.id.mCommentDetailsLv));
        assertTrue(shown.toString(), shown.contains("我也是从第一章追到现在！"));
        // The square gave this comment 3 replies; with the new one the count reads 4.
        assertTrue(shown.toString(), shown.contains("4")); // the comment's reply count
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        CommentDetailsActivity details = open();
        details.findViewById(R.id.mCommentDetailsEdTxt).performClick();
        CommentBlurActivity blur = launch(CommentBlurActivity.class, nextStarted());
        ((EditText) blur.findViewById(R.id.mCommentContentEdTxt)).setText("   ");
        // Spaces alone count as empty: a toast is shown and no reply request is recorded.
        blur.findViewById(R.id.mSendTv).performClick();
        Screens.settle(0);

        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pages.last("m1/comment/reply/add"));
    }
}
