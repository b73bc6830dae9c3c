/*
 * Exercises the comment square: the hot and new tabs over a PullToRefreshListView, likes on a row,
 * refused and later-page pulls, and opening a comment's details. Tests sign in, open the activity
 * with a plain intent, and find rows by the exact text of a comment body. Backend answers are
 * replaced per path with StandInBackend.set, and Pages.last gives the parameters of the latest
 * request to a path. The tall-screen qualifier keeps every seeded comment laid out as a child of
 * the list, which the row helper depends on.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import standin.StandInBackend;

/** The readers' recommendations (comment square): hot and new, likes, a comment's details. */
@Config(qualifiers = "h1600dp") // room for every comment of the lists
public class CommentSquareActivityTest extends AppTest {

    /** The square as the featured page opens it (CommentSquareActivity.newInstance), for the signed-in user. */
    static CommentSquareActivity open() {
        // logIn comes first, so the activity starts with a signed-in user.
        logIn();
        return launch(CommentSquareActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentSquareActivity.class));
    }

    /** The row of the comment whose text is BODY. */
    static View row(CommentSquareActivity square, String body) {
        // Rows are the children of the inner ListView, so only rows that are laid out can be
        // found.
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
        // These are the texts of the whole list in display order, so indexOf compares positions.
        List<String> hot = Screens.texts(square.findViewById(R.id.mListView));
        // the most liked first
        assertTrue(hot.toString(), hot.indexOf("宫斗写得很细，女主步步为营，看得停不下来。") < hot.indexOf("苏晚和少年的对话好可爱，甜度刚刚好！"));
        // 长安月下 belongs to the seeded hot list and is later used as the marker that those comments
        // are shown.
        assertTrue(hot.contains("长安月下"));

        square.findViewById(R.id.mNewTv).performClick();
        Screens.settle();
        // The new tab asks for type 1 and becomes the selected tab.
        assertEquals("1", Pages.last("m1/comment/commentSquarePage").params.get("type"));
        assertTrue(square.findViewById(R.id.mNewTv).isSelected());

        TextView likes = row(square, "苏晚和少年的对话好可爱，甜度刚刚好！").findViewById(R.id.mCommentLikeNumTv);
        assertEquals("15", likes.getText().toString());
        // Liking a row sends that comment's id, 5002, as resourceId and raises its count from 15
        // to 16. The row is looked up again after settle rather than reusing the old TextView.
        likes.performClick();
        Screens.settle();
        assertEquals("5002", Pages.last("m1/comment/praise").params.get("resourceId"));
        assertEquals("16", ((TextView) row(square, "苏晚和少年的对话好可爱，甜度刚刚好！").findViewById(R.id.mCommentLikeNumTv)).getText().toString());
    }

    @Test
    public void anEmptyTabShowsNoCommentsAndAFullOneCanBePulledAgain() {
        CommentSquareActivity square = open();
        PullToRefreshListView list = square.findViewById(R.id.mListView);
        // An empty list answer on the new tab must leave none of the earlier rows and set the
        // list's mode to DISABLED.
        StandInBackend.set("m1/comment/commentSquarePage", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":{\"list\":[]}}");
        square.findViewById(R.id.mNewTv).performClick();
        Screens.settle();
        assertFalse(Screens.texts(list).contains("长安月下"));
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

        // Clearing the override with null lets the hot tab show the seeded comments again. The
        // mode comes back as PULL_FROM_START only, so the full list refreshes from the top but
        // cannot be pulled up.
        StandInBackend.set("m1/comment/commentSquarePage", null);
        square.findViewById(R.id.mHotTv).performClick();
        Screens.settle();
        assertTrue(Screens.texts(list).contains("长安月下"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
    }

    @Test
    public void aRefusedPullStopsTheSpinner() {
        CommentSquareActivity square = open();
        PullToRefreshListView list = square.findViewById(R.id.mListView);
        // The server answers with errorCode 1. The pull is then played by hand: first the spinner,
        // then the listener.
        StandInBackend.set("m1/comment/commentSquarePage", "{\"errorCode\":\"1\",\"message\":\"稍后再试\",\"res\":{\"data\":{\"error\":\"稍后再试\"}}}");
        list.setRefreshing(); // as a pull released does: the spinner, then the listener
        square.onPullDownToRefresh(list);
        Screens.settle();
        // Even when the server refuses, the spinner must stop, or the list would stay in its
        // refreshing state.
        assertFalse(list.isRefreshing());
    }

    @Test
    public void comingBackAfterALaterPageLoadsTheFirstPageOnce() {
        // Every page answers the same one comment here, so page 2 adds it again.
        StandInBackend.set("m1/comment/commentSquarePage", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":{\"list\":["
                + "{\"id\":\"5009\",\"userId\":\"10002\",\"nickname\":\"橘子汽水\",\"commentBody\":\"又一条书评\"}]}}");
        logIn();
        // A controller is used instead of launch so this same activity can be paused and resumed
        // later.
        ActivityController<CommentSquareActivity> controller = Robolectric.buildActivity(CommentSquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentSquareActivity.class)).setup();
        Screens.settle();
        CommentSquareActivity square = controller.get();
        PullToRefreshListView list = square.findViewById(R.id.mListView);
        // A pull-up asks for page 2, which returns the same comment, so the list now holds it
        // twice.
        square.onPullUpToRefresh(list);
        Screens.settle();
        assertEquals(2, Collections.frequency(Screens.texts(list), "又一条书评"));

        controller.pause().resume(); // back from a comment's details
        Screens.settle();
        // Resuming reloads page 1 and replaces the list. The comment then appears once, not three
        // times.
        assertEquals("1", Pages.last("m1/comment/commentSquarePage").params.get("pageNo"));
        assertEquals(1, Collections.frequency(Screens.texts(list), "又一条书评"));
    }

    @Test
    public void aCommentOpensItsDetails() {
        CommentSquareActivity square = open();
        // Tapping a row's content starts CommentDetailsActivity. The whole comment goes along as a
        // Serializable extra named CommentInfoEntity, with its id, reply count 3 and the user's
        // nickname.
        row(square, "苏晚和少年的对话好可爱，甜度刚刚好！").findViewById(R.id.mCommentContentTv).performClick();
        Intent details = nextStarted();

        assertEquals(CommentDetailsActivity.class.getName(), details.getComponent().getClassName());
        CommentInfoEntity comment = (CommentInfoEntity) details.getSerializableExtra("CommentInfoEntity");
        assertEquals("5002", comment.getId());
        assertEquals(3, comment.getReplyNum());
        assertEquals("橘子汽水", comment.getUserVo().getNickName());
    }
}
