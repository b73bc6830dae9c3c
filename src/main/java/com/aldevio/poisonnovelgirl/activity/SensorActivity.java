/*
 * Drives a shake-to-win screen: accelerometer readings are turned into a speed value, and a shake
 * above the threshold plays a split-panel animation whose end sends the shake request. The parsed
 * result goes to SharkResultUtils, which shows a result window and calls back here through
 * ISharkResult to claim a prize token or to open a story. Opening a story chains three requests by
 * code: story details (2), then the chapter list (3), then the cached chapter data and
 * ReadActivity. The flags isAnimationStart, isRequest and isPrize are shared across these
 * callbacks and gate new shakes, new requests and key handling.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.SharkEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventOpenReadbook;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.NotLoggedState;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharkResultUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own sensor listener, click listener, result-window callback and popup dismiss
 * listener, so all of this state is driven from one object.
 */
public class SensorActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, SharkResultUtils.ISharkResult, PopupWindow.OnDismissListener {

    // 两次检测之间的最小间隔（毫秒）
    static final int UPDATE_INTERVAL = 100;

    private ImageView _back;

    // UI组件变量
    private RelativeLayout mSharkUpRlyt;
    private RelativeLayout mSharkDownRlyt;
    private ImageView mSharkVoiceImg;
    private TextView mSharkBottomTv;
    /**
     * Toggled by any click other than the back image; when true, the shake sound and vibration are
     * skipped.
     */
    private boolean isCloseVoice = false;

    // 重力感应器变量
    private SensorManager sensorManager;//感应器管理器
    /**
     * Holds the single shake sound loaded in initialize; it is played by ID in the animation start
     * callback.
     */
    private SoundPool sp;
    private Vibrator vibrator;

    // 上一次检测的时间和加速度
    long mLastUpdateTime;
    /**
     * Last accepted accelerometer sample; each accepted event compares against it and then
     * overwrites it.
     */
    float mLastX;
    float mLastY;
    float mLastZ;

    /**
     * Compared against the derived speed in onSensorChanged, not against raw acceleration.
     */
    public int shakeThreshold = 800;

    // 判断进行中所用到的变量
    private boolean isAnimationStart;//动画开始播放
    /**
     * True while a prize result is pending; it blocks new shakes and makes onKeyDown return false.
     * It is cleared by close, onDismiss or a successful claim.
     */
    private boolean isPrize;//弹出窗口
    /**
     * Set just before the shake request is sent and cleared on every shake outcome, so only one
     * shake request runs at a time.
     */
    private boolean isRequest;

    // 上下动画
    private ObjectAnimator animatorUp;
    private ObjectAnimator animatorDown;

    private DBManager mDBManager;

    private SharkResultUtils utils;

    private ArrayList<VolumeListEntity> mVolumeList;

    private StoryVoEntity mStoryInfo;

    private String mVolumeListJosn;

    private String mChapterListJosn;

    private ChapterAllEntity mChapterAllEntity;

    private VolumeAllEntity mVolumeAllEntity;

    /**
     * Kept so onActivityResult can resend the claim with the same token.
     */
    private String prizeToken;//火星币领取

