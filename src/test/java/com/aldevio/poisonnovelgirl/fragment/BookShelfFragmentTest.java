/*
 * Each test resets the app, logs in as the seeded user and opens the shelf tab from the launcher,
 * draining the intents started at launch. StandInBackend.set replaces the reply for a path, and
 * setting it to null lets the next call succeed again. Shelf contents are read from
 * BookShelfAdapter.getList, in the order shown. The local table is the one DBManager keys by
 * MyApp's local id. Reading positions are SharedPreferences entries named
 * "<storyId>-CHAPTER_INDEX" and count from zero: index 8 is shown as 第9章.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.adapter.BookShelfAdapter;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInBackend;

/**
 * The shelf tab of the seeded user, whose server shelf holds 1001 星河入梦 and 1002
 * 长安月下: the table of this device merged with the server's list, opening and deleting books.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookShelfFragmentTest extends AppTest {

    private Application app;

    @Before
    public void signedIn() {
        resetAppState();
        app = RuntimeEnvironment.getApplication();
        // Logging in after the reset makes MyApp's local id, and so the shelf table, the seeded
        // user's.
        logIn();
    }

    /** The app from its launcher, then the shelf tab. */
    private static MainActivity openShelf() {
        MainActivity main = startApp();
        main.findViewById(R.id.mMainBookShelfTv).performClick();
        Screens.settle();
        // Draining the intents the launch started lets a later nextStarted return only the book
        // that was opened.
        while (nextStarted() != null) {
            // what the start opened
        }
        return main;
    }

    private static RecyclerView shelf(MainActivity main) {
        return main.findViewById(R.id.mBookShelfRellv);
    }

    /** The names of the books on the shelf, in the order shown. */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Read from the adapter's list rather than the row views, so rows off screen are counted
        // too.
        for (StoryVoEntity book : ((BookShelfAdapter) shelf(main).getAdapter()).getList()) {
            names.add(book.getName());
        }
        return names;
    }

    /**
     * Sets the public fields directly; isPerfect is stored as given, and the tests check only that
     * it survives the merge.
     */
    private static StoryVoEntity book(long id, String name, long timestamp, int isPerfect) {
        StoryVoEntity book = new StoryVoEntity();
        book.id = id;
        book.name = name;
        book.timestamp = timestamp;
        book.isPerfect = isPerfect;
        return book;
    }

    /** A shelf reply of the server: the story seeds with the reading state given. */
    private static String shelfReply(Object[]... books) throws Exception {
        JSONArray list = new JSONArray();
        for (Object[] b : books) {
            // The storyVo is the seeded story reply for that id, with limitFreeStory overwritten
            // from the array; readingChapterId is always 0.
            JSONObject story = new JSONObject(StandInBackend.seed("m1/story/get.storyId=" + b[0])).getJSONObject("data");
            story.put("limitFreeStory", b[4]);
            list.put(new JSONObject().put("storyId", b[0]).put("storyVo", story).put("chapterCount", b[1])
                    .put("unReadingCount", b[2]).put("readingChapterName", b[3]).put("readingChapterId", 0));
        }
        return new JSONObject().put("errorCode", "0").put("message", "").put("data", list).toString();
    }

    @Test
    public void theServerListJoinsTheBooksOfThisDevice() throws Exception {
        DBManager db = DBManager.getInstance(app);
        String table = MyApp.getInstance().getLocalId();
        // 1002 sits in the local table with an older timestamp, and 900001 is a book the server
        // does not know, with the newest local timestamp.
        db.newOrUpdate(book(1002, "长安月下", 1600000000000L, 1), table);
        db.newOrUpdate(book(900001, "导入的小说", 1700000000000L, 2), table);
        // The server lists 1001, which is not limited-free, and 1002, which is.
        StandInBackend.set("m1/shelf/myStories", shelfReply(new Object[]{1001, 126, 126, "", false},
                new Object[]{1002, 240, 240, "", true}));

        MainActivity main = openShelf();

        // 1001 is new here, so it is the latest; 1002 keeps the time this device gave it; the
        // imported book, which the server doesn't know, stays.
        assertEquals(Arrays.asList("星河入梦", "导入的小说", "长安月下"), names(main));
        // The merge leaves the imported row's isPerfect of 2 as it was.
        assertEquals(2, db.queryById(StoryVoEntity.class, table, "900001").getIsPerfect());
        assertEquals(1600000000000L, db.queryById(StoryVoEntity.class, table, "1002").getTimestamp());
        // The server's limited-free flag is laid over the rows read back from the table.
        List<StoryVoEntity> shown = ((BookShelfAdapter) shelf(main).getAdapter()).getList();
        // Index 2 is 长安月下 (1002), flagged true in the reply; index 0 is 星河入梦 (1001), flagged
        // false.
        assertTrue(shown.get(2).isLimitFreeStory());
        assertFalse(shown.get(0).isLimitFreeStory());
    }

    @Test
    public void theListShowsTheFurtherOfTheServersAndThisDevicesReadingPosition() throws Exception {
        // The shelf mode is fixed at 0 for the layout whose rows are measured below.
        SharedPreferencesUtils.setParam(app, "BOOK_SHELF_MODE", 0);
        // On this device 1002 was read up to its 9th chapter; the server has it at the 3rd.
        SharedPreferencesUtils.setParam(app, "1002-CHAPTER_INDEX", 8);
        JSONArray chapters = new JSONArray();
        for (int n = 1; n <= 10; n++) {
            chapters.put(new JSONObject().put("id", 1002000 + n).put("name", "第" + n + "章"));
        }
        // The chapter list file for 1002 holds 10 entries named 第1章 to 第10章, so local index 8
        // resolves to 第9章.
        FileUtils.writeTextFile(FileUtils.getNovelChapterList("1002"), chapters.toString());
        // The server has both books at 10 chapters, 7 unread and reading 第3章.
        StandInBackend.set("m1/shelf/myStories", shelfReply(new Object[]{1001, 10, 7, "第3章 重逢", false},
                new Object[]{1002, 10, 7, "第3章", false}));

        MainActivity main = openShelf();

        List<String> texts = Screens.texts(shelf(main));
        // For 1001 the server's position stands (第3章 重逢, 7 unread); for 1002 local index 8 is
        // further, so it shows 第9章 and 10 - 8 = 2 unread.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("7章未读", "读到：第3章 重逢", "2章未读", "读到：第9章")));
        // Each row spans the list, so its name and lines show whole.
        View row = shelf(main).getChildAt(1); // child 0 is the header
        assertEquals(shelf(main).getWidth(), row.getWidth());
        for (TextView line : Screens.all(row, TextView.class)) {
            assertTrue(line.getText().toString(), line.getLayout() == null || line.getLayout().getEllipsisCount(0) == 0);
        }
        // 1001's stored index becomes 2, the server's 第3章 counted from zero; 1002 keeps 8 because
        // the local position was further.
        assertEquals(2, (int) (Integer) SharedPreferencesUtils.getParam(app, "1001-CHAPTER_INDEX", -1));
        assertEquals(8, (int) (Integer) SharedPreferencesUtils.getParam(app, "1002-CHAPTER_INDEX", -1));
    }

    @Test
    public void tappingABookOpensTheReaderFromTheShelf() {
        MainActivity main = openShelf();
        assertEquals(Arrays.asList("星河入梦", "长安月下"), names(main));

        // Row 1 is 星河入梦 (1001); opening it also writes its chapter list file.
        shelf(main).getChildAt(1).performClick(); // child 0 is the header
        Screens.settle();

        Intent read = nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The canal extra "书架" marks the shelf as where the reader was opened from.
        assertEquals("书架", read.getStringExtra("canal"));
        assertTrue(FileUtils.getNovelChapterList("1001").exists());
    }

    @Test
    public void deletingABookRemovesItOnlyOnceTheServerAgrees() {
        MainActivity main = openShelf();
        main.findViewById(R.id._right).performClick();
        // The right title button opens a popup whose 编辑 entry switches the shelf to edit mode; the
        // latest popup after that is the bar holding delete.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mBookShelfEditTv).performClick();
        View bar = shadowOf(app).getLatestPopupWindow().getContentView();
        shelf(main).getChildAt(1).performClick(); // in edit mode a tap chooses the book
        Screens.settle();

        // An errorCode of "1" with a message is a refusal: its message is toasted and the shelf is
        // left as it was.
        StandInBackend.set("m1/shelf/remove", "{\"errorCode\":\"1\",\"message\":\"网络繁忙\",\"data\":\"\"}");
        bar.findViewById(R.id.mDeleteRlyt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("网络繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("星河入梦", "长安月下"), names(main));

        // With the override cleared, the next remove call succeeds.
        StandInBackend.set("m1/shelf/remove", null);
        bar.findViewById(R.id.mDeleteRlyt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("长安月下"), names(main));
        // Only after the server agrees is the local row removed as well.
        assertNull(DBManager.getInstance(app).queryById(StoryVoEntity.class, MyApp.getInstance().getLocalId(), "1001"));
        List<String> removed = new ArrayList<>();
        for (StandInBackend.Request r : StandInBackend.requests()) {
            if (r.path.equals("m1/shelf/remove")) {
                removed.add(r.params.get("storyIds"));
            }
        }
        // Both attempts sent "1001,", so the failed delete kept the selection and the retry needed
        // no new tap; ids are comma-joined with a trailing comma.
        assertEquals(Arrays.asList("1001,", "1001,"), removed);
    }

    @Test
    public void doneAfterEditingBringsTheSignInEntryBack() {
        MainActivity main = openShelf();
        View signIn = main.findViewById(R.id.mSignInParent);
        // The sign-in entry is shown on the shelf before edit mode starts.
        assertTrue(signIn.isShown());

        main.findViewById(R.id._right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mBookShelfEditTv).performClick();
        assertFalse(signIn.isShown()); // 编辑 hides it
        // Screens.text finds the view whose text is 完成, the button that ends edit mode.
        Screens.text(main.getWindow().getDecorView(), "完成").performClick();

        assertTrue(signIn.isShown());
        // Leaving edit mode also brings the right title button back.
        assertTrue(main.findViewById(R.id._right).isShown());
    }
}
