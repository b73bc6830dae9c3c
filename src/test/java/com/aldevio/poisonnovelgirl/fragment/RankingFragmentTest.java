/*
 * Checks the ranking page when opened from the featured page's 排行 image and when opened from a
 * ranking section's more button. lastPage returns the most recent recorded m1/ranking/page
 * request, so tests can check which column and period the page asked for. Book lists are read as
 * texts, and the book ranked first is the text right after "1". The first test switches column,
 * switches period through the popup menu, opens a book and checks 完本榜. The second opens the page
 * on a section's second column, then switches to 人气榜 and checks the request and the first book.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/** The rankings the featured page's 排行 opens: a ranking, its period, a book; the finished books' ranking. */
@Config(qualifiers = "w360dp-h2400dp")
public class RankingFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    private static StandInBackend.Request lastPage() {
        // reduce((a, b) -> b) keeps the last matching request, and get throws when none was made.
        return StandInBackend.requests().stream().filter(r -> r.path.equals("m1/ranking/page")).reduce((a, b) -> b).get();
    }

    @Test
    public void aRankingAndItsPeriodListTheirBooks() {
        MainActivity main = NewHotFragmentTest.openMain();
        Views.shown(main, NewHotFragment.class).getView().findViewById(R.id.mRankImg).performClick();
        Screens.settle();
        View ranking = Views.shown(main, RankingFragment.class).getView();

        ListView columns = ranking.findViewById(R.id.mColumeLv);
        // 人气榜 is the first column listed, and the list shown on opening is its list.
        assertEquals("人气榜", Screens.texts(columns).get(0));
        ListView books = ((PullToRefreshListView) ranking.findViewById(R.id.mRankingLv)).getRefreshableView();
        List<String> shown = Screens.texts(books);
        // Rank numbers and titles are separate texts in list order, so the title that follows "1"
        // is the first-ranked book.
        assertEquals(shown.toString(), "长安月下", shown.get(shown.indexOf("1") + 1)); // rank 1
        TextView period = ranking.findViewById(R.id._ranking);
        assertEquals("日榜", period.getText().toString());

        Screens.text(columns, "新书榜").performClick();
        Screens.settle();
        // Switching to 新书榜 asks for columnId 302, and its first book is different from 人气榜's.
        assertEquals("302", lastPage().params.get("columnId"));
        assertEquals("雾城来信", Screens.texts(books).get(Screens.texts(books).indexOf("1") + 1));

        period.performClick();
        Screens.settle();
        // The period menu is a popup window, so it is found through the application shadow's
        // latest popup rather than among the page's views.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mPopMenuLv);
        Views.clickRow(menu, "月榜");
        Screens.settle();
        // Choosing 月榜 sends key "3" and changes the period label to match.
        assertEquals("3", lastPage().params.get("key"));
        assertEquals("月榜", period.getText().toString());

        Views.tap(Screens.text(books, "雾城来信"));
        assertEquals("1006", Views.started(NovelDetailsActivity.class).getStringExtra("id"));

        // 完本榜 keeps 长安月下 first and leaves out the books checked as absent.
        Screens.text(columns, "完本榜").performClick(); // finished books only
        Screens.settle();
        shown = Screens.texts(books);
        assertEquals(shown.toString(), "长安月下", shown.get(shown.indexOf("1") + 1));
        assertTrue(shown.toString(), shown.contains("她的第七个夏天") && !shown.contains("雾城来信") && !shown.contains("星河入梦"));
    }

    @Test
    public void aRankingOpenedOnAnotherColumnGoesBackToTheFirst() {
        MainActivity main = NewHotFragmentTest.openMain();
        RecyclerView featured = Views.child(Views.shown(main, NewHotFragment.class), ChoicenessBoutiqueFragment.class)
                .getView().findViewById(R.id.recyclerview);
        // Scrolling to the last item brings the section under the 星云榜 heading on screen, so its
        // texts can be found.
        featured.scrollToPosition(featured.getAdapter().getItemCount() - 1); // down to the 星云榜 section
        Screens.settle();
        // Selecting the section's second column first makes the more button open the ranking on
        // that column.
        Views.tap(Screens.text(featured, "新书榜")); // the 星云榜 section's second column
        Screens.settle();
        featured.findContainingItemView(Screens.text(featured, "星云榜")).findViewById(R.id.mHotItemMoreImg).performClick();
        Screens.settle();
        View ranking = Views.shown(main, RankingFragment.class).getView();
        ListView books = ((PullToRefreshListView) ranking.findViewById(R.id.mRankingLv)).getRefreshableView();
        assertEquals("雾城来信", Screens.texts(books).get(Screens.texts(books).indexOf("1") + 1)); // opened on 新书榜

        Screens.text(ranking.findViewById(R.id.mColumeLv), "人气榜").performClick();
        Screens.settle();
        // Picking 人气榜 inside the ranking page requests columnId 301 and brings its first book
        // back.
        assertEquals("301", lastPage().params.get("columnId"));
        assertEquals("长安月下", Screens.texts(books).get(Screens.texts(books).indexOf("1") + 1));
    }
}
