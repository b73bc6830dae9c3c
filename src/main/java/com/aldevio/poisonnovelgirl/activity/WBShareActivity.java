/*
 * Shares the current story, or a prepared picture, to Weibo and reacts to the result. setUpData
 * reads whether this is a picture share and picks a send path from whether Weibo is installed and
 * which API level it supports. Each path loads a thumbnail on a background task, builds a
 * WeiboMultiMessage from the story held in MyApp.shareStoryVo, and sends it. Weibo's answer is
 * handed to handleWeiboResponse in onCreate or onNewIntent and ends in onResponse, which reports a
 * successful share, posts count events and closes the activity.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.observer.EventStoryShareNum;
import com.aldevio.poisonnovelgirl.observer.EventWebShareNum;
import com.aldevio.poisonnovelgirl.sinaapi.AccessTokenKeeper;
import com.aldevio.poisonnovelgirl.util.BitmapUtils;
import com.aldevio.poisonnovelgirl.util.PicUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import org.greenrobot.eventbus.EventBus;

public class WBShareActivity extends BaseActivity implements IWeiboHandler.Response{

    @Override
    protected void initialize() {

    }
   /**
    * Set from the ISSHAREPIC extra in setUpData. When true, the message carries only the app-wide
    * share bitmap, with no text or webpage.
    */
   private boolean isSharePic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity, one with saved state present, hands its launch intent to the
        // share API here. A first launch starts sending from setUpData instead.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

    }

    @Override
    protected void setUpData() {
        isSharePic=getIntent().getBooleanExtra("ISSHAREPIC",false);
        sendMessage(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When Weibo returns to this running instance, the result arrives as a new intent, so it
        // is passed to the share API, which calls back onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * @see {@link #sendMultiMessage} 或者 {@link #sendSingleMessage}
     */
    private void sendMessage(boolean hasText) {
        // If Weibo is installed and supports API 10351 or above, the multi-message path is used.
        // If it is installed with an older API, the single-message task is used. If it is
        // installed without API support, only a hint is shown and nothing is sent. If it is not
        // installed, the multi-message path is used, and its request also carries auth info and a
        // token.
        if (isInstalledWeibo) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                if (supportApi >= 10351 /*ApiUtils.BUILD_INT_VER_2_2*/) {
                    sendMultiMessage(hasText);
                } else {
                    sendSingleMessage(hasText);
                }
            } else {
                Toaster.showShort(R.string.weibosdk_demo_not_support_api_hint);
            }
        } else {
            sendMultiMessage(hasText);
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 用于微博客户端支持的 API 版本低于 10351 的情况。
     * 
     * @param hasText    分享的内容是否有文本
     */
    private void sendSingleMessage(boolean hasText) {
        // setUpData always passes true; with false nothing would be sent.
        if (hasText) {
           new  GetSingleImageCacheTask().execute();
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 注意：当
     * {@link IWeiboShareAPI#getWeiboAppSupportAPI()}
     * >= 10351 时，支持同时分享多条消息，同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
     * 
     * @param hasText    分享的内容是否有文本
     */
    private void sendMultiMessage(boolean hasText) {
        // The actual send happens in GetImageCacheTask.onPostExecute, after the thumbnail has
        // loaded.
        if (hasText) {

            new GetImageCacheTask().execute();
        }
    }

    /**
     * 创建多媒体（视频、音频、视频）消息对象。
     * 
     * @return 多媒体消息对象。
     */
    private WeiboMultiMessage getWeiboMultiMessage(Bitmap image) {

        // Story fields are read from MyApp.shareStoryVo on every access, so it must be non-null
        // for a non-picture share.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // In picture mode the image argument is ignored. The app's share bitmap is passed through
        // compressBitmap with the value 100 and becomes the only content.
        if (isSharePic){
            ImageObject imageObject=new ImageObject();
            imageObject.setImageObject(PicUtils.getInstance().compressBitmap(this,
                    MyApp.getInstance().getShareBitmap(),100));
            weiboMessage.imageObject = imageObject;
        }else {
            TextObject textObject = new TextObject();
            // Text, description and default text all use one fallback order. The JS share content
            // is used first, then the recommended introduction, then the plain introduction, each
            // taken only when the earlier ones are empty.
            if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getJsShareContent())){
                textObject.text=MyApp.getInstance().shareStoryVo.getJsShareContent();
            }else if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getRecommendIntroduce())){
                textObject.text=MyApp.getInstance().shareStoryVo.getRecommendIntroduce();
            }else{
                textObject.text=MyApp.getInstance().shareStoryVo.getIntroduce();
            }
            // The same bitmap serves as the attached image and as the webpage thumbnail; it may be
            // null when loading failed.
            ImageObject imageObject=new ImageObject();
            imageObject.setImageObject(image);
            WebpageObject webpageObject=new WebpageObject();
            webpageObject.identify = Utility.generateGUID();
            // Title example: with no JS title and a story named Rain, share_type 1 gives "Rain",
            // while any other type gives "《Rain》".
            if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getJsShareTitle())){
                webpageObject.title=MyApp.getInstance().shareStoryVo.getJsShareTitle();
            }else if (MyApp.getInstance().shareStoryVo.getShare_type()==1){
                webpageObject.title=MyApp.getInstance().shareStoryVo.getName();
            }else{
                webpageObject.title="《"+MyApp.getInstance().shareStoryVo.getName()+"》";
            }

            if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getJsShareContent())){

                webpageObject.description=MyApp.getInstance().shareStoryVo.getJsShareContent();
            }else if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getRecommendIntroduce())){
                webpageObject.description=MyApp.getInstance().shareStoryVo.getRecommendIntroduce();
            }else{
                webpageObject.description=MyApp.getInstance().shareStoryVo.getIntroduce();
            }
            webpageObject.setThumbImage(image);
            // The JS share URL wins if present. Otherwise the story id is formatted into
            // share_topic_id for share_type 2, or into share_id for any other type.
            if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getJsShareUrl())){
                webpageObject.actionUrl=MyApp.getInstance().shareStoryVo.getJsShareUrl();
            }else if (MyApp.getInstance().shareStoryVo.getShare_type() == 2){
                webpageObject.actionUrl=getString(R.string.share_topic_id,MyApp.getInstance().shareStoryVo.getId());
            }else{
                webpageObject.actionUrl=getString(R.string.share_id,MyApp.getInstance().shareStoryVo.getId());
            }

            if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getJsShareContent())){
                webpageObject.defaultText=MyApp.getInstance().shareStoryVo.getJsShareContent();
            }else if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getRecommendIntroduce())){
                webpageObject.defaultText=MyApp.getInstance().shareStoryVo.getRecommendIntroduce();
            }else{
                webpageObject.defaultText=MyApp.getInstance().shareStoryVo.getIntroduce();
            }

            weiboMessage.imageObject=imageObject;
            weiboMessage.textObject=textObject;
            weiboMessage.mediaObject=webpageObject;
        }
        return weiboMessage;
    }
    private WebpageObject getWebpageObj2() {
        if(MyApp.getInstance().shareStoryVo==null){
            return null;
        }
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "《"+MyApp.getInstance().shareStoryVo.getName()+"》";
        if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getRecommendIntroduce())){
            mediaObject.description=MyApp.getInstance().shareStoryVo.getRecommendIntroduce();
        }else{
            mediaObject.description=MyApp.getInstance().shareStoryVo.getIntroduce();
        }
        mediaObject.actionUrl=getString(R.string.share_id,MyApp.getInstance().shareStoryVo.getId());
        if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getRecommendIntroduce())){
            mediaObject.defaultText=MyApp.getInstance().shareStoryVo.getRecommendIntroduce();
        }else{
            mediaObject.defaultText=MyApp.getInstance().shareStoryVo.getIntroduce();
        }
        return mediaObject;
    }

    private class GetSingleImageCacheTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            String url="";
            // Falls back to the cover URL whenever the JS share image URL is empty, even if the
            // cover is empty too.
            if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getJsShareImageUrl())){
                url=MyApp.getInstance().shareStoryVo.getJsShareImageUrl();
            }else{
                url=MyApp.getInstance().shareStoryVo.getCover();
            }
            Bitmap bitmap = null;
            try {
                //对图片进行异步缓存
                bitmap = Glide.with(WBShareActivity.this)
                        .asBitmap()
                        .load(url)
                        .centerCrop()
                        .into(120,120).get();
            } catch (Exception e) {
                bitmap=null;
                return null;
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Builds and sends even when bitmap is null, using the plain sendRequest with no auth
            // info. The transaction string is the current time in milliseconds.
            WeiboMultiMessage weiboMessage = getWeiboMultiMessage(bitmap);
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(WBShareActivity.this, request);
        }
    }

    private class GetImageCacheTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            String soucre1="";
            String soucre2="";
            Bitmap bitmap = null;
            // Image sources in order: the JS share image URL, then the cover URL, then the app's
            // share bitmap. With none of these, or on a load failure, the result is null.
            if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getJsShareImageUrl())){
                soucre1=MyApp.getInstance().shareStoryVo.getJsShareImageUrl();
                try {
                    //对图片进行异步缓存
                    bitmap = Glide.with(WBShareActivity.this)
                            .asBitmap()
                            .load(soucre1)
                            .centerCrop()
                            .into(120,120).get();
                } catch (Exception e) {
                    bitmap=null;
                    return null;
                }
            }else{
                if (!TextUtils.isEmpty(MyApp.getInstance().shareStoryVo.getCover())){
                    soucre2=MyApp.getInstance().shareStoryVo.getCover();
                    try {
                        //对图片进行异步缓存
                        bitmap = Glide.with(WBShareActivity.this)
                                .asBitmap()
                                .load(soucre2)
                                .centerCrop()
                                .into(120,120).get();
                    } catch (Exception e) {
                        bitmap=null;
                        return null;
                    }
                }else{
                    if (MyApp.getInstance().getShareBitmap()!=null){
                        // Returned as is, without the 120×120 crop; any size reduction happens in
                        // onPostExecute.
                        return MyApp.getInstance().getShareBitmap();
                    }

                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Except for a picture share, with no image nothing is sent, so the activity stays open
            // with no response to finish it.
            if (bitmap==null && !isSharePic) return;
            // A non-null bitmap passes through BitmapUtils.compressImageKb before the message is
            // built. In picture mode a null bitmap still gets here, because the message uses the
            // share bitmap instead.
            WeiboMultiMessage weiboMessage = getWeiboMultiMessage(bitmap == null ? null : BitmapUtils.compressImageKb(bitmap));
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            AuthInfo authInfo = new AuthInfo(WBShareActivity.this, "YOUR_WEIBO_APP_KEY",
                    "http://sns.whalecloud.com/sina2/callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // If no access token is stored, an empty token string is sent with the request.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            // This overload sends the request together with the auth info and token. If the
            // listener completes, the returned bundle is parsed and saved through
            // AccessTokenKeeper, replacing the stored token. A cancel does nothing.
            mWeiboShareAPI.sendRequest(WBShareActivity.this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException( WeiboException e ) {
                    Toaster.showLong(  "onWeiboException" );
                }

                @Override
                public void onComplete( Bundle bundle ) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                    Toaster.showShort( "onAuthorizeComplete token = " + newToken.getToken() );
                }

                @Override
                public void onCancel() {
                }
            });

        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0：成功，1：取消，2：失败
        switch (baseResp.errCode) {
        case 0:
            StoryVoEntity storyVoEntity=MyApp.getInstance().shareStoryVo;
            // On success with a story present, the share task is reported with shareTaskChannel,
            // the share type and the id as a string. share_type 1 also posts EventStoryShareNum,
            // and share_type 3 posts EventWebShareNum with the story's channel. Other types post
            // nothing further.
            if (null!=storyVoEntity) {
                //分享任务
                shareTaskSuccess(shareTaskChannel,storyVoEntity.getShare_type(), storyVoEntity.getId() + "");
                if (storyVoEntity.getShare_type() == 1) {
                    EventBus.getDefault().post(new EventStoryShareNum());
                } else if (storyVoEntity.getShare_type() == 3 ){
                    EventBus.getDefault().post(new EventWebShareNum(storyVoEntity.getShareChannel()));
                }
            }
            Toaster.showShort(R.string.weibosdk_demo_toast_share_success);
            break;
        case 1:
            Toaster.showShort(R.string.weibosdk_demo_toast_share_canceled);
            break;
        case 2:
        	  Toaster.showShort(R.string.weibosdk_demo_toast_share_failed);
            break;
        }
        finish();
    }
}
