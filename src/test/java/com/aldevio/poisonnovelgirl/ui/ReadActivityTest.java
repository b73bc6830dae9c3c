/*
 * Walks ReadActivity through whole reading jobs on books served by StandInBackend. These cover
 * paging across chapters, buying a paid chapter or failing to, the batch dialog, limited-free
 * reading and vertical scrolling. They also cover the settings panel, the menus and the screens
 * they start, the reports sent on leaving, the daily bind prompt and the offer to shelve a book.
 * Inherited helpers supply open, page, presenter, tapRight, controller and the reader field.
 * Private popup windows are reached by field name through ReflectionHelpers. StandInBackend.set
 * replaces a path's reply before logIn and open, so the reader sees it from the start.
 */
package com.aldevio.poisonnovelgirl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.BindMobileActivity;
import com.aldevio.poisonnovelgirl.activity.DownLoadActivity;
import com.aldevio.poisonnovelgirl.activity.FeedbackActivity;
import com.aldevio.poisonnovelgirl.activity.MoreCommentActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.NovelVActivity;
import com.aldevio.poisonnovelgirl.activity.Pages;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.model.entity.LogEntity;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.NovelBottomWindow;
import com.aldevio.poisonnovelgirl.view.NovelPopWindowsManager;
import com.aldevio.poisonnovelgirl.view.PageWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandInBackend;

/**
 * The reader's jobs, each through the screens the user goes through.
 */
public class ReadActivityTest extends ReaderCase {

    /**
     * The control windows live in the reader's private field mNovelPopWindows, read here by that
     * name.
     */
    private NovelPopWindowsManager windows() {
        return ReflectionHelpers.getField(reader, "mNovelPopWindows");
    }

    private static PopupWindow popup(Object window, String field) {
        return ReflectionHelpers.getField(window, field);
    }

