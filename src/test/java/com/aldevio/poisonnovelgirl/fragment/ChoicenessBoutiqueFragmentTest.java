/*
 * Checks which sections the library's featured page builds from the backend replies, and in what
 * order. Cases covered are a normal start, empty replies, a logged-out user, an error reply, and a
 * pull-to-refresh after an offline start. Each test resets app state, may override replies through
 * StandInBackend.set, starts the app and settles, then finds the featured fragment among
 * NewHotFragment's child fragments. sections binds a fresh holder for every adapter position and
 * labels each row by the views it holds. Requests are checked through Pages.requests.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.Pages;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInBackend;

/**
 * The featured page, as the start shows it: the library tab's first page. Its sections
 * come one request after the other; each reply decides whether its section appears, and where.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChoicenessBoutiqueFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        // Each test starts from reset state, so a logged-out flag set in one test, or a cache left
        // by one start, does not carry into the next.
        resetAppState();
    }

    /** The app from its launcher to the main screen, which opens on the library tab. */
    private static MainActivity openLibrary() {
        MainActivity main = startApp();
        // Waits 2000 so the chained section requests can finish before any rows are read.
        Screens.settle(2000);
        return main;
    }

    private static ChoicenessBoutiqueFragment featured(MainActivity main) {
        // The featured page is a child fragment of the library tab, so the search goes through
        // NewHotFragment's child manager; the first match wins.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof NewHotFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof ChoicenessBoutiqueFragment) {
                        return (ChoicenessBoutiqueFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no featured page");
    }

    /**
     * The page's rows, top to bottom, as a reader tells them apart: "[banner]", "[nav]",
     * "[center banner]", or the title of a section; the rows of books are left out.
     */
    private static List<String> sections(MainActivity main) {
        RecyclerView list = featured(main).getView().findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Holders are created and bound for every position rather than read from the
            // RecyclerView's children, which cover only the rows that fit on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            View row = holder.itemView;
            TextView title = row.findViewById(R.id.mHotItemTitleTv);
            // Checks run banner, nav, center banner, then title, so a row holding both a banner
            // pager and a title counts as [banner]. Rows holding none of these, the book rows, add
            // nothing.
            if (row.findViewById(R.id.mHotItemBannerVp) != null) {
                rows.add("[banner]");
            } else if (row.findViewById(R.id.mClassifyImg) != null) {
                rows.add("[nav]");
            } else if (row.findViewById(R.id.mCenterBannerImg) != null) {
                rows.add("[center banner]");
            } else if (title != null) {
                rows.add(title.getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void showsTheSectionsInTheOrderOfTheChainWithTheServerTitles() {
        MainActivity main = openLibrary();

        assertEquals(Arrays.asList("[banner]", "[nav]", "编辑力荐", "征文大赛", "热门精选", "[center banner]",
                "完本佳作", "今日限免", "本周强推", "[center banner]", "星云榜", "热门专题"), sections(main));

        // The first book of the first section opens its details.
        RecyclerView list = featured(main).getView().findViewById(R.id.recyclerview);
        // findViewById returns the first horizontal strip in the list, the one under the first
        // section; its first child is the book with id 1002.
        RecyclerView strip = list.findViewById(R.id.horzontal_recyclerview);
        strip.getChildAt(0).performClick();
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", details.getStringExtra("id"));
    }

    @Test
    public void emptyRepliesLeaveTheirSectionOutAndEmptyTitlesFallBack() {
        // Empty data for the banner list and the match section, an empty story list under 今日限免,
        // and the 编辑力荐 column with its title blanked. Every other path keeps its seeded reply.
        StandInBackend.set("m1/banner/list", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":[]}");
        StandInBackend.set("m1/recommend/match", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":{\"title\":\"\",\"list\":[]}}");
        StandInBackend.set("m1/limitfree/list", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":{\"title\":\"今日限免\",\"story\":[]}}");
        // seed gives the reply stored for column 8239, so only its title changes and its books
        // stay.
        StandInBackend.set("m1/recommend/listpageNew", StandInBackend.seed("m1/recommend/listpageNew.columnId=8239")
                .replace("\"title\": \"编辑力荐\"", "\"title\": \"\""));
        // Compared with the full page, both center banners go too. 付费精品 stands where the blanked
        // 编辑力荐 was and 完本热荐 where 完本佳作 was, while 征文大赛 and 今日限免 are left out.
        MainActivity main = openLibrary();

        // No banner anywhere, yet the navigation row stays; the chain goes on past each empty reply.
        assertEquals(Arrays.asList("[nav]", "付费精品", "热门精选", "完本热荐", "本周强推", "星云榜", "热门专题"),
                sections(main));
    }

    @Test
    public void aLoggedOutUserGetsNoWeeklyPicksNorTheSecondCenterBanner() {
        // The flag is set before the app starts, so the page is built for a logged-out user from
        // its first request. The recent-read request is never sent.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "IS_OUT_LOGIN", true);
        MainActivity main = openLibrary();

        assertEquals(Arrays.asList("[banner]", "[nav]", "编辑力荐", "征文大赛", "热门精选", "[center banner]",
                "完本佳作", "今日限免", "星云榜", "热门专题"), sections(main));
        assertTrue(Pages.requests("m1/story/recentReadRecommend").isEmpty());
    }

    @Test
    public void anErrorReplyShowsItsMessageAndEndsThePage() {
        // errorCode 1 on the match reply: its message is toasted and the chain stops there. The
        // match request is sent, but the later limitfree request never is.
        StandInBackend.set("m1/recommend/match", "{\"errorCode\":\"1\",\"message\":\"活动维护中\",\"data\":\"\"}");
        MainActivity main = openLibrary();

        assertEquals("活动维护中", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("[banner]", "[nav]", "编辑力荐"), sections(main));
        assertTrue(Pages.requests("m1/limitfree/list").isEmpty());
        assertFalse(Pages.requests("m1/recommend/match").isEmpty());
    }

    @Test
    public void afterAnOfflineStartPullingDownOnlineLoadsThePage() {
        openLibrary().finish(); // an earlier start, online, leaves the page's cache
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the second start offline. The earlier network info is kept
        // so connectivity can be restored before the pull.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = openLibrary(); // offline: the page from that cache
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // A finger pulls the page down from its top and lets go.
        View refresh = featured(main).getView().findViewById(R.id.srv_morelist_refresh);
        // All four events share one down time. x stays at the layout's horizontal centre while y
        // goes 100, 200, 900 and is released at 900, an 800-pixel pull.
        long t = SystemClock.uptimeMillis();
        int[][] drag = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int[] e : drag) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], refresh.getWidth() / 2f, e[1], 0));
        }
        Screens.settle(2000);

        // The page is asked for again (its first banner, once a start) and shown in the server's order.
        assertEquals(2, Pages.requests("m1/banner/list").stream().filter(r -> "8230".equals(r.params.get("columnId"))).count());
        // After the refresh the page equals the full online page of the first test, entry for
        // entry.
        assertEquals(Arrays.asList("[banner]", "[nav]", "编辑力荐", "征文大赛", "热门精选", "[center banner]",
                "完本佳作", "今日限免", "本周强推", "[center banner]", "星云榜", "热门专题"), sections(main));
    }
}
