/*
 * Declares the reading module's contract as two nested interfaces: View, which extends
 * BaseView<Presenter>, for the reading screen, and Presenter, which extends BasePresenter, for its
 * logic. Many names appear on both sides, such as getChapterList, getVolumeList, getStoryInfo,
 * showGuidance, showControlWindow, initComment and setReadPlan, mostly with matching parameters
 * and return types. Among these shared names, finishActivity differs: it is void on View and
 * boolean on Presenter. When changing one side of such a pair, check the other side as well.
 */
package com.aldevio.poisonnovelgirl.callback;

import android.graphics.Canvas;

import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.Chapter;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.persenter.impl.BasePresenter;
import com.aldevio.poisonnovelgirl.ui.impl.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 阅读模块<br>
 *
 */
public interface ReadContract {
    /**
     * Screen side of the contract: mostly void commands, plus getters such as getBrightness,
     * getVirtualBarHeigh, getStoryDir and getDBManager that return screen-held values.
     */
    interface View extends BaseView<Presenter> {
        /**加载章节列表出错*/
        void onChpterFail();

        /**加载内容出错*/
        void onContentFail();

        /**
         * 刷新 Adapter<br>
         */

        void notifyData();

        void notifyPageNum();

        void refreshContent();

        /**
         * Takes a volume index and then a chapter index, the same order that the presenter's
         * getCanPay and isCanPay use.
         */
        void setNeedPay(int volumeIndex, int chapterIndex);

        void setContent();

        void statusBar();

        void setVolumeList(ArrayList<VolumeListEntity> volumey);

        void setChapterList(ArrayList<ChapterListEntity> datas);

        void resetReadMode(int dayMode);

        void setReadMode(int dayMode);

        void setReadPlan(int readPlan);

        /**
         * Written fully qualified because, inside this interface, the simple name View means
         * ReadContract.View.
         */
        android.view.View payView();

        void showLeftWindows();

        void showTopChild();

        void showButton();

        void dismissAll();

        void showGuidance();

        void showControlWindow();

        void hideButton();

        void dismissNoobView();

        void showLoadingPressbar();

        void dismissLoadingPressbar();

        int getBrightness();

        void dismissLoadingPressbarShort();

        int getVirtualBarHeigh();

        void setPlanTvGone();

        String getStoryDir();

        void showShareWindow();

        void notifySize();

        void payBatchChapter();

        ArrayList<ChapterListEntity> getChapterList();

        void onExpandGroup();

        ArrayList<VolumeListEntity> getVolumeList();

        StoryVoEntity getStoryInfo();

        void dismissBatchDialog();

        void onBatchPayFail(String msg);

        /**
         * Receives the current Chapter, a message, a balance string and an int user balance in a
         * single call.
         */
        void initDataPayView(Chapter currChapter, String message, String balance, int userBalance);

        void onPayFail();

        void initNovelDetails();

        void initDownLoad();

        void initComment();

        void initReward();

        /**
         * Void here, while Presenter.finishActivity and IPopAction.finishActivity return a
         * boolean.
         */
        void finishActivity();

        void initRechargeFragment();

        void initRechargeView(JSONObject jsonObject);

        void initFavorableView(JSONObject jsonObject);

        void isFirstChapter();

        void isFirstPage();

        void isLastPage();

        void showAddDialog();

        void showFreeDialog();

        DBManager getDBManager();

        void feedback();

        void initAccount();

        void inflaterPayView(int which);
    }

    /**
     * Logic side of the contract, declaring page and chapter turning, content loading, payment
     * checks, brightness, reading settings and drawing.
     */
    interface Presenter extends BasePresenter {


        /**
         * 获取章节内容<br>
         */
        void configurationInfo(int which);

        void startup();

        void postStartup();

        void upDataLogCat(String s, boolean isNext);
        /**
         * view callback<br>
         */

        int getBrightness();

        int getTxtSize();

        int getTxtColor();

        int getSunBack();

        /**
         * nextPage and prePage take an int type and return a boolean; the scroll and chapter
         * variants also return a boolean but take no arguments.
         */
        boolean nextPage(int type);

        boolean scrollNext();

        boolean prePage(int type);

        boolean scrollPre();

        boolean nextChapter();

        boolean preChapter();

        int getBgIndex();

        int getCurrIndex();

        int getPageNum();

        Chapter getCurrChapter();

        void setCurrIndex(int currIndex);

        void setCurrInChapterIndex(int currInChapterIndex);
        /**
         * 获取每行的高度<br>
         */
        int getLineHeight();

        void readNextChapter();

        void readPreChapter();


        /**
         * Two nested java.util.Vector levels; Vector is synchronized, unlike the ArrayList lists
         * used elsewhere in this contract.
         */
        Vector<Vector<String>> getPagesVe();

        void UpdateSystemBrightness();

        void setPageNum(int pageNum);

