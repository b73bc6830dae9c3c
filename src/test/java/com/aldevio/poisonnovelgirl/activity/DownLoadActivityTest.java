/*
 * Drives the batch download of one book from its details page. Setup opens the details, drains the
 * intents they started, taps download and launches the screen that tap started. Selections go
 * through an ExpandableListView that the helpers measure and lay out by hand, so the expanded rows
 * exist as children and can be found by title. Tests check the selection and price lines, which
 * buttons are shown, the chapter files written under DIR, and the requests recorded for the shelf,
 * pays and getChapters paths.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBackend;

/**
 * The batch download of "时光邮局" (1005: 57 chapters, 11-57 cost 20 each; discounts 20
 * chapters 9折, 50 8折, 100 7折), opened from the book's details by the seeded user, whose
 * balance is 300 gold + 120 vouchers.
 */
public class DownLoadActivityTest extends AppTest {

    /**
     * This is the cache folder name the chapter files of this book are read from: its title
     * followed by its id.
     */
    private static final String DIR = "时光邮局1005";

    private DownLoadActivity download;

    @Before
    public void openFromDetails() {
        resetAppState();
        logIn();
        Intent details = new Intent(RuntimeEnvironment.getApplication(), NovelDetailsActivity.class);
        details.putExtra("id", "1005");
        details.putExtra("canal", "书架");
        NovelDetailsActivity novel = launch(NovelDetailsActivity.class, details);
        // Every intent the details page started while loading is drained. The next intent read
        // after the tap is then the download screen.
        while (nextStarted() != null) {
            // what the details page opened besides
        }
        novel.findViewById(R.id.mNovelDownloadTv).performClick();
        download = launch(DownLoadActivity.class, nextStarted());
    }

    @Test
    public void freeChaptersAreSavedIntoTheChapterCache() {
        expand(0);
        check(0, "第2章");
        check(0, "第3章");
        // Chapters 2 and 3 are among the free ones (1 to 10), so the button offers a free
        // download.
        assertEquals("免费下载", text(R.id.mDownAffirmTv));

        download.findViewById(R.id.mDownAffirmTv).performClick();
        Screens.settle();

        assertEquals("章节缓存成功", ShadowToast.getTextOfLatestToast());
        // Chapter files are keyed by the book folder and a chapter id, such as 1005002 for 第2章.
        // 第1章 was not chosen, so it has no file.
        assertTrue(FileUtils.readFileContent(FileUtils.getNovelChapterTxt(DIR, "1005002").getPath()).startsWith("第2章"));
        assertTrue(FileUtils.isHaveNovelChapterTxt(DIR, "1005003"));
        assertTrue(!FileUtils.isHaveNovelChapterTxt(DIR, "1005001"));
        assertEquals("1005", Pages.last("m1/shelf/add").params.get("storyId")); // a downloaded book joins the shelf
        // The row of a saved chapter shows its downloaded marker.
        assertEquals(View.VISIBLE, row(0, "第2章").findViewById(R.id.mDownIsLoadTv).getVisibility());
    }

