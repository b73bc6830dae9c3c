/*
 * Tests the reader's presenter by driving ReadActivity through ReaderCase's helpers, with server
 * replies set on StandInBackend and the requests read back through Pages.requests. Each test opens
 * a book at a zero-based chapter index, acts on the screen, then checks what was requested, what
 * the page shows and what was stored. The cases cover which chapters show the pay page, when
 * auto-subscribe buys, how a batch subscription is priced, how pages follow the text size, and how
 * the reading position is saved and restored.
 */
package com.aldevio.poisonnovelgirl.persenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.Pages;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.observer.EventChapterList;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.ui.ReaderCase;
import com.aldevio.poisonnovelgirl.util.BookPageFactory;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.NovelPopWindowsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import standin.StandInBackend;

/**
 * The rules of the reader's presenter: the paywall, auto-subscribe, the batch price, cutting a
 * chapter into pages, and the reading progress.
 */
public class ReadPresenterTest extends ReaderCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The account the stand-in answers from now on, with this much gold and vouchers. */
    private static void account(int gold, int vouchers) {
        // Sets gold and availableGlod both to gold; the reply holds until it is set again, so
        // later account fetches see the new numbers.
        StandInBackend.set("m1/account/get", ok("{\"userId\":\"10001\",\"gold\":" + gold + ",\"availableGlod\":" + gold
                + ",\"voucher\":" + vouchers + ",\"firstRechargeLimitFreeStory\":false}"));
    }

    @Test
    public void onlyAPaidChapterNotBoughtShowsThePayPage() throws Exception {
        logIn();
        // Index 12 is the thirteenth chapter; chapter ids join the book id and a three-digit
        // chapter number, so 1003 and 13 make 1003013.
        open("1003", 12); // 第13章: 20 gold, not bought
        // The unbought chapter draws no page text: only contentPreview is requested, never
        // content, and the pay view shows the price and a preview instead.
        assertTrue(page().isEmpty());
        assertEquals("1003013", Pages.requests("m1/storyChapter/contentPreview").get(0).params.get("chapterId"));
        assertTrue(Pages.requests("m1/storyChapter/content").isEmpty());
        assertEquals("订阅本章(20火星币)", text(reader.payView(), R.id.mPayTv));
        assertTrue(text(reader.payView(), R.id.mPreviewContentTv).startsWith("第13章"));

        // A free chapter, from the catalogue.
        presenter().readCurrChapter(0, true);
        Screens.settle();
        assertEquals("第1章", page().get(0));

        // 第14章 was bought on the download screen, which hands the chapter list on.
        ArrayList<ChapterListEntity> chapters = reader.getChapterList();
        // Chapter index 13 is marked bought in the list the reader holds, and the list is then
        // posted in an EventChapterList, the way the download screen passes it on.
        chapters.get(13).payed = true;
        EventChapterList bought = new EventChapterList();
        bought.chapterList = chapters;
        bought.volumeList = reader.getVolumeList();
        EventBus.getDefault().post(bought);
        // A reply for content is set so that the bought chapter has text to show.
        StandInBackend.set("m1/storyChapter/content", ok("\"第14章\\n\\u3000\\u3000买下的一章。\""));
        presenter().readCurrChapter(13, true);
        Screens.settle();
        assertEquals("第14章", page().get(0));
        List<StandInBackend.Request> content = Pages.requests("m1/storyChapter/content");
        // The latest content request must be for the bought chapter, 1003014.
        assertEquals("1003014", content.get(content.size() - 1).params.get("chapterId"));
        // The online reader is closed before a second ReadActivity is opened for the local book.
        controller.pause().stop().destroy();

        // A book imported from a text file (isPerfect 2) reads its chapter files without asking
        // the server; the page starts with the chapter's name, drawn in the title paint.
        File txt = new File(app.getFilesDir(), "山居.txt");
        FileUtils.writeTextFile(txt, "第一章 入山\n\u3000\u3000山里的雾很大。\n第二章 下山\n\u3000\u3000雾散了。\n");
        StoryVoEntity local = new StoryVoEntity();
        local.setId(1700000000000L);
        local.setName("山居");
        local.setIsPerfect(2);
        BookPageFactory factory = new BookPageFactory(app);
        factory.openbook(txt.getPath());
        factory.showGraph(local);
        // The chapter and volume lists are read back from files named by the book id and by the id
        // plus "_volume", written by the factory calls above, and placed in NovelChapterCache
        // before the reader opens.
        ArrayList<ChapterListEntity> localChapters = ParseUtils.getChapterList(
                FileUtils.readFileData(FileUtils.getNovelChapterList(local.getId() + "").getPath()));
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(new ChapterAllEntity(localChapters));
        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(new VolumeAllEntity(ParseUtils.getVolumeList(
                FileUtils.readFileData(FileUtils.getNovelChapterList(local.getId() + "_volume").getPath()))));
        // Requests made so far are counted, so only the ones made by the local reader are checked
        // below.
        int asked = StandInBackend.requests().size();
        ReadActivity.newInstance(app, local, 0, "书架");
        openStarted();
        assertEquals("第一章 入山", page().get(0));
        for (StandInBackend.Request r : StandInBackend.requests().subList(asked, StandInBackend.requests().size())) {
            assertFalse(r.toString(), r.path.startsWith("m1/storyChapter/content"));
        }
    }

    @Test
    public void autoSubscribeBuysOnlyWhenGoldAndVouchersCoverThePrice() {
        StandInBackend.set("m1/user/getNewAutoPay", ok("{\"status\":1,\"type\":1}")); // on for this book
        account(8, 12); // 8 + 12 = the 20 gold of a chapter
        logIn();
        open("1003", 12);
        // The only pay request is for the chapter that was opened, 1003013.
        List<StandInBackend.Request> pays = Pages.requests("m1/storyChapter/pay");
        assertEquals(1, pays.size());
        assertEquals("1003013", pays.get(0).params.get("cids"));
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast()); // the stand-in sells nothing

        account(8, 11); // one short
        // The account is fetched again so the presenter sees the new balance before the next paid
        // chapter.
        reader.getUserAccount("10001");
        Screens.settle();
        presenter().readCurrChapter(13, true);
        Screens.settle();
        // Still one pay request: 8 gold and 11 vouchers make 19, short of 20, so nothing is bought
        // and the recharge text shows instead.
        assertEquals(1, Pages.requests("m1/storyChapter/pay").size());
        assertTrue(page().isEmpty());
        assertEquals("余额不足 ,充值并购买", text(reader.payView(), R.id.mPayTv));
    }

    @Test
    public void batchSubscribeChargesTheDiscountOfTheTierOnTheChaptersNotBought() {
        logIn(); // 300 gold + 120 vouchers
        open("1003", 12);
        // The bought chapter 第14章 is marked before the dialog opens, so the batch skips it.
        reader.getChapterList().get(13).payed = true; // 第14章 is bought already
        reader.findViewById(R.id.mControlBatchPayView).performClick(); // 批量订阅 on the pay page
        Screens.settle();
        // Opening the batch dialog sends a statistics request with flag "3".
        assertEquals("3", Pages.requests("m1/statistics/startup").get(0).params.get("flag")); // the dialog was opened
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("从第13章开始订阅（已订阅章节不扣费）", text(root, R.id.mChapterFromTv));
        // Tier 1, chosen at first: 20 chapters at 9折.
        assertEquals("需支付：400火星币/券  360火星币/券", text(root, R.id.mNeedPayTv));
        // Tier 1 covers 20 chapters at 20 gold each, 400 in all; 9折 makes 360, within the 300 +
        // 120 = 420 held, so the subscribe button shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.mBatchSubscibeTv).getVisibility());

        // Tier 2: 50 chapters at 8折 cost 800, more than the 420 the user has.
        ((android.view.ViewGroup) root.findViewById(R.id.mFavorableItemLayout)).getChildAt(1).performClick();
        // Tier 2 covers 50 chapters, 50 × 20 = 1000 at full price.
        assertEquals("需支付：1000火星币/券  800火星币/券", text(root, R.id.mNeedPayTv));
        assertEquals(View.GONE, root.findViewById(R.id.mBatchSubscibeTv).getVisibility());
        // With too little to pay, the subscribe button is hidden and the recharge layout takes its
        // place.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rechargeLayout).getVisibility());

        ((android.view.ViewGroup) root.findViewById(R.id.mFavorableItemLayout)).getChildAt(0).performClick();
        root.findViewById(R.id.mBatchSubscibeTv).performClick();
        Screens.settle();
        // The 20 chapters start at 第13章 and skip the bought 第14章: 1003013, then 1003015 to
        // 1003033, one id plus nineteen.
        StringBuilder cids = new StringBuilder("1003013");
        for (int n = 15; n <= 33; n++) {
            cids.append(",10030").append(n);
        }
        assertEquals(cids.toString(), Pages.requests("m1/storyChapter/pays").get(0).params.get("cids"));
        // Not sold: the message is shown and the chapter list asked for again.
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // Two chapter-list requests: one when the book opened and one after the batch was refused.
        assertEquals(2, Pages.requests("m1/storyChapter/getChapters").size());
    }

    @Test
    public void aChapterIsCutIntoPagesOfLinesThatFitTheTextSize() {
        logIn();
        open("1001", 0);
        // The chapter file saved for 1001001 is what the pages must reproduce; its newlines are
        // dropped because page lines are stored without them.
        String chapter = FileUtils.readFileContent(FileUtils.getNovelChapterTxt(reader.getStoryDir(), "1001001").getPath());
        Vector<Vector<String>> pages = presenter().getPagesVe();
        assertTrue(pages.size() > 1);
        // Joining every line of every page gives back the whole chapter, so the cutting neither
        // drops nor repeats characters.
        assertEquals(chapter.replace("\n", ""), join(pages));
        int lineWidth = longestLine(pages);
        int pageCount = pages.size();

        // A+ in the reader settings: 19 -> 22sp.
        reader.showControlWindow();
        NovelPopWindowsManager windows = ReflectionHelpers.getField(reader, "mNovelPopWindows");
        windows.mBottom.mPopSettingTv.performClick();
        windows.mBottom.bottom.getContentView().findViewById(R.id.mAaUpTv).performClick();
        assertEquals(22, SharedPreferencesUtils.getParam(app, "TXT_SIZE", 0));
        // The pages are read again after the size change: the same text, more pages and shorter
        // lines.
        pages = presenter().getPagesVe();
        assertEquals(chapter.replace("\n", ""), join(pages));
        assertTrue(pages.size() > pageCount);
        assertTrue(longestLine(pages) < lineWidth);
    }

    private static String join(Vector<Vector<String>> pages) {
        // Lines are joined with no separator so the result can be compared with the chapter text
        // stripped of newlines.
        StringBuilder text = new StringBuilder();
        for (Vector<String> page : pages) {
            for (String line : page) {
                text.append(line);
            }
        }
        return text.toString();
    }

    /** The most characters on a line. */
    private static int longestLine(Vector<Vector<String>> pages) {
        // Width is measured in characters, not pixels, which is enough to see that a larger text
        // size puts fewer characters on a line.
        int longest = 0;
        for (Vector<String> page : pages) {
            for (String line : page) {
                longest = Math.max(longest, line.length());
            }
        }
        return longest;
    }

    @Test
    public void theChapterAndPageReadAreSavedAndOpenedAgain() {
        logIn();
        open("1001", 0);
        reader.showControlWindow();
        NovelPopWindowsManager windows = ReflectionHelpers.getField(reader, "mNovelPopWindows");
        // 下一章 moves to chapter index 1 at its first page; the tap then turns to its second page.
        windows.mBottom.bottom.getContentView().findViewById(R.id.mChapterNextTv).performClick(); // 下一章
        Screens.settle();
        reader.dismissAll();
        tapRight();
        assertEquals(1, presenter().getCurrIndex());
        assertEquals(1, presenter().getPageNum());
        List<String> shown = page();
        // Closing the reader saves the position under keys prefixed by the book id and reports the
        // chapter through saveReading.
        controller.pause().stop().destroy();
        assertEquals(1, SharedPreferencesUtils.getParam(app, "1001-CHAPTER_INDEX", 0));
        assertEquals(1, SharedPreferencesUtils.getParam(app, "1001-CHAPTER_PAGE", 0));
        assertEquals("1001002", Pages.requests("m1/storyChapter/saveReading").get(0).params.get("chapterId"));

        // Opening without a chapter index resumes at the saved chapter and page, which must show
        // the same lines as before.
        open("1001");
        assertEquals(1, presenter().getCurrIndex());
        assertEquals(1, presenter().getPageNum());
        assertEquals(shown, page());
    }
}