        /**
         * Takes a start time and a period as longs, while starFreeTime takes a single long.
         */
        void postTimeStartup(long time, long period);

        void starFreeTime(long time);

        StoryVoEntity getStoryInfo();
        /**
         * 是否可以阅读<br>
         */

        boolean getCanPay(int currVolume, int currChapteer);

        /**
         * Takes the same volume and chapter arguments as getCanPay, but returns an Integer-keyed
         * map of strings instead of a boolean.
         */
        HashMap<Integer, String> isCanPay(int currVolume, int currChapteer);

        /**
         * Takes three ints: the volume index, the first chapter index and the subscribe size.
         */
        void batchSubscibe(int volumeIndex, int startIndex, int subscribeSize);

        void batchSubscibeToPay();

        void getPay(ArrayList<ChapterListEntity> data);

        void setScreenHeight(int height);

        void showControlWindow();

        void showNovelDialog();

        void showShareWindow();

        void setChapterContent();

        void feedback();

        ArrayList<ChapterListEntity> getChapterList();

        ArrayList<VolumeListEntity> getVolumeList();

        void showGuidance();

        void dismissNoobView();

        void payChapterContent();

        void slicePage(int currentIndex);

        void onExpandGroup();

        void refreshList();

        int getCurrInChapterCurrIndex();

        boolean isFirstPage();

        boolean isLastPage();

        boolean isLastChapterPage();

        /**
         * Setter and getter pair for one boolean; isPreChapter and isNextChapter below take a
         * boolean and return void.
         */
        void setIsNotChangePager(boolean bln);

        boolean getIsNotChangePager();

        void isPreChapter(boolean bln);

        void isNextChapter(boolean bln);

        void setClickCurrIndex(int index);

        int getClickCurrIndex();

        /**
         * Two boolean flags, NextToPre and PretToNext, each with an is-getter and a setter.
         */
        boolean isNextToPre();

        void setNextToPre(boolean bln);

        boolean isPretToNext();

        void setPretToNext(boolean bln);

        /**
         * Read progress is set through setStarPlan, setReadPlan and readPlan, which all take an
         * int, and is read back with getStarPlan and getReadPlan.
         */
        int getStarPlan();

        void setStarPlan(int starPlan);

        void setReadPlan(int readPlan);

        void clearOutData();

        /**
         * Takes the volume and chapter entities, while clearOutData takes none.
         */
        void saveOutData(VolumeAllEntity beVolume, ChapterAllEntity bean);

        int getReadPlan();

        void saveData();

        void readPlan(int plan);

        void requestChaterList(String storyNo);

        void readCurrChapter(int currVolume, boolean b);

        ArrayList<ChapterListEntity> getDatas();


        int getReadMode();

        void setReadMode(int which);

        void setBgIndex(int index);


        void setAutoPayShowType(int anInt);

        void initComment();

        void initReward();

        void initConfig();

        void initPaint();

        void initPayView();

        void initAutoPayCheck();

        void requestNoobInfo();

        void requestAutoPay();

        boolean isAutoPay();

        void setAutoPay(boolean isAuto);

        boolean finishActivity();

        void setBeforeBgIndex(int i);

        int getAutoPayShowType();

        boolean getNextChapter();

        boolean getPreChapter();

        void setVolume(boolean isVolume);

        int getSystemBrightness();

        void setSystemBrightness(int systemBrightness);

        void initBrightness();

        /**
         * Auto brightness, flowing system and auto pay are each a boolean with an is-getter and a
         * setter.
         */
        boolean isAutoBrightness();

        void setAutoBrightness(boolean isAutoBrightness);

        boolean isFlowingSystem();

        void setFlowingSystem(boolean isFlowingSystem);

        /**
         * draw and drawPay are separate entries, and each is given the android.graphics.Canvas to
         * paint on.
         */
        void draw(Canvas canvas);

        void drawPay(Canvas canvas);

        boolean currChapterIsPay(int currPageIndex);

        void initNovelDetails();

        void initLeft();

        void initTopChild();

        void initDownLoad();

        /**
         * Takes three int positions in the order volume, chapter, then mPositon, and returns a
         * boolean.
         */
        boolean chapterCheck(int mVolumePosition, int mChapterPosition, int mPositon);

        void requestRecharge();

        void toRecharge();

        void setTxtSize(int i);

        /**
         * A single int setter like setTxtSize, though its declaration is spread over several
         * lines.
         */
        void setTxtColor


                (int i);

        void setBrightness(int i);

        boolean isVolume();

        void requestFavorable();

        void favorableSuccess(JSONObject jsonObject);

        /**
         * Up and down steppers for the current index and, below, for the page number; none of them
         * take arguments.
         */
        void setCurrIndexUp();

        void setCurrIndexDown();

        void setPageNumUp();

        void setPageNumDown();

        void setChapter(int mCurrChapter);

        /**
         * Takes one int, declared as temp.
         */
        void setPower(int temp);
    }
}
