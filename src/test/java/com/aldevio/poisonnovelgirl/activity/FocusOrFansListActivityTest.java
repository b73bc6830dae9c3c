/*
 * Opens the signed-in user's follows page and fans page, as the Mine tab does, and acts on their
 * rows. An empty follows page starts the recommendation screen, where picks from its grid are sent
 * as one batch follow, and the follows list then shows both readers. On the fans page each row can
 * follow back and give a voucher, and the rows are looked up again after each action because the
 * list is laid out anew. The row lookups depend on measuring and laying out by hand, as getChildAt
 * only returns rows that have been laid out.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInBackend;

/**
 * The seeded user's follows and fans, as the Mine tab opens them (fans at the start:
 * 月亮不睡 and 一只猫; follows: none), and the batch follow the follows page offers.
 */
public class FocusOrFansListActivityTest extends AppTest {

    @Before
    public void signIn() {
        // Each test starts from a reset app and a fresh sign-in, so the fans are the two seeded
        // ones and there are no follows.
        resetAppState();
        logIn();
    }

    @Test
    public void followingReadersFromTheBatchOfferFillsTheFollowList() {
        FocusOrFansListActivity follows = open(1);
        assertEquals("我的关注", ((TextView) follows.findViewById(R.id._title)).getText().toString());
        assertTrue(Screens.texts(list(follows)).contains("您目前还没有关注任何人，快去关注吧~"));

        // The empty follows page has started the recommendation screen by itself; the fans test
        // checks that no such screen is started there.
        FocusRecommendActivity offer = launch(FocusRecommendActivity.class, nextStarted());
        GridView grid = offer.findViewById(R.id.mGridView);
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.mPickImg).performClick(); // 橘子汽水
        // Laid out again after the first pick so the grid's cells are in place for the second.
        layout(grid);
        grid.getChildAt(2).findViewById(R.id.mPickImg).performClick(); // 一只猫
        offer.findViewById(R.id.mFocusImg).performClick();
        Screens.settle();

        // Both picks go out in one request as a comma-joined string of user ids, and the follows
        // page shows them without being reopened.
        assertEquals("30001,30003", Pages.last("m1/focus/batchFocus").params.get("focusUidStr"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isFinishing());
        List<String> shown = Screens.texts(list(follows));
        assertTrue(shown.contains("橘子汽水"));
        assertTrue(shown.contains("已关注"));
        assertTrue(shown.contains("一只猫"));
        assertTrue(shown.contains("互相关注")); // 一只猫 follows the user too
    }

    @Test
    public void followingBackAndGivingAFanAVoucher() {
        FocusOrFansListActivity fans = open(2);
        assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id._title)).getText().toString());
        // 月亮不睡 is a fan the user does not follow yet, so the row offers a follow and a voucher.
        View row = row(fans, "月亮不睡");
        TextView follow = row.findViewById(R.id.mFoucsTv);
        TextView voucher = row.findViewById(R.id.mGiveVoucheTv);
        assertEquals("+关注", follow.getText().toString());
        assertEquals("赠券", voucher.getText().toString());

        follow.performClick();
        Screens.settle();
        // Looked up again because the follow relays out the list, and the earlier row view may no
        // longer be the one shown.
        voucher = row(fans, "月亮不睡").findViewById(R.id.mGiveVoucheTv);
        voucher.performClick();
        Screens.settle();

        StandInBackend.Request sent = Pages.last("m1/focus/focusOrCancelFocus");
        assertEquals("30002", sent.params.get("focusUid"));
        // A follow sends action "1" with the fan's id, 30002.
        assertEquals("1", sent.params.get("action"));
        assertEquals("30002", Pages.last("m1/focus/giveVoucher").params.get("fansUid"));
        View now = row(fans, "月亮不睡");
        // Following a fan back makes the row show a mutual follow, and the voucher button shows it
        // was given.
        assertEquals("互相关注", ((TextView) now.findViewById(R.id.mFoucsTv)).getText().toString());
        assertEquals("已赠送", ((TextView) now.findViewById(R.id.mGiveVoucheTv)).getText().toString());
        assertEquals(null, nextStarted()); // the fans page offers no batch follow
    }

    /** The Mine tab's "关注" (1) or "粉丝" (2) of the user signed in. */
    private static FocusOrFansListActivity open(int type) {
        // "10001" is the id of the user whose lists are shown, and type chooses follows or fans;
        // the intent is then taken from nextStarted.
        FocusOrFansListActivity.newInstance(Robolectric.buildActivity(Activity.class).setup().get(), "10001", type);
        return launch(FocusOrFansListActivity.class, nextStarted());
    }

    private static ListView list(FocusOrFansListActivity screen) {
        // The pull-to-refresh view wraps a plain ListView, and rows live in that inner view, which
        // is laid out before being returned.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.mListView)).getRefreshableView();
        layout(list);
        return list;
    }

    /**
     * Gives the view an exact 1080 by 8000 size so its adapter builds every row that fits.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    /**
     * Matches rows by the shown user name and fails the test with that name when no laid-out row
     * has it; rows without the name view are skipped.
     */
    private static View row(FocusOrFansListActivity screen, String name) {
        ListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.mCommentUsernameTv);
            if (shown != null && shown.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not shown");
    }
}
