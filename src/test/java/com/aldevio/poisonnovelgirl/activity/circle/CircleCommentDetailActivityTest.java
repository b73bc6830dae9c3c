/*
 * Opens circle posts either through the main screen's circle tab or directly through open(), which
 * finds the post in the seed of m1/forum/comment/findStoryForumComment and starts
 * CircleCommentDetailActivity as the circle list would. Replies are read from the pull-to-refresh
 * list after replies() lays it out at a large size, and header() and withText() find views by
 * their text. The tests cover the reply list, a like, a reply to the post, a reply inside a
 * reply's thread and a replier's avatar, each checked through the recorded request and the texts
 * shown.
 */
package com.aldevio.poisonnovelgirl.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.Pages;
import com.aldevio.poisonnovelgirl.activity.ReaderPersonActivity;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInBackend;

/**
 * A circle post opened from the circle list, its replies, liking it, replying to
 * it and to one of its replies (the reply thread, FirstCommentReplyActivity).
 */
public class CircleCommentDetailActivityTest extends AppTest {

    /**
     * Resetting before the login keeps likes, replies and counts left by another test from
     * changing the numbers checked here.
     */
    @Before
    public void signIn() {
        resetAppState();
        logIn();
    }

    @Test
    public void aPostOpensFromTheCircleListWithItsReplies() {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("start", true);
        MainActivity activity = launch(MainActivity.class, main);
        // Drains every intent queued by the start, so the next nextStarted() returns the one
        // started by the post's tap.
        while (nextStarted() != null) {
            // the start's pop-ups
        }
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(4); // the circle tab of the library
        Screens.settle();
        View post = withText(activity.getWindow().getDecorView(), "《星河入梦》第三卷太好哭了，有没有一起追更的姐妹？");
        ((View) post.getParent()).performClick();

        CircleCommentDetailActivity detail = launch(CircleCommentDetailActivity.class, nextStarted());
        List<String> texts = Screens.texts(replies(detail));
        assertTrue(texts.contains("月亮不睡"));
        assertTrue(texts.contains("我也在追！男主那段独白看哭了。"));
        // A reply to a reply shows as the replier's name, 回复, the name replied to, a colon and the
        // text.
        assertTrue(texts.contains("月亮不睡 回复 一只猫:握手！等下一章一起哭。"));
        assertTrue(texts.contains("收藏了，周末补上。"));
    }

    @Test
    public void likingThePostCountsOnceAndIsSent() {
        CircleCommentDetailActivity detail = open("8002");
        TextView likes = header(detail).findViewById(R.id.mCommentLikeNumTv);
        likes.performClick();
        Screens.settle();

        // One tap counts one like: the label reads 6 and the view is selected, and the request
        // carries the post id with isLike 1.
        assertEquals("6", likes.getText().toString());
        assertTrue(likes.isSelected());
        StandInBackend.Request sent = Pages.last("m1/forum/comment/likeOrDisLike");
        assertEquals("8002", sent.params.get("id"));
        assertEquals("1", sent.params.get("isLike"));
    }

    @Test
    public void aReplyToThePostJoinsItsReplies() {
        CircleCommentDetailActivity detail = open("8001");
        detail.findViewById(R.id.mCommentDetailsEdTxt).performClick();
        CommentReplyActivity reply = launch(CommentReplyActivity.class, nextStarted());
        EditText text = reply.findViewById(R.id.mCommentContentEdTxt);
        // From here on, the factory wraps every Editable this EditText makes, including the one
        // from setText below, so every read of the text spans at least one clock tick.
        text.setEditableFactory(new Editable.Factory() {
            @Override
            public Editable newEditable(CharSequence source) {
                return new SpannableStringBuilder(source) {
                    @Override
                    public String toString() { // a slow phone: the clock moves while the tap reads the text
                        long now = System.currentTimeMillis();
                        // Busy-waits, yielding the thread, until currentTimeMillis returns a
                        // different value.
                        while (System.currentTimeMillis() == now) {
                            Thread.yield();
                        }
                        return super.toString();
                    }
                };
            }
        });
        text.setText("推荐《凤栖梧桐》");
        reply.findViewById(R.id.mSendTv).performClick();
        Screens.settle();

        StandInBackend.Request sent = Pages.last("m1/forum/reply/saveStoryForumReply");
        assertEquals("8001", sent.params.get("commentId"));
        // parentId 0 marks a reply to the post itself rather than to one of its replies.
        assertEquals("0", sent.params.get("parentId"));
        assertEquals("30001", sent.params.get("toUserId"));
        assertTrue(reply.isFinishing());
        // The header's reply count reads 1 after the one reply, and the new text is in the list
        // without reopening the screen.
        assertEquals("1", ((TextView) header(detail).findViewById(R.id.mCommentNumTv)).getText().toString());
        assertTrue(Screens.texts(replies(detail)).contains("推荐《凤栖梧桐》"));
    }

