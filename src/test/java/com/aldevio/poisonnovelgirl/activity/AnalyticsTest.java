/*
 * Checks the umeng events a book's details screen reports when a signed-in user adds the book to
 * the shelf and then leaves the screen. UmengEvents replaces MobclickAgent.onEvent for this class.
 * It collects each event's id and map in two static lists that share their indices. The test
 * empties both lists after logIn, so only the details screen's events count.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The umeng events the screens report through util.SensorsDataUtil. The umeng SDK (instrumented,
 * robolectric.properties) is shadowed only to see what it is handed.
 */
@Config(shadows = AnalyticsTest.UmengEvents.class)
public class AnalyticsTest extends AppTest {

    @Implements(MobclickAgent.class)
    public static class UmengEvents {
        /**
         * Static, so the lists outlive a test; the test clears them before the screen opens.
         */
        static final List<String> ids = new ArrayList<>();
        static final List<Map<String, String>> maps = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> map) {
            ids.add(id);
            maps.add(map);
        }
    }

    @Test
    public void aBookAddedFromItsDetailsIsReportedThenTheDetailViewOnLeaving() {
        resetAppState();
        logIn();
        UmengEvents.ids.clear();
        UmengEvents.maps.clear();
        // newInstance starts the details screen for book 1003 with its source label. The test then
        // takes that Intent and builds the screen itself, so the controller can pause, stop and
        // destroy it later.
        NovelDetailsActivity.newInstance(Pages.caller(), "1003", "书架");
        ActivityController<NovelDetailsActivity> details = Robolectric.buildActivity(NovelDetailsActivity.class, nextStarted()).setup();
        Screens.settle();
        details.get().findViewById(R.id.mNovelAddBookShelfTv).performClick();
        Screens.settle();
        // Leaving the screen is what reports the detail view, which is why the add event comes
        // first and the view event second.
        details.pause().stop().destroy();

        assertTrue(UMConfigure.getInitStatus()); // the app started the SDK the events go to

        // Exactly two events, in this order, so nothing else was reported between the clear and
        // here.
        assertEquals("[AddBookShelves, BookDetail]", UmengEvents.ids.toString());
        assertEquals("直接加入", UmengEvents.maps.get(0).get("source"));
        Map<String, String> detail = UmengEvents.maps.get(1);
        assertEquals("1003", detail.get("bookId"));
        assertEquals("她的第七个夏天", detail.get("bookName"));
        assertEquals("书架", detail.get("canal"));
        // The comment count arrives as a string.
        assertEquals("0", detail.get("comment"));
    }
}
