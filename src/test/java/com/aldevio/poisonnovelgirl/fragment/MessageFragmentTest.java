/*
 * Checks the messages page reached through the Mine tab, with the @Before method signing a user in
 * before every test. Each test goes through openMessages, which starts the app and taps its way to
 * the page, then reads a tab's list with page. The notices tab is checked for its rows, its unread
 * badges and clearing. The comments and likes tabs are checked for their rows and for opening a
 * comment's detail screen. A reply written from the comments tab must then show among that
 * comment's replies.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.CommentDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The messages: the page the Mine tab's "我的消息" row opens, with its three tabs; replying from it. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageFragmentTest extends AppTest {

    @Before
    public void signedIn() {
        // resetAppState must come first, so the login that follows is the only session the test
        // starts with.
        resetAppState();
        logIn();
    }

    /** The app from its launcher, the Mine tab, then its messages row. */
    private static View openMessages() {
        // Every tap is followed by Screens.settle, so the next screen exists before it is
        // searched. The result is the root view of the MessageFragment that Views.shown finds on
        // the main activity.
        MainActivity main = startApp();
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        Views.row(main.getWindow().getDecorView(), "我的消息").performClick();
        Screens.settle();
        return Views.shown(main, MessageFragment.class).getView();
    }

    /**
     * Collects the visible texts under the list with the given id, so assertions check rows by
     * their strings rather than by position.
     */
    private static List<String> page(View messages, int id) {
        return Screens.texts(messages.findViewById(id));
    }

    @Test
    public void theNoticesListAndClearingThem() {
        View messages = openMessages();

        List<String> notices = page(messages, R.id.rv_advice);
        assertTrue(notices.toString(), notices.containsAll(java.util.Arrays.asList(
                "新书上架", "夏日书单活动", "系统通知", "欢迎来到毒舌小说，祝你阅读愉快。")));
        // The notices tab is open, so only the other tabs keep their unread counts.
        assertEquals(View.GONE, messages.findViewById(R.id.mAdviceNumTv).getVisibility());
        // While the notices tab is open, the other tabs' badges hold their counts as text, 3 for
        // comments and 2 for likes.
        assertEquals("3", ((TextView) messages.findViewById(R.id.mCommentNumTv)).getText().toString());
        assertEquals("2", ((TextView) messages.findViewById(R.id.mLikeNumTv)).getText().toString());

        // _right is the title bar's right-hand action. On the notices tab it clears the list,
        // which then holds only its empty-state text.
        messages.findViewById(R.id._right).performClick(); // 清空
        Screens.settle();
        assertEquals(java.util.Arrays.asList("暂时没有新内容"), page(messages, R.id.rv_advice));
    }

    @Test
    public void theCommentsAndLikesTabs() {
        View messages = openMessages();

        messages.findViewById(R.id.mCommentTv).performClick();
        Screens.settle();
        List<String> comments = page(messages, R.id.mCommentLv);
        assertTrue(comments.toString(), comments.containsAll(java.util.Arrays.asList(
                "月亮不睡", "同感！天文台那段我也看哭了。", "我的评论：第一章就被圈粉了，天文台的夜晚写得真美。", "星河入梦")));
        // Opening the comments tab hides that tab's own badge, the same way the notices badge is
        // hidden while notices are open.
        assertEquals(View.GONE, messages.findViewById(R.id.mCommentNumTv).getVisibility());
        // The clear action is not shown on the comments tab.
        assertFalse(messages.findViewById(R.id._right).isShown());

        // A message opens the comment it answers, with the replies.
        Views.tap(Screens.text(messages.findViewById(R.id.mCommentLv), "同感！天文台那段我也看哭了。"));
        Screens.settle();
        // Views.started gives the intent the tap asked for, and launch builds
        // CommentDetailsActivity from it so its screen can be read.
        CommentDetailsActivity details = launch(CommentDetailsActivity.class, Views.started(CommentDetailsActivity.class));
        List<String> shown = Screens.texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("第一章就被圈粉了，天文台的夜晚写得真美。") && shown.contains("同感！天文台那段我也看哭了。"));

        // The likes tab is switched on the same messages view from openMessages, after the detail
        // activity was launched separately.
        messages.findViewById(R.id.mLikeTv).performClick();
        Screens.settle();
        List<String> likes = page(messages, R.id.mLikeLv);
        assertTrue(likes.toString(), likes.containsAll(java.util.Arrays.asList("书友小鹿", "流星雨那一章写得太好了", "星河入梦")));
    }

    @Test
    public void aReplyFromTheCommentsTabJoinsTheCommentItAnswers() {
        View messages = openMessages();
        messages.findViewById(R.id.mCommentTv).performClick();
        Screens.settle();
        View row = Screens.text(messages.findViewById(R.id.mCommentLv), "同感！天文台那段我也看哭了。");
        // Screens.text returns the text view itself, so the loop climbs parents until one holds
        // mReplyTv, which is the row with the reply button.
        while (row.findViewById(R.id.mReplyTv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.mReplyTv).performClick();
        Screens.settle();
        // The reply opens WriteCommentFragment on MainActivity.main rather than inside the
        // messages page, so it is looked up there.
        View write = Views.shown(MainActivity.main, WriteCommentFragment.class).getView();
        ((EditText) write.findViewById(R.id.mWriteCommentEdTxt)).setText("谢谢，一起等更新！");
        // The write page's own _right sends the text, and the toast confirms the post.
        write.findViewById(R.id._right).performClick();
        Screens.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // The same message is opened again, and its detail screen now lists the reply prefixed
        // with the name of the user replied to.
        Views.tap(Screens.text(messages.findViewById(R.id.mCommentLv), "同感！天文台那段我也看哭了。"));
        Screens.settle();
        CommentDetailsActivity details = launch(CommentDetailsActivity.class, Views.started(CommentDetailsActivity.class));
        assertTrue(Screens.texts(details.getWindow().getDecorView()).contains("回复月亮不睡:谢谢，一起等更新！"));
    }
}
