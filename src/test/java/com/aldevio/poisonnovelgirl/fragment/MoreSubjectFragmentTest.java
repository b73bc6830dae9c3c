/*
 * Checks two topic list pages by adding each over the main activity's content with over, then
 * reading their lists and tapping a topic. over commits the fragment onto android.R.id.content
 * with a back-stack entry and settles, so the fragment's view exists when the test reads it. One
 * test drives the pull-to-refresh list's pull-up directly and checks that one page of three topics
 * is everything. The other reads a RecyclerView list. Both end by checking that the fragment now
 * at the content container is SubJectFragment.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The topic lists. Nothing in the app opens them: here they are put over the main screen
 * the way the app puts its other pages there.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreSubjectFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    private static MainActivity over(Fragment page) {
        MainActivity main = startApp();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).addToBackStack(null).commit();
        Screens.settle();
        return main;
    }

    @Test
    public void listsTheTopicsPageByPageAndOpensOne() {
        MoreSubjectFragment topics = MoreSubjectFragment.newInstance("2", "");
        MainActivity main = over(topics);
        View page = topics.getView();
        PullToRefreshListView list = page.findViewById(R.id.mMoreSubjectRlv);

        List<String> shown = Screens.texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("夏日甜宠书单", "甜到心里的夏天", "古风宫斗必读")));
        // Calling onPullUpToRefresh directly takes the place of the gesture. With every topic
        // already shown, the fragment toasts that everything is loaded.
        topics.onPullUpToRefresh(list); // the list's pull-up
        Screens.settle();
        assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
        ListView rows = list.getRefreshableView();
        // The adapter count includes the pull-to-refresh header and footer rows, so both are
        // subtracted. Three rows remain after the pull-up, the same three topics, so nothing was
        // appended.
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        // Child indexes start after the header rows, so getHeaderViewsCount points at the first
        // topic's row and its cover is clicked.
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.mHotSubjectCoverImg).performClick();
        Screens.settle();
        // Opening a topic puts SubJectFragment at the content container, the same place over added
        // the list.
        Fragment opened = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(opened), opened instanceof SubJectFragment);
    }

    @Test
    public void theTopicsPageShowsTheTopicsAndOpensOne() {
        ChoicenessSubjectFragment topics = ChoicenessSubjectFragment.newInstance(0);
        MainActivity main = over(topics);
        android.support.v7.widget.RecyclerView list = topics.getView().findViewById(R.id.recyclerview);

        List<String> shown = Screens.texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("夏日甜宠书单", "古风宫斗必读")));
        // The RecyclerView's first child is the first topic, and tapping the row itself is enough
        // to open it.
        list.getChildAt(0).performClick();
        Screens.settle();
        Fragment opened = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(opened), opened instanceof SubJectFragment);
    }
}
