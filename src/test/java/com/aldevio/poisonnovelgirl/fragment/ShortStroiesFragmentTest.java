/*
 * Reaches ShortStroiesFragment through the fourth pager title of NewHotFragment in MainActivity,
 * checks its section headings and the m1/story/getGirlNewUpdate request, and follows a tag into
 * SearchTypeFragment. Views does the finding: shown picks the visible fragment, child finds the
 * pager page, and tap climbs to the clickable parent. The second test drives the tag page's sort
 * menu. It then uses StandInBackend.set to swap the search response for an empty list and checks
 * the empty message.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInBackend;

/**
 * The short stories page of the library tab, and the books of a tag (SearchTypeFragment,
 * opened from that page's tags). A tall screen, so that the page lays out all its sections.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class ShortStroiesFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    private static View openShortStories(MainActivity main) {
        NewHotFragment hot = Views.shown(main, NewHotFragment.class);
        // Index 3 is the fourth title; if the indicator's order changes, another page opens and
        // child finds no ShortStroiesFragment.
        Screens.all(hot.getView().findViewById(R.id.magic_indicator), ClipPagerTitleView.class).get(3).performClick();
        Screens.settle();
        return Views.child(hot, ShortStroiesFragment.class).getView();
    }

    @Test
    public void thePageLoadsItsSectionsInTurnAndATagListsItsBooks() {
        MainActivity main = NewHotFragmentTest.openMain();
        View page = openShortStories(main);

        List<String> texts = Screens.texts(page);
        for (String section : new String[]{"星星力推", "火星热评", "火星大神", "读者力荐", "最新更新"}) {
            // A missing section is named in the failure message together with every text found.
            assertTrue(section + " in " + texts, texts.contains(section));
        }
        assertTrue(StandInBackend.requests().stream().anyMatch(r -> r.path.equals("m1/story/getGirlNewUpdate")));

        // The tag label may not take clicks itself, so Views.tap climbs to the nearest ancestor
        // that does.
        Views.tap(Screens.text(page, "甜宠"));
        Screens.settle();
        View tag = Views.shown(main, SearchTypeFragment.class).getView();
        List<String> books = Screens.texts(tag);
        assertTrue(books.toString(), books.contains("甜宠") && books.contains("星河入梦") && books.contains("云端的星星"));
        // A book from another tag must not be listed.
        assertTrue(!books.contains("长安月下"));

        // clickRow goes through performItemClick, which reaches the list's item listener, rather
        // than clicking the row view.
        Views.clickRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) tag.findViewById(R.id.mSearchTypeResultLv))
                .getRefreshableView(), "云端的星星");
        // Views.started drains every start and keeps the last NovelDetailsActivity; its id extra
        // is the tapped book's.
        assertEquals("1008", Views.started(NovelDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void theTagPageSortsOnRequestAndSaysWhenATagHasNoBooks() {
        MainActivity main = NewHotFragmentTest.openMain();
        View page = openShortStories(main);
        Views.tap(Screens.text(page, "推理"));
        Screens.settle();
        View tag = Views.shown(main, SearchTypeFragment.class).getView();
        assertTrue(Screens.texts(tag).contains("雾城来信"));

        // The sort control opens a PopupWindow, and Robolectric's latest recorded popup is its
        // menu.
        tag.findViewById(R.id._right).performClick(); // 排序
        Screens.settle();
        View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.mUpdateTimeTv).performClick();
        Screens.settle();
        // reduce((a, b) -> b) keeps the last matching request, the one the sort choice sent.
        StandInBackend.Request last = StandInBackend.requests().stream()
                .filter(r -> r.path.equals("m1/search/searchByTags")).reduce((a, b) -> b).get();
        assertEquals("updateTime", last.params.get("sortBy"));
        // A new sort starts again from page 1.
        assertEquals("1", last.params.get("pageNo"));

        // From here the search returns an empty list with total 0, so the next sort fetch leaves
        // the page with no books.
        StandInBackend.set("m1/search/searchByTags", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":{\"list\":[],\"total\":0}}");
        menu.findViewById(R.id.mClickRateTv).performClick();
        Screens.settle();
        assertTrue(Screens.texts(tag).toString(), Screens.texts(tag).contains("这个分类下没有小说"));
    }
}
