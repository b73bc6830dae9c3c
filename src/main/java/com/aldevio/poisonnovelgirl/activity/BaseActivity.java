/*
 * Gives every screen a fixed start-up order and shared services. onCreate records the screen in a
 * static list, goes back to MainActivity when restored after the process died, creates the WeChat
 * and Weibo handles, registers with EventBus and runs setUpData; initTitleBar and initialize then
 * run once a layout exists, either there or from setContentView. Network calls carry an int
 * request code that ResultHandler hands back to onJSONObjectSuccess or onFail, where subclasses
 * switch on it; 97, 98 and 103 have default handling here. Share methods read the story and bitmap
 * held in MyApp and leave the channel in a static field for the screens that receive the result.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ICommented;
import com.aldevio.poisonnovelgirl.callback.IShare;
import com.aldevio.poisonnovelgirl.callback.ITitleBar;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.QQLoginResult;
import com.aldevio.poisonnovelgirl.observer.EventNoob;
import com.aldevio.poisonnovelgirl.observer.EventRegWxOrSina;
import com.aldevio.poisonnovelgirl.observer.EventStoryShareNum;
import com.aldevio.poisonnovelgirl.observer.EventWebShareNum;
import com.aldevio.poisonnovelgirl.sinaapi.AccessTokenKeeper;
import com.aldevio.poisonnovelgirl.sinaapi.models.User;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SharePanel;
import com.aldevio.poisonnovelgirl.view.widget.TipProgressBar;
import com.aldevio.poisonnovelgirl.viewholder.CommentHolder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the app's screens: onCreate runs setUpData (which sets the layout), initTitleBar and
 * initialize; requests go out by request code and come back in onJSONObjectSuccess / onFail.
 * It also registers the screen with EventBus, shares to WeChat / Weibo / QQ (IShare), likes,
 * deletes and reports comments (ICommented) and signs in with Weibo and QQ.
 */
public abstract class BaseActivity extends AppCompatActivity implements ITitleBar, IShare, ICommented {

    /**
     * Passed to the WeChat factory and registration in onCreate; the same id must be used for
     * both.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Used each time a Tencent instance is created for a QQ share or QQ sign-in.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Weibo OAuth requires this to match the redirect address registered for the app key.
     */
    private static final String WEIBO_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    /**
     * The comma-separated permissions requested when mSsoHandler signs the user in.
     */
    private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /** Every open screen, for finishAll. */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * The channel of the share under way (1 WeChat moments, 2 WeChat, 3 Weibo, 4 QQ, 5 Qzone).
     * Static because the result arrives in another screen (WXEntryActivity, WBShareActivity).
     */
    protected static int shareTaskChannel;

    /**
     * Looked up in initTitleBar; on screens whose layout lacks these ids they stay null, so
     * subclasses must check before use.
     */
    protected TextView mTitleTv, mRightTv;
    protected ImageView mBackImg, mRightImg;
    /**
     * Not assigned in this class; subclasses that show a share panel set it themselves.
     */
    protected SharePanel mSharePanel;

    /**
     * Created per screen in onCreate, then used for the installed check and sendReq in the WeChat
     * share paths.
     */
    protected IWXAPI api;
    protected IWeiboShareAPI mWeiboShareAPI;
    /**
     * Checked once in onCreate and never refreshed while the screen lives.
     */
    protected boolean isInstalledWeibo;
    protected SsoHandler mSsoHandler;
    /** Receives the Weibo user profile after a Weibo sign-in (set by WBLoginActivity). */
    protected RequestListener mListener;

    /**
     * Both dialogs are created on first show and reused for the life of the screen.
     */
    private TipProgressBar mDialogNovel, mDialogDefault;

    /**
     * Must set the layout through setContentView, here or in the subclass's own onCreate;
     * otherwise initTitleBar and initialize never run.
     */
    protected abstract void setUpData();