    /**
     * Opens the reader for the last story stored by initContentView or getStoryInfoData; it does
     * nothing if no story has been stored yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventOpenReadbook eventOpenReadbook) {
        if (mStoryInfo != null) {
            ReadActivity.newInstance(this, mStoryInfo, 0,"摇一摇");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        // Keeps the screen awake, since the phone is being shaken rather than touched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDBManager = DBManager.getInstance(this);
        setContentView(R.layout.activity_sensor);
    }

    @Override
    protected void initialize() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Allows at most 3 streams on the system stream; the last argument is the sample-rate
        // conversion quality.
        sp = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        // 第二个参数表示：声音来自于同一个目录下的某个资源文件
        sp.load(this, R.raw.shake_sound_male, 1);
        // The activity is passed for each of the three constructor arguments, as the context and
        // as the receivers of the result-window callbacks.
        utils = new SharkResultUtils(this, this, this);
        initView();
        initSharkAnimation();
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id._back);
        mSharkUpRlyt = (RelativeLayout) findViewById(R.id.mSharkUpRlyt);
        mSharkDownRlyt = (RelativeLayout) findViewById(R.id.mSharkDownRlyt);
        mSharkVoiceImg = (ImageView) findViewById(R.id.mSharkVoiceImg);
        mSharkBottomTv = (TextView) findViewById(R.id.mSharkBottomTv);
        _back.setOnClickListener(this);
        mSharkVoiceImg.setOnClickListener(this);
    }

    private void requestData() {
        // Logged-out users get no request, and isRequest is reset here, because the animation end
        // callback has already set it.
        if (LocalitionState.getInstance().getmState() instanceof NotLoggedState) {
            isRequest = false;
            return;
        }
        postData(0, "https://api.novel-reader.example/m1/lucky/doRock2", null);
    }


    /**
     * Dispatches on the request code used when sending: 0 shake, 1 prize claim, 2 story details, 3
     * chapter list. A non-"0" error code for any of them resets isRequest and shows the server
     * message.
     */
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        String errorCode = ResultDataUtils.getErrorCode(response);
        if ("0".equals(errorCode)) {
            switch (requestCode) {
                case 0:
                    SharkEntity sharkEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), SharkEntity.class);
                    // Only isPrize "0" together with a null story counts as an empty shake; any
                    // other combination, such as isPrize "0" with a story, falls through to the
                    // result window.
                    if ("0".equals(sharkEntity.isPrize) && sharkEntity.storyInfo == null) {//没摇到任何东西
                        Toaster.showShort("什么也没有摇到~ 再接再厉");
                    } else {
                        // Only a prize result locks further shakes, so a story-only result leaves
                        // shaking enabled behind the window.
                        if ("1".equals(sharkEntity.isPrize)) {
                            Logger.i(response.toString());
                            isPrize = true;
                        }
                        mSharkBottomTv.setVisibility(View.GONE);
                        utils.showResultWindow(sharkEntity);
                    }
                    // Cleared after the result is handled so that the next shake animation can
                    // send a new request.
                    isRequest = false;
                    break;
                case 1:
                    // A successful claim refreshes the user account and unlocks shaking.
                    Toaster.showLong("火星币领取成功");
                    getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
                    isPrize = false;
                    break;
                // Codes 2 and 3 are the two steps of opening a story from the result window.
                case 2:
                    getStoryInfoData(response);
                    break;
                case 3:
                    getChapterListData(response);
                    break;
            }
        } else {
            isRequest = false;
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // Network failure releases the request lock for every code, so a later shake can retry.
        isRequest = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resends the claim only when the returning activity used request code 186, reported
        // RESULT_OK and a token was stored earlier.
        if (resultCode == RESULT_OK && requestCode == 186 && prizeToken != null)
            acceptThePrize(prizeToken);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Makes sure a manager exists before registering, so onResume does not depend on
        // initialize having run first.
        if (sensorManager == null)
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // Closes any open result window, because the listener is unregistered below and results
        // must not stay on screen while paused.
        if (utils != null)
            utils.dismissResultWindow();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            long curTime = System.currentTimeMillis();
            // 间隔时间内不允许再次进来
            long diffTime = curTime - mLastUpdateTime;
            // Throttles events: with UPDATE_INTERVAL at 100, an event 60 ms after the last
            // accepted one is dropped, and the timestamp is not updated.
            if (diffTime < UPDATE_INTERVAL) {
                return;
            }

            // The timestamp is stored before the motion check, so the next diffTime is measured
            // from this accepted event whether or not it counts as a shake.
            mLastUpdateTime = curTime;

            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;

            mLastX = x;
            mLastY = y;
            mLastZ = z;

            // Speed is the length of the change vector divided by the elapsed ms, times 10000. For
            // example, a change of (3,4,0) over 100 ms gives 5/100*10000 = 500, below 800, while a
            // change of 10 over 100 ms gives 1000 and triggers. On the first event the elapsed
            // time since 0 is huge, so the speed is near zero.
            float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY
                    + deltaZ * deltaZ)
                    / diffTime * 10000);
            if (speed > shakeThreshold) {
                // Without a network connection a shake is ignored entirely, with no animation or
                // sound.
                if (!NetUtils.isConnected(this))
                    return;
                // While a prize is pending, shakes are ignored; otherwise any old result window is
                // closed before the new animation starts.
                if (!isPrize) {
                    utils.dismissResultWindow();
                    mSharkBottomTv.setVisibility(View.VISIBLE);
                    setSharkAnimation();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 上下摇摆动画初始化
    private void initSharkAnimation() {
        // Each panel moves a quarter of the screen height away and back; with a height of 1920 the
        // upper panel goes to -480 and returns to 0.
        animatorUp = ObjectAnimator.ofFloat(mSharkUpRlyt, "translationY",
                0, -MyApp.height / 4, 0);
        animatorDown = ObjectAnimator.ofFloat(mSharkDownRlyt, "translationY", 0,
                MyApp.height / 4, 0);
    }

    // 动画结束后相应控件会处于默认的位置

    // 设置动画
    private void setSharkAnimation() {
        // Guards against restarting while the panels are moving, because shakes can arrive every
        // 100 ms but the animation lasts 1000 ms.
        if (isAnimationStart)
            return;
        // Clears the previous listener so that repeated shakes do not stack up callbacks that
        // would each send a request.
        animatorUp.removeAllListeners();
        animatorUp.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                isAnimationStart = true;
                if (!isCloseVoice) {
                    // Plays sound ID 1, which matches the single load made on this pool in
                    // initialize.
                    sp.play(1, 1, 1, 0, 0, 1);// 播放摇一摇音效
                    // 震动
                    vibrator.vibrate(500);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 执行网络请求
                if (!isRequest) {
                    // The request is only sent when the animation ends, and only if none is in
                    // flight.
                    isRequest = true;
                    requestData();
                }
                // Reset after the request is sent, so a shake during the request can animate
                // again, though it sends no second request.
                isAnimationStart = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // Only the upper animator carries the listener; both use the same 1000 ms duration, so the
        // lower one ends at the same time.
        animatorUp.setDuration(1000).start();
        animatorDown.setDuration(1000).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a prize pending, every key, including back, is left unhandled here so that the
        // screen cannot be left before claiming.
        if (isPrize)
            return false;
        utils.dismissResultWindow();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                utils.dismissResultWindow();
                finish();
                break;
            default:
                // Only the voice image reaches this branch; its selected state mirrors the muted
                // flag for the drawable.
                isCloseVoice = !isCloseVoice;
                mSharkVoiceImg.setSelected(isCloseVoice);
                break;
        }
    }

    @Override
    public void acceptThePrize(String token) {
        this.prizeToken = token;
        RequestParams requestParams = new RequestParams();
        requestParams.put("prizeToken", token);
        Logger.i(requestParams.toString());
        // Uses request code 1, so the success branch shows the claim message and clears isPrize.
        postData(1, "https://api.novel-reader.example/m1/lucky/getPrizetoken", requestParams);
    }

    @Override
    public void setPrizeToken(String prizeToken) {
        this.prizeToken = prizeToken;
    }

    @Override
    public void close() {
        // Called when the result window is closed from inside, unlocking shakes without a claim.
        isPrize = false;
    }

    // 摇到的是奇幻绮想就直接进入阅读界面
    @Override
    public void initContentView(StoryVoEntity mStoryInfo) {
        this.mStoryInfo = mStoryInfo;
        // Starts the chain: details with code 2, then the chapter list with code 3, then
        // ReadActivity.
        requestNovelDetailsData(mStoryInfo.getId() + "");
    }

    private void requestNovelDetailsData(String storyId) {
        RequestParams params = new RequestParams();
        params.put("storyId", storyId);
        Logger.i(params.toString() + "@@@@@@@@@@@@@");
        getData(2, "https://api.novel-reader.example/m1/story/get", params);
    }

    private void getStoryInfoData(JSONObject response) {
        StoryVoEntity mStoryInfo = ParseUtils.getPerson(ResultDataUtils.getData(response),
                StoryVoEntity.class);
        // Replaces the story from the result window with the fuller details returned by the server
        // before the chapter list is requested.
        this.mStoryInfo = mStoryInfo;
        requestChapterList(mStoryInfo);
    }

    private void requestChapterList(StoryVoEntity mStoryInfo) {
        RequestParams params = new RequestParams();
        params.put("storyId", mStoryInfo.getId());
        Logger.i(params.toString());
        getData(3, "https://api.novel-reader.example/m1/storyChapter/getChapters", params);
    }

    private void getChapterListData(JSONObject response) {
        Gson mGson = new Gson();
        NovelChapterEntity mNovelChapterEntity = null;
        mNovelChapterEntity = ParseUtils.getPerson(ResultDataUtils.getData(response),
                NovelChapterEntity.class);

        // If parsing yields null, nothing is written or cached and the reader is not opened.
        if (mNovelChapterEntity != null) {
            mVolumeList = mNovelChapterEntity.getVolumeList();
            ArrayList<ChapterListEntity> mChapterList = mNovelChapterEntity
                    .getChapterList();

            // The chapter list is passed to NovelChapterUtil.add with the volumes, and its result
            // becomes the volume list that is cached.
            mVolumeList = NovelChapterUtil.add(mVolumeList, mChapterList);
            mVolumeListJosn = mGson.toJson(mVolumeList);
            mChapterListJosn = mGson.toJson(mChapterList);

            mChapterAllEntity = new ChapterAllEntity(mChapterList);
            mVolumeAllEntity = new VolumeAllEntity(mVolumeList);


            // Writes the chapter list as JSON to the file for this story id before the reader
            // opens.
            File path = FileUtils.getNovelChapterList(mStoryInfo.getId() + "");
            FileUtils.writeTextFile(path, mChapterListJosn);
            // Fills the shared chapter cache singleton before ReadActivity is started, so that the
            // data is there when the reader opens.
            NovelChapterCache.getCacheInstance().setmChapterAllEntity(mChapterAllEntity);
            NovelChapterCache.getCacheInstance().setmVolumeAllEntity(mVolumeAllEntity);
            ReadActivity.newInstance(this, mStoryInfo, 0,"摇一摇");
        }
    }

    @Override
    public void onDismiss() {
        // Dismissing the popup unlocks shaking and brings back the bottom hint that the shake
        // result had hidden.
        isPrize = false;
        mSharkBottomTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request on the shared HTTP client, so no response callback reaches
        // this destroyed activity.
        HttpUtils.getHttpClient().cancelAllRequests(true);
    }
}