    @Test
    public void aReplyInsideAReplyShowsInItsThread() {
        CircleCommentDetailActivity detail = open("8002");
        View row = withText(replies(detail), "收藏了，周末补上。");
        ((View) row.getParent()).findViewById(R.id.mCommentNumTv).performClick();
        // The reply's own count button, reached from the row around its text, opens that reply's
        // thread.
        FirstCommentReplyActivity thread = launch(FirstCommentReplyActivity.class, nextStarted());
        assertTrue(Screens.texts(thread.getWindow().getDecorView()).contains("收藏了，周末补上。"));

        thread.findViewById(R.id.mReplyTv).performClick();
        CommentReplyActivity reply = launch(CommentReplyActivity.class, nextStarted());
        ((EditText) reply.findViewById(R.id.mCommentContentEdTxt)).setText("一起一起");
        reply.findViewById(R.id.mSendTv).performClick();
        Screens.settle();

        StandInBackend.Request sent = Pages.last("m1/forum/reply/saveStoryForumReply");
        // Inside a thread, parentId is 8103, the reply whose thread is open, not the 0 sent for a
        // reply to the post.
        assertEquals("8103", sent.params.get("parentId"));
        assertEquals(thread.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(thread.getWindow().getDecorView()).contains("林间读者 回复 橘子汽水:一起一起"));

        // The reply screen opens again from the thread and lays out once.
        thread.findViewById(R.id.mReplyTv).performClick();
        reply = launch(CommentReplyActivity.class, nextStarted());
        ((EditText) reply.findViewById(R.id.mCommentContentEdTxt)).setText("周末见");
        reply.findViewById(R.id.mSendTv).performClick();
        Screens.settle();
        assertTrue(Screens.texts(thread.getWindow().getDecorView()).contains("林间读者 回复 橘子汽水:周末见"));
    }

    @Test
    public void aRepliersAvatarOpensTheirProfile() {
        CircleCommentDetailActivity detail = open("8002");
        View row = withText(replies(detail), "收藏了，周末补上。");
        // The avatar sits in an outer part of the row, so parents are climbed from the text until
        // one contains mCommentUserfaceImg. If none does, the climb ends in an exception once
        // getParent no longer returns a View.
        while (row.findViewById(R.id.mCommentUserfaceImg) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.mCommentUserfaceImg).performClick();

        Intent profile = nextStarted();
        assertNotNull("the avatar opened nothing", profile);
        assertEquals(ReaderPersonActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("30001", profile.getStringExtra("userId")); // 橘子汽水
    }

    /** The post as the circle list has it, opened as its row opens it. */
    private static CircleCommentDetailActivity open(String id) {
        // Looks the post up in the same seed the circle list gets, so the entity passed on carries
        // the fields a tap on its row would pass.
        try {
            org.json.JSONArray posts = new JSONObject(StandInBackend.seed("m1/forum/comment/findStoryForumComment")).getJSONArray("data");
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getString("id").equals(id)) {
                    CircleCommentInfoEntity post = new Gson().fromJson(posts.getJSONObject(i).toString(), CircleCommentInfoEntity.class);
                    // newInstance starts from an activity, so a plain Activity is built and set up
                    // for it. The intent it queues is then launched.
                    CircleCommentDetailActivity.newInstance(Robolectric.buildActivity(android.app.Activity.class).setup().get(), post, true);
                    return launch(CircleCommentDetailActivity.class, nextStarted());
                }
            }
        } catch (org.json.JSONException e) {
            // A malformed seed fails the test as an assertion, so the test methods need not
            // declare JSONException.
            throw new AssertionError(e);
        }
        throw new AssertionError("no post " + id);
    }

    /** The list header: the post itself. */
    private static View header(CircleCommentDetailActivity detail) {
        // The grandparent of the 全部回复 label is taken as the header view that holds the post's
        // counts.
        return (View) withText(replies(detail), "全部回复").getParent().getParent();
    }

    /** The post and its replies, laid out whole (the screen shows only the top of them). */
    private static ListView replies(CircleCommentDetailActivity detail) {
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.mCommentDetailsLv)).getRefreshableView();
        // Measures at 1080 × 20000 px and lays out at that size, so the list builds rows for all
        // its items, not only the first screenful. The tests call replies() again after each
        // change, so rows added since the last call are laid out too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * A depth-first search in child order that returns the first TextView whose whole text equals
     * the string, or null if none does.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
