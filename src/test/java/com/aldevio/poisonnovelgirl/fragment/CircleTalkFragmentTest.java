/*
 * Opens the circle page of the library tab by clicking its fifth page title, then checks several
 * things. It verifies the posts listed, that a post opens its detail, that posting while logged
 * out asks for a bound phone, and that a just-written post appears. tabs collects every
 * ClipPagerTitleView under the window in tree order. openCircle clicks the title at index 4,
 * drains the started intents and finds CircleTalkFragment among NewHotFragment's child fragments.
 * The write test launches the writer itself and hands a result back to the circle's activity.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.BindMobileActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.circle.CircleCommentDetailActivity;
import com.aldevio.poisonnovelgirl.activity.circle.CircleWriteCommentActivity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.titles.ClipPagerTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The circle's post list: the last page of the library tab. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CircleTalkFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    /** The titles of the library tab's pages, in order: 精选, the channels, 中短篇, 圈子. */
    private static void tabs(View v, List<View> out) {
        // Collection is depth-first, so titles come in the order they sit in the indicator, and
        // the children of a matched title are still searched.
        if (v instanceof ClipPagerTitleView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tabs(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The library tab's "圈子" page, opened with its tab. */
    private static CircleTalkFragment openCircle() {
        MainActivity main = startApp();
        Screens.settle(2000);
        List<View> tabs = new java.util.ArrayList<>();
        tabs(main.getWindow().getDecorView(), tabs);
        // Index 4 is 圈子 only while the titles are 精选, two channels, 中短篇 and 圈子; any extra page in
        // front shifts it.
        tabs.get(4).performClick();
        Screens.settle();
        // Drains every intent started so far, so the next nextStarted in a test returns one
        // started after the circle page opened.
        while (nextStarted() != null) {
            // what the start opened
        }
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof NewHotFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof CircleTalkFragment) {
                        return (CircleTalkFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no circle page");
    }

    @Test
    public void showsTheCircleAndItsPostsAndOpensAPost() {
        CircleTalkFragment circle = openCircle();
        View page = circle.getView();
        ListView posts = ((PullToRefreshListView) page.findViewById(R.id.mCircleLv)).getRefreshableView();

        List<String> shown = Screens.texts(posts);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("书友圈", "聊聊最近在追的书，分享读后感和书单",
                "月亮不睡", "《星河入梦》第三卷太好哭了，有没有一起追更的姐妹？")));
        // The adapter count includes header and footer views, so subtracting them leaves exactly
        // the two posts.
        assertEquals(2, posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount());

        // The first post is the child just after the headers; its root layout carries the click
        // that opens the detail.
        posts.getChildAt(posts.getHeaderViewsCount()).findViewById(R.id.mCommentRootLlyt).performClick();
        Intent detail = nextStarted();
        assertEquals(CircleCommentDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Someone logged out who wants to post is asked to bind a phone first.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "IS_OUT_LOGIN", true);
        // The flag is set after the page was built, so it is the tap on the write button that
        // reads it.
        page.findViewById(R.id.mWriteImg).performClick();
        assertEquals(BindMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPostJustSentShowsInTheList() {
        // Logged in, the write button starts the writer for a result instead of the bind-phone
        // screen.
        logIn();
        CircleTalkFragment circle = openCircle();
        circle.getView().findViewById(R.id.mWriteImg).performClick();
        // The writer is launched apart from the circle's activity, so its finishing hands nothing
        // back; the result is delivered below with receiveResult.
        ShadowActivity.IntentForResult writer = shadowOf(circle.getActivity()).getNextStartedActivityForResult();
        CircleWriteCommentActivity write = launch(CircleWriteCommentActivity.class, writer.intent);
        ((EditText) write.findViewById(R.id.mAdviseEdtxt)).setText("周末一起读《雾港来信》吗？");
        write.findViewById(R.id._right).performClick();
        Screens.settle();
        assertTrue(write.isFinishing());

        // The result is RESULT_CANCELED with no data, and the new post is still expected in the
        // list after it.
        shadowOf(circle.getActivity()).receiveResult(writer.intent, Activity.RESULT_CANCELED, null);
        Screens.settle();
        ListView posts = ((PullToRefreshListView) circle.getView().findViewById(R.id.mCircleLv)).getRefreshableView();
        assertTrue(Screens.texts(posts).contains("周末一起读《雾港来信》吗？"));
    }
}