    /**
     * Runs after initTitleBar, so the title bar fields are already looked up.
     */
    protected abstract void initialize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first, so finishAll reaches this screen even if the rest of onCreate finishes it.
        activities.add(this);
        // Restored after the process was killed: the app's state is gone, so start over.
        if (savedInstanceState != null && !MainActivity.isExistMain()) {
            // protectApp only starts MainActivity and calls finish; the rest of this onCreate,
            // setUpData included, still runs for this instance.
            protectApp();
        }
        // The third argument asks the WeChat SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
        isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        mSsoHandler = new SsoHandler(this, new AuthInfo(this, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE));
        // Registered before setUpData, so events posted while setting up already reach this
        // screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setUpData();
        // Set only after setUpData returns, so a setContentView made inside setUpData sees setUp
        // false and leaves initialization to the check below. Trace: setContentView in setUpData
        // makes hasLayout true, then the branch below runs init once; setContentView after
        // super.onCreate finds hasLayout still false here, but setUp true in setContentView, which
        // runs init once.
        setUp = true;
        // Most screens set their layout in setUpData; the others set it in their onCreate after
        // this one, and are set up there (setContentView).
        if (hasLayout) {
            initTitleBar();
            initialize();
        }
    }

    /** setUpData has run; a layout has been set. */
    private boolean setUp, hasLayout;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A second setContentView after setup runs initTitleBar and initialize again, because
        // nothing resets these flags.
        hasLayout = true;
        if (setUp) {
            initTitleBar();
            initialize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus keeps a reference to a registered subscriber, so this pairs with the register
        // in onCreate.
        EventBus.getDefault().unregister(this);
        // Removed here so finishAll does not touch destroyed screens.
        activities.remove(this);
    }

    @Override
    public void initTitleBar() {
        // Screens without a title bar leave these fields null.
        mBackImg = (ImageView) findViewById(R.id._back);
        mTitleTv = (TextView) findViewById(R.id._title);
        mRightTv = (TextView) findViewById(R.id._right);
        mRightImg = (ImageView) findViewById(R.id._rightImg);
        // Screens without a back image get no back listener and close only by system back or code.
        if (mBackImg != null) {
            mBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the overridden finish, so the leave animation from defOutAnim
                    // applies.
                    finish();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A subclass returning -1 keeps the system's default transition; otherwise the screen
        // below stays still while this one plays its leave animation.
        if (defOutAnim() != -1) {
            overridePendingTransition(R.anim.slide_no_anim, defOutAnim());
        }
    }

    /**
     * The animation the screen leaves with; -1 for none.
     */
    protected int defOutAnim() {
        // Subclasses override this to choose another animation, or -1 for none.
        return R.anim.slide_right_out;
    }

    /**
     * 直接进启动页处理: back to MainActivity, which goes on to the launch screen.
     */
    protected void protectApp() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", "force_kill");
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is kept, the screens
        // above it are closed, and it gets the intent through onNewIntent instead of being
        // recreated; the "force_kill" extra tells it why.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Closes every open screen.
     */
    public void finishAll() {
        // Iterates a copy, so screens removing themselves from activities during the loop cannot
        // break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * 微信/微博注册登录事件; screens that show the user refresh in their override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventRegWxOrSina event) {
    }

    // ---------------------------------------------------------------- requests

    /**
     * Default handling: 97 stores the account (getUserAccount), 98 stores a login's headers and
     * user and then asks for the account, 103 shows the answer to a report. Subclasses that
     * override it call super to keep this.
     */
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // Only errorCode "0" is handled; any other code is dropped here without calling onFail,
        // which runs only on HTTP failures.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 97:
                    Logger.i("账户信息", response.toString());
                    MyApp.getInstance().setUserAccount(response);
                    break;
                case 98:
                    Logger.i("登陆", response.toString());
                    // The login headers are stored before the user, and setAppUser must run before
                    // getLocalId below, which reads the id it has just set.
                    HttpUtils.setHeaders(headers, this);
                    MyApp.getInstance().setAppUser(response);
                    // The reply to this request comes back with code 97 and is stored by the case
                    // above.
                    getUserAccount(MyApp.getInstance().getLocalId());
                    break;
                case 103:
                    Toaster.showShort(ResultDataUtils.getMessage(response));
                    break;
            }
        }
    }

    /**
     * Called by ResultHandler for every HTTP failure of getData, postData or postLogin; the
     * default does nothing.
     */
    protected void onFail(int requestCode) {

    }

    public void getData(final int requestCode, String url, RequestParams requestParams) {
        // With no network, the request is skipped silently and no callback is invoked.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            return;
        }
        // Each request gets its own handler bound to its code, so several requests can be in
        // flight and still be told apart.
        HttpUtils.get(url, requestParams, new ResultHandler(requestCode));
    }

    public void postData(final int requestCode, String url, RequestParams requestParams) {
        // Same offline rule as getData: no request and no callback.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            return;
        }
        HttpUtils.post(url, requestParams, new ResultHandler(requestCode));
    }

    /**
     * Posts a JSON body (third-party login).
     */
    public void postLogin(final int requestCode, String url, HttpEntity entity) {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            return;
        }
        // Unlike postData, the body is the given entity, such as the JSON built by getLogin3param,
        // and the context goes with it.
        HttpUtils.post(this, url, entity, new ResultHandler(requestCode));
    }

    /**
     * Hands object replies to onJSONObjectSuccess and every failure to onFail, by request code.
     */
    private class ResultHandler extends JsonHttpResponseHandler {
        /**
         * Fixed per request, so a reply always reaches the code it was sent with.
         */
        private final int requestCode;

        ResultHandler(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // Only an object reply is overridden; other successful reply forms do not reach
            // onJSONObjectSuccess.
            onJSONObjectSuccess(requestCode, headers, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // All three failure forms end the same way: the stack trace is printed and onFail gets
            // the request code.
            throwable.printStackTrace();
            onFail(requestCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            throwable.printStackTrace();
            onFail(requestCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            throwable.printStackTrace();
            onFail(requestCode);
        }
    }

    public void getUserAccount(String userId) {
        RequestParams requestParams = new RequestParams();
        // The user id, normally MyApp's localId, as after a login in case 98.
        requestParams.put("userId", userId);
        // Code 97 makes the reply be stored as the user account in onJSONObjectSuccess.
        getData(97, "https://api.novel.example/m1/account/get", requestParams);
    }

    /**
     * Asks for the newbie state; it is stored in MyApp and announced with EventNoob. Handled here
     * rather than by request code, because screens such as MainActivity don't call super.
     */
    public void getIsNoob(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // Sent directly rather than through getData: there is no connectivity check and no failure
        // handler, so a failure leaves the stored newbie state unchanged and posts no EventNoob.
        HttpUtils.post("https://api.novel.example/m1/user/newbie", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.i(response.toString());
                // Stored before the event is posted, so subscribers reading MyApp's newbie state
                // see the new value.
                MyApp.getInstance().setNoob(response);
                EventBus.getDefault().post(new EventNoob());
            }
        });
    }

    /**
     * Reports a finished share to the share task.
     */
    public void shareTaskSuccess(int channel, int shareType, String id) {
        RequestParams params = new RequestParams();
        // channel is shareTaskChannel (1 to 5), shareType is the story's share_type, and id is the
        // story id as a string, as QQShareListener passes them.
        params.put("channel", channel);
        params.put("shareType", shareType);
        params.put("id", id);
        HttpUtils.post("https://api.novel.example/m1/storyShareReading/addStoryShareReading", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.i("分享任务", response.toString());
            }
        });
    }

    /**
     * Empty hook; screens with a sign-in dialog override it to act on the entered phone number.
     */
    public void onSignInDialogOkClick(int requestCode, String phoneNum) {

    }

    // ---------------------------------------------------------------- loading dialogs

    public void showDialogNovel() {
        if (mDialogNovel == null) {
            mDialogNovel = new TipProgressBar(this);
        }
        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (!mDialogNovel.isShowing()) {
            mDialogNovel.show();
        }
    }

    public void dismissDialogNovel() {
        if (mDialogNovel != null && mDialogNovel.isShowing()) {
            // Closes 2 s later, so the dialog stays up while the next page opens.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mDialogNovel.dismiss();
                }
            }, 2000);
        }
    }

    public void dismissDialogNovelShort() {
        // Closes at once, with no showing check and no delay.
        if (mDialogNovel != null) {
            mDialogNovel.dismiss();
        }
    }

    public void showDialogDefault() {
        if (mDialogDefault == null) {
            // The second constructor argument selects another TipProgressBar variant than the
            // novel dialog.
            mDialogDefault = new TipProgressBar(this, 1);
        }
        // Called on every request to show, with no isShowing check, unlike showDialogNovel.
        mDialogDefault.show(null);
    }

    public void dismissDialogDefault() {
        if (mDialogDefault != null && mDialogDefault.isShowing()) {
            mDialogDefault.dismiss();
        }
    }

    // ---------------------------------------------------------------- comments (ICommented)

    @Override
    public void onLiked(CommentInfoEntity liked, CommentHolder holder, boolean isCancel) {

    }

    /**
     * ids: comment id, "1" like / "0" unlike, the comment writer's user id. Answered with 102.
     */
    @Override
    public void requestLiked(String... ids) {
        RequestParams params = new RequestParams();
        // ids must hold at least three values, read by position; fewer throws
        // ArrayIndexOutOfBoundsException.
        params.put("resourceId", ids[0]);
        params.put("isUseful", ids[1]);
        params.put("resUserId", ids[2]);
        // Code 102 has no case in the default onJSONObjectSuccess; the screen that likes must
        // handle it.
        postData(102, "https://api.novel.example/m1/comment/praise", params);
    }

    @Override
    public void onCommented(CommentInfoEntity commented) {

    }

    /**
     * Deletes the user's own comment; type 1 comment, 2 reply. Answered with 104.
     */
    @Override
    public void requestDelete(Long id, int type) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        // Code 104 is likewise left to the subclass; the request is a GET, not a post.
        getData(104, "https://api.novel.example/m1/comment/removeSelfComment", params);
    }

    @Override
    public void delete(CommentInfoEntity entity) {

    }

    /**
     * Reports a comment. Answered with 103.
     */
    @Override
    public void report(String commentId, int commentType) {
        RequestParams params = new RequestParams();
        params.put("commentId", commentId);
        params.put("commentType", commentType);
        // 103 is the one comment reply handled here: its message is shown as a toast.
        postData(103, "https://api.novel.example/m1/comment/report", params);
    }

    // ---------------------------------------------------------------- share (IShare)

    @Override
    public void shareWeiXin() {
        // The channel is set before sharing, because the result reaches another screen or a
        // listener that reads this static field.
        shareTaskChannel = 2;
        shareWebpageToWx(SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void shareFriends() {
        shareTaskChannel = 1;
        // WeChat's timeline scene is moments, recorded as channel 1; the session scene above is a
        // chat, channel 2.
        shareWebpageToWx(SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    public void sharePicWeixin() {
        shareTaskChannel = 2;
        sharePicToWx(SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void sharePicFriends() {
        shareTaskChannel = 1;
        sharePicToWx(SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    public void shareSina() {
        shareTaskChannel = 3;
        // WBShareActivity builds the share itself from MyApp's story; without the ISSHAREPIC extra
        // it shares the web page.
        startActivity(new Intent(this, WBShareActivity.class));
    }

    @Override
    public void sharePicSina() {
        shareTaskChannel = 3;
        Intent intent = new Intent(this, WBShareActivity.class);
        intent.putExtra("ISSHAREPIC", true);
        startActivity(intent);
    }

    @Override
    public void shareQQ() {
        shareTaskChannel = 4;
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, getShareTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, getShareContent());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, getShareImageUrl());
        // A Tencent instance is made on each share; QQShareListener receives the outcome.
        Tencent.createInstance(QQ_APP_ID, getApplicationContext()).shareToQQ(this, params, new QQShareListener());
    }

    @Override
    public void sharePicQQ() {
        shareTaskChannel = 4;
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // QQ takes a local image file, so saveShareBitmap writes the bitmap before the call and
        // returns its path.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, saveShareBitmap());
        Tencent.createInstance(QQ_APP_ID, getApplicationContext()).shareToQQ(this, params, new QQShareListener());
    }

    @Override
    public void shareQZ() {
        shareTaskChannel = 5;
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, getShareTitle());
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, getShareContent());
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
        ArrayList<String> images = new ArrayList<>();
        images.add(getShareImageUrl());
        // Qzone takes a list of image URLs; only the single share image is sent.
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        Tencent.createInstance(QQ_APP_ID, getApplicationContext()).shareToQzone(this, params, new QQShareListener());
    }

    private void shareWebpageToWx(int scene) {
        // Without WeChat installed the user gets a toast and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toaster.showShort("您尚未安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getShareTitle();
        msg.description = getShareContent();
        sendToWx(msg, scene);
    }

    private void sharePicToWx(int scene) {
        if (!api.isWXAppInstalled()) {
            Toaster.showShort("您尚未安装微信");
            return;
        }
        Bitmap bitmap = MyApp.getInstance().getShareBitmap();
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // Thumbnail 120 px wide with the image's aspect ratio. For 1080 x 1920: 120 * 1920 / 1080
        // = 230400 / 1080 = 213 px high. Multiplying first keeps precision; 1920 / 1080 first
        // would give 1 and a 120 px height.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / bitmap.getWidth(), true));
        sendToWx(msg, scene);
    }

    private void sendToWx(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes each request's transaction unique; the WeChat SDK returns it in
        // the response so the answer can be matched.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    // The texts of a share fall back as in WBShareActivity: the web page's own, then the story's.

    private String getShareTitle() {
        StoryVoEntity story = MyApp.getInstance().shareStoryVo;
        // The web page's own title wins; otherwise share_type 1 shares the bare name and any other
        // type the name in book-title marks, for example 《name》.
        if (!TextUtils.isEmpty(story.getJsShareTitle())) {
            return story.getJsShareTitle();
        } else if (story.getShare_type() == 1) {
            return story.getName();
        }
        return "《" + story.getName() + "》";
    }

    private String getShareContent() {
        StoryVoEntity story = MyApp.getInstance().shareStoryVo;
        // Order: page text, then recommendation text, then the story introduction, which is
        // returned even if empty.
        if (!TextUtils.isEmpty(story.getJsShareContent())) {
            return story.getJsShareContent();
        } else if (!TextUtils.isEmpty(story.getRecommendIntroduce())) {
            return story.getRecommendIntroduce();
        }
        return story.getIntroduce();
    }

    private String getShareUrl() {
        StoryVoEntity story = MyApp.getInstance().shareStoryVo;
        // The page's URL wins; share_type 2 fills the topic template with the id and every other
        // type fills the story template.
        if (!TextUtils.isEmpty(story.getJsShareUrl())) {
            return story.getJsShareUrl();
        } else if (story.getShare_type() == 2) {
            return getString(R.string.share_topic_id, story.getId());
        }
        return getString(R.string.share_id, story.getId());
    }

    private String getShareImageUrl() {
        StoryVoEntity story = MyApp.getInstance().shareStoryVo;
        if (!TextUtils.isEmpty(story.getJsShareImageUrl())) {
            return story.getJsShareImageUrl();
        }
        // The story cover is the fallback when the page gives no image.
        return story.getCover();
    }

    /** QQ shares a picture from a file: the shared bitmap is written to the cache first. */
    private String saveShareBitmap() {
        // One fixed file name in the external cache, overwritten by every picture share to QQ.
        File file = new File(getExternalCacheDir(), "share.png");
        // try-with-resources closes the stream; after an IOException the path is still returned,
        // possibly to an incomplete file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            MyApp.getInstance().getShareBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * The outcome of a QQ / Qzone share; a success counts for the share task as in WXEntryActivity.
     */
    private class QQShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            StoryVoEntity story = MyApp.getInstance().shareStoryVo;
            // With no share story only the success toast shows; nothing is reported to the share
            // task.
            if (story != null) {
                shareTaskSuccess(shareTaskChannel, story.getShare_type(), story.getId() + "");
                // share_type 1 counts a story share and 3 a web share with its channel; type 2
                // posts neither event but is still reported above.
                if (story.getShare_type() == 1) {
                    EventBus.getDefault().post(new EventStoryShareNum());
                } else if (story.getShare_type() == 3) {
                    EventBus.getDefault().post(new EventWebShareNum(story.getShareChannel()));
                }
            }
            Toaster.showShort(getString(R.string.share_success));
        }

        @Override
        public void onError(UiError error) {
            Toaster.showShort(error.errorMessage);
        }

        @Override
        public void onCancel() {
            Toaster.showShort(getString(R.string.share_cancel));
        }
    }

    // ---------------------------------------------------------------- Weibo sign-in

    /**
     * The outcome of a Weibo sign-in (mSsoHandler.authorize): the token is kept and the user's
     * profile is asked for, which mListener receives.
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid token ends the sign-in screen with a toast and nothing is kept.
            if (!accessToken.isSessionValid()) {
                Toaster.showShort("授权失败");
                finish();
                return;
            }
            // Written before the profile request, because getLogin3param later reads this token
            // back as pushToken.
            AccessTokenKeeper.writeAccessToken(BaseActivity.this, accessToken);
            WeiboParameters params = new WeiboParameters(WEIBO_APP_KEY);
            params.put("access_token", accessToken.getToken());
            params.put("uid", accessToken.getUid());
            // The profile JSON goes to mListener, which the sign-in screen must set before
            // authorizing.
            new AsyncWeiboRunner(BaseActivity.this).requestAsync("https://api.weibo.com/2/users/show.json", params, "GET", mListener);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toaster.showShort(e.getMessage());
            finish();
        }

        @Override
        public void onCancel() {
            Toaster.showShort(getString(R.string.err_user_cancel));
            finish();
        }
    }

    /**
     * The body of the third-party login for a Weibo user, as LoginActivity builds it for QQ.
     */
    public StringEntity getLogin3param(User user) {
        JSONObject postObject = new JSONObject();
        StringEntity entity = null;
        try {
            postObject.put("openId", user.idstr);
            postObject.put("loginSource", "WB");
            postObject.put("nickName", user.screen_name);
            // Weibo's gender is "m", "f" or "n"; only "m" is sent as "1".
            postObject.put("gender", "m".equals(user.gender) ? "1" : "2");
            postObject.put("location", user.location);
            postObject.put("summary", "");
            postObject.put("headImgUrl", user.avatar_large);
            postObject.put("country", "");
            // Sends the Weibo access token stored by AuthListener, so this must run after a
            // successful Weibo sign-in.
            postObject.put("pushToken", AccessTokenKeeper.readAccessToken(this).getToken());
            postObject.put("phoneModel", "");
            postObject.put("description", user.description);
            postObject.put("other", "");
            // Milliseconds since the epoch, sent as a string.
            postObject.put("createDate", "" + System.currentTimeMillis());
            entity = new StringEntity(postObject.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null if a JSONException occurs, so postLogin would get no body.
        return entity;
    }

    // ---------------------------------------------------------------- QQ sign-in

    /**
     * Signs in with QQ, then asks for the user's QQ profile; the outcome goes to onQQLoginResult.
     */
    public void loginQQ() {
        final Tencent tencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        // "all" asks for every QQ permission; success hands back the openid and token JSON.
        tencent.login(this, "all", new QQLoginListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                // optString yields an empty string when a key is missing, so these are never null.
                final String openid = json.optString("openid");
                final String accessToken = json.optString("access_token");
                // The openid and token are set on the instance so getQQToken below carries them to
                // the profile request.
                tencent.setOpenId(openid);
                tencent.setAccessToken(accessToken, json.optString("expires_in"));
                new UserInfo(BaseActivity.this, tencent.getQQToken()).getUserInfo(new QQLoginListener() {
                    @Override
                    public void onComplete(Object userInfo) {
                        QQLoginResult result = new QQLoginResult();
                        result.code = QQLoginResult.SUCSESS;
                        result.msg = getString(R.string.authorization_success);
                        // The QQ profile JSON is passed through unparsed, with the openid and
                        // token kept alongside.
                        result.data = (JSONObject) userInfo;
                        result.openid = openid;
                        result.accesstoken = accessToken;
                        onQQLoginResult(result);
                    }
                });
            }
        });
    }

    /**
     * Turns a failed or cancelled QQ sign-in into a failed QQLoginResult.
     */
    private abstract class QQLoginListener implements IUiListener {
        /**
         * Subclasses supply only onComplete; errors and cancels at both the sign-in and the
         * profile step end in the same failed result, with no data or openid.
         */
        @Override
        public void onError(UiError error) {
            fail(error.errorMessage);
        }

        @Override
        public void onCancel() {
            fail(getString(R.string.err_user_cancel));
        }

        private void fail(String msg) {
            QQLoginResult result = new QQLoginResult();
            result.code = QQLoginResult.FIAL;
            result.msg = msg;
            onQQLoginResult(result);
        }
    }

    /**
     * Empty by default; the sign-in screen overrides it and checks result.code for success or
     * failure.
     */
    protected void onQQLoginResult(QQLoginResult result) {

    }
}
