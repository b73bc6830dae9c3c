/*
 * Drives the library tab of MainActivity under Robolectric. It counts the channel titles against
 * the pager's pages and clicks titles to switch pages. It widens the menu the backend returns, and
 * scrolls the first page's list to watch the title bar and search row slide away and back.
 * Screens.settle runs pending work after each click or scroll, so the assertions see the settled
 * layout.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInBackend;

/** The library tab, shown first: its channel titles over its pages, and the search row. */
public class NewHotFragmentTest extends AppTest {

    /**
     * Runs before every test, so each one starts from resetAppState rather than from whatever an
     * earlier test left.
     */
    @Before
    public void freshApp() {
        resetAppState();
    }

    static MainActivity openMain() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void theChannelTitlesSwitchTheirPages() {
        MainActivity main = openMain();
        NewHotFragment hot = Views.shown(main, NewHotFragment.class);
        View page = hot.getView();

        assertEquals("星河入梦", ((EditText) page.findViewById(R.id.mSearchEdtTxt)).getHint().toString());
        List<ClipPagerTitleView> titles = Screens.all(page.findViewById(R.id.magic_indicator), ClipPagerTitleView.class);
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The title count and the adapter count must agree, because a click on title i is expected
        // to show page i.
        assertEquals(5, titles.size()); // 精选, the two menu channels, 中短篇, 圈子
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(Views.child(hot, ChoicenessBoutiqueFragment.class).isVisible());

        // Index 3 is the fourth title. The pager follows it to item 3, and only after settling is
        // the short-story fragment the visible child.
        titles.get(3).performClick();
        Screens.settle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(Views.child(hot, ShortStroiesFragment.class).isVisible());
        titles.get(1).performClick();
        Screens.settle();
        assertTrue(Views.child(hot, ChoicenessTypeFragment.class).isVisible());
    }

    @Test
    public void aMenuOfThreeChannelsGetsAPageForEachTitle() {
        // Prepends one channel to the data array of the seeded menu reply. The tab then has six
        // titles instead of five, and every later title moves one place right.
        StandInBackend.set("m1/story/getMenuList2", StandInBackend.seed("m1/story/getMenuList2")
                .replace("\"data\": [", "\"data\": [{\"title\": \"悬疑\", \"type\": \"悬疑\", \"tag\": \"\"},"));
        MainActivity main = openMain();
        NewHotFragment hot = Views.shown(main, NewHotFragment.class);
        List<ClipPagerTitleView> titles = Screens.all(hot.getView().findViewById(R.id.magic_indicator), ClipPagerTitleView.class);
        ViewPager pager = hot.getView().findViewById(R.id.view_pager);
        assertEquals(6, titles.size());
        assertEquals(6, pager.getAdapter().getCount());

        // This title was index 3 in the first test; with one channel prepended it sits at index 4.
        titles.get(4).performClick(); // 中短篇
        Screens.settle();
        assertTrue(Views.child(hot, ShortStroiesFragment.class).isVisible());
    }

    /** Scrolls a page; the bar ignores a change within half a second of the last (SystemUtils.isFastDoubleClick). */
    private static void scroll(RecyclerView list, int dy) throws InterruptedException {
        // 600 ms is past the half-second window, so the scroll counts as a new change. Settling
        // for 1000 ms lets the bar's movement finish.
        Thread.sleep(600);
        list.scrollBy(0, dy);
        Screens.settle(1000);
    }

    @Test
    public void scrollingAPageDownHidesTheSearchRowAndUpShowsIt() throws InterruptedException {
        MainActivity main = openMain();
        View page = Views.shown(main, NewHotFragment.class).getView();
        View titleBar = page.findViewById(R.id.title_bar);
        View pager = page.findViewById(R.id.view_pager);
        RecyclerView featured = Screens.all(pager, RecyclerView.class).get(0);
        int dp40 = AndroidUtils.dp2px(main, 40);

        // Scrolling down 400 px slides the bar up by 40 dp, fades the search row to 0 and gives
        // the pager a 70 dp top margin. Scrolling back gives a 110 dp margin, which is 40 dp more
        // and matches the bar's offset.
        scroll(featured, 400);
        assertEquals(-dp40, titleBar.getTranslationY(), 0.5f);
        assertEquals(0f, page.findViewById(R.id.mSearchRL).getAlpha(), 0.01f);
        assertEquals(AndroidUtils.dp2px(main, 70), ((RelativeLayout.LayoutParams) pager.getLayoutParams()).topMargin);

        scroll(featured, -400);
        assertEquals(0f, titleBar.getTranslationY(), 0.5f);
        assertEquals(AndroidUtils.dp2px(main, 110), ((RelativeLayout.LayoutParams) pager.getLayoutParams()).topMargin);
    }
}
