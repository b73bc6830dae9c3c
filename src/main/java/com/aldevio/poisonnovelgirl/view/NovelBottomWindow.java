/*
 * Builds and drives the reader's bottom popup menu, which has two areas: a main strip for chapter
 * navigation, catalogue, settings, reward, comment and day/night, and a settings panel for text
 * size, page-turn mode, background colour, brightness and toggles. Values are read from the
 * ReadContract presenter in the constructor and again on each initBottomView call. Each click or
 * seek-bar change updates local state, refreshes the widgets and writes the new value back through
 * the presenter or SharedPreferences. Colour changes also restyle the manager's mTop window and
 * post EventOpenNightMode. The object listens on the default EventBus from construction, so volume
 * and auto-pay changes made elsewhere reach these toggles.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.observer.EventOpenNightMode;
import com.aldevio.poisonnovelgirl.observer.EventReadAutoPayChange;
import com.aldevio.poisonnovelgirl.observer.EventReadLeftChange;
import com.aldevio.poisonnovelgirl.observer.EventReadVolumeChange;
import com.aldevio.poisonnovelgirl.util.BrightnessUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as the click listener and the seek-bar listener for every widget it binds,
 * and tells sources apart by view id.
 */
public class NovelBottomWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Created lazily by the first initBottomView call and reused afterwards; the widget fields
     * below stay null until then.
     */
    public PopupWindow bottom;
    private Context context;
    /**
     * Text-size bounds for the step buttons. Sizes are not clamped; reaching or passing a bound
     * only disables the button that would go further.
     */
    private static final int MAX_TEXTSIZE = 37;
    private static final int MIN_TEXTSIZE = 13;
    private static final int VARIABLE_VALUE = 3;// 增加减少幅度
    private int textSize;//字体大小
    private int brightness;//亮度大小
    /**
     * Chapter index shown on mChapterSeekBar, from 0 to the chapter count minus one. It is updated
     * on every progress change, including programmatic ones.
     */
    private int plan;//进度
    private int bgIndex;//背景颜色
    private int readMode;//阅读模式
    /**
     * Index of the page-turn button that is currently selected, so setReadMode knows which button
     * to deselect.
     */
    private int pageModeIndex;//翻页模式
    /**
     * Stays as -100 if that is the value read, which leaves the auto-pay state untouched;
     * otherwise it is toggled between -1 (off) and 0 (on).
     */
    private int autoPayShowType;//自动购买位置
    /**
     * Chapter index captured when a drag on the chapter bar starts, so setStarPaln can put the bar
     * back there.
     */
    int starPlan;//保存原始进度值
    /**
     * True only while the user is dragging the chapter bar, so programmatic setProgress calls do
     * not send a read-plan update to the presenter.
     */
    private boolean startTouch;
    private TextView mChapterPreTv;//上一章
    private SeekBar mChapterSeekBar;//阅读进度
    private TextView mChapterNextTv;//下一章
    public TextView mPopCatalogueTv;//目录
    public TextView mPopSettingTv;//设置
    public TextView mPopRewardTv;//打赏
    public TextView mPopCommentTv;//评论
    public TextView mPopBackModeTv ;//日夜间模式切换
    private LinearLayout mSelectRlyt;//选择区
    private LinearLayout mTxtLlyt;//设置区
    private TextView mAaTv;//字体文字
    private TextView mAaDownTv;//减少字体
    private TextView mAaUpTv;//增大字体
    private TextView[] mAas;
    private TextView mReadModeTv;//翻页文字
    private TextView mPagerTv;//平移翻页
    private TextView mScrollTv;//滚动翻页
    private TextView mVerticalTv;//上下翻页
    private TextView[] mReadMode;
    private TextView mColorTv;//颜色文字
    private ImageButton mBgColor1ImgBtn;//背景颜色1
    private ImageButton mBgColor2ImgBtn;//背景颜色2
    private ImageButton mBgColor3ImgBtn;//背景颜色3
    private ImageButton mBgColor4ImgBtn;//背景颜色4
    private ImageButton mBgColor5ImgBtn;//背景颜色5
    private ImageButton[] mBgColors;
    private TextView mBrightnessTv;//亮度文字
    private ImageView mBrightnessN;//减亮度
    private SeekBar mBrightSeekBar;//调节亮度
    private ImageView mBrightnessP;//增亮度
    private TextView mSystemTv;//跟随系统
    private TextView mAutoPayTv;//自动购买下一章
    /**
     * Cleared when the story's getIsPerfect() returns 2, at the same point the auto-pay button is
     * hidden.
     */
    private boolean isShowAutoPay = true;//是否展示自动购买
    private TextView mVolumeTv;//音量键控制文章上下
    private TextView mLeftTv;//左右滑动切换章节
    /**
     * Boxed flag that is unboxed by setSelected and by the toggle, so the presenter must supply a
     * non-null value before initBottomView binds it.
     */
    private Boolean isVolume;//音量键控制文章上下
    private boolean isFlowingSystem;//跟随系统
    private boolean isMoon;
    private Boolean isLeft;//左右滑动切换章节

    private NovelPopWindowsManager manager ;
    private ReadContract.Presenter mPersenter;

    /**
     * Registers with EventBus first, then reads the starting settings through the presenter, so
     * the presenter must be ready to answer getters when this object is created.
     */
    public NovelBottomWindow(Context context, ReadContract.Presenter persenter, NovelPopWindowsManager manager){
        EventBus.getDefault().register(this);
        this.context = context;
        this.mPersenter = persenter;
        this.manager = manager;
        initConfig();
    }

    /**
     * Flips the volume-key toggle and stores it through the presenter, the same as tapping
     * mVolumeTv.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void onMainEventBus(EventReadVolumeChange event) {
        setVolume();
    }
    /**
     * Does nothing, so the EventReadLeftChange that setLeft posts comes back here without flipping
     * isLeft a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void onMainEventBus(EventReadLeftChange event) {
    }
    /**
     * Runs the same toggle-and-store as tapping mAutoPayTv, but skips the login check that onClick
     * applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void onMainEventBus(EventReadAutoPayChange event) {
        setAutoPayShowType();
    }

    /**
     * Reads text size, brightness, background index and page-turn mode. It runs once, from the
     * constructor, so later initBottomView calls keep these local copies and do not re-read them.
     */
    private void initConfig() {
        textSize   = mPersenter.getTxtSize();
        brightness = mPersenter.getBrightness();
        bgIndex    = mPersenter.getBgIndex();
        readMode = mPersenter.getReadMode();
        // Both fields start at the same mode, so the selected button and the remembered previous
        // button match before the first switch.
        pageModeIndex = mPersenter.getReadMode();
        // Background index 4 is the night background; the stored value defaults to 3 when no value
        // is saved, which gives isMoon false.
        int dayModel = (int) SharedPreferencesUtils.getParam(context, "BG_INDEX", 3);
        isMoon = dayModel==4;
    }

    /**
     * Builds the view on the first call only. On every call it re-reads the auto-pay, volume,
     * swipe, progress and follow-system values, reapplies them to the widgets, and resets to the
     * main strip with the settings panel hidden. The caller shows the returned window.
     */
    public PopupWindow initBottomView() {
        autoPayShowType = mPersenter.getAutoPayShowType();
        isVolume = mPersenter.isVolume();
        isLeft =(Boolean) SharedPreferencesUtils.getParam(context,"IS_READ_LEFT",false) ;
        plan = mPersenter.getReadPlan();
        isFlowingSystem = mPersenter.isFlowingSystem();
        if (bottom == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_bottom, null);
            bottom = new PopupWindow(view);
            bottom.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            bottom.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bottom.setAnimationStyle(R.style.ActionPopupWindowBottom);
            // A non-focusable window does not take key focus from the window beneath it.
            bottom.setFocusable(false);
            bottom.setBackgroundDrawable(new ColorDrawable(0));
            // Dismissing the window, for example on an outside tap, also makes the presenter close
            // its noob view.
            bottom.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPersenter.dismissNoobView();
                }
            });
            initViewByBottom(view);
        }
        // Picks day or night colours from the presenter's current background index, because the
        // user may have switched mode since the last display.
        setBgColorByShowModel();
        changeAutoPayShowType();
        mVolumeTv.setSelected(isVolume);
        mLeftTv.setSelected(isLeft);
        // The seek-bar listener is attached by now, so this fires onProgressChanged. startTouch is
        // false at this point, so only plan is updated and nothing is sent to the presenter.
        mChapterSeekBar.setProgress(plan);
        mSystemTv.setSelected(isFlowingSystem);
        // Each time the menu opens it shows the main strip, even if it was closed while the
        // settings panel was visible.
        mSelectRlyt.setVisibility(View.VISIBLE);
        mTxtLlyt.setVisibility(View.GONE);
        return bottom;
    }

    /**
     * Binds every widget, applies the starting selection and enabled states, and attaches
     * listeners. It must run before any other method touches the widget fields. bgIndex must be
     * 0..4 and readMode 0..2, because both index the button arrays directly.
     */
    private void initViewByBottom(View view) {
        mChapterPreTv = (TextView)view.findViewById(R.id.mChapterPreTv);
        mChapterNextTv = (TextView)view.findViewById(R.id.mChapterNextTv);
        mPopCatalogueTv = (TextView)view.findViewById(R.id.mPopCatalogueTv);
        mPopSettingTv = (TextView)view.findViewById(R.id.mPopSettingTv);
        mPopRewardTv = (TextView)view.findViewById(R.id.mPopRewardTv);
        mPopCommentTv = (TextView)view.findViewById(R.id.mPopCommentTv);
        mPopBackModeTv = (TextView)view.findViewById(R.id.mPopBackModeTv);
        // The button shows the mode it would switch to: "日间" while on the night background (index
        // 4), "夜间" otherwise.
        if(bgIndex==4){
            mPopBackModeTv.setSelected(true);
            mPopBackModeTv.setText("日间");
        }else{
            mPopBackModeTv.setSelected(false);
            mPopBackModeTv.setText("夜间");
        }
        mSelectRlyt = (LinearLayout)view.findViewById(R.id.mSelectRlyt);
        mTxtLlyt = (LinearLayout)view.findViewById(R.id.mTxtLlyt);
        mAaTv = (TextView)view.findViewById(R.id.mAaTv);
        mAaDownTv = (TextView)view.findViewById(R.id.mAaDownTv);
        mAaUpTv = (TextView)view.findViewById(R.id.mAaUpTv);
        mAas = new TextView[]{mAaDownTv,mAaUpTv};
        mReadModeTv= (TextView)view.findViewById(R.id.mReadModeTv);
        mPagerTv = (TextView)view.findViewById(R.id.mPagerTv);
        mScrollTv = (TextView)view.findViewById(R.id.mScrollTv);
        mVerticalTv = (TextView)view.findViewById(R.id.mVerticalTv);
        mReadMode = new TextView[]{mPagerTv, mScrollTv, mVerticalTv};
        mColorTv = (TextView)view.findViewById(R.id.mColorTv);
        mBrightnessTv = (TextView)view.findViewById(R.id.mBrightnessTv);
        mBrightnessN = (ImageView)view.findViewById(R.id.mBrightnessN);
        mBrightnessP = (ImageView)view.findViewById(R.id.mBrightnessP);
        mBrightSeekBar = (SeekBar)view.findViewById(R.id.mBrightSeekBar);
        mBrightSeekBar.setProgress(brightness);
        mSystemTv = (TextView)view.findViewById(R.id.mSystemTv);
        mAutoPayTv = (TextView)view.findViewById(R.id.mAutoPayTv);
        mVolumeTv = (TextView)view.findViewById(R.id.mVolumeTv);
        mLeftTv = (TextView)view.findViewById(R.id.mLeftTv);
        // For stories where getIsPerfect() returns 2, the comment, reward and auto-pay entries are
        // hidden.
        if(mPersenter.getStoryInfo().getIsPerfect()==2){
            mPopCommentTv.setVisibility(View.GONE);
            mPopRewardTv.setVisibility(View.GONE);
            mAutoPayTv.setVisibility(View.GONE);
            isShowAutoPay = false;
        }
        mBgColor1ImgBtn = (ImageButton)view.findViewById(R.id.mBgColor1ImgBtn);
        mBgColor2ImgBtn = (ImageButton)view.findViewById(R.id.mBgColor2ImgBtn);
        mBgColor3ImgBtn = (ImageButton)view.findViewById(R.id.mBgColor3ImgBtn);
        mBgColor4ImgBtn = (ImageButton)view.findViewById(R.id.mBgColor4ImgBtn);
        mBgColor5ImgBtn = (ImageButton)view.findViewById(R.id.mBgColor5ImgBtn);
        mBgColor1ImgBtn.setOnClickListener(this);
        mBgColor2ImgBtn.setOnClickListener(this);
        mBgColor3ImgBtn.setOnClickListener(this);
        mBgColor4ImgBtn.setOnClickListener(this);
        mBgColor5ImgBtn.setOnClickListener(this);
        mBgColors = new ImageButton[]{mBgColor1ImgBtn,mBgColor2ImgBtn,mBgColor3ImgBtn,mBgColor4ImgBtn,mBgColor5ImgBtn};
        mChapterPreTv.setOnClickListener(this);
        mChapterNextTv.setOnClickListener(this);
        mPopCatalogueTv.setOnClickListener(this);
        mPopSettingTv.setOnClickListener(this);
        mPopRewardTv.setOnClickListener(this);
        mPopCommentTv.setOnClickListener(this);
        mPopBackModeTv.setOnClickListener(this);
        mAaDownTv.setOnClickListener(this);
        mAaUpTv.setOnClickListener(this);
        mScrollTv.setOnClickListener(this);
        mPagerTv.setOnClickListener(this);
        mVerticalTv.setOnClickListener(this);
        mSystemTv.setOnClickListener(this);
        mAutoPayTv.setOnClickListener(this);
        mVolumeTv.setOnClickListener(this);
        mLeftTv.setOnClickListener(this);
        mBrightSeekBar.setOnSeekBarChangeListener(this);
        // mAas[0] is the decrease button and mAas[1] the increase button. A stored size at or past
        // a bound starts with that button greyed and disabled.
        if (textSize <= MIN_TEXTSIZE) {//最小字体
            mAas[0].setTextColor(context.getResources().getColor(R.color.txt_enable));
            mAas[0].setEnabled(false);
        }
        if (textSize >= MAX_TEXTSIZE) {//最大字体
            mAas[1].setTextColor(context.getResources().getColor(R.color.txt_enable));
            mAas[1].setEnabled(false);
        }
        // Marks the saved background swatch and page-turn mode; setBgIndex and setReadMode later
        // move these marks.
        mBgColors[bgIndex].setSelected(true);
        mReadMode[readMode].setSelected(true);
        // Looked up after the click listeners are set, and given its progress before its own
        // listener is attached, so this first setProgress causes no callback.
        mChapterSeekBar = (SeekBar)view.findViewById(R.id.mChapterSeekBar);
        // The bar's range is zero-based over the chapter list; with 120 chapters the maximum is
        // 119.
        mChapterSeekBar.setMax(mPersenter.getChapterList().size()-1);
        mChapterSeekBar.setProgress(plan);
        mChapterSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Moves the chapter bar back to the index captured at drag start. This triggers
     * onProgressChanged, which copies the value into plan and, if a drag is still marked in
     * progress, also sends it to setReadPlan.
     */
    public void setStarPaln(){
        mChapterSeekBar.setProgress(starPlan);
    }

    /**
     *  根据模式转换颜色
     */
    private void setBgColorByShowModel() {
        // Uses the presenter's index rather than the local bgIndex, so callers must update the
        // presenter first; setBgIndex does this before it calls here. Index 4 gives night colours
        // and every other index gives white text.
        boolean showModel = mPersenter.getBgIndex() != 4;
        if(!showModel){
            mChapterPreTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mChapterNextTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mPopCatalogueTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mPopSettingTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mPopRewardTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mPopCommentTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mPopBackModeTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mAaTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mAaDownTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mAaDownTv.setBackgroundResource(R.drawable.selector_txt_night);
            mAaUpTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mAaUpTv.setBackgroundResource(R.drawable.selector_txt_night);
            mReadModeTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mPagerTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mPagerTv.setBackgroundResource(R.drawable.selector_readmode_night);
            mScrollTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mScrollTv.setBackgroundResource(R.drawable.selector_readmode_night);
            mVerticalTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mVerticalTv.setBackgroundResource(R.drawable.selector_readmode_night);
            mColorTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mBrightnessTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mBrightnessN.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.bringhtness_n_night));
            mBrightnessP.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.bringhtness_p_night));
            mSystemTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mVolumeTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mAutoPayTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mLeftTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mPopCatalogueTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_catalogue_img_night),null,null);
            mPopSettingTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_setting_img_night),null,null);
            mPopRewardTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_reward_img_night),null,null);
            mPopCommentTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_comment_img_night),null,null);
            mPopBackModeTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_backmode_img_night),null,null);
            mSystemTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.selector_system_night),null,null,null);
            mVolumeTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.selector_auto_pay_night),null,null,null);
            mAutoPayTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.selector_auto_pay_night),null,null,null);
            mLeftTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.selector_auto_pay_night),null,null,null);
        }else{
            mChapterPreTv.setTextColor(context.getResources().getColor(R.color.white));
            mChapterNextTv.setTextColor(context.getResources().getColor(R.color.white));
            mPopCatalogueTv.setTextColor(context.getResources().getColor(R.color.white));
            mPopSettingTv.setTextColor(context.getResources().getColor(R.color.white));
            mPopRewardTv.setTextColor(context.getResources().getColor(R.color.white));
            mPopCommentTv.setTextColor(context.getResources().getColor(R.color.white));
            mPopBackModeTv.setTextColor(context.getResources().getColor(R.color.white));
            mAaTv.setTextColor(context.getResources().getColor(R.color.white));
            mAaDownTv.setTextColor(context.getResources().getColor(R.color.white));
            mAaDownTv.setBackgroundResource(R.drawable.selector_txt);
            mAaUpTv.setTextColor(context.getResources().getColor(R.color.white));
            mAaUpTv.setBackgroundResource(R.drawable.selector_txt);
            mReadModeTv.setTextColor(context.getResources().getColor(R.color.white));
            mPagerTv.setTextColor(context.getResources().getColor(R.color.white));
            mPagerTv.setBackgroundResource(R.drawable.selector_readmode);
            mScrollTv.setTextColor(context.getResources().getColor(R.color.white));
            mScrollTv.setBackgroundResource(R.drawable.selector_readmode);
            mVerticalTv.setTextColor(context.getResources().getColor(R.color.white));
            mVerticalTv.setBackgroundResource(R.drawable.selector_readmode);
            mColorTv.setTextColor(context.getResources().getColor(R.color.white));
            mBrightnessTv.setTextColor(context.getResources().getColor(R.color.white));
            mBrightnessN.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.bringhtness_n));
            mBrightnessP.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.bringhtness_p));
            mSystemTv.setTextColor(context.getResources().getColor(R.color.white));
            mVolumeTv.setTextColor(context.getResources().getColor(R.color.white));
            mAutoPayTv.setTextColor(context.getResources().getColor(R.color.white));
            mLeftTv.setTextColor(context.getResources().getColor(R.color.white));
            mPopCatalogueTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_catalogue_img),null,null);
            mPopSettingTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_setting_img),null,null);
            mPopRewardTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_reward_img),null,null);
            mPopCommentTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_comment_img),null,null);
            mPopBackModeTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(context,R.drawable.selector_backmode_img),null,null);
            mSystemTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.selector_system),null,null,null);
            mVolumeTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.selector_auto_pay),null,null,null);
            mAutoPayTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.selector_auto_pay),null,null,null);
            mLeftTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.selector_auto_pay),null,null,null);
        }
    }

    /**
     * Every bound widget routes here. Reward, comment and auto-pay first check the IS_OUT_LOGIN
     * preference and open LoginActivity when it is true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mChapterPreTv:
                mPersenter.readPreChapter();
                break;
            case R.id.mChapterNextTv:
                mPersenter.readNextChapter();
                break;
            case R.id.mPopCatalogueTv://目录
                mPersenter.initLeft();
                break;
            case R.id.mPopSettingTv://设置
                //显示设置的布局
                mSelectRlyt.setVisibility(View.GONE);
                mTxtLlyt.setVisibility(View.VISIBLE);
                break;
            case R.id.mPopRewardTv:
                // When IS_OUT_LOGIN is true (defaulting to false), the login screen opens instead
                // of the reward flow.
                if((boolean)SharedPreferencesUtils.getParam(this.context,"IS_OUT_LOGIN",false)){
                    Intent intent = new Intent(this.context,LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    mPersenter.initReward();
                }
                break;
            case R.id.mPopBackModeTv://日夜间切换
                // isMoon is flipped first so the button's selected state and text follow the new
                // mode. Night maps to background 4 and day always goes back to background 3.
                isMoon = !isMoon;
                mPopBackModeTv.setSelected(isMoon);
                if(isMoon){
                    mPopBackModeTv.setText("日间");
                    // setBgIndex already restyles both windows and posts EventOpenNightMode. It
                    // returns early, with no restyle or event, when the index is already 4.
                    setBgIndex(4);
                }else{
                    mPopBackModeTv.setText("夜间");
                    setBgIndex(3);
                }
                // Restyles the manager's mTop window and this one again from the presenter's
                // background index, which setBgIndex has just updated.
                manager.mTop.setBgColorByShowModel();
                setBgColorByShowModel();
                break;
            case R.id.mPopCommentTv://评论
                if((boolean)SharedPreferencesUtils.getParam(this.context,"IS_OUT_LOGIN",false)){
                    Intent intent = new Intent(this.context,LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    mPersenter.initComment();
                }
                break;
            case R.id.mAaDownTv://字体减小
                // 0 means one step smaller and 1 one step larger; see setTextSize.
                setTextSize(0);
                break;
            case R.id.mAaUpTv://字体增大
                setTextSize(1);
                break;
            case R.id.mPagerTv://翻页模式（平移）
                // The arguments 0, 1 and 2 are indexes into mReadMode, matching the order pager,
                // scroll, vertical.
                setReadMode(0);
                break;
            case R.id.mScrollTv://翻页模式（滚动）
                setReadMode(1);
                break;
            case R.id.mVerticalTv://翻页模式（上下）
                setReadMode(2);
                break;
            // The swatch order matches the mBgColors array, so swatch N passes index N-1. The
            // fifth swatch (index 4) is the night background.
            case R.id.mBgColor1ImgBtn:
                setBgIndex(0);
                break;
            case R.id.mBgColor2ImgBtn:
                setBgIndex(1);
                break;
            case R.id.mBgColor3ImgBtn:
                setBgIndex(2);
                break;
            case R.id.mBgColor4ImgBtn:
                setBgIndex(3);
                break;
            case R.id.mBgColor5ImgBtn:
                setBgIndex(4);
                break;
            case R.id.mSystemTv:// 是否跟随系统
                setSystemFlowing();
                break;
            case R.id.mAutoPayTv://自动购买
                // When IS_OUT_LOGIN is true the toggle is left alone and the login screen opens;
                // changeAutoPayShowType also keeps the button disabled in that state.
                if((boolean)SharedPreferencesUtils.getParam(context,"IS_OUT_LOGIN",false)){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    setAutoPayShowType();
                }
                break;
            case R.id.mVolumeTv:// 音量键翻页
                setVolume();
                break;
            case R.id.mLeftTv://左右滑动切换章节
                setLeft();
                break;
        }
    }

    /**
     * 设置跟随系统亮度
     */
    private void setSystemFlowing() {
        // Flips follow-system, stores it, then chooses which brightness to apply to the current
        // window.
        isFlowingSystem = !isFlowingSystem;
        mSystemTv.setSelected(isFlowingSystem);
        mPersenter.setFlowingSystem(isFlowingSystem);
        // Stays 0 when following the system with auto-brightness on; in that case the presenter is
        // given the system brightness value directly.
        int brightness = 0;
        if (isFlowingSystem) {
            // Following the system with auto-brightness off takes the screen's current brightness
            // from BrightnessUtils.
            if (mPersenter.isAutoBrightness()) {
                mPersenter.setSystemBrightness(mPersenter.getSystemBrightness());
            } else {
                brightness = BrightnessUtils.getScreenBrightness(context);
            }
        } else {
            // The local variable shadows the field. Turning follow-system off restores the
            // slider's last value and stores it through the presenter.
            brightness = NovelBottomWindow.this.brightness;
            mPersenter.setBrightness(brightness);
        }
        // Always applied, whichever branch ran, and done before auto-brightness is restarted
        // below.
        BrightnessUtils.setCurWindowBrightness(context, brightness);
        // Re-checked after the window brightness is set, so auto-brightness is restarted whenever
        // the presenter reports it on, whether follow-system was just turned on or off.
        if (mPersenter.isAutoBrightness()) {
            BrightnessUtils.startAutoBrightness(context);
        }
    }

    /**
     * 设置翻页模式
     *
     * @param readMode readMode 0 为平移翻  1为滚动 2为上下
     */
    private void setReadMode(int readMode) {
        // Tapping the mode that is already active does nothing, so the same button is never
        // deselected and reselected.
        if (this.readMode == readMode) {
            return;
        }
        this.readMode = readMode;
        if (mPersenter != null) {
            // The new button is selected before the old one is cleared. For a switch from 0 to 2:
            // select mReadMode[2], clear mReadMode[0], tell the presenter 2, then pageModeIndex
            // becomes 2.
            mReadMode[readMode].setSelected(true);
            mReadMode[pageModeIndex].setSelected(false);
            mPersenter.setReadMode(readMode);
        }
        // Updated even without a presenter, so the next switch clears the right button.
        pageModeIndex = this.readMode;
    }

    /**
     * 设置字体大小
     *
     * @param stat 0为减小字号 1为增大字号
     */
    private void setTextSize(int stat) {
        // Each tap moves by VARIABLE_VALUE (3) and first re-enables the opposite button, coloured
        // for night or day from the presenter's background index.
        if (mPersenter != null) {
            if (stat == 0) {// 减小
                // Trace: from 16, a tap gives 13, which is at or below MIN_TEXTSIZE, so the
                // decrease button is greyed and disabled.
                textSize -= VARIABLE_VALUE;
                mAas[stat+1].setEnabled(true);
                if(mPersenter.getBgIndex()==4){
                    mAas[stat+1].setTextColor(context.getResources().getColor(R.color.night_txt_color));
                }else{
                    mAas[stat+1].setTextColor(context.getResources().getColor(R.color.white));
                }
                // The check runs after the step, so the button is disabled at the size that
                // reaches the bound and not one step before.
                if (textSize <= MIN_TEXTSIZE) {
                    mAas[stat].setTextColor(context.getResources().getColor(R.color.txt_enable));
                    mAas[stat].setEnabled(false);
                }
            } else if (stat == 1) {//增大
                textSize += VARIABLE_VALUE;
                mAas[stat-1].setEnabled(true);
                if(mPersenter.getBgIndex()==4){
                    mAas[stat-1].setTextColor(context.getResources().getColor(R.color.night_txt_color));
                }else{
                    mAas[stat-1].setTextColor(context.getResources().getColor(R.color.white));
                }
                if (textSize >= MAX_TEXTSIZE) {
                    mAas[stat].setTextColor(context.getResources().getColor(R.color.txt_enable));
                    mAas[stat].setEnabled(false);
                }
            }
            // Only the final size is sent, once per tap, after the buttons have been updated.
            mPersenter.setTxtSize(textSize);
        }
    }

    /**
     * 更换背景颜色
     *
     * @param newIndex 新的背景颜色序号
     */
    private void setBgIndex(int newIndex) {
        // Returns early for the current index, which also skips the restyle and the
        // EventOpenNightMode post.
        int beforeIndex = bgIndex;
        if (newIndex == beforeIndex) {//判断颜色是否一致
            return;
        }
        if (mPersenter != null) {
            // Both indexes must be 0..4, since they select from the five swatch buttons.
            mBgColors[beforeIndex].setSelected(false);
            mBgColors[newIndex].setSelected(true);
            // Picking swatch 4 switches the day/night button to night; any other swatch switches
            // it to day.
            if(newIndex==4){
                isMoon = true;
                mPopBackModeTv.setSelected(true);
                mPopBackModeTv.setText("日间");
                mPersenter.setBgIndex(newIndex);
                // bgIndex still holds the old value here, because the field is assigned only after
                // this block. Going from 1 to 4 records 1 as the earlier index.
                mPersenter.setBeforeBgIndex(bgIndex);
            }else{
                isMoon = false;
                mPopBackModeTv.setSelected(false);
                mPopBackModeTv.setText("夜间");
                mPersenter.setBgIndex(newIndex);
            }

            // Both windows are restyled after the presenter's index changes, because
            // setBgColorByShowModel reads it from the presenter.
            manager.mTop.setBgColorByShowModel();
            setBgColorByShowModel();
        }
        // Assigned after the presenter calls so the earlier index is still available above. Every
        // change that gets past the early return then posts EventOpenNightMode.
        bgIndex = newIndex;
        //更换颜色
        EventBus.getDefault().post(new EventOpenNightMode());
    }

    /**
     * 是否展示自动购买的View
     */
    private void setAutoPayShowType(){
        // Toggle rule: -100 stays as it is, -1 becomes 0, and any other value becomes -1. For
        // example 0 becomes -1 and 5 becomes -1.
        if(autoPayShowType!= -100){
            if(autoPayShowType== -1){
                autoPayShowType = 0;
            }else{
                autoPayShowType = -1;
            }
        }
        // The value is stored and the button refreshed even when it stayed at -100.
        mPersenter.setAutoPayShowType(autoPayShowType);
        changeAutoPayShowType();
    }

    /**
     *  改变展示自动购买View的按钮
     */
    private void changeAutoPayShowType() {
        // -1 shows the button unselected and any other value except -100 shows it selected; -100
        // leaves the current selection alone.
        if(autoPayShowType!= -100){
            if(autoPayShowType== -1){
                mAutoPayTv.setSelected(false);
            }else{
                mAutoPayTv.setSelected(true);
            }
        }
        // Runs on every display and toggle, so the button is disabled whenever the IS_OUT_LOGIN
        // preference is true.
        if((boolean)SharedPreferencesUtils.getParam(context,"IS_OUT_LOGIN",false)){
            mAutoPayTv.setEnabled(false);
        }else{
            mAutoPayTv.setEnabled(true);
        }
    }

    /**
     *  是否音量键滑动翻页
     */
    private void setVolume() {
        // Called both from the button and from EventReadVolumeChange; each call inverts the
        // current value and does not set a fixed one.
        isVolume = !isVolume;
        mVolumeTv.setSelected(isVolume);
        mPersenter.setVolume(isVolume);
    }

    /**
     *  是否左右滑动切换章节
     */
    private void setLeft() {
        // Stored directly in SharedPreferences under IS_READ_LEFT, the key initBottomView reads
        // back, rather than through the presenter.
        isLeft =!isLeft;
        mLeftTv.setSelected(isLeft);
        //设置修改状态
        SharedPreferencesUtils.setParam(context,"IS_READ_LEFT", isLeft);
        // Tells other subscribers the swipe setting changed; this object's own handler for the
        // event does nothing.
        EventBus.getDefault().post(new EventReadLeftChange());
    }

    /**
     *  SeekBar回调接口方法
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Brightness is applied to the window on every change, live while dragging, but is only
        // stored when the drag ends.
        switch (seekBar.getId()) {
            case R.id.mBrightSeekBar://亮度
                // Also runs for programmatic setProgress calls, such as the one made while
                // binding, so the field follows whatever the bar shows.
                brightness = progress;
                BrightnessUtils.setCurWindowBrightness(context,brightness);
                break;
            case R.id.mChapterSeekBar://章节进度
                plan = progress;
                // While the user drags, each intermediate chapter index is sent to setReadPlan;
                // the actual jump waits for onStopTrackingTouch.
                if (startTouch) {
                    mPersenter.setReadPlan(progress);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag on the brightness bar turns follow-system off, because a manual value
        // now overrides it.
        switch (seekBar.getId()) {
            case R.id.mBrightSeekBar://亮度
                // Only acts when follow-system is on, so repeated drags do not store the same off
                // value again.
                if (isFlowingSystem) {
                    isFlowingSystem = false;
                    mPersenter.setFlowingSystem(false);
                    mSystemTv.setSelected(isFlowingSystem);
                }
                break;
            case R.id.mChapterSeekBar://章节进度
                //保存原进度
                starPlan = seekBar.getProgress();
                // The presenter also receives the starting index; setStarPaln uses the same saved
                // value to return the bar there.
                mPersenter.setStarPlan(starPlan);
                // Set after starPlan is captured, so the captured value is the bar's position from
                // before the drag.
                startTouch = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ending a drag commits the value: brightness is stored, or the reader jumps to the chosen
        // chapter.
        switch (seekBar.getId()) {
            case R.id.mBrightSeekBar://亮度
                // Stores the slider's final value. Auto-brightness is then restarted when the
                // presenter reports it on, as in setSystemFlowing.
                mPersenter.setBrightness(brightness);
                if (mPersenter.isAutoBrightness()) {
                    BrightnessUtils.startAutoBrightness(context);
                }
                break;
            // Jumps to the index left in plan by the last progress change, then clears startTouch
            // so later programmatic moves are not reported.
            case R.id.mChapterSeekBar://章节进度
                //跳转
                mPersenter.readPlan(plan);
                startTouch = false;
                break;
            default:
                break;
        }
    }
}
