/*
 * Checks the announcements page and the topic an announcement opens. openPlacards adds
 * PlacardFragment over the main activity's content with a back-stack entry, and row finds an
 * announcement's row by a text inside it. The tall screen in the qualifiers matters because row
 * searches only the children the RecyclerView has laid out. Taps are checked through the intents
 * they start, either a book's id extra or the recharge screen.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * All announcements, and a topic (SubJectFragment, as an announcement opens it). The
 * notice bar that opens the announcements (ChoicenessBoutiqueFragment's and ChoicenessTypeActivity's
 * PlacardItemAdapter) is never requested in the first commit (requestPlacardData has no caller), so
 * the page is added here over the main screen as that bar's click does.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class PlacardFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    private static View openPlacards(MainActivity main) {
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PlacardFragment()).addToBackStack(null).commit();
        Screens.settle();
        return Views.shown(main, PlacardFragment.class).getView();
    }

    /**
     * Returns the first laid-out child whose texts include the title. When none matches it fails
     * with the list's texts in the message, so the failure shows what was there.
     */
    private static View row(View placards, String title) {
        RecyclerView list = placards.findViewById(R.id.rv_advice);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no announcement " + title + " in " + Screens.texts(list));
    }

    @Test
    public void announcementsShowTheirDateAndLeadWhereTheyPoint() {
        MainActivity main = NewHotFragmentTest.openMain();
        View placards = openPlacards(main);
        List<String> texts = Screens.texts(placards);
        // The page title and an announcement's date are both shown.
        assertTrue(texts.toString(), texts.contains("全部动态") && texts.contains("2024-05-20"));
        // Announcements that lead somewhere invite a tap; the others only tell.
        assertTrue(texts.contains("宫墙深深，月色如旧。戳这里进入活动"));
        assertTrue(texts.contains("维护期间暂停服务两小时。"));

        // Clicking a row starts an activity without a settle. Views.started reads the intent it
        // asked for, and the book announcement passes the book's id as the string extra id.
        row(placards, "《长安月下》全本上架").performClick();
        assertEquals("1002", Views.started(NovelDetailsActivity.class).getStringExtra("id"));
        row(placards, "五月充值送金币").performClick();
        // Views.started is called only to require that a RechargeActivity intent was started, and
        // its result is ignored.
        Views.started(RechargeActivity.class);
    }

    @Test
    public void aTopicShowsItsBookListsAndOpensABook() {
        MainActivity main = NewHotFragmentTest.openMain();
        // This announcement opens a topic inside the app rather than another activity, so the test
        // settles and then looks for SubJectFragment.
        row(openPlacards(main), "夏日甜宠书单上线").performClick();
        Screens.settle();

        View topic = Views.shown(main, SubJectFragment.class).getView();
        List<String> texts = Screens.texts(topic);
        assertTrue(texts.toString(), texts.contains("夏日甜宠书单") && texts.contains("甜度满分")
                && texts.contains("治愈系恋爱") && texts.contains("推荐专题") && texts.contains("云端的星星"));

        ExpandableListView list = topic.findViewById(R.id.mSubjectExlv);
        // clickRow picks the book's row by its text in the expandable list, and the intent carries
        // that book's id.
        Views.clickRow(list, "云端的星星");
        assertEquals("1008", Views.started(NovelDetailsActivity.class).getStringExtra("id"));
    }
}
