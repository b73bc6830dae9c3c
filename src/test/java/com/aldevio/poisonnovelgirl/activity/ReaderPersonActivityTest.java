/*
 * Exercises another reader's page and one's own. reader() opens a page by user id through
 * newInstance and launch. The tests read the shown texts, follow and unfollow a reader, handle an
 * unknown id, and check the own-page layout and its link to the reading-time ranking. Follower
 * counts are re-read from a freshly opened page, so they reflect what comes back after each follow
 * request rather than a label changed locally.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Another reader's page (what the reader reads and wrote), following the reader; one's own page. */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class ReaderPersonActivityTest extends AppTest {

    /**
     * Package-private so other tests, such as the ranking test, can open a reader's page the same
     * way.
     */
    static ReaderPersonActivity reader(String userId) {
        ReaderPersonActivity.newInstance(Pages.caller(), userId);
        return launch(ReaderPersonActivity.class, nextStarted());
    }

    /**
     * Returns the TextView's current text as a plain String for comparison.
     */
    private static String text(ReaderPersonActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAReaderAndFollowsThem() {
        logIn();
        ReaderPersonActivity page = reader("30001");
        List<String> shown = Screens.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("橘子汽水"));
        assertTrue(shown.contains("TA最近在读"));
        assertTrue(shown.contains("时光邮局"));
        assertTrue(shown.contains("苏晚和少年的对话好可爱，甜度刚刚好！"));
        assertEquals("5", text(page, R.id.mMyFansTv));

        page.findViewById(R.id.mFocusTv).performClick();
        Screens.settle();
        // Action 1 follows the reader; the second click below sends action 2, which unfollows.
        assertEquals("1", Pages.last("m1/focus/focusOrCancelFocus").params.get("action"));
        assertEquals("30001", Pages.last("m1/focus/focusOrCancelFocus").params.get("focusUid"));
        assertEquals("已关注", text(page, R.id.mFocusTv));
        // Reopening the page checks that the followed state and the count of 6 come back from the
        // server, not just from the clicked label.
        page = reader("30001");
        assertEquals("已关注", text(page, R.id.mFocusTv));
        assertEquals("6", text(page, R.id.mMyFansTv));

        page.findViewById(R.id.mFocusTv).performClick();
        Screens.settle();
        assertEquals("2", Pages.last("m1/focus/focusOrCancelFocus").params.get("action"));
        // After unfollowing, a fresh page shows the count back down from 6 to 5.
        assertEquals("5", text(reader("30001"), R.id.mMyFansTv));
    }

    @Test
    public void aReaderWhoIsNotThereIsToldSo() {
        logIn();
        // An unknown id gives only the toast; nothing on the page is checked.
        reader("39999");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onesOwnPageHasTheLevelAndNoFollowButton() {
        logIn();
        ReaderPersonActivity page = reader("10001");
        assertEquals("我的评论", text(page, R.id.mCommentTitleTv));
        assertTrue(page.findViewById(R.id.levelRL).isShown());
        // isShown also checks every ancestor's visibility, so it tells whether the view can be
        // seen in the laid-out page.
        assertFalse(page.findViewById(R.id.mFocusTv).isShown());
        List<String> shown = Screens.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("长安月下") && shown.contains("第一章就被圈粉了，天文台的夜晚写得真美。"));

        page.findViewById(R.id.readTimeLL).performClick();
        Intent rank = nextStarted();
        assertEquals(PersonalReadRankActivity.class.getName(), Pages.screen(rank));
        // The ranking receives the same user id the page was opened with.
        assertEquals("10001", rank.getStringExtra("userId"));
    }
}
