/*
 * A JavaScript bridge that a WebView page calls to open recharge or to hand over share data. share
 * stores its arguments in the app-wide shareStoryVo and then calls the OnshareListener, which
 * GiveExplainActivity implements to show the share panel.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;

public class JavaScriptinterface {
    Context context;
    OnshareListener listener;


    /**
     * Instantiate the interface and set the context
     */
    public JavaScriptinterface(Context c, OnshareListener listener) {
        context = c;
        this.listener = listener;
    }

    public JavaScriptinterface(Context c) {
        context = c;
    }


    /**
     * 执行充值，跳转到充值页
     */
    @JavascriptInterface
    public void toAppRecharge() {

        ((FragmentActivity) context).finish();
        // Starts the recharge screen after the line above has finished the hosting activity, so
        // the context must be a FragmentActivity.
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);

    }

    @JavascriptInterface
    public void share(String jsShareTitle, String jsShareContent, String jsShareImageUrl, String jsShareUrl) {
        // Creates the shared entity on first use, so the setters below never act on null.
        if (MyApp.getInstance().getShareStoryVo() == null) {
            MyApp.getInstance().shareStoryVo = new StoryVoEntity();
        }
        // An empty jsShareUrl means an image share, and the third argument is then taken as Base64
        // image data rather than a URL; both branches set share type 3.
        if (TextUtils.isEmpty(jsShareUrl))//分享图片信息
        {
            MyApp.getInstance().getShareStoryVo().setJsShareImageBase64(jsShareImageUrl);
            MyApp.getInstance().getShareStoryVo().setShare_type(3);
            // listener is set only by the two-argument constructor.
            listener.jsShareImage();
        } else//分享页面信息
        {
            MyApp.getInstance().getShareStoryVo().setJsShareTitle(jsShareTitle);
            MyApp.getInstance().getShareStoryVo().setJsShareContent(jsShareContent);
            MyApp.getInstance().getShareStoryVo().setJsShareImageUrl(jsShareImageUrl);
            MyApp.getInstance().getShareStoryVo().setJsShareUrl(jsShareUrl);
            MyApp.getInstance().getShareStoryVo().setShare_type(3);
            listener.jsShare();
        }
    }

    public interface OnshareListener {
        void jsShare();

        void jsShareImage();
    }

}