    /** The class of the Intent the app started last, or null. */
    private static String started() {
        // Consumes the next queued Intent, so two calls in a row see two different screens.
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void aBookIsReadPageByPageIntoTheNextChapter() {
        logIn();
        open("1001", 0);
        assertEquals("第1章", page().get(0));
        assertTrue(page().get(1), page().get(1).contains("凌晨一点，山顶的天文台")); // the book's own text
        // Page numbers count from 0. With 3 pages, for example, the loop taps twice and ends on
        // page 2, which is pages - 1.
        int pages = presenter().getPagesVe().size();
        for (int i = 1; i < pages; i++) {
            tapRight();
        }
        assertEquals(pages - 1, presenter().getPageNum());
        // The first tap past the last page fetches chapter two and the second moves onto it.
        // getCurrIndex also counts from 0, so it reads 1.
        tapRight(); // the next chapter is fetched
        tapRight();
        assertEquals(1, presenter().getCurrIndex());
        assertEquals("第2章", page().get(0));
        // Chapter ids here are the book id followed by a three-digit chapter number, so 1001002 is
        // chapter 2 of book 1001.
        assertTrue(chapterIds("m1/storyChapter/content").contains("1001002"));
    }

    @Test
    public void aPaidChapterIsBoughtFromItsPayPage() {
        // The stand-in sells nothing; here the shop says yes, with the balance after the purchase.
        StandInBackend.set("m1/storyChapter/pay", ok("{\"userId\":\"10001\",\"gold\":280,\"availableGlod\":400,\"voucher\":120}"));
        StandInBackend.set("m1/storyChapter/content", ok("\"第13章\\n\\u3000\\u3000买下的一章。\""));
        logIn();
        // Index 12 is the thirteenth chapter, whose id under the same numbering is 1003013.
        open("1003", 12);
        reader.findViewById(R.id.mControlPayView).performClick(); // 订阅本章(20火星币)
        Screens.settle();
        assertEquals("1003013", Pages.requests("m1/storyChapter/pay").get(0).params.get("cids"));
        assertEquals("第13章", page().get(0));
        assertTrue(reader.getChapterList().get(12).payed);
        // The account's available gold comes from the pay reply's availableGlod of 400, not from
        // its gold of 280.
        assertEquals(Long.valueOf(400), MyApp.getInstance().getUserAccount().getAvailableGlod());
        // "自动购买下一章" was ticked: the next chapters are bought as they come.
        assertEquals("1", Pages.requests("m1/user/autoPay").get(0).params.get("autoPayChapter"));
    }

    @Test
    public void withTooLittleGoldTheRechargeTileLeadsToAPaymentThatStaysUnpaid() {
        // With only 5 gold, the pay button's label already offers a recharge. Clicking it opens
        // the recharge dialog instead of sending a pay request.
        StandInBackend.set("m1/account/get", ok("{\"userId\":\"10001\",\"gold\":5,\"availableGlod\":5,\"voucher\":0}"));
        logIn();
        open("1003", 12);
        assertEquals("余额不足 ,充值并购买", ((TextView) reader.payView().findViewById(R.id.mPayTv)).getText().toString());
        reader.findViewById(R.id.mControlPayView).performClick();
        Screens.settle();
        assertTrue(Pages.requests("m1/storyChapter/pay").isEmpty());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rechargeLayout).getVisibility());
        // The first tile sits in the first child of the pager's first page. It is the 600-coin
        // product, and it is sent as productId 601.
        ViewGroup firstPage = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.rechargeViewPager)).getChildAt(0);
        View tile = ((ViewGroup) firstPage.getChildAt(0)).getChildAt(0);
        assertEquals("600火星币", ((TextView) tile.findViewById(R.id.mGoldTv)).getText().toString());
        tile.performClick();
        Screens.settle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        panel.findViewById(R.id.mPayAlipayTv).performClick();
        Screens.settle();
        assertEquals("601", Pages.requests("m1/gold/alipay/create2").get(0).params.get("productId"));
        // The payment ends unfinished, so a toast says so and the balance stays at 5.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Long.valueOf(5), MyApp.getInstance().getUserAccount().getAvailableGlod());
    }

    @Test
    public void theBatchDialogPricesATierForAnAccountWithoutAGoldAmount() {
        // The account reply has no gold fields, only 120 vouchers. The batch dialog must still
        // price its tier at 400 and, since 120 is below 400, show the recharge layout.
        StandInBackend.set("m1/account/get", ok("{\"userId\":\"10001\",\"voucher\":120}"));
        logIn();
        open("1003", 12);
        reader.findViewById(R.id.mControlBatchPayView).performClick();
        Screens.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(((TextView) dialog.findViewById(R.id.mNeedPayTv)).getText().toString().startsWith("需支付：400火星币/券"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rechargeLayout).getVisibility()); // 120 vouchers only
    }

    @Test
    public void aReaderOpenedWithoutTheBooksChaptersCloses() {
        logIn();
        open("1001", 0);
        // Clearing the chapter cache leaves a second reader, built from the first one's Intent,
        // with no chapter list, and it finishes during setup.
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(null);
        ReadActivity empty = Robolectric.buildActivity(ReadActivity.class, reader.getIntent()).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void scrollingTheVerticalModeOnALeftTopCameraPhoneKeepsThePage() {
        // The device model and the vertical read mode are set before opening, so the reader starts
        // with them in place.
        ShadowBuild.setModel("PCT-AL10");
        SharedPreferencesUtils.setParam(app, "READ_MODE", ReadActivity.VERTICAL_MODE);
        logIn();
        open("1001", 0);
        ExpandableListView list = ReflectionHelpers.getField(reader, "mExpandableListView");
        // The chapter's last page (the third) asked for at the top: the list's first row is then
        // the second page.
        list.setSelectedChild(0, 2, true);
        Screens.settle();
        // Page numbers count from 0, so 1 is that second page.
        assertEquals(1, presenter().getPageNum());
    }

    @Test
    public void aLimitedFreeBookReadsItsPaidChaptersUntilTheTimeIsUp() {
        // 1910 is limited-free for a day from the stand-in's start; the reader is told 3 s.
        StandInBackend.set("m1/story/get", StandInBackend.seed("m1/story/get.storyId=1910").replace("\"86400\"", "\"3\""));
        // Granting storage lets the reader write the free chapter file checked below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn();
        open("1910", 10); // 第11章, paid
        assertEquals("第11章", page().get(0));
        assertTrue(page().get(1), page().get(1).contains("第十一个满月的夜里"));
        // The paid chapter loads in full, so no preview request goes out. Its text is saved as a
        // free chapter file under id 1910011.
        assertTrue(Pages.requests("m1/storyChapter/contentPreview").isEmpty());
        assertTrue(FileUtils.isHaveNovelFreeChapterTxt(reader.getStoryDir(), "1910011"));

        reader.showControlWindow();
        // Download is refused for a limited-free book: a toast appears and no screen is started.
        windows().mTop.top.getContentView().findViewById(R.id._download).performClick();
        assertEquals("限时免费小说不支持下载", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started());

        // After 3.5 s, past the 3 s, the story is no longer limited-free and the saved free
        // chapter file is gone.
        Screens.settle(3500); // the 3 s are up
        assertFalse(reader.getStoryInfo().isLimitFreeStory());
        assertFalse(FileUtils.isHaveNovelFreeChapterTxt(reader.getStoryDir(), "1910011"));
    }

    @Test
    public void theReaderSettingsChangeTheModeTheBackgroundAndTheKeys() {
        logIn();
        open("1001", 0);
        reader.showControlWindow();
        NovelBottomWindow bottom = windows().mBottom;
        View settings = bottom.bottom.getContentView();
        // Each getParam default below differs from the expected value, so a passing check shows
        // that the key was written.
        bottom.mPopSettingTv.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mTxtLlyt).getVisibility());

        // Choosing this page mode stores READ_MODE 0 and leaves a single child, a PageWidget, in
        // the page area.
        settings.findViewById(R.id.mPagerTv).performClick(); // 仿真
        assertEquals(0, SharedPreferencesUtils.getParam(app, "READ_MODE", 1));
        ViewGroup pageArea = reader.findViewById(R.id.mReadModeRlyt);
        assertEquals(1, pageArea.getChildCount());
        assertTrue(pageArea.getChildAt(0) instanceof PageWidget);

        // The night background stores BG_INDEX 4 and keeps the day choice, 3, in BG_SUN_INDEX. The
        // day button then restores BG_INDEX from it.
        settings.findViewById(R.id.mBgColor5ImgBtn).performClick(); // night
        assertEquals(4, SharedPreferencesUtils.getParam(app, "BG_INDEX", 3));
        assertEquals(3, SharedPreferencesUtils.getParam(app, "BG_SUN_INDEX", 0));
        assertEquals("日间", bottom.mPopBackModeTv.getText().toString());
        bottom.mPopBackModeTv.performClick(); // back to day
        assertEquals(3, SharedPreferencesUtils.getParam(app, "BG_INDEX", 0));
        assertEquals("夜间", bottom.mPopBackModeTv.getText().toString());

        SeekBar brightness = settings.findViewById(R.id.mBrightSeekBar);
        // The seek bar's start and stop callbacks are called by hand around setProgress, as a drag
        // would call them. The result is BRIGHTNESS 51, following the system turned off, and a
        // window brightness of 51 / 255 = 0.2.
        bottom.onStartTrackingTouch(brightness);
        brightness.setProgress(51);
        bottom.onStopTrackingTouch(brightness);
        assertEquals(51, SharedPreferencesUtils.getParam(app, "BRIGHTNESS", 0));
        assertEquals(false, SharedPreferencesUtils.getParam(app, "FLOWING_SYSYTEM", true));
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

        settings.findViewById(R.id.mVolumeTv).performClick();
        assertEquals(true, SharedPreferencesUtils.getParam(app, "VOLUME", false));
        // With volume keys on and every window dismissed, volume down turns from page 0 to page 1.
        reader.dismissAll();
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, presenter().getPageNum());
    }

    @Test
    public void theMenusLeadToTheCatalogueAndTheBooksOtherScreens() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn();
        open("1001", 0);
        // A down and then an up touch (actions 0 and 1, 50 ms apart) at the centre of the page
        // view opens both control windows.
        View page = ((ViewGroup) reader.findViewById(R.id.mReadModeRlyt)).getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, 1, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        Screens.settle();
        NovelPopWindowsManager windows = windows();
        assertTrue(windows.mTop.top.isShowing());
        assertTrue(windows.mBottom.bottom.isShowing());
        assertEquals("星河入梦", windows.mTop.mPopTitleTv.getText().toString());

        windows.mBottom.mPopCatalogueTv.performClick(); // 目录
        Screens.settle();
        Object left = ReflectionHelpers.getField(windows, "mLeft");
        assertTrue(popup(left, "left").isShowing());
        ExpandableListView catalogue = popup(left, "left").getContentView().findViewById(R.id.mLeftCatalogueLv);
        // Group 0, child 4 is the fifth chapter. performItemClick needs its flat position in the
        // list, and the catalogue closes after the jump.
        long chapter5 = ExpandableListView.getPackedPositionForChild(0, 4);
        int position = catalogue.getFlatListPosition(chapter5);
        catalogue.performItemClick(null, position, catalogue.getItemIdAtPosition(position));
        Screens.settle();
        assertFalse(popup(left, "left").isShowing());
        assertEquals("第5章", page().get(0));

        // The control window is shown again before each menu click that follows.
        reader.showControlWindow();
        windows.mTop.top.getContentView().findViewById(R.id._more).performClick();
        popup(windows, "mTopChild").getContentView().findViewById(R.id.mTopChildDetailsTv).performClick();
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1001", details.getStringExtra("id"));
        reader.showControlWindow();
        windows.mTop.top.getContentView().findViewById(R.id._more).performClick();
        popup(windows, "mTopChild").getContentView().findViewById(R.id.mTopChildFeedbackTv).performClick(); // 章节报错
        Intent feedback = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen gets 1001005, the id of chapter 5, which is on screen after the
        // jump.
        assertEquals(1001005L, feedback.getLongExtra("chapterId", 0)); // the chapter on screen

        reader.showControlWindow();
        windows.mBottom.mPopCommentTv.performClick();
        assertEquals(MoreCommentActivity.class.getName(), started());
        reader.showControlWindow();
        windows.mBottom.mPopRewardTv.performClick();
        assertEquals(NovelVActivity.class.getName(), started());
        reader.showControlWindow();
        windows.mTop.top.getContentView().findViewById(R.id._download).performClick();
        assertEquals(DownLoadActivity.class.getName(), started());
    }

    @Test
    public void leavingTheReaderReportsTheChaptersViewedAndTheReadingTime() {
        logIn();
        // A first visit offline: its reading time waits for the next report.
        open("1001", 0);
        // The active network is saved and set to null so the first visit ends offline. It is
        // restored before the second visit.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().stop().destroy();
        Screens.settle(0); // its chapter views (none) are sent all the same, before the next visit's
        // No flag 6 request means the first visit's reading time was held back.
        assertTrue(Pages.requests("m1/statistics/startup").stream().noneMatch(r -> "6".equals(r.params.get("flag"))));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        open("1001");
        tapRight();
        controller.pause().stop().destroy();
        Screens.settle();
        StandInBackend.Request views = null;
        StandInBackend.Request time = null;
        // Flag 5 marks the chapter views report and flag 6 the reading time report. If either is
        // sent more than once, the last one is kept.
        for (StandInBackend.Request r : Pages.requests("m1/statistics/startup")) {
            if ("5".equals(r.params.get("flag"))) {
                views = r;
            } else if ("6".equals(r.params.get("flag"))) {
                time = r;
            }
        }
        assertTrue(views.params.get("data"), views.params.get("data").contains("\"chapterId\":1001001"));
        // Splitting on startTime counts its occurrences: text holding it twice splits into three
        // pieces, and 3 - 1 = 2, one entry per visit.
        assertEquals(time.params.get("data"), 2, time.params.get("data").split("startTime").length - 1); // both visits
        // The default "x" differs from the expected empty string, so the check shows that
        // READ_TIME was cleared rather than missing.
        assertEquals("", SharedPreferencesUtils.getParam(app, "READ_TIME", "x"));
        // Log rows are ordered by ts; the first is the visit to chapter 1001001 of book 1001.
        List<LogEntity> log = DBManager.getInstance(app).queryAll(LogEntity.class, "", "ts");
        assertEquals("1001/1001001", log.get(0).uri);
        assertEquals("visit", log.get(0).action);
    }

    @Test
    public void aUserWithoutAPhoneIsAskedOnceADayToBindOne() {
        // Bound, but to no phone number (e.g. signed up through WeChat).
        StandInBackend.set("m1/user/login", ok("{\"userId\":\"10001\",\"nickName\":\"林间读者\",\"mobilephone\":\"\",\"isBinding\":1}"));
        logIn();
        // Opening a pay page shows the prompt as an AlertDialog, and its positive button starts
        // BindMobileActivity.
        open("1003", 12); // a pay page
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 去绑定
        Screens.settle();
        assertEquals(BindMobileActivity.class.getName(), started());

        // A second pay page on the same day shows no new dialog: the latest dialog is still the
        // first one.
        presenter().readCurrChapter(13, true); // another pay page, the same day
        Screens.settle();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void leavingABookNotOnTheShelfOffersToAddIt() {
        logIn();
        open("1003", 0);
        // Back on a book not on the shelf shows a dialog instead of finishing the reader.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(reader.isFinishing());
        // Accepting finishes the reader, adds the book with storyId 1003 and leaves its chapter
        // list file on disk.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 加入
        Screens.settle();
        assertTrue(reader.isFinishing());
        assertEquals("1003", Pages.requests("m1/shelf/add").get(0).params.get("storyId"));
        assertTrue(FileUtils.getNovelChapterList("1003").exists());
    }
}