    @Test
    public void aBatchWithAChapterTheServerRefusesIsNotReportedSaved() {
        // Every content request is refused, so the one chosen chapter cannot be saved.
        StandInBackend.set("m1/storyChapter/content", "{\"errorCode\":\"1\",\"message\":\"章节不存在\"}");
        expand(0);
        check(0, "第2章");
        download.findViewById(R.id.mDownAffirmTv).performClick();
        Screens.settle();

        assertEquals("章节缓存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!FileUtils.isHaveNovelChapterTxt(DIR, "1005002"));
        // The progress layout is hidden again after the failure.
        assertEquals(View.GONE, download.findViewById(R.id.mProgerssLayout).getVisibility());
    }

    @Test
    public void priceOfASelectionFollowsTheDiscountStepAndTheBalance() {
        checkGroup(1); // chapters 21-40: 20 paid chapters reach the 9折 step
        assertEquals("已选:20章节(0章无需付费)", text(R.id.mDownIsSelectTv));
        // 20 paid chapters at 20 each cost 400, and 400 at 9折 is 360. That is within the 300 + 120
        // = 420 held, so the button offers the purchase.
        assertEquals("需支付：400火星币/券  360火星币/券", text(R.id.mDownNeedPayTv));
        assertEquals("购买下载", text(R.id.mDownAffirmTv));

        expand(1);
        check(1, "第40章"); // 19 paid chapters: full price
        // After 第40章 is unchecked, 19 paid chapters remain, below the 20-chapter step. 19 × 20 =
        // 380 at full price, and the line uses the need_pay string with a single price.
        assertEquals(download.getString(R.string.need_pay, "380"), text(R.id.mDownNeedPayTv));

        // Checking 第40章 again restores all 20 chapters of group 1 before group 0 is added.
        check(1, "第40章");
        checkGroup(0); // + chapters 1-20 (10 free): 30 paid, 600 at 9折 = 540: more than the balance
        assertEquals("已选:40章节(10章无需付费)", text(R.id.mDownIsSelectTv));
        assertEquals("需支付：600火星币/券  540火星币/券", text(R.id.mDownNeedPayTv));
        // 540 is more than the 420 the user holds, so the purchase button hides and the recharge
        // tiles show instead.
        assertEquals(View.GONE, download.findViewById(R.id.mDownAffirmTv).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.rechargeLayout).getVisibility());

        // settle lets the recharge pager fill its pages before the first tile is tapped.
        Screens.settle();
        ViewGroup firstPage = (ViewGroup) ((ViewGroup) download.findViewById(R.id.rechargeViewPager)).getChildAt(0);
        firstPage.findViewById(0).performClick(); // the first recharge tile: its view id is its index
        // The first tile opens a dialog that names its gold and its price.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("600火星币  6元"));
    }

    @Test
    public void aRefusedPurchaseReloadsTheChaptersAndClearsTheChoice() {
        checkGroup(1);
        // Group 1 costs 360, which the balance covers, so the purchase request is sent and the
        // server's refusal decides the outcome.
        download.findViewById(R.id.mDownAffirmTv).performClick();
        Screens.settle();

        StandInBackend.Request pays = Pages.last("m1/storyChapter/pays");
        // cids lists the chosen chapter ids, comma-separated, starting from 1005021.
        assertTrue(pays.params.get("cids").startsWith("1005021,1005022,"));
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen requests the chapters again and drops the selection. The
        // button returns to 请选择下载章节, and no chapter file is written.
        assertEquals("1005", Pages.last("m1/storyChapter/getChapters").params.get("storyId"));
        assertEquals("请选择下载章节", text(R.id.mDownAffirmTv));
        assertTrue(!FileUtils.isHaveNovelChapterTxt(DIR, "1005021"));
    }

    private String text(int id) {
        return ((TextView) download.findViewById(id)).getText().toString();
    }

    private ExpandableListView list() {
        return (ExpandableListView) download.findViewById(R.id.mDownExLv);
    }

    private void expand(int group) {
        list().expandGroup(group);
        layout();
    }

    /**
     * After each change the list is measured and laid out at a fixed 1080 × 20000 size, so the
     * rows to be tapped exist as children.
     */
    private void layout() {
        ExpandableListView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The group row's box, as the user taps it. */
    private void checkGroup(int group) {
        layout();
        // A group's flat position counts the rows of the groups above it. Subtracting the first
        // visible position turns it into a child index.
        int position = list().getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list().getChildAt(position - list().getFirstVisiblePosition())
                .findViewById(R.id.mDownSelectGroupChcBx).performClick();
        layout();
    }

    private void check(int group, String chapter) {
        row(group, chapter).findViewById(R.id.mDownSelectChildChcBx).performClick();
        layout();
    }

    /**
     * Only rows whose title view has exactly this text match. Rows without that title view, such
     * as group rows, are skipped by the null check.
     */
    private View row(int group, String chapter) {
        layout();
        ViewGroup list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.mDownChapterChildTitleTv);
            if (name != null && name.getText().toString().equals(chapter)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(chapter + " is not shown");
    }
}
