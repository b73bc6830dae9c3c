/*
 * Hosts a web page inside a pull-to-refresh layout and links it to native screens. initializeView
 * sets up the refresh layout. initializeData builds the WebView and the error view, then shows the
 * error view when offline or loads HOME_URL through initData, which also installs the JavaScript
 * bridge and the clients. Links clicked in the page are intercepted and routed by marker
 * substrings to payment apps, recharge, novel details, other native pages or an external viewer.
 * After each page finishes, sendIdToJs pushes headers and user details into the page, and a layout
 * listener on the decor view tells the page whether the soft keyboard is shown.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.JavaScriptinterface;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.observer.EventChoiceness;
import com.aldevio.poisonnovelgirl.observer.EventFinishMessage;
import com.aldevio.poisonnovelgirl.observer.EventRanking;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ScreenUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.view.URLEncoderURI;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class BigGameFragment extends BaseFragment implements View.OnClickListener {
    private SimpleRefreshLayout mSimpleRefreshLayout;
    private boolean isChoicenessRefresh = true;
    private WebView mEcplainWb;
    private TextView mReLoadTv;
    private View errorView;
    private ViewStub mRecordErrorVs;
    private View.OnLayoutChangeListener mLayoutChangeListener;
    /**
     * Start page, and the reference host for isOwnPage: only https URLs on this host are loaded in
     * place or receive user data.
     */
    private static final String HOME_URL = "https://mobile.novelsite.example/event/activity/competition?type=app";

    public static BigGameFragment newInstance(int index) {
        BigGameFragment fragment = new BigGameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentIndex", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_big_game;
    }

    @Override
    protected void initializeView() {
        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        // Pull-down refresh only; pull-up is disabled, so onLoadMore only matters if it is
        // triggered anyway.
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(true);
        mSimpleRefreshLayout.setPullUpEnable(false);
        mSimpleRefreshLayout.setHeaderView(new SimpleRefreshView(activity));
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(activity));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtils.isConnected(activity) && !isChoicenessRefresh) {
                    isChoicenessRefresh = true;
                    return;
                }
                // Posting to the layout's queue ends the refresh animation and reloads the page on
                // the UI thread, after the current touch handling finishes.
                mSimpleRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSimpleRefreshLayout.onRefreshComplete();
                        initData();
                    }
                });

            }

            @Override
            public void onLoadMore() {
                // When the network is up nothing is loaded here, so the load-more state is only
                // cleared while offline.
                if (!NetUtils.isConnected(activity)) {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onLoadMoreComplete();
                        }
                    });
                }
            }
        });


    }
    @Override
    protected void initializeData() {
        initView();
        initErrorNetView();

        // The network check uses the application context and runs after initView and
        // initErrorNetView, so both the WebView and errorView exist whichever branch is taken.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            initData();
        }

    }

   private void initView() {
       mEcplainWb=(WebView) findViewById(R.id.mEcplainWb);
       mEcplainWb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
       if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {//支持web测试调试
           mEcplainWb.setWebContentsDebuggingEnabled(true);
       }

       WebSettings settings = mEcplainWb.getSettings();
       String ua = settings.getUserAgentString();
       // Appends a marker to the stock user agent so the page can tell it is running inside the
       // Android app.
       settings.setUserAgentString(ua + "/type=android");

       if (Build.VERSION.SDK_INT >= 21) {
           // From API 21 onward, the compatibility mode is set for pages that mix https and http
           // content.
           settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
       }

      // Registered on the activity's decor view, which outlives this fragment, so onDestroy must
      // unregister it.
      mLayoutChangeListener = new View.OnLayoutChangeListener(){
          @Override
          public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
              Rect rect = new Rect();
              getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
              int navigationbarheight = ScreenUtils.getNavigationBarHeight((Activity) getContext(), getContext());
              // Reports the keyboard as hidden when the view's bottom, minus the visible frame
              // bottom and the navigation bar, is at most 0. Example: bottom 1920, rect.bottom
              // 1800, bar 120 gives 0, so false. With rect.bottom 1000 it gives 800, so true. A
              // first layout, where oldBottom is 0, always reports true.
              if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom - navigationbarheight <= 0) {
                  mEcplainWb.loadUrl("javascript:monitorKeyboard(false)");

              } else {
                  mEcplainWb.loadUrl("javascript:monitorKeyboard(true)");
              }
          }
      };
      getActivity().getWindow().getDecorView().addOnLayoutChangeListener(mLayoutChangeListener);
    }

    private boolean isOwnPage(String url) {
        // A null URL, such as getUrl() before anything has loaded, counts as foreign.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = Uri.parse(HOME_URL).getHost();
        // Both the scheme and the host must match, ignoring case. An http URL on the same host
        // returns false.
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    private void initErrorNetView() {
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        // A ViewStub can be inflated only once and then leaves the hierarchy, so the stub is
        // inflated a single time here and the reload button is looked up in the inflated layout.
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    /**
     * Runs on first load, on pull-down refresh and on the reload button. Each run loads HOME_URL
     * again and reinstalls the settings, the bridge and both clients on the same WebView.
     */
    private void initData() {
        mEcplainWb.loadUrl(HOME_URL);
        WebSettings settings = mEcplainWb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setTextZoom(100);
        // Exposes a JavaScriptinterface object to page scripts under the global name "recharge".
        mEcplainWb.addJavascriptInterface(new JavaScriptinterface(getContext()), "recharge");
        mEcplainWb.setWebChromeClient(new WebChromeClient() {

            private boolean isFinish;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isFinish) {
                    return;
                }
                if (newProgress == 100) {
                    isFinish = true;
                }
            }
        });
        mEcplainWb.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                //获取登录状态
                if (!NetUtils.isConnected(MyApp.getInstance())) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    // Runs after every finished page, and sendIdToJs itself skips pages not on the
                    // home host.
                    sendIdToJs();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (parseScheme(url) == true) {
                    try {
                        Uri uri = Uri.parse(url);

                        // 以下固定写法
                        final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        // 执行意图进入第三方app
                        startActivity(intent);

                    } catch (Exception e) {

                    }
                } else if (parseSchemeRecharge(url) == true) {//充值

                    RechargeActivity.newInstance(getContext(), "充值", "Web链接");
                } else if (parseSchemeHot(url) == true) {//热门子页面
                    // Finishes the host activity before posting, so the screen that handles the
                    // event is the one shown next.
                    getActivity().finish();
                    EventBus.getDefault().post(new EventChoiceness());

                } else if (parseSchemeRanking(url) == true) {//排行
                    getActivity().finish();
                    EventBus.getDefault().post(new EventFinishMessage());
                    EventBus.getDefault().post(new EventRanking());

                } else if (parseSchemeDetail(url) == true) {
                    // Keeps every digit in the whole URL, in order. For example,
                    // ".../appRedetail?id=42" gives "42".
                    String novelId = url.replaceAll("[^\\d]", "");

                    NovelDetailsActivity.newInstance(getContext(), novelId, "Web链接");

                } else if (parseSchemeWeb(url) == true) {
                    String substring1 = url.substring(url.indexOf("appReweb&"));
                    String replace = substring1.replace("appReweb&", "");
                    String substring2 = replace.substring(replace.indexOf("&webUrl="));
                    String newUrl = substring2.replace("&webUrl=", "");
                    String substring = replace.substring(0, replace.indexOf("&webUrl="));
                    String replace1 = substring.replace("title=", "");
                    String title = URLEncoderURI.unescape(replace1);
                    GiveExplainActivity.newInstance(getContext(), newUrl, title);

                } else if (parseSchemeFree(url) == true) {//免费列表
                    ListFreeFragment addNovelFragment = new ListFreeFragment();
                    // The list is added over android.R.id.content after hiding the current
                    // fragments, and it is pushed onto the back stack so Back removes it.
                    FragmentUtils.hideFragment(getActivity().getSupportFragmentManager()).add(android.R.id.content, addNovelFragment).addToBackStack(null).commit();
                } else if (parseSchemeOut(url) == true) {
                    // Strips the "/appOut" marker and hands the rest to whatever app handles
                    // ACTION_VIEW for that URI.
                    String newUrl = url.replace("/appOut", "");
                    Uri uri2 = Uri.parse(newUrl);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri2);
                    startActivity(intent1);

                } else if (isOwnPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Any other URL is opened outside the app; a missing handler is ignored.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {

                    }
                }
                return true;

            }


        });


    }

    /**
     * 解析支付宝跳转
     */
    public boolean parseScheme(String url) {
        // Each parseScheme* method is a plain substring test anywhere in the URL, including the
        // query.
        return url.contains("platformapi/startApp");
    }

    /**
     * 解析充值地址
     */
    public boolean parseSchemeRecharge(String url) {
        return url.contains("appRecharge");
    }

    /**
     * 解析进入子页面必读(热门)
     */
    public boolean parseSchemeHot(String url) {
        return url.contains("appHot");
    }

    /**
     * 解析进入子页面必读（排行）
     */
    public boolean parseSchemeRanking(String url) {
        return url.contains("appRanking");
    }

    /**
     * 解析进入详情
     */
    public boolean parseSchemeDetail(String url) {
        return url.contains("appRedetail");
    }

    /**
     * 解析其他指定链接
     */
    public boolean parseSchemeWeb(String url) {
        return url.contains("appReweb");
    }

    /**
     * 解析免费页
     */
    public boolean parseSchemeFree(String url) {
        return url.contains("appRefree");
    }

    /**
     * 解析跳转到在外部浏览器打开
     */
    public boolean parseSchemeOut(String url) {
        return url.contains("appOut");
    }

    /**
     * 把请求头和用户信息传给页面
     */
    public void sendIdToJs() {
        // Data is sent only to https pages on the home host, as checked by isOwnPage.
        if (!isOwnPage(mEcplainWb.getUrl())) {
            return;
        }
        Map<String, Object> objectMap = new HashMap<>();
        // Copies the app's request headers, if any, into the map by name. A later header with the
        // same name overwrites an earlier one.
        if (MyApp.getInstance().getHeaders() != null && MyApp.getInstance().getHeaders().length > 0) {
            for (Header header : MyApp.getInstance().getHeaders()) {
                objectMap.put(header.getName(), header.getValue());
            }
        }

        if (!TextUtils.isEmpty(MyApp.getInstance().getLocalId())) {
            objectMap.put("userId", MyApp.getInstance().getLocalId());
        } else {

            objectMap.put("userId", "");
        }
        UserEntity userEntity = MyApp.getInstance().getUserEntity();
        // A missing or zero author id yields "0". A phone number is passed on only when it is
        // exactly 11 characters; otherwise it is an empty string.
        if (userEntity != null && userEntity.getAuthorId() != null && userEntity.getAuthorId() != 0) {
            objectMap.put("isAuthor", "1");
        } else {
            objectMap.put("isAuthor", "0");
        }

        if (userEntity != null && !TextUtils.isEmpty(userEntity.getMobilephone()) && userEntity.getMobilephone().length() == 11) {
            objectMap.put("mobilePhone", userEntity.getMobilephone());

        } else {
            objectMap.put("mobilePhone", "");
        }
        objectMap.put("C", HttpUtils.getHeaderC());
        objectMap.put("version", AndroidUtils.getVersionCode(getActivity()));


        // The map's HashMap toString form, "{key=value, ...}", is passed to the page as one quoted
        // string, not as JSON.
        mEcplainWb.loadUrl("javascript:setUserInfo('" + objectMap + "')");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReLoadTv://重新加载返回的页面
                // Hides the offline view and retries the full load.
                errorView.setVisibility(View.GONE);
                initData();
                break;

        }

    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // Stops the refresh spinner before showing the failure toast.
        mSimpleRefreshLayout.onRefreshComplete();
        Toaster.showShort(activity.getString(R.string.data_fail));
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLayoutChangeListener != null && getActivity() != null) {
            // Removing the listener from the decor view keeps the activity from calling into this
            // fragment after it is destroyed. The WebView is then detached from its children and
            // destroyed.
            getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        if (mEcplainWb != null) {
            mEcplainWb.removeAllViews();
            mEcplainWb.destroy();
        }
        if (mSharePanel != null) {
            // The share window is dismissed only if it is showing, and only in that case is the
            // panel reference cleared.
            if (mSharePanel.shareWindow != null) {
                if (mSharePanel.shareWindow.isShowing()) {
                    mSharePanel.shareWindow.dismiss();
                    mSharePanel = null;

                }

            }
        }
    }


    public void sendShareToJs() {

        // WebView calls must be made on the UI thread, so this method can be called from any
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEcplainWb.loadUrl("javascript:partook('1')");
            }
        });

    }
    /**
     * Decodes Base64 text into a Bitmap. It returns null when the text is not valid Base64 or the
     * bytes are not a decodable image.
     */
    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return bitmap;
    }
}
