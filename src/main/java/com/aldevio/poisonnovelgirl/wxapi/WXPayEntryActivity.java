/*
 * Receives the WeChat payment result and turns it into a toast plus an EventBus event. setUpData
 * creates an api with the app id and hands it the launching intent, and onNewIntent does the same
 * for an intent delivered to the running activity. onResp acts only on type 5 responses and
 * finishes the activity for every response.
 */
package com.aldevio.poisonnovelgirl.wxapi;

import android.content.Intent;

import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.model.entity.MWXPaySuccessEvent;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void initialize() {
    }

    @Override
    protected void setUpData() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.e("resp: "+resp.toString());
        Logger.e("resp.getType(): "+resp.getType());
        Logger.e("resp.errCode: "+resp.errCode);
        Logger.e("resp.errStr: "+resp.errStr);
        if(resp.getType() == 5){//5为微信支付
            // errCode 0 is success; any other code is shown in the toast, for example a code of 3
            // gives "(code=3)".
            if (resp.errCode == 0) {
                Toaster.showShort("支付成功");
                // Subscribers learn of the successful payment only through this event.
                EventBus.getDefault().post(new MWXPaySuccessEvent());//获取到支付结果回调
            } else {
                Toaster.showShort("支付失败！(code="+resp.errCode+")");
            }
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
