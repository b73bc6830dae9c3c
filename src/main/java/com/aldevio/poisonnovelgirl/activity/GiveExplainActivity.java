/*
 * Hosts a full-screen WebView for a URL passed in by newInstance and links the page and the app
 * both ways. initTitleBar reads the extras, and initialize loads the page only when a network is
 * present. MyWebViewClient intercepts every navigation, so URLs carrying app keywords open app
 * screens or post EventBus events instead of loading. After each finished load on the same host,
 * sendIdToJs pushes request headers and user details into the page's setUserInfo. Sharing runs the
 * other way: the title-bar icon calls the page's partook, and the page calls back through
 * JavaScriptinterface into jsShare or jsShareImage, which open a SharePanel.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.fragment.ListFreeFragment;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.observer.EventChoiceness;
import com.aldevio.poisonnovelgirl.observer.EventFinishMessage;
import com.aldevio.poisonnovelgirl.observer.EventRanking;
import com.aldevio.poisonnovelgirl.observer.EventWebShareNum;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.view.SharePanel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiveExplainActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, JavaScriptinterface.OnshareListener {
    private ViewStub mRecordErrorVs;
    private View errorView;
    private TextView mReLoadTv;
    private ProgressBar progressBar;
    private WebView mEcplainWb;
    private ImageView mBackImg;
    private TextView mTitleTv;
    private ImageView mShareImg;

    /**
     * Empty until initExtra copies the intent extras; the extra itself may be null, which is why
     * later checks test for both null and emptiness.
     */
    private String url = "";
    private String titleName = "";


    /**
     * Delivered on the main thread, so runOnUiThread runs the Runnable at once; the channel is
     * passed into the page's shareCallback as a single-quoted string literal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(final EventWebShareNum eventWebShareNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEcplainWb.loadUrl("javascript:shareCallback('" + eventWebShareNum.shareChannel + "')");
            }
        });
    }

    /**
     * context is cast to FragmentActivity, so passing a non-activity context such as the
     * application context throws ClassCastException here.
     */
    public static void newInstance(Context context, String url, String titleName) {
        Intent intent = new Intent(context, GiveExplainActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        ((FragmentActivity) context).startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so time on this page is counted under the simple class
        // name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void setUpData() {
        // Keeps the keyboard hidden at start and lets the window resize when it opens, so page
        // inputs stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_giveexplain);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Runs first so url is filled before the share-icon check below.
        initExtra();
        mBackImg = (ImageView) findViewById(R.id._back);
        mTitleTv = (TextView) findViewById(R.id._title);
        mShareImg = (ImageView) findViewById(R.id._share);
        // The share icon appears only when the URL contains "share=1", e.g. "...?id=7&share=1"; a
        // null or empty url hides it.
        if (!TextUtils.isEmpty(url) && url.contains("share=1")) {
            mShareImg.setVisibility(View.VISIBLE);
        } else {
            mShareImg.setVisibility(View.GONE);
        }
        mBackImg.setOnClickListener(this);
        mShareImg.setOnClickListener(this);

    }

    @Override
    protected void initialize() {
        initView();
        initErrorNetView();
        // With no network the page is never loaded and only the error view shows; tapping the
        // reload text later retries through initData.
        if (!NetUtils.isConnected(MyApp.getInstance())) { // 没网络显示
            errorView.setVisibility(View.VISIBLE);
        } else {
            initData();
        }

    }

    private void initExtra() {
        url = getIntent().getStringExtra("url");
        titleName = getIntent().getStringExtra("titleName");
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mEcplainWb = (WebView) findViewById(R.id.mEcplainWb);
    }

    private void initErrorNetView() {
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        // If the layout has no stub, errorView and mReLoadTv stay null.
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    private void initData() {

        mEcplainWb.loadUrl(url);
        WebView.setWebContentsDebuggingEnabled(true);

        WebSettings webSettings = mEcplainWb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);  //设置允许访问文件数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);  //开启地理定位
        // Two bridge objects are exposed: "recharge" is built without a share listener, while only
        // "android" carries this activity as the listener that share() calls.
        mEcplainWb.addJavascriptInterface(new JavaScriptinterface(this), "recharge"); //添加一个对象给JavaScript使用
        mEcplainWb.addJavascriptInterface(new JavaScriptinterface(this, this), "android"); //添加一个对象给JavaScript使用

        // Appends "/type=android" to the default user agent, so every request from this WebView
        // carries that marker.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/type=android");

        webSettings.setSupportZoom(false);          //设置是否支持变焦
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        mEcplainWb.setWebViewClient(new MyWebViewClient());
        mEcplainWb.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebChromeClient extends WebChromeClient { //用于辅助 WebView 处理 JavaScript 的对话框，网站图标，网站标题，加载进度等

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar tracks progress; at 100 it is hidden rather than set to full.
            if (newProgress < 100) {
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's own title is ignored; the bar shows the titleName extra, or "活动" when
            // none was passed.
            if (TextUtils.isEmpty(titleName)) {
                mTitleTv.setText("活动");
            } else {
                mTitleTv.setText(titleName);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate problem is never
            // shown.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the error view at the start of every navigation, including a reload started
            // from the error screen.
            errorView.setVisibility(View.GONE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Connectivity is checked again after the load; if it dropped, the error view covers
            // the page and no user data is sent.
            if (!NetUtils.isConnected(MyApp.getInstance())) { // 没网络显示
                errorView.setVisibility(View.VISIBLE);
            } else {
                sendIdToJs();  // 这里传
            }
        }

        /**
         * The checks run in order and the first keyword match wins; for example, a URL containing
         * both "appRecharge" and "appOut" opens recharge. Every branch returns true, so the
         * WebView never loads a URL by itself, and ordinary links reach view.loadUrl at the end.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果 返回false，说明要在webView内部解析url，那么如果url是自定义协议，即时注册了相应的应用，也无法解析
            // 应返回true(成功解析)或者 执行 view.loadUrl(url);
            if (parseScheme(url)) {
                // The URL is parsed as an intent: URI, and BROWSABLE with a null component limits
                // it to activities that accept browser links; any parse or launch failure is
                // swallowed.
                try {
                    @SuppressWarnings("unused") Uri uri = Uri.parse(url);
                    Intent intent;
                    intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else if (parseSchemeRecharge(url)) {
                RechargeActivity.newInstance(GiveExplainActivity.this, "充值", "Web链接");
            } else if (parseSchemeHot(url)) {
                // Finishes this page, then posts EventChoiceness for subscribers to act on.
                GiveExplainActivity.this.finish();
                EventBus.getDefault().post(new EventChoiceness());
            } else if (parseSchemeRanking(url)) {
                // After finishing, EventFinishMessage is posted before EventRanking, so
                // subscribers receive them in that order.
                GiveExplainActivity.this.finish();
                EventBus.getDefault().post(new EventFinishMessage());
                EventBus.getDefault().post(new EventRanking());
            } else if (parseSchemeDetail(url)) {
                String id = url.replaceAll("[^\\d]", "");
                NovelDetailsActivity.newInstance(GiveExplainActivity.this, id, "Web链接");
            } else if (parseSchemeFree(url)) {
                ListFreeFragment listFreeFragment = new ListFreeFragment();
                // The free-list fragment is added over android.R.id.content after the current
                // fragments are hidden, and it goes on the back stack so Back pops it.
                FragmentUtils.hideFragment(getSupportFragmentManager()).add(android.R.id.content, listFreeFragment).addToBackStack(null).commit();
            } else if (parseSchemeOut(url)) {
                Uri uri = Uri.parse(url.replace("/appOut", ""));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    // 判斷是否是接口要求的回调
    public boolean parseScheme(String url) {
        // A plain substring test, so the marker matches anywhere in the URL, in the path or the
        // query; the same holds for each check below.
        return url.contains("platformapi/startApp");
    }

    // 判斷是否是接口要求的充值回调
    public boolean parseSchemeRecharge(String url) {
        return url.contains("appRecharge");
    }

    // 判斷是否是接口要求的热评回调
    public boolean parseSchemeHot(String url) {
        return url.contains("appHot");
    }

    // 判斷是否是接口要求的排行榜回调
    public boolean parseSchemeRanking(String url) {
        return url.contains("appRanking");
    }

    // 判斷是否是接口要求的详情回调
    public boolean parseSchemeDetail(String url) {
        return url.contains("appRedetail");
    }

    // 判斷是否是接口要求的免费回调
    public boolean parseSchemeFree(String url) {
        return url.contains("appRefree");
    }

    // 判斷是否是接口要求的外链回调
    public boolean parseSchemeOut(String url) {
        return url.contains("appOut");
    }

    public void sendIdToJs() {
        // String.valueOf turns a null current URL into "null", which has no host, so nothing is
        // sent.
        Uri pageUri = Uri.parse(String.valueOf(mEcplainWb.getUrl()));
        // User data goes only to pages whose host equals the starting url's host, ignoring case;
        // after navigating to another site the method returns early.
        if (url == null || pageUri.getHost() == null || !pageUri.getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Copies each app request header by name; a later header with the same name replaces an
        // earlier one.
        if (MyApp.getInstance().getHeaders() != null && MyApp.getInstance().getHeaders().length > 0) {
            for (Header header : MyApp.getInstance().getHeaders()) {
                map.put(header.getName(), header.getValue());
            }
        }

        if (!TextUtils.isEmpty(MyApp.getInstance().getLocalId())) {
            // userId is always present and is empty when no local id is stored.
            map.put("userId", MyApp.getInstance().getLocalId());
        } else {
            map.put("userId", "");
        }

        UserEntity userEntity = MyApp.getInstance().getUserEntity();
        // A non-null, non-zero author id marks the user as an author with "1"; every other case
        // sends "0".
        if (userEntity != null && userEntity.getAuthorId() != null && userEntity.getAuthorId().longValue() != 0) {
            map.put("isAuthor", "1");
        } else {
            map.put("isAuthor", "0");
        }

        // The phone number is sent only when it is exactly 11 characters long; any other value
        // sends "".
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getMobilephone()) && userEntity.getMobilephone().length() == 11) {
            map.put("mobilePhone", userEntity.getMobilephone());
        } else {
            map.put("mobilePhone", "");
        }

        map.put("C", HttpUtils.getHeaderC());
        map.put("version", AndroidUtils.getVersionCode(this));

        // The map is inserted through HashMap.toString, giving text such as {userId=12,
        // isAuthor=0} in hash order, so the page receives that string rather than a structured
        // object.
        mEcplainWb.loadUrl("javascript:setUserInfo('" + map + "')");

    }

    @Override
    public void onClick(View v) {
        // R.id._share notifies the page and mReLoadTv retries the load; any other view, the back
        // image among them, leaves the screen.
        switch (v.getId()) {
            case R.id._share:
                sendShareToJs();
                break;

            case R.id.mReLoadTv:
                initData();
                break;
            default:
                // When MainActivity is not running, the launch screen is first started in a fresh
                // cleared task, so closing this page does not leave the app empty.
                if (!MainActivity.isExistMain()) {
                    Intent intent = new Intent(MyApp.getInstance().getApplicationContext(), LaunchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key down: Back with WebView history steps back and consumes the key, while
        // any other key down, Back with no history included, finishes the activity and returns
        // false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mEcplainWb.canGoBack()) {
                mEcplainWb.goBack();
                return true;
            }
            finish();
        }

        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no MainActivity and no WebView history, LaunchActivity is started in a cleared task
        // before this activity finishes below.
        if (!MainActivity.isExistMain() && keyCode == KeyEvent.KEYCODE_BACK && !mEcplainWb.canGoBack()) {
            Intent intent = new Intent(MyApp.getInstance().getApplicationContext(), LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Back with history navigates the WebView and consumes the key; otherwise Back finishes
        // the activity and false lets the default handling run too.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mEcplainWb.canGoBack()) {
            mEcplainWb.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is emptied and destroyed here, so it must not be used after this point.
        if (mEcplainWb != null) {
            mEcplainWb.removeAllViews();
            mEcplainWb.destroy();
        }

        if (mSharePanel != null) {
            // The share panel is dismissed and dropped only while its window is showing; a panel
            // that is not showing keeps its reference.
            if (mSharePanel.shareWindow != null && mSharePanel.shareWindow.isShowing()) {
                mSharePanel.shareWindow.dismiss();
                mSharePanel = null;
            }
        }
    }

    /**
     * 通知页面点击了分享
     */
    public void sendShareToJs() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the page's partook function with the string "1" on the UI thread.
                mEcplainWb.loadUrl("javascript:partook('" + "1" + "')");
            }
        });


    }

    @Override
    public void jsShare()//分享页面地址
    {
        // Called from the JavaScript bridge, so the panel is built on the UI thread, centred over
        // the content view, with the background dimmed to 0.6 alpha; the share data was already
        // stored by JavaScriptinterface.share.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharePanel sharePanel = new SharePanel(GiveExplainActivity.this, GiveExplainActivity.this);
                sharePanel.shareWindow.showAtLocation((View) findViewById(android.R.id.content),
                        Gravity.CENTER, 0, 0);
                sharePanel.backgroundAlpha(GiveExplainActivity.this, 0.6f);
            }
        });
    }

    @Override
    public void jsShareImage()//分享图片
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Decodes the Base64 text that share() stored; if decoding fails, a null bitmap is
                // stored for the panel.
                Bitmap jsShareImageBitmap = stringToBitmap(MyApp.getInstance().getShareStoryVo().getJsShareImageBase64());
                MyApp.getInstance().setShareBitmap(jsShareImageBitmap);
                SharePanel sharePanel = new SharePanel(GiveExplainActivity.this, GiveExplainActivity.this, true);
                sharePanel.shareWindow.showAtLocation((View) findViewById(android.R.id.content),
                        Gravity.CENTER, 0, 0);
                sharePanel.backgroundAlpha(GiveExplainActivity.this, 0.6f);
            }
        });
    }

    /**
     * Decodes Base64 text with the default flags into a Bitmap; returns null when the text is not
     * valid Base64 or the bytes are not an image, and logs any exception.
     */
    public static Bitmap stringToBitmap(String imageBase64) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
