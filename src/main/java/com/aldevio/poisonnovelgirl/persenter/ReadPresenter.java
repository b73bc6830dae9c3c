/*
 * Runs a paged novel reader screen: for a chapter index it decides whether to show cached text,
 * download it, buy it automatically, or show a paid preview. It then splits the chapter text into
 * pages of lines and draws the current page, a header, a battery icon, the time and a progress
 * percentage on a Canvas. Chapter position (currIndex), page position (pageNum, pageIndex), the
 * sliced pages (pagesVe, linesVe), the raw text (content) and the current Chapter are shared by
 * navigation, slicing and drawing. setScreenHeight must run before start(), because initConfig and
 * initBattery read screenHeight. Download, preview and payment results come back through the
 * listener callbacks, which call showChapterContent or showChapterPay again.
 */
package com.aldevio.poisonnovelgirl.persenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BindMobileActivity;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.constant.Constant;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.ReadModel;
import com.aldevio.poisonnovelgirl.model.StartupChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.entity.Chapter;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.LogEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventChapterList;
import com.aldevio.poisonnovelgirl.persenter.impl.IListener;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.BrightnessUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.View2BitampUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter handed to the view, and as the listener that ReadModel reports network
 * results to.
 */
public class ReadPresenter implements ReadContract.Presenter, IListener {
    private Context context;
    private ReadContract.View mView;
    private ReadModel mModel;
    /**
     * Width is read from MyApp when the presenter is built; screenHeight stays 0 until
     * setScreenHeight is called.
     */
    public int screenWidth = MyApp.width;
    public int screenHeight;
    private Paint paint;
    private Paint paintTop;
    private Paint paintBottom;
    private Paint paintTitle;
    private Paint paintBatteryOut;
    private Paint paintBatteryIn;
    private Paint paintBatteryHead;

    //内容
    private String content;
    private int marginWidth;
    private int marginHeight;
    private int textColor;
    private Bitmap bgBitmap;
    /**
     * A color resource id, not a color value; draw resolves it through getResources().getColor
     * only when bgBitmap is null.
     */
    private int bgColor = (R.color.night_txt_bg);
    private int textSize;
    private int lineHeight;
    private float visibleWidth;
    private float visibleHeight;
    /**
     * Lines per page. initLineCount sets the base value, and configurationSpace raises it while
     * one page is being sliced, so blank lines can make a page hold more lines.
     */
    private int lineCount;
    /**
     * The lines of the page that draw renders. It always refers to one element of pagesVe, chosen
     * by the paging methods.
     */
    private Vector<String> linesVe;
    /**
     * Every page of the current chapter, rebuilt by slicePage. It stays empty for a paid chapter
     * that is not bought, which makes draw show the pay view.
     */
    private Vector<Vector<String>> pagesVe;
    /**
     * Length of content in characters, 0 for null or empty text; slicePage stops when its cursor
     * reaches this length.
     */
    private int chapterLen;


    //当前进度
    private int pageIndex;
    /**
     * Page index within pagesVe. -1 means before the first page, so the next ++pageNum lands on
     * page 0. pagesVe.size() means past the last page, so the next --pageNum lands on the last
     * page.
     */
    private int pageNum;

    /**
     * Chapter index chosen by a click or a purchase. CLICK_MODE in showChapterContent and
     * showChapterPay copies it into currIndex.
     */
    private int clickIndex;
    private Chapter chapter;

    /**
     * Index of the shown chapter in mChapterList. In read mode 1, page loads use currIndex ± 1 and
     * setChapter leaves this value unchanged.
     */
    private int currIndex;
    /**
     * Saved by isLastPage and restored by prePage, so an animated step back after reaching a
     * chapter end returns to the same page.
     */
    private int copyPrePageNum;
    /**
     * Page number used by draw to decide title styling: only the first line of page 0 uses
     * paintTitle.
     */
    private int titlePageNum;
    //电池
    private int BATTERY_WIDTH;
    /**
     * Battery geometry in pixels. BATTERY_TOP is the bottom edge of the icon; initBattery puts it
     * near the screen bottom and initBattery2 near the top.
     */
    private int BATTERY_HEIGHT;
    private int BATTERY_HEAD_WIDTH;
    private int BATTERY_HEAD_HEIGHT;
    private int BATTERY_INSIDE_MARGIN;
    private int BATTERY_TOP;
    /**
     * Battery level in percent, which scales the width of the inner fill in draw. Zero skips the
     * fill.
     */
    private int power = 100;
    private GregorianCalendar calendar;

    /**
     * Set by readNextChapter and readPreChapter before they jump, and cleared when CLICK_MODE
     * displays the chapter.
     */
    private boolean readNextChapter;
    private boolean readPreChapter;

    /**
     * Results of the last chapter switch, recorded only in read mode 1 and read back through
     * getNextChapter and getPreChapter.
     */
    private boolean actionToNextChapter;
    private boolean actionToPreChapter;
    /**
     * Local chapter list. It is refreshed from the view after payments or refreshList, and
     * replaced by getChapterListData with a freshly parsed list.
     */
    private ArrayList<ChapterListEntity> mChapterList;
    /**
     * Counts page turns per chapter id; startup sends the running count as pv.
     */
    private Map<Long, Integer> pvMap = new HashMap<Long, Integer>();
    /**
     * Blank-line counters for the page being sliced, used by configurationSpace and reset to 0
     * after each page is stored.
     */
    private int paragraphe;
    private int times;
    /*
     * 模式
     */
    public static final int NEXT = 1;
    /**
     * NEXT, PRE, FIRST, LASTE and PAY are the modeWhich values that say which way a chapter load
     * moves. Several callers pass the literals 1 and -1 for NEXT and PRE.
     */
    public static final int PRE = -1;
    public static final int FIRST = 2;
    public static final int LASTE = -2;
    public static final int PAY = 3;

    /**
     * Mode values that tell showChapterContent and showChapterPay how to place the loaded chapter.
     * LOAD_MODE only prefetches the file and displays nothing. CLICK_MODE (100) is also used as
     * the payIdMap key for the chapter to open after purchase.
     */
    public static final int CLICK_MODE = 100;
    public static final int PAGE_MODE = 200;
    public static final int LOAD_MODE = 300;
    public static final int FIRST_MODE = 400;
    public static final int VERTICAL_MODE = 500;
    public static final int REFRESH_MODE = 600;
    /**
     * 当前购买的文章
     */
    private HashMap<Integer, String> payIdMap;
    /**
     * 批量购买的章节
     */
    private List<String> needPayList;

    /**
     * Mirrors the system auto-brightness setting. When true, every brightness change is followed
     * by BrightnessUtils.startAutoBrightness.
     */
    private boolean isAutoBrightness;
    /**
     * Time the presenter was built; it goes into every startup record as createTime.
     */
    private long createTime;
    /**
     * Pending per-chapter reading records. startup adds or replaces entries, and postStartup sends
     * them and clears the list.
     */
    private ArrayList<StartupChapterEntity> startupList;
    /**
     * Limits the delayed re-download in onContentSuccess to a single retry for the life of this
     * presenter.
     */
    private boolean once;

    /**
     * ReadModel gets this presenter in both of its constructor arguments, so its callbacks land on
     * the methods below.
     */
    public ReadPresenter(Context context, ReadContract.View view) {
        this.context = context;
        mView = view;
        mModel = new ReadModel(this, this);
        createTime = System.currentTimeMillis();
        startupList = new ArrayList<>();
    }

    /**
     * Order matters: initConfig computes visibleHeight, which initPaint needs for initLineCount.
     * initBattery uses screenHeight, so setScreenHeight must already have run.
     */
    @Override
    public void start() {
        initBrightness();
        initConfig();
        initPaint();
        initBattery();
    }

    /**
     * If the reader follows the system and the system is not on auto, the current system
     * brightness is copied into the window; otherwise the reader's stored brightness is applied.
     * Auto brightness is restarted whenever the system has it enabled.
     */
    @Override
    public void initBrightness() {
        boolean isAutoSystem = mModel.isFlowingSystem();
        isAutoBrightness = BrightnessUtils.IsAutoBrightness(context);
        if (isAutoSystem) {
            if (!isAutoBrightness) {
                BrightnessUtils.setCurWindowBrightness(context, BrightnessUtils.getScreenBrightness(context));
            }
        } else {
            BrightnessUtils.setCurWindowBrightness(context, mModel.getBrightness());
        }
        if (isAutoBrightness) {
            BrightnessUtils.startAutoBrightness(context);
        }
    }

    /**
     * Margins are 14dp on each side and 60dp top and bottom. For example, at 1080px width and
     * density 3, marginWidth is 42 and visibleWidth is 996. The saved page number for the story is
     * restored into pageNum here.
     */
    @Override
    public void initConfig() {
        mChapterList = mView.getChapterList();
        marginWidth = AndroidUtils.dp2px(context, 14);
        marginHeight = AndroidUtils.dp2px(context, 60);
        visibleWidth = screenWidth - marginWidth * 2;
        visibleHeight = screenHeight - marginHeight * 2;
        linesVe = new Vector<>();
        pagesVe = new Vector<>();
        pageNum = mModel.getPageNum();
        Logger.i("mPersenter  pageNum :  " + pageNum);
    }

    /**
     * Rebuilds every paint from the stored text color index and size, so a color or size change
     * only needs another call. The title paint is 6px larger than body text.
     */
    @Override
    public void initPaint() {
        textColor = mModel.getTextColor();
        textSize = AndroidUtils.sp2px(context, mModel.getTextSize());
        lineHeight = AndroidUtils.sp2px(context, mModel.getLineHeight());

        //背景
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // RGB_565 halves the memory per pixel compared with ARGB_8888. The background index stored
        // in the model selects a raw resource from Constant.BACKGROUND_RES.
        bgBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(Constant.BACKGROUND_RES[mModel.getBgIndex()]), null, opt);
        // Needs the lineHeight set just above and the visibleHeight from initConfig.
        initLineCount();
        paintTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTitle.setTextAlign(Paint.Align.LEFT);
        paintTitle.setTextSize(textSize + 6);
        paintTitle.setColor(context.getResources().getColor(Constant.TEXT_COLORS[textColor]));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        paint.setColor(context.getResources().getColor(Constant.TEXT_COLORS[textColor]));

        paintTop = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTop.setTextAlign(Paint.Align.LEFT);
        paintTop.setTextSize(AndroidUtils.sp2px(context, 10));
        paintTop.setColor(context.getResources().getColor(Constant.TEXT_COLORS[textColor]));
        paintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBottom.setTextAlign(Paint.Align.LEFT);
        paintBottom.setTextSize(AndroidUtils.sp2px(context, 10));
        paintBottom.setColor(context.getResources().getColor(Constant.TEXT_COLORS[textColor]));
        paintBatteryOut = new Paint();
        paintBatteryOut.setColor(context.getResources().getColor(Constant.TEXT_COLORS[textColor]));
        paintBatteryOut.setAntiAlias(true);
        paintBatteryOut.setStyle(Paint.Style.STROKE);

        // The battery head and fill copy the frame paint's color and anti-aliasing, then switch to
        // a filled style.
        paintBatteryHead = new Paint(paintBatteryOut);
        paintBatteryHead.setStyle(Paint.Style.FILL);
        paintBatteryIn = new Paint(paintBatteryOut);
        paintBatteryIn.setStyle(Paint.Style.FILL);
    }

    /**
     * Base lines per page with a size correction. For example, visibleHeight 1720 and lineHeight
     * 60 give 28.67: text size above 25 yields 27, below 19 yields 29, otherwise 28 after
     * truncation to int.
     */
    public void initLineCount() {
        if (mModel.getTextSize() > 25) {
            lineCount = (int) (visibleHeight / lineHeight - 1);
        } else if (mModel.getTextSize() < 19) {
            lineCount = (int) (visibleHeight / lineHeight + 1);
        } else {
            lineCount = (int) (visibleHeight / lineHeight);
        }
    }

    /**
     * Places the battery icon near the bottom edge. BATTERY_INSIDE_MARGIN is a raw 2 pixels, not
     * dp.
     */
    public void initBattery() {
        BATTERY_WIDTH = AndroidUtils.dp2px(context, 19);
        BATTERY_HEIGHT = AndroidUtils.dp2px(context, 10);
        BATTERY_HEAD_WIDTH = AndroidUtils.dp2px(context, 2);
        BATTERY_HEAD_HEIGHT = AndroidUtils.dp2px(context, 5);
        BATTERY_INSIDE_MARGIN = 2;
        // The icon's bottom edge sits 12dp above the screen bottom; the frame is drawn upward from
        // here.
        BATTERY_TOP = screenHeight - AndroidUtils.dp2px(context, 12);
    }

    /**
     * Top placement used by draw in read mode 2, where the bottom is drawn by something other than
     * this presenter.
     */
    public void initBattery2() {
        BATTERY_WIDTH = AndroidUtils.dp2px(context, 19);
        BATTERY_HEIGHT = AndroidUtils.dp2px(context, 10);
        BATTERY_HEAD_WIDTH = AndroidUtils.dp2px(context, 2);
        BATTERY_HEAD_HEIGHT = AndroidUtils.dp2px(context, 5);
        BATTERY_INSIDE_MARGIN = 2;
        BATTERY_TOP = AndroidUtils.dp2px(context, 20);
    }

    /**
     * Returns true only when a cached file is shown at once. Out-of-range indexes, downloads,
     * automatic purchases and preview requests return false; their content arrives later through
     * the listener callbacks. Limited-free stories read and write a separate free cache and skip
     * every purchase check.
     */
    @Override
    public boolean chapterCheck(int currentIndex, int modeWhich, int mode) {
        if (currentIndex < 0 || currentIndex >= mView.getChapterList().size()) {
            return false;
        }
        // The chapter id is used as a string key for the cache file paths and the server requests.
        String postChapterID = "" + mView.getChapterList().get(currentIndex).id;
        File chapterFile;
        if (mView.getStoryInfo().limitFreeStory) {
            chapterFile = FileUtils.getNovelChapterFreeTxt(mView.getStoryDir(), postChapterID);
        } else {
            chapterFile = FileUtils.getNovelChapterTxt(mView.getStoryDir(), postChapterID);
        }
        if (mView.getStoryInfo().limitFreeStory) {
            if (!FileUtils.isHaveNovelFreeChapterTxt(mView.getStoryDir(), postChapterID)) {
                Logger.i("免费下载文章 : " + mode + "   which : " + modeWhich);
                mModel.downChapterContent(postChapterID, modeWhich, mode);
            } else {
                Logger.i("免费显示文章 : " + mode + "   which : " + modeWhich);
                showChapterContent(chapterFile, modeWhich, mode);
                return true;
            }
        } else {
            // A story whose getIsPerfect() is 2, or a chapter that is free or already bought, is
            // logged as a visit and then shown or downloaded.
            if (mView.getStoryInfo().getIsPerfect() == 2 || currChapterIsPay(currentIndex)) {
                upDataLogCat(postChapterID, false);
                if (!FileUtils.isHaveNovelChapterTxt(mView.getStoryDir(), postChapterID)) {
                    Logger.i("下载文章 : " + mode + "   which : " + modeWhich);
                    mModel.downChapterContent(postChapterID, modeWhich, mode);
                } else {
                    Logger.i("显示文章 : " + mode + "   which : " + modeWhich);
                    showChapterContent(chapterFile, modeWhich, mode);
                    return true;
                }
            } else {
                // With auto pay on and enough balance, the purchase is sent at once and the method
                // returns false. The chapter text is then downloaded from onPaySuccess.
                if (mModel.isAutoPay()) {
                    // isCanPay refills payIdMap keyed by mode, and payChapterContent reads that
                    // same field on the next line.
                    if (isCanPay(currentIndex, mode) != null) {
                        Logger.i("直接购买 : " + mode + "   which : " + modeWhich);
                        mModel.payChapterContent(payIdMap, modeWhich);
                        upDataLogCat(postChapterID, true);
                        return false;
                    }
                }
                Logger.i("显示付费 : " + mode + "   which : " + modeWhich);
                // A cached preview is shown at once; otherwise previewContent fetches one, and
                // previewSuccess or onFailure caches and shows it.
                if (FileUtils.isHaveNovelPreviewChapterTxt(mView.getStoryDir(), postChapterID)) {
                    File preViewFile = FileUtils.getNovelPreviewChapterTxt(mView.getStoryDir(), postChapterID);
                    showChapterPay(preViewFile, modeWhich, mode);
                    return true;
                } else {
                    mModel.previewContent(postChapterID, modeWhich, mode);
                }
            }
        }
        // Reached after a download or preview request has been started, so the caller gets false
        // while the data is loading.
        return false;
    }


    /**
     * Refreshes the balances, then prices only the chapter at currentIndex if it is not yet
     * readable. It returns payIdMap when gold plus vouchers cover the price, otherwise null.
     * Example: gold 30, vouchers 20, price 60 gives 50 < 60, so null. An already readable chapter
     * costs 0 and returns an empty, non-null map.
     */
    @Override
    public HashMap<Integer, String> isCanPay(int currentIndex, int which) {
        UserAccountEntity userAccountEntity = MyApp.getInstance().getUserAccount();
        if (userAccountEntity != null) {
            goldAmount = "" + (userAccountEntity.getAvailableGlod() == null ? 0 : userAccountEntity.getAvailableGlod());
            giveAmount = "" + (userAccountEntity.getVoucher() == null ? 0 : userAccountEntity.getVoucher());
        }

        long price = 0;
        // A fresh map on every call, so it never carries chapters from an earlier attempt;
        // payChapterContent and chapterCheck send this field.
        payIdMap = new HashMap<>();
        if (!currChapterIsPay(currentIndex)) {
            String preChapterID = mChapterList.get(currentIndex).id + "";
            price += mChapterList.get(currentIndex).price;
            //将不同的章节 放在 map集合中
            payIdMap.put(which, preChapterID);
            Logger.i("当前章currindex " + currentIndex);
        }
        // goldAmount and giveAmount hold numeric text, a null amount counting as 0. They keep their
        // previous values when no account is available.
        if (Long.parseLong(goldAmount) + Long.parseLong(giveAmount) < price) {
            return null;
        } else {
            return payIdMap;
        }
    }

    public void showChapterContent(File f, int modeWhich, int mode) {
        // LOAD_MODE only had to make sure the file exists, which chapterCheck already arranged, so
        // the current page must not move.
        if (mode == LOAD_MODE) {
            return;
        }
        content = FileUtils.readFileContent(f.getAbsolutePath());
        switch (mode) {
            case CLICK_MODE:
                Logger.i("点击模式  显示文章");
                Logger.i("================  " + clickIndex);
                // The clicked chapter becomes current and is shown from its first page. pageNum is
                // set to -1 so that ++pageNum lands on 0; with no pages it stays -1.
                currIndex = clickIndex;
                pageIndex = 0;
                if (readNextChapter) {
                    readNextChapter = false;
                }
                if (readPreChapter) {
                    readPreChapter = false;
                }
                configurationInfo(currIndex);
                pageNum = -1;
                if (!pagesVe.isEmpty()) {
                    linesVe = pagesVe.get(++pageNum);

                    titlePageNum = pageNum;
                }
                mView.notifyData();
                mView.refreshContent();
                break;
            case PAGE_MODE:
                Logger.i("翻页模式  显示文章");
                if (modeWhich == PRE) {//上一页
                    // In read mode 1, the neighbouring chapter is sliced while currIndex stays
                    // put, since setChapter also skips updating it in that mode. In other modes
                    // currIndex is moved first.
                    if (mModel.getReadMode() == 1) {
                        configurationInfo(currIndex - 1);
                    } else {
                        configurationInfo(--currIndex);
                    }
                    if (!pagesVe.isEmpty()) {
                        // Set one past the last page, so the following prePage step of --pageNum
                        // shows the chapter's last page.
                        pageNum = pagesVe.size();
                    }
                }
                if (modeWhich == NEXT) {//下一页
                    if (mModel.getReadMode() == 1) {
                        configurationInfo(currIndex + 1);
                    } else {
                        configurationInfo(++currIndex);
                    }
                    if (!pagesVe.isEmpty()) {
                        // Set before the first page, so the following nextPage step of ++pageNum
                        // shows page 0.
                        pageNum = -1;
                    }
                }
                if (modeWhich == FIRST) {//加载第一页
                    configurationInfo(currIndex);
                    if (!pagesVe.isEmpty()) {
                        pageNum = 0;
                    }
                }

                if (modeWhich == LASTE) {//跳转到最后一页
                    configurationInfo(currIndex);
                    if (!pagesVe.isEmpty()) {
                        pageNum = pagesVe.size() - 1;
                    }
                }
                Logger.i("pageNum  : " + pageNum);
                break;
            case FIRST_MODE:
                Logger.i("首次模式  显示文章");
                configurationInfo(currIndex);
                if (!pagesVe.isEmpty()) {
                    // The saved page number from the model only applies to the saved chapter. For
                    // any other chapter, reading starts from page 0.
                    if (currIndex != mModel.getCurrIndex()) {
                        Logger.i("不一致");
                        pageNum = -1;
                    }
                    if (pageNum == -1) {
                        linesVe = pagesVe.get(++pageNum);

                        titlePageNum = pageNum;
                    } else {
                        // Clamps a saved page number that no longer fits, for example after a text
                        // size change. With 5 pages, a saved 7 becomes 4.
                        if (pageNum > pagesVe.size() - 1) {
                            pageNum = pagesVe.size() - 1;
                        }
                        linesVe = pagesVe.get(pageNum);
                        titlePageNum = pageNum;
                        pageIndex = pageNum;
                    }
                }
                mView.setContent();
                break;
            case VERTICAL_MODE:
                Logger.i("滑动模式 显示文章");
                // Vertical mode always moves currIndex. A previous chapter starts at pages.size()
                // and a next chapter at page 0.
                if (modeWhich == PRE) {//上一页
                    configurationInfo(--currIndex);
                    if (!pagesVe.isEmpty()) {
                        pageNum = pagesVe.size();
                    }
                }
                if (modeWhich == NEXT) {//下一页
                    configurationInfo(++currIndex);
                    if (!pagesVe.isEmpty()) {
                        pageNum = 0;
                    }
                }
                break;
            case REFRESH_MODE:
                // Re-reads and re-slices the current chapter without moving the page, used after a
                // mode switch or an auto-pay change.
                configurationInfo(currIndex);
                break;
        }
    }

    public void showChapterPay(File f, int modeWhich, int mode) {
        if (mode == LOAD_MODE) {
            return;
        }
        // The preview file is read with readFilePreview. configurationInfo then finds the chapter
        // unbought and leaves pagesVe empty, so draw shows the pay view.
        content = FileUtils.readFilePreview(f.getAbsolutePath());
        switch (mode) {
            case CLICK_MODE:
                Logger.i("点击模式,显示付费信息");
                int currChapterIndex = clickIndex;
                currIndex = currChapterIndex;
                pageIndex = 0;
                configurationInfo(currIndex);
                pageNum = -1;
                mView.notifyData();
                mView.refreshContent();
                break;
            case PAGE_MODE:
                Logger.i("翻页模式,显示付费信息");
                if (modeWhich == PRE) {//上一页
                    if (mModel.getReadMode() == 1) {
                        configurationInfo(currIndex - 1);
                    } else {
                        configurationInfo(--currIndex);
                    }
                }
                if (modeWhich == NEXT) {//下一页
                    if (mModel.getReadMode() == 1) {
                        configurationInfo(currIndex + 1);
                    } else {
                        configurationInfo(++currIndex);
                    }
                }
                if (modeWhich == PAY) {//购买页
                    configurationInfo(currIndex);
                }
                // A pay page has no sliced pages, so pageNum is -1 in every paging case.
                pageNum = -1;
                break;
            case FIRST_MODE:
                Logger.i("首次模式  显示付费信息");
                configurationInfo(currIndex);
                pageNum = -1;
                mView.setContent();
                break;
            case VERTICAL_MODE:
                Logger.i("滑动模式,显示付费信息");
                // 1 and -1 are the NEXT and PRE values.
                if (modeWhich == 1) {//下一页
                    currIndex++;
                }
                if (modeWhich == -1) {//上一页
                    currIndex--;
                }
                configurationInfo(currIndex);
                pageNum = -1;
                break;
            case REFRESH_MODE:
                configurationInfo(currIndex);
                break;
        }
        // Every pay page display may offer the phone binding dialog; initBindDialog applies its
        // own limits.
        initBindDialog();
    }

    /**
     * Offers phone binding at most once for each value of DateUtils.getTimesnight(), which it
     * stores under BING_DIALOG_TIME before showing. It is skipped for tourist state, when
     * IS_OUT_LOGIN is set, or when the user has an 11-character mobile number. context must be an
     * Activity, because of the cast below.
     */
    private void initBindDialog() {

        long bingTime = (long) SharedPreferencesUtils.getParam(context, "BING_DIALOG_TIME", 0L);
        boolean isComeBack = (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
        // A stored value not less than the current DateUtils.getTimesnight() means the dialog was
        // already offered for that value.
        if (LocalitionState.getInstance().getmState() instanceof TouristState || isComeBack || bingTime >= DateUtils.getTimesnight()) {
            return;
        }
        UserEntity userEntity = MyApp.getInstance().getUserEntity();
        if (userEntity != null) {
            if (!TextUtils.isEmpty(userEntity.getMobilephone()) && userEntity.getMobilephone().length() == 11) {
                return;
            }
            // Showing a dialog on a finishing Activity would fail, so nothing is stored or shown
            // in that case.
            if (((Activity) context).isFinishing()) {
                return;
            }
            // Stored before the dialog is built, so dismissing it still counts as shown for this
            // period.
            SharedPreferencesUtils.setParam(context, "BING_DIALOG_TIME", DateUtils.getTimesnight());


            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.BaseAlterDiaLog_v7);

            dialog.setTitle("账号存在风险");
            dialog.setMessage("您尚未绑定手机号，账号安全存在风险。现在绑定，立即获得100火星券奖励");
            dialog.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BindMobileActivity.newInstance(context);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * Order matters: setChapter creates the Chapter, setChapterContent then fills it and sets
     * chapterLen, and slicePage needs both.
     */
    @Override
    public void configurationInfo(int currChapterIndex) {
        setChapter(currChapterIndex);
        setChapterContent();
        slicePage(currChapterIndex);
    }

    @Override
    public void setChapterContent() {
        chapter.setContent(content);
        // Null or empty content counts as length 0, which makes slicePage produce no pages.
        chapterLen = TextUtils.isEmpty(content) ? 0 : content.length();
    }

    /**
     * Builds a new Chapter from the list entry after clamping the index. With 10 chapters, index
     * 12 becomes 9 and -3 becomes 0. With an empty list, the Chapter carries only index 0.
     */
    @Override
    public void setChapter(int currChapterIndex) {
        int currIndex = mChapterList.size() - 1;
        if (currChapterIndex > currIndex) {
            currChapterIndex = currIndex;
        }
        if (currChapterIndex < 0) {
            currChapterIndex = 0;
        }
        // Read mode 1 slices neighbouring chapters without making them current.
        if (mModel.getReadMode() != 1) {
            this.currIndex = currChapterIndex;
        }
        chapter = new Chapter();
        chapter.setCurrIndex(currChapterIndex);
        if (!mChapterList.isEmpty()) {
            chapter.setTitle(mChapterList.get(currChapterIndex).name);
            Logger.i("mPersenter title  : " + chapter.getTitle());
            chapter.setWordNum(mChapterList.get(currChapterIndex).wordNumber);
            chapter.setPrice(mChapterList.get(currChapterIndex).price);
            chapter.setAutoPay(mModel.isAutoPay());
            chapter.setContent(content);
        }
    }

    @Override
    public void slicePage(int currChapterIndex) {
        pagesVe.clear();
        // Only limited-free stories, free chapters and bought chapters are sliced; anything else
        // keeps pagesVe empty.
        if (!mView.getStoryInfo().limitFreeStory) {
            if (!currChapterIsPay(currChapterIndex)) {
                return;
            }
        }
        // Resets any lineCount growth left from an earlier slicing.
        initLineCount();
        Logger.i("slicePage() ----- " + lineCount);
        String strLine;
        // indexPosition is a cursor into content. Each outer pass builds one page from lines cut
        // at '\n' and then by width. Example: "ab\n\ncd" with room to spare gives a single page of
        // "ab", "", "cd", with the cursor ending at 7, past the length of 6.
        for (int indexPosition = 0; indexPosition < chapterLen; ) {
            // 当前页的所有行
            Vector<String> pageLineVe = new Vector<>();
            // 获取当前页的所有文字
            while (pageLineVe.size() < lineCount
                    && indexPosition < chapterLen) {
                // A paragraph ends at the next newline, or at the end of the text when there is
                // none.
                int position = content.indexOf("\n", indexPosition);

                if (position == -1) {
                    position = content.length();
                }
                strLine = content.substring(indexPosition, position);

                // 当前行为空行的情况
                if (indexPosition == position) {
                    // A blank line is kept only inside a page, never as the first line of a page.
                    // Each one may grow lineCount through configurationSpace.
                    if (pageLineVe.size() > 0) {
                        pageLineVe.add("");
                        paragraphe++;
                        configurationSpace();
                    }
                }

                // 去除所有换行符的行
                while (strLine.length() > 0) {
                    // 刚好能显示的字符个数(当前行)
                    int breakTextLength = paint.breakText(strLine, true, visibleWidth, null);
                    // breakText returns how many characters fit in visibleWidth, so each stored
                    // line fills the width.
                    String lineStr = strLine.substring(0, breakTextLength);
                    // 将刚好能显示的字符加入到当前行的列表中
                    pageLineVe.add(lineStr);
                    strLine = strLine.substring(breakTextLength);
                    // 偏移到下一行
                    indexPosition += breakTextLength;
                    // 如果超过了行数,则直接归为下一页了
                    if (pageLineVe.size() > lineCount) {
                        // The rest of the paragraph is left in place. indexPosition still points
                        // into it, so the next page resumes mid-paragraph.
                        break;
                    }
                }
                // 如果当前行已经到结尾,则跳过换行符
                if (strLine.length() == 0) {
                    // Skips the newline only when the whole paragraph was used; a paragraph cut
                    // short by the page limit keeps its position.
                    indexPosition += 1;
                }
            }
            // 如果读取到了内容,则保存
            if (pageLineVe.size() != 0) {
                // After a page is stored, the blank-line counters and lineCount are reset so each
                // page starts from the base line count.
                pagesVe.add(pageLineVe);
                paragraphe = 0;
                times = 0;
                initLineCount();
            }
        }
    }

    /**
     * draw gives a blank line only part of lineHeight, so blank lines free space that this method
     * hands back as extra lines. Large text gains one line per two blank lines. Small text gains
     * two lines at the third blank line of a page and one line at later multiples of three. Medium
     * text adds one or two lines each time two blank lines have accumulated, depending on times.
     */
    public void configurationSpace() {
        times++;
        if (mModel.getTextSize() > 25) {
            if (paragraphe == 2) {
                lineCount++;
                paragraphe = 0;
            }
        } else if (mModel.getTextSize() < 19) {
            // Example for small text: on a fresh page the third blank line finds times 3, which is
            // inside 1..4, so lineCount grows by 2. The sixth finds times 6 and adds 1.
            if (paragraphe == 3) {
                //只有一段的算
                if (times > 1 && times < 4) {
                    Logger.i("增加两行");
                    lineCount += 2;
                } else {
                    lineCount++;
                }
                paragraphe = 0;
            }
        } else {
            if (paragraphe == 2) {
                if (times > 2 && times < 4) {
                    Logger.i("增加两行");
                    lineCount += 2;
                } else {
                    lineCount++;
                }
                paragraphe = 0;
            }
        }
    }

    /**
     * Caches the preview text so later visits skip the request, then shows the pay page in the
     * requested mode.
     */
    @Override
    public void previewSuccess(String p, int modeWhich, String chapterId, int mode) {
        File file = FileUtils.getNovelPreviewChapterTxt(mView.getStoryDir(), chapterId);
        FileUtils.writeTextFile(file, p);
        showChapterPay(file, modeWhich, mode);
    }

    /**
     * Writes whatever text arrived to the preview cache and shows the pay page, as the success
     * path does.
     */
    @Override
    public void onFailure(String p, int modeWhich, String chapterId, int mode) {
        File file = FileUtils.getNovelPreviewChapterTxt(mView.getStoryDir(), chapterId);
        FileUtils.writeTextFile(file, p);
        showChapterPay(file, modeWhich, mode);
    }

    /**
     * Buys the current chapter when the balance covers it, with CLICK_MODE as the payIdMap key and
     * NEXT as direction; otherwise opens the recharge screen. Readable chapters do nothing.
     */
    @Override
    public void payChapterContent() {
        if (!currChapterIsPay(chapter.getCurrIndex())) {
            if (isCanPay(chapter.getCurrIndex(), CLICK_MODE) != null) {
                mModel.payChapterContent(payIdMap, NEXT);
            } else {
                mView.initRechargeFragment();
            }

        }
    }

    @Override
    public void onChpterSuccess(JSONObject response) {

    }

    /**
     * Stores the downloaded chapter text in the cache matching the story's free or normal state.
     * Only CLICK_MODE and FIRST_MODE display it at once. Paging modes just cache it, so a later
     * chapterCheck finds the file and shows it synchronously.
     */
    @Override
    public void onContentSuccess(JSONObject response, final int modeWhich, final String chapterId, final int mode) {
        final File chapterFile;
        if (mView.getStoryInfo().limitFreeStory) {
            chapterFile = FileUtils.getNovelChapterFreeTxt(mView.getStoryDir(), chapterId);
        } else {
            chapterFile = FileUtils.getNovelChapterTxt(mView.getStoryDir(), chapterId);
        }

        String p = "";
        try {
            // A response without a "data" string counts as a failed download, and the loading
            // indicator is closed.
            p = response.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
            onContentFail();
            return;
        }
        JSONObject jsonObject = null;
        try {
            // Normal chapter text is not a JSON object, so parsing fails and jsonObject stays
            // null; only a JSON payload leads to the error-code check.
            jsonObject = new JSONObject(p);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            String error_code = ResultDataUtils.getErrorCode(response);
            if ("1".equals(error_code)) {
                // Error code "1" with a JSON payload triggers one re-download after 500 ms on this
                // thread's Looper. Once once is set, later such responses return without retrying
                // or caching anything.
                if (!once) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mModel.downChapterContent(chapterId, modeWhich, mode);
                        }
                    }, 500);
                }
                once = true;
                return;
            }
        }

        // Written before display, because showChapterContent reads the text back from this file.
        FileUtils.writeTextFile(chapterFile, p);
        if (mode == CLICK_MODE || mode == FIRST_MODE) {
            Logger.i("准备显示");
            showChapterContent(chapterFile, modeWhich, mode);
        }
        mView.dismissLoadingPressbarShort();
    }

    @Override
    public void onChpterFail() {

    }

    @Override
    public void onContentFail() {
        mView.dismissLoadingPressbar();
    }

    /**
     * Error code "0" means the purchase went through: the account is updated from the response,
     * the chapters are marked, and auto pay is switched on when the show type is 0 or 1. Any other
     * code shows the server message, except one fixed message that is handled as already bought.
     */
    @Override
    public void onPaySuccess(JSONObject response, HashMap<Integer, String> payIdMap, final int modeWhich) {
        Logger.i(response.toString());
        String error_code = ResultDataUtils.getErrorCode(response);
        if ("0".equals(error_code)) {
            MyApp.getInstance().setUserAccount(response);
            paySuccess(response, payIdMap, modeWhich, false);
            if (mModel.getAutoPayShowType() == 1 || mModel.getAutoPayShowType() == 0) {
                setAutoPay(true);
            }

        } else {
            String message = ResultDataUtils.getMessage(response);
            // For this exact server message, the chapters are marked bought and downloaded as on
            // success, but the account is not updated.
            if ("没有需要付费的章节，您已经购买过了".equals(message)) {
                paySuccess(response, payIdMap, modeWhich, true);
            } else {
                Toaster.showShort(message);
            }
        }
    }

    /**
     * Marks each purchased chapter as payed in both the volume tree and the flat list, then
     * downloads it with the map key as mode. The key 100 (CLICK_MODE) also sets clickIndex, so
     * that download opens the chapter. An EventChapterList carrying the updated lists is then
     * posted.
     */
    private void paySuccess(JSONObject response, HashMap<Integer, String> payIdMap, final int modeWhich, boolean isHaveBuy) {
        Logger.i(response.toString());
        Set<Map.Entry<Integer, String>> set = payIdMap.entrySet();

        // The lookup depends on ChapterListEntity equality matching a probe that carries only the
        // id.
        for (Map.Entry<Integer, String> key : set) {
            ChapterListEntity tmp = new ChapterListEntity();
            tmp.id = Long.parseLong(key.getValue());
            //设置实体类已支付
            int index = mChapterList.indexOf(tmp);
            // Chapters missing from the list are skipped; they are neither marked nor downloaded.
            if (index != -1) {
                int gour = mView.getChapterList().get(index).groupId;
                int child = mView.getChapterList().get(index).childId;
                Logger.i("groupId : " + gour + "   *****  childId : " + child + "   ===="
                        + mView.getVolumeList().get(gour).chapterInfoList.get(child).name);
                mView.getVolumeList().get(gour).chapterInfoList.get(child).payed = true;

                mView.getChapterList().get(index).payed = true;
                Logger.i(mView.getChapterList().get(index).name);
                mChapterList = mView.getChapterList();
                // Only the CLICK_MODE entry moves clickIndex, which showChapterContent uses as the
                // chapter to display.
                if (key.getKey() == 100) {
                    clickIndex = index;
                }
                if (index >= 0 && index < mView.getChapterList().size()) {

                    String postChapterID = "" + mView.getChapterList().get(index).id;

                    mModel.downChapterContent(postChapterID, modeWhich, key.getKey());
                } else {
                    return;
                }
            }

        }
        EventChapterList eventChapterList = new EventChapterList();
        eventChapterList.id = mView.getStoryInfo().getId() + "";
        eventChapterList.chapterList = mChapterList;
        eventChapterList.volumeList = mView.getVolumeList();
        // Posted even when no chapter matched, so subscribers always get the current lists after a
        // payment response.
        EventBus.getDefault().post(eventChapterList);
        mView.dismissLoadingPressbar();
    }


    @Override
    public void onPayFail() {
        mView.dismissLoadingPressbar();
    }


    /**
     * True means readable: the chapter is free (isPay not 1) or already bought. Example: isPay 1
     * with payed false gives false. An index past the end counts as readable; a negative index is
     * not handled here.
     */
    @Override
    public boolean currChapterIsPay(int currentIndex) {
        if (currentIndex > mChapterList.size() - 1) {
            return true;
        }
        int isPay = mChapterList.get(currentIndex).isPay;
        boolean isBuy = mChapterList.get(currentIndex).payed;

        return isPay == 1 && !isBuy ? false : true;
    }

    /**
     * Steps back one page, first loading the previous chapter when already on page 0 or -1. If
     * that chapter cannot be shown synchronously, false tells the view to block the move. Action 0
     * moves pageNum directly; action 1 only picks pageIndex and leaves pageNum to setPageNumDown.
     */
    @Override
    public boolean prePage(int action) {
        if (isFirstPage()) {
            if (!preChapter()) {
                Logger.i("上一章   暂时获取不到内容,阻止滑动");
                return false;
            }
        }
        switch (action) {
            // After a PAGE_MODE PRE load, pageNum equals pages.size(), for example 5, so this step
            // shows page 4, the last one.
            case 0:
                if (pageNum > 0) {
                    linesVe = pagesVe.get(--pageNum);
                    titlePageNum = pageNum;
                }
                break;
            // Action 1 uses pageIndex = pageNum - 1, clamped to 0. Example: pageNum 3 shows page
            // 2.
            case 1:
                Logger.i(pageNum + " == 上一页  :  当前pageNum");
                if (pageNum <= 0 || pagesVe.isEmpty() || pageNum > pagesVe.size()) {
                    break;
                }
                // pageIndex 0 with pageNum above 0 means the previous chapter was reached from its
                // first page; nextPage reads this flag.
                if (pageIndex == 0 && pageNum > 0) {
                    Logger.i("说明之前是章节首页滑动到上一章节的尾页");
                    isNextToPre = true;
                }
                // Coming back after moving forward into a chapter, the page number saved by
                // isLastPage is restored so the right page is shown.
                if (isPretToNext && isNotChangePage) {//是否是滑动退出来后的状态就行判断
                    isNextToPre = false;
                    pageNum = copyPrePageNum;//重新设置页数
                    Logger.i(pageNum + " == 上一页经过处理后  :  当前pageNum");
                }
                pageIndex = pageNum - 1;

                if (pageIndex < 0) {
                    pageIndex = 0;
                }

                linesVe = pagesVe.get(pageIndex);

                titlePageNum = pageIndex;
                break;
        }

        startup();
        return true;
    }

    @Override
    public boolean nextPage(int action) {
        // Same pattern as prePage in the forward direction: at the last page the next chapter must
        // load synchronously, or the move is refused.
        if (isLastPage()) {
            if (!nextChapter()) {
                Logger.i("下一章   暂时获取不到内容,阻止滑动");
                return false;
            }
        }
        switch (action) {
            case 0:
                // Guards against stepping past the last page, and against an empty pagesVe when a
                // pay page is current.
                if (!pagesVe.isEmpty() && pageNum < pagesVe.size() - 1) {
                    linesVe = pagesVe.get(++pageNum);
                    titlePageNum = pageNum;
                }
                break;
            case 1:
                Logger.i(pageNum + " == 下一页 :  当前pageNum");
                if (pagesVe.isEmpty() || pageNum >= pagesVe.size() - 1) {
                    break;
                }
                // pageNum -1 with an earlier pageIndex above 0, reached by a swipe, marks a move
                // from a chapter end into a new chapter's first page.
                if (pageIndex > 0 && pageNum == -1 && isNotChangePage) {//处理添加了是否跳转章节的判断  ---true说明通过滑动到达的
                    Logger.i("说明之前是章节末尾滑动到新章节的首页");
                    isPretToNext = true;
                }
                // After moving back and then forward again, counting restarts at page 0, so the
                // next index is 1.
                if (isNextToPre && isNotChangePage) {//是否是滑动退出来后的状态就行判断
                    isPretToNext = false;
                    pageNum = 0;//重新设置页数
                    Logger.i(pageNum + " == 下一页经过处理后  :  当前pageNum");
                }
                // Clamped to the last page; for example, with 4 pages and pageNum 3 it stays 3.
                pageIndex = pageNum + 1;

                if (pageIndex > pagesVe.size() - 1) {
                    pageIndex = pagesVe.size() - 1;
                }

                linesVe = pagesVe.get(pageIndex);

                titlePageNum = pageIndex;
                break;
        }

        startup();
        return true;
    }


    /**
     * Records one reading event for the current chapter. pv counts every page turn in it, so a
     * third turn in one chapter sends pv 3. An existing record for the chapter is replaced instead
     * of added, which relies on StartupChapterEntity equality.
     */
    @Override
    public void startup() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("storyId", mView.getStoryInfo().id);
            jb.put("chapterId", getChapterList().get(currIndex).id);
            int pv = 1;
            if (pvMap.containsKey(getChapterList().get(currIndex).id)) {
                pv += pvMap.get(getChapterList().get(currIndex).id);
            }
            pvMap.put(getChapterList().get(currIndex).id, pv);
            jb.put("pv", pv);
            jb.put("createTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StartupChapterEntity startup = new StartupChapterEntity(jb);
        int index = startupList.indexOf(startup);
        if (index != -1) {
            startupList.set(index, startup);
        } else {
            startupList.add(startup);
        }
    }

    @Override
    public synchronized boolean nextChapter() {
        // At the last chapter the view is told, and false blocks the page turn.
        if (currIndex == mChapterList.size() - 1) {
            mView.isLastPage();
            return false;
        }
        int currChapterIndex = currIndex;
        int nextChapterIndex = currChapterIndex + 1;
        // The next chapter is placed with PAGE_MODE; then the chapter after it is prefetched with
        // LOAD_MODE, so later turns can be served from cache.
        boolean isBack = chapterCheck(nextChapterIndex, NEXT, PAGE_MODE);
        if (mModel.getReadMode() == 1) {
            isNextChapter(isBack);
        }
        System.out.println("设置后一章翻页标识" + getNextChapter());
        chapterCheck(nextChapterIndex + 1, NEXT, LOAD_MODE);
        return isBack;
    }

    /**
     * Mirror of nextChapter: at chapter 0 the loading indicator is closed and the view notified;
     * otherwise the previous chapter is loaded and the one before it prefetched.
     */
    @Override
    public synchronized boolean preChapter() {
        if (currIndex == 0) {
            mView.dismissLoadingPressbar();
            mView.isFirstPage();
            return false;
        }
        int currChapterIndex = currIndex;
        int preChapterIndex = currChapterIndex - 1;
        boolean isBack = chapterCheck(preChapterIndex, PRE, PAGE_MODE);
        if (mModel.getReadMode() == 1) {
            isPreChapter(isBack);
        }
        System.out.println("设置前一章翻页标识" + getPreChapter());

        chapterCheck(preChapterIndex - 1, PRE, LOAD_MODE);
        return isBack;
    }

    @Override
    public void isNextChapter(boolean isNext) {
        System.out.println("设置翻到下一页的状态为 ： " + isNext);
        this.actionToNextChapter = isNext;
    }

    @Override
    public void isPreChapter(boolean isPre) {
        this.actionToPreChapter = isPre;
    }

    @Override
    public boolean getNextChapter() {

        return actionToNextChapter;
    }

    @Override
    public boolean getPreChapter() {
        return actionToPreChapter;
    }

    /**
     * Also true for -1, the position before the first page, and for a pay page, where pageNum is
     * -1.
     */
    @Override
    public boolean isFirstPage() {
        return pageNum <= 0;
    }

    /**
     * With an empty pagesVe, size() - 1 is -1, so a pay page at pageNum -1 counts as the last
     * page. The current pageNum is saved for prePage to restore.
     */
    @Override
    public boolean isLastPage() {
        if (pageNum >= pagesVe.size() - 1) {
            copyPrePageNum = pageNum;
            Logger.i("这是最后一页~~~~~~~~~~~~~~");
            return true;
        }
        return false;
    }

    /**
     * These start from the account loaded when the presenter is created. isCanPay and drawPay
     * refresh them later. A null amount counts as 0.
     */
    private String goldAmount = MyApp.getInstance().getUserAccount() != null
            && MyApp.getInstance().getUserAccount().getAvailableGlod() != null
            ? "" + MyApp.getInstance().getUserAccount().getAvailableGlod() : "0";
    private String giveAmount = MyApp.getInstance().getUserAccount() != null
            && MyApp.getInstance().getUserAccount().getVoucher() != null
            ? "" + MyApp.getInstance().getUserAccount().getVoucher() : "0";
    /**
     * Set by draw: true when the pay view was drawn instead of chapter text.
     */
    private boolean isPayContent = false;

    /**
     * Renders the pay view into a bitmap of the screen width and the screen height minus 40dp,
     * drawn at the top-left. The balances are reread first so the view shows current amounts. A
     * drawing exception shows a retry toast instead of crashing the frame.
     */
    @Override
    public void drawPay(Canvas canvas) {
        UserAccountEntity userAccountEntity = MyApp.getInstance().getUserAccount();
        goldAmount = userAccountEntity != null && userAccountEntity.getAvailableGlod() != null
                ? ("" + userAccountEntity.getAvailableGlod()) : "0";
        giveAmount = userAccountEntity != null && userAccountEntity.getVoucher() != null
                ? ("" + userAccountEntity.getVoucher()) : "0";
        mView.inflaterPayView(Constant.TEXT_COLORS[textColor]);
        mView.initDataPayView(chapter, goldAmount, giveAmount, mModel.getAutoPayShowType());
        int width = screenWidth;
        int height = screenHeight - AndroidUtils.dp2px(MyApp.getInstance(), 40);
        Bitmap bitmap = View2BitampUtils.getViewBitmap(mView.payView(), width, height);
        try {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } catch (Exception e) {
            Toaster.showShort("加载失败，请重试");
        }
    }


    @Override
    public void draw(Canvas canvas) {
        int isBack = mModel.getReadMode();
        // Read mode 2 clears the canvas to transparent and moves the battery to the top; the page
        // body is not drawn here in that mode.
        if (isBack == 2) {
            initBattery2();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            // A null bgBitmap, set by setBgIndex for index 4, falls back to a flat fill with
            // bgColor.
            if (bgBitmap == null) {
                canvas.drawColor(context.getResources().getColor(bgColor));
            } else {
                RectF rectF = new RectF(0, 0, screenWidth, screenHeight);
                canvas.drawBitmap(bgBitmap, null, rectF, null);
            }
            // Readable chapters draw sliced lines; anything else draws the pay view. In read mode
            // 1 the view's button is hidden or shown to match.
            if (mView.getStoryInfo().limitFreeStory || currChapterIsPay(chapter.getCurrIndex())) {
                if (mModel.getReadMode() == 1) {
                    mView.hideButton();
                }
                isPayContent = false;
                if (linesVe.size() > 0) {
                    // 计算正文开始的高度
                    int y = marginHeight - AndroidUtils.dp2px(context, 10);

                    // 逐行输出
                    for (int i = 0; i < linesVe.size(); i++) {
                        String position = linesVe.get(i);
                        // The first line sits at marginHeight. Blank lines advance by half of
                        // lineHeight, or a quarter for text size below 19; other lines advance by
                        // lineHeight. Example with marginHeight 180, lineHeight 60 and medium
                        // text: "a", "", "b" land at 180, 210 and 270.
                        y += i == 0 ? AndroidUtils.dp2px(context, 10) : "".equals(position) ? mModel.getTextSize() > 25 ? lineHeight / 2 : mModel.getTextSize() < 19 ? lineHeight / 4 : lineHeight / 2 : lineHeight;
                        // Only the first line of a chapter's first page is the title, drawn with
                        // the larger title paint.
                        if (i == 0 && titlePageNum == 0) {
                            canvas.drawText(position, marginWidth, y, paintTitle);
                        } else {
                            canvas.drawText(position, marginWidth, y, paint);
                        }
                    }
                }
            } else {
                if (mModel.getReadMode() == 1) {
                    mView.showButton();
                }
                drawPay(canvas);
                isPayContent = true;
            }
            if (!AndroidUtils.isLeftTopCameraModel()) {
                String top = chapter.getTitle();
                // In read mode 0 the chapter title is left out of the header on page 0, where the
                // page already shows it.
                if (mModel.getReadMode() == 0) {
                    if (pageNum != 0) {
                        canvas.drawText(top, marginWidth, AndroidUtils.dp2px(context, 22), paintTop);
                    }
                } else {
                    canvas.drawText(top, marginWidth, AndroidUtils.dp2px(context, 22), paintTop);
                }
            }

            // Resets the battery to the bottom, since a frame in read mode 2 may have moved it to
            // the top.
            initBattery();
        }
        // 画电池外框
        canvas.drawRect(new Rect(marginWidth, BATTERY_TOP, marginWidth + BATTERY_WIDTH, BATTERY_TOP - BATTERY_HEIGHT), paintBatteryOut);
        // 画电池电量
        if (power != 0) {
            // The fill's right edge scales with power in integer pixels. Example: BATTERY_WIDTH 57
            // and power 50 put it at marginWidth + 27, since 55 * 50 / 100 = 27.
            canvas.drawRect(new Rect(marginWidth + BATTERY_INSIDE_MARGIN, BATTERY_TOP + BATTERY_INSIDE_MARGIN - BATTERY_HEIGHT,
                    marginWidth + (BATTERY_WIDTH - BATTERY_INSIDE_MARGIN) * power / 100,
                    BATTERY_TOP - BATTERY_INSIDE_MARGIN), paintBatteryIn);
        }

        // 画电池头
        canvas.drawRect(new Rect(marginWidth + BATTERY_WIDTH, BATTERY_TOP - BATTERY_HEIGHT / 2 - BATTERY_HEAD_HEIGHT / 2,
                marginWidth + BATTERY_WIDTH + BATTERY_HEAD_WIDTH, BATTERY_TOP - BATTERY_HEIGHT / 2 - BATTERY_HEAD_HEIGHT / 2 + BATTERY_HEAD_HEIGHT), paintBatteryHead);


        // Progress within the chapter. Mode 1 uses pageIndex + 1, mode 2 uses pageNum, and the
        // others use pageNum + 1, capped at 1. Example: pageNum 2 of 8 pages in mode 0 gives 3/8,
        // shown as 37.5%. With no pages, such as a pay page, it shows 100.0%.
        double allNum = 0f;
        //更新底部分页
        if (!pagesVe.isEmpty()) {
            if (mModel.getReadMode() == 1) {

                allNum = (double) (pageIndex + 1) * 1.0 / (double) pagesVe.size();

            } else if (mModel.getReadMode() == 2) {

                allNum = (double) (pageNum) * 1.0 / (double) pagesVe.size();

            } else {

                allNum = (double) (pageNum + 1) * 1.0 / (double) pagesVe.size();

            }
            if (allNum > 1) {
                allNum = 1;
            }
        } else {
            allNum = 1;
        }
        DecimalFormat df = new DecimalFormat("#0.0");
        String allNumStr = df.format((float) allNum * 100.0F) + "%";
        calendar = new GregorianCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String time;
        // Only minutes are zero-padded, so 9:05 is shown as "9 : 05".
        if (minute < 10) {
            time = hour + " : " + "0" + minute;
        } else {
            time = hour + " : " + minute;
        }
        if (mModel.getReadMode() != 2) {
            // 时间
            int timeY = screenHeight - AndroidUtils.dp2px(context, 13);
            // The time is placed 5dp right of the battery icon.
            canvas.drawText(time, marginWidth + BATTERY_WIDTH + AndroidUtils.dp2px(context, 5), timeY, paintBottom);
            // 阅读百分比
            int num = (int) paintBottom.measureText("100.0%") + 2;
            // The percentage's left edge comes from the width of "100.0%", the widest value, so
            // the text does not shift as it changes.
            int perY = screenHeight - AndroidUtils.dp2px(context, 13);
            canvas.drawText(allNumStr, screenWidth - marginWidth / 2 - num, perY, paintBottom);
        } else {
            int timeY = AndroidUtils.dp2px(context, 19);
            canvas.drawText(time, marginWidth + BATTERY_WIDTH + AndroidUtils.dp2px(context, 5), timeY, paintBottom);
            // 阅读百分比
            int num = (int) paintBottom.measureText("100.0%") + 2;
            int perY = AndroidUtils.dp2px(context, 19);
            canvas.drawText(allNumStr, screenWidth - marginWidth / 2 - num, perY, paintBottom);
        }
    }

    /**
     * Re-slices the current chapter with the new size and keeps the page number when possible.
     * Example: page 9 of a chapter that now has 7 pages becomes page 6. With no pages, pageNum
     * becomes -1.
     */
    @Override
    public void setTxtSize(int textSize) {
        mModel.setTextSize(textSize);
        initPaint();
        slicePage(currIndex);
        if (pageNum > pagesVe.size() - 1) {
            pageNum = pagesVe.size() - 1;
        }
        if (!pagesVe.isEmpty()) {
            linesVe = pagesVe.get(pageNum);
            titlePageNum = pageNum;
        }
        mView.notifySize();
        mView.refreshContent();
    }

    @Override
    public void setTxtColor(int colorIndex) {
        mModel.setTextColor(colorIndex);
        initPaint();
    }

    @Override
    public void setBgIndex(int mode) {
        mModel.setBgIndex(mode);
        // Index 4 drops the bitmap so draw uses the flat bgColor fill.
        if (mode == 4) {//夜间模式
            bgBitmap = null;
        } else {//非夜间模式
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), Constant.BACKGROUND_RES[mModel.getBgIndex()]);
        }
        // The background index is also passed as the text color index, so each background selects
        // its matching entry in Constant.TEXT_COLORS.
        setTxtColor(mode);
        mView.refreshContent();
    }


    @Override
    public void setBeforeBgIndex(int beforeIndex) {
        mModel.setBeforeBgIndex(beforeIndex);
    }

    @Override
    public int getSunBack() {
        return mModel.getBeforeBgIndex();
    }

    @Override
    public int getTxtSize() {
        return mModel.getTextSize();
    }

    @Override
    public int getTxtColor() {
        return mModel.getTextColor();
    }

    @Override
    public int getBgIndex() {
        return mModel.getBgIndex();
    }

    @Override
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * For stories whose getIsPerfect() is not 2 and that are missing from the local database, an
     * add dialog is shown and false keeps the screen open.
     */
    @Override
    public boolean finishActivity() {
        if (mView.getStoryInfo().getIsPerfect() != 2) {
            DBManager dbManager = mView.getDBManager();
            String id = MyApp.getInstance().getLocalId();
            long storyId = mView.getStoryInfo().getId();
            StoryVoEntity entity = (StoryVoEntity) dbManager.queryById(StoryVoEntity.class, id, "" + storyId);
            if (entity == null) {
                mView.showAddDialog();
                return false;
            }
        }
        mView.finishActivity();
        return true;
    }

    @Override
    public void initLeft() {
        mView.showLeftWindows();
    }

    @Override
    public void readCurrChapter(final int currentIndex, boolean isInit) {
        Logger.i("左侧点击-------currIndex : " + currentIndex);
        mView.statusBar();
        clickIndex = currentIndex;
        if (isInit) {
            mView.dismissAll();
        }
        // 100 is CLICK_MODE, so the chosen chapter opens on its first page, and both neighbours
        // are prefetched with LOAD_MODE.
        chapterCheck(currentIndex, 1, 100);
        chapterCheck(currentIndex - 1, -1, LOAD_MODE);
        chapterCheck(currentIndex + 1, 1, LOAD_MODE);
    }

    /**
     * Jumps to the previous chapter's first page through the click path. readPreChapter is set
     * first and cleared when the chapter is displayed.
     */
    @Override
    public void readPreChapter() {
        if (currIndex > 0) {
            final int preCurrIndex = currIndex - 1;
            readPreChapter = true;
            readCurrChapter(preCurrIndex, false);
        } else {
            mView.isFirstChapter();
        }
    }

    @Override
    public void readNextChapter() {
        if (currIndex < mChapterList.size() - 1) {
            final int nextCurrIndex = currIndex + 1;
            readNextChapter = true;
            readCurrChapter(nextCurrIndex, false);
        } else {
            mView.isLastPage();
        }
    }

    /**
     * Jumps straight to a chapter. currIndex is set before chapterCheck, and notifyPageNum lets
     * the view react first.
     */
    @Override
    public void readPlan(int currentIndex) {
        clickIndex = currentIndex;
        currIndex = clickIndex;
        mView.notifyPageNum();
        chapterCheck(currIndex, 1, CLICK_MODE);
    }

    @Override
    public void setStarPlan(int starPlan) {
        this.starPlan = starPlan;
    }

    @Override
    public int getStarPlan() {
        return starPlan;
    }

    @Override
    public void setReadPlan(int plan) {
        mView.setReadPlan(plan);
    }

    @Override
    public int getReadPlan() {
        return currIndex;
    }

    @Override
    public void initReward() {
        mView.initReward();
    }

    @Override
    public void initComment() {
        mView.initComment();
    }

    @Override
    public void initDownLoad() {
        mView.initDownLoad();
    }

    @Override
    public void initTopChild() {
        mView.showTopChild();
    }

    @Override
    public void showShareWindow() {
        mView.showShareWindow();
    }

    @Override
    public void initNovelDetails() {
        mView.initNovelDetails();
    }

    @Override
    public void feedback() {
        mView.feedback();
    }

    /**
     * Only stored and returned here, through setStarPlan and getStarPlan.
     */
    int starPlan;

    /**
     * Stores the setting locally and sends it to the server, then redraws so the pay view shows
     * the new state.
     */
    @Override
    public void setAutoPay(boolean autoSubscribe) {
        mModel.setAutoPay(autoSubscribe);
        mModel.setAutoPayInToNet(autoSubscribe);
        mView.refreshContent();
    }

    @Override
    public boolean isAutoPay() {
        return mModel.isAutoPay();
    }

    /**
     * Show type -1 also switches auto pay off; any other value just redraws.
     */
    @Override
    public void setAutoPayShowType(int showType) {
        mModel.setAutoPayShowType(showType);
        if (showType == -1) {
            setAutoPay(false);
        } else {
            mView.refreshContent();
        }
    }

    @Override
    public int getAutoPayShowType() {
        return mModel.getAutoPayShowType();
    }

    /**
     * Re-checks the current chapter in REFRESH_MODE, which can trigger an automatic purchase or
     * re-slice a chapter that is now readable.
     */
    @Override
    public void autoPayRefresh() {
        chapterCheck(currIndex, NEXT, REFRESH_MODE);
    }

    @Override
    public void setVolume(boolean isVolume) {
        mModel.setVolume(isVolume);
    }

    @Override
    public boolean isVolume() {
        return mModel.isVolume();
    }

    @Override
    public void setBrightness(int brightness) {
        mModel.setBrightness(brightness);
    }

    @Override
    public int getBrightness() {
        return mModel.getBrightness();
    }

    @Override
    public Chapter getCurrChapter() {
        return chapter;
    }

    @Override
    public boolean getCanPay(int currIndex, int which) {
        return isCanPay(currIndex, which) == null ? false : true;
    }

    /**
     * Clamps into the list range. With 10 chapters, 15 becomes 9. With an empty list, the value
     * becomes 0 through -1.
     */
    @Override
    public void setCurrIndex(int currIndex) {
        if (currIndex > mChapterList.size() - 1) {
            currIndex = mChapterList.size() - 1;
        }
        if (currIndex < 0) {
            currIndex = 0;
        }
        this.currIndex = currIndex;
        Logger.i("mPersenter  currIndex :  " + currIndex);
    }

    @Override
    public int getCurrIndex() {
        return currIndex;
    }

    @Override
    public StoryVoEntity getStoryInfo() {
        return mView.getStoryInfo();
    }

    @Override
    public ArrayList<ChapterListEntity> getChapterList() {
        return mView.getChapterList();
    }

    @Override
    public ArrayList<VolumeListEntity> getVolumeList() {
        return mView.getVolumeList();
    }

    @Override
    public void saveData() {
        if (mChapterList != null && !mChapterList.isEmpty()) {
            // Saves the position per story id so FIRST_MODE can restore the same page next time.
            mModel.setCurrIndex(mView.getStoryInfo().getId(), getCurrIndex());
            mModel.setPageNum(mView.getStoryInfo().getId(), pageNum);
            int currIndex = getCurrIndex();
            int size = mChapterList.size() - 1;
            if (currIndex > size) {
                currIndex = size;
            }
            mModel.setChapterName(mView.getStoryInfo().getId(), mChapterList.get(currIndex).name);
            // Chapters left after the current one; with 100 chapters and index 10 that is 89.
            mModel.setUnReadingCount(mView.getStoryInfo().getId(), mChapterList.size() - currIndex - 1);
            // The server copy of the current chapter id is skipped for stories whose
            // getIsPerfect() is 2 and after the IS_OUT_LOGIN flag is set.
            if (mView.getStoryInfo().getIsPerfect() != 2 && !(Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                mModel.updatChapterId(mChapterList.get(currIndex).id);
            }
        }
    }

    /**
     * Shows the guidance only while the stored flag is 0, and sets it first so it appears once.
     */
    @Override
    public void showGuidance() {
        if (mModel.getGuidance() == 0) {
            mModel.setGuidance();
            mView.showGuidance();
        }
    }

    /**
     * Logs a chapter visit with uri "storyId/chapterId" built with File.separator. The action is
     * "payvisit" when the visit came from an automatic purchase, "visit" otherwise.
     */
    @Override
    public void upDataLogCat(String id, boolean isPay) {
        LogEntity entity = new LogEntity();
        entity.ts = System.currentTimeMillis() + "";
        entity.dur = "-1";
        entity.ext = "";
        entity.referrer = "";
        entity.uri = mView.getStoryInfo().getId() + File.separator + id;
        if (isPay) {
            entity.action = "payvisit";
        } else {
            entity.action = "visit";
        }
        mModel.upDateChapterLog(entity);
    }

    @Override
    public void setReadMode(int isBack) {
        // Leaving read mode 2 continues from the chapter picked in the vertical list, not from the
        // paged currIndex.
        if (mModel.getReadMode() == 2) {
            setCurrIndex(verticalCurrIndex);
        } else {
            Logger.i(currIndex + "  ************* ");
            setCurrIndex(currIndex);
        }
        // Re-slices with the old mode still stored, because mModel.setReadMode runs only at the
        // end.
        chapterCheck(currIndex, 1, REFRESH_MODE);
        if (!pagesVe.isEmpty()) {
            if (pageNum > pagesVe.size() - 1) {
                pageNum = pagesVe.size() - 1;
            }
        }
        if (!pagesVe.isEmpty()) {
            linesVe = pagesVe.get(pageNum);
            titlePageNum = pageNum;
        }
        // Both page counters agree after a mode switch, so the animated paging in mode 1 starts
        // from the same page.
        pageIndex = pageNum;
        Logger.i("当前pageNum : " + pageNum);
        mModel.setReadMode(isBack);
        mView.resetReadMode(isBack);
    }

    @Override
    public int getReadMode() {
        return mModel.getReadMode();
    }


    /**
     * Stops once pageNum is past the last index, so it can reach pages.size() but not go further.
     */
    @Override
    public void setPageNumUp() {
        if (pageNum > pagesVe.size() - 1) {
            return;
        }
        pageNum++;
        Logger.i("下一页动画完成   pageNum == " + pageNum);
    }

    @Override
    public void setPageNumDown() {
        // Never goes below 0, so -1 can only come from the chapter-loading paths.
        if (pageNum <= 0) {
            return;
        }
        pageNum--;
        Logger.i("上一页动画完成   pageNum == " + pageNum);
    }

    @Override
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    @Override
    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public void showControlWindow() {
        mView.showControlWindow();
    }

    /**
     * Set by the view: true when the page move came from a swipe. prePage and nextPage only trust
     * the two direction flags below when it is set.
     */
    private boolean isNotChangePage;
    //是否是下一页到上一页的处理状态,如果是直接修改页码，没有的话不做操作
    private boolean isNextToPre;
    //是否是上一页到下一页的处理状态,如果是直接修改页码，没有的话不做操作
    private boolean isPretToNext;

    /**
     * Turns each page of the current chapter into a list item for the vertical reader, with lines
     * joined by "\r\n". The id is the decimal digits of currIndex followed by the page index:
     * chapter 12, page 3 gives 123.
     */
    @Override
    public ArrayList<ChapterListEntity> getDatas() {
        ArrayList<ChapterListEntity> datas = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < pagesVe.size(); i++) {
            ChapterListEntity item = new ChapterListEntity();
            for (int y = 0; y < pagesVe.get(i).size(); y++) {
                if (y == pagesVe.get(i).size() - 1) {
                    stringBuffer.append(pagesVe.get(i).get(y));
                } else {
                    stringBuffer.append(pagesVe.get(i).get(y) + "\r\n");
                }

            }
            item.id = Long.parseLong("" + currIndex + i);
            item.name = mView.getChapterList().get(currIndex).name;
            item.content = stringBuffer.toString();
            item.isPay = 0;
            item.groupId = currIndex;
            item.childId = i;
            item.isChecked = isAutoPay();

            stringBuffer.setLength(0);
            datas.add(item);
        }
        return datas;
    }

    @Override
    public void getPay(ArrayList<ChapterListEntity> datas) {
        ChapterListEntity item = new ChapterListEntity();
        // The single pay item uses currIndex with a trailing 0 as its id (12 gives 120) and
        // carries the preview text currently in content.
        item.id = Long.parseLong(getCurrIndex() + "0");
        item.name = mChapterList.get(getCurrIndex()).name;
        item.isPay = mChapterList.get(getCurrIndex()).isPay;
        item.payed = mChapterList.get(getCurrIndex()).payed;
        item.price = mChapterList.get(getCurrIndex()).price;
        item.wordNumber = mChapterList.get(getCurrIndex()).wordNumber;
        item.groupId = getCurrIndex();
        item.childId = 0;
        item.isChecked = isAutoPay();
        item.content = this.content;
        datas.add(item);
    }

    /**
     * There is no bounds check here; chapterCheck returns false for an index outside the list. The
     * chapter after the next one is prefetched.
     */
    @Override
    public boolean scrollNext() {
        int nextChapterIndex = currIndex + 1;
        boolean isBack = chapterCheck(nextChapterIndex, NEXT, VERTICAL_MODE);
        chapterCheck(nextChapterIndex + 1, NEXT, LOAD_MODE);
        return isBack;
    }

    @Override
    public boolean scrollPre() {
        int preChapterIndex = currIndex - 1;
        boolean isBack = chapterCheck(preChapterIndex, PRE, VERTICAL_MODE);
        chapterCheck(preChapterIndex - 1, PRE, LOAD_MODE);
        return isBack;
    }

    @Override
    public void onExpandGroup() {
        mView.onExpandGroup();
    }

    @Override
    public boolean getIsNotChangePager() {
        return isNotChangePage;
    }

    @Override
    public void setIsNotChangePager(boolean isNotChangePage) {
        this.isNotChangePage = isNotChangePage;
    }

    @Override
    public boolean isNextToPre() {
        return isNextToPre;
    }

    @Override
    public void setNextToPre(boolean isNextToPre) {
        this.isNextToPre = isNextToPre;
    }

    @Override
    public boolean isPretToNext() {
        return isPretToNext;
    }

    @Override
    public void setPretToNext(boolean isPretToNext) {
        this.isPretToNext = isPretToNext;
    }

    /**
     * Chapter index chosen in vertical mode; setReadMode uses it when leaving mode 2.
     */
    private int verticalCurrIndex;

    @Override
    public void setClickCurrIndex(int index) {
        verticalCurrIndex = index;
    }

    @Override
    public int getClickCurrIndex() {
        return verticalCurrIndex;
    }

    /**
     * Unlike setCurrIndex, these step currIndex without clamping to the list range.
     */
    @Override
    public void setCurrIndexUp() {
        currIndex++;
    }

    @Override
    public void setCurrIndexDown() {
        currIndex--;
    }

    @Override
    public Vector<Vector<String>> getPagesVe() {
        return pagesVe;
    }

    @Override
    public void showNovelDialog() {
        mView.showLoadingPressbar();
    }

    /**
     * Marks every purchased chapter as payed in both lists. Only the first id in the list (i == 0)
     * is downloaded, in CLICK_MODE, with clickIndex pointing at it so it opens. Then the account
     * view is refreshed and updated lists are posted.
     */
    @Override
    public void onBatchPaySuccess(JSONObject response, List<String> chatperIds, final int modeWhich) {
        MyApp.getInstance().setUserAccount(response);
        for (int i = 0; i < chatperIds.size(); i++) {
            ChapterListEntity tmp = new ChapterListEntity();
            tmp.id = Long.parseLong(chatperIds.get(i));
            //设置实体类已支付
            int index = mChapterList.indexOf(tmp);
            if (index != -1) {
                int gour = mView.getChapterList().get(index).groupId;
                int child = mView.getChapterList().get(index).childId;
                Logger.i("groupId : " + gour + "   *****  childId : " + child + "   ===="
                        + mView.getVolumeList().get(gour).chapterInfoList.get(child).name);
                mView.getVolumeList().get(gour).chapterInfoList.get(child).payed = true;

                mView.getChapterList().get(index).payed = true;
                Logger.i(mView.getChapterList().get(index).name);
                mChapterList = mView.getChapterList();
                if (index >= 0 && index < mView.getChapterList().size()) {

                    String postChapterID = "" + mView.getChapterList().get(index).id;
                    // The first id is checked by list position i; if it is not in the chapter
                    // list, nothing is downloaded.
                    if (i == 0) {
                        clickIndex = index;
                        mModel.downChapterContent(postChapterID, modeWhich, 100);
                    }

                } else {
                    return;
                }
            }

        }
        mView.initAccount();
        mView.dismissBatchDialog();
        EventChapterList eventChapterList = new EventChapterList();
        eventChapterList.id = mView.getStoryInfo().getId() + "";
        eventChapterList.chapterList = mChapterList;
        eventChapterList.volumeList = mView.getVolumeList();
        EventBus.getDefault().post(eventChapterList);
        mView.dismissLoadingPressbar();
    }

    @Override
    public void onBatchPayFail() {

    }

    /**
     * True only on the last page of the last chapter.
     */
    @Override
    public boolean isLastChapterPage() {
        return pageNum >= pagesVe.size() - 1 && currIndex == mChapterList.size() - 1;
    }

    @Override
    public boolean isFlowingSystem() {
        return mModel.isFlowingSystem();
    }

    @Override
    public void setFlowingSystem(boolean isFlowingSystem) {
        mModel.setFlowingSystem(isFlowingSystem);
    }

    /**
     * Copies the system brightness into the window and restarts auto brightness if it is enabled.
     */
    @Override
    public void UpdateSystemBrightness() {
        BrightnessUtils.setCurWindowBrightness(context, BrightnessUtils.getScreenBrightness(context));
        if (isAutoBrightness) {
            BrightnessUtils.startAutoBrightness(context);
        }
    }

    @Override
    public void setAutoBrightness(boolean isAutoBrightness) {
        this.isAutoBrightness = isAutoBrightness;
    }

    @Override
    public boolean isAutoBrightness() {
        return isAutoBrightness;
    }

    /**
     * Re-reads the chapter list from the view, for example after it was changed elsewhere.
     */
    @Override
    public void refreshList() {
        mChapterList = mView.getChapterList();
    }

    @Override
    public void setSystemBrightness(int progress) {
        BrightnessUtils.setCurWindowBrightness(context, progress);
        if (isAutoBrightness) {
            BrightnessUtils.startAutoBrightness(context);
        }
    }

    @Override
    public int getSystemBrightness() {
        return mView.getBrightness();
    }

    @Override
    public void requestFavorable() {
        mModel.requestFavorable();
    }

    @Override
    public void favorableSuccess(JSONObject response) {
        mView.initFavorableView(response);
    }

    @Override
    public void requestRecharge() {
        mModel.requestRecharge();
    }

    @Override
    public void rechargeSuccess(JSONObject response) {
        mView.initRechargeView(response);
    }

    /**
     * 批量订阅
     */
    @Override
    public void batchSubscibe(int currSubscribeChapter, int starSubscribeChapter, int maxSubscribeNumber) {
        // Collects up to starSubscribeChapter unbought chapters starting at currSubscribeChapter
        // and adds up their prices. maxSubscribeNumber is then applied as a percentage: three
        // chapters at 20 each total 60, and 90 gives a charge of 54. The list is kept for
        // batchSubscibeToPay.
        needPayList = new ArrayList<>();
        int price = 0;
        for (int i = currSubscribeChapter; i < mChapterList.size(); i++) {
            // A limit of 0 stops before any chapter is added, giving a price of 0.
            if (needPayList.size() == starSubscribeChapter) {
                break;
            }
            if (!currChapterIsPay(i)) {
                String preChapterID = mChapterList.get(i).id + "";
                price += mChapterList.get(i).price;
                //加入待购买列表
                needPayList.add(preChapterID);
                Logger.i("needPayList  " + needPayList.size() + "    " + price);
            }
        }

        int needPay = (int) Math.round(maxSubscribeNumber * price * 0.01);
        Logger.i("needPayList  " + needPay);
        mView.setNeedPay(needPay, price);
    }

    /**
     * needPayList is created only in batchSubscibe, so that call must come first.
     */
    @Override
    public void batchSubscibeToPay() {
        if (!needPayList.isEmpty()) {
            mModel.batchSubscibeToPay(needPayList, 1);
        }
    }

    /**
     * Drops the pending batch, shows the server message, and requests a fresh chapter list;
     * getChapterListData receives it.
     */
    @Override
    public void onBatchPayChange(JSONObject response) {
        needPayList.clear();
        mView.onBatchPayFail(ResultDataUtils.getMessage(response));
        mModel.requestChapterList(mView.getStoryInfo().getId() + "");
    }

    /**
     * Replaces mChapterList with the parsed list and posts it with the volume list built by
     * NovelChapterUtil.add, then redraws.
     */
    @Override
    public void getChapterListData(JSONObject response) {
        String content = ResultDataUtils.getData(response);
        NovelChapterEntity entity = ParseUtils.getPerson(content,
                NovelChapterEntity.class);
        mChapterList = entity.getChapterList();
        EventChapterList eventChapterList = new EventChapterList();
        eventChapterList.id = mView.getStoryInfo().getId() + "";
        eventChapterList.chapterList = mChapterList;
        eventChapterList.volumeList = NovelChapterUtil.add(entity.getVolumeList(), mChapterList);
        EventBus.getDefault().post(eventChapterList);
        mView.refreshContent();
    }

    @Override
    public void initPayView() {
        mView.payBatchChapter();
    }

    @Override
    public void requestAutoPay() {
        mModel.requestAutoPay();
    }

    @Override
    public void starFreeTime(long startImportTime) {
        // startImportTime is in seconds and 0 means no timer. For example, 3600 ends the free
        // period after one hour.
        if (startImportTime != 0) {
            CountDownTimer countDownTimer = new CountDownTimer(startImportTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // When time runs out the free cache is cleared and the story stops being
                    // limited-free, so chapterCheck switches to normal files and purchase checks.
                    FileUtils.clearFile(FileUtils.getNovelCacheFreeFile(mView.getStoryDir()));
                    mView.getStoryInfo().setLimitFreeStory(false);
                }
            }.start();
        }

    }


    @Override
    public void requestChaterList(String id) {

    }

    /**
     * Sends all collected records and empties the list, so later page turns start a new batch.
     */
    @Override
    public void postStartup() {
        mModel.postStartup(startupList);
        startupList.clear();
    }

    /**
     * Requires a loaded user account, since its user id is read directly.
     */
    @Override
    public void toRecharge() {
        mModel.toRecharge(MyApp.getInstance().getUserAccount().getUserId());
    }

    /**
     * Must be called before start(); initConfig and initBattery derive visibleHeight and the
     * battery position from it.
     */
    @Override
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    @Override
    public void saveOutData(VolumeAllEntity volumeAllEntity, ChapterAllEntity chapterAllEntity) {
        mModel.saveOutData(mView.getStoryInfo(), getCurrIndex(), volumeAllEntity, chapterAllEntity);
    }

    @Override
    public void clearOutData() {
        mModel.clearOutData(mView.getStoryDir());
    }

    /**
     * An empty string is sent when the story has no channel.
     */
    @Override
    public void postTimeStartup(long startLong, long endLong) {
        String channel = "";
        if (!TextUtils.isEmpty(mView.getStoryInfo().getChannel())) {
            channel = mView.getStoryInfo().getChannel();
        }
        mModel.postTimeStartup(mView.getStoryInfo().id, channel, startLong, endLong);
    }

    @Override
    public void dismissNoobView() {
        mView.dismissNoobView();
    }

    @Override
    public void requestNoobInfo() {
        mModel.requestNoobInfo();
    }

    @Override
    public void initAutoPayCheck() {
        mView.refreshContent();
    }

    /**
     * Only stored and returned here, through setCurrInChapterIndex and getCurrInChapterCurrIndex;
     * it does not affect currIndex.
     */
    private int selectedIndex;

    @Override
    public void setCurrInChapterIndex(int currIndex) {
        this.selectedIndex = currIndex;
    }

    @Override
    public int getCurrInChapterCurrIndex() {
        return selectedIndex;
    }
}
