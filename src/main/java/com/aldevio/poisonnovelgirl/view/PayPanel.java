/*
 * Builds a bottom sheet for one product and then runs a payment in a fixed order. A button press
 * dismisses the sheet and asks the server for an order. The reply goes through post back into
 * onJSONObjectSuccess, keyed by request code. That step stores outTradeNo and starts Alipay or
 * WeChat. The Alipay result is parsed on the main thread. The WeChat result comes back from
 * outside through getNewGoldNumber(0), which needs the outTradeNo stored by an earlier WeChat
 * order. Every request shares the same progress bar and failure toast.
 */
package com.aldevio.poisonnovelgirl.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.http.RequestParamsUtils;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.entity.GoodsEntity;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.widget.TipProgressBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recharge panel for one gold product: the user picks Alipay or WeChat, the server creates the
 * order (96 Alipay / 95 WeChat) and the payment app is started with it. Nothing here counts as
 * paid: after the payment app reports back, the server is asked again (94 for WeChat, after the
 * screen passes on MWXPaySuccessEvent through getNewGoldNumber(0)) and the account is reloaded.
 */
public class PayPanel implements View.OnClickListener {
    /**
     * Each post carries one of these codes, and onJSONObjectSuccess switches on it, so every reply
     * lands in the step that asked for it.
     */
    private static final int ALIPAY = 96;
    private static final int WXPAY = 95;
    private static final int NOTIFY = 94;

    private Activity activity;
    private GoodsEntity goods;
    private Dialog mDialog;
    private TipProgressBar mProgress;
    /**
     * Set from every order-creation reply and read only by getNewGoldNumber(0). If that runs
     * before any order was made, JSONObject.put with null removes the key, and the notify goes out
     * without an order number.
     */
    private String outTradeNo;
    /**
     * Bound to the main looper so the Alipay result, which arrives on a worker thread, can show
     * toasts and start requests on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PayPanel(Activity activity, GoodsEntity goods) {
        this.activity = activity;
        this.goods = goods;
        mDialog = new Dialog(activity, R.style.BaseDiaLog_Select);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pay_panel, null);
        // Screen-wide minimum width together with bottom gravity makes the sheet span the bottom
        // edge.
        contentView.setMinimumWidth(activity.getResources().getDisplayMetrics().widthPixels);
        mDialog.setContentView(contentView);
        mDialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
        // rmbPrice is in fen: 600 shows "6元".
        ((TextView) contentView.findViewById(R.id.mPayGoodsTv)).setText(goods.name + "  "
                + new DecimalFormat("#.##").format(goods.rmbPrice / 100d) + "元");
        contentView.findViewById(R.id.mPayAlipayTv).setOnClickListener(this);
        contentView.findViewById(R.id.mPayWeixinTv).setOnClickListener(this);
        contentView.findViewById(R.id.mPayCancelTv).setOnClickListener(this);
        // One progress bar for all requests: post shows it, and both success and failure hide it.
        mProgress = new TipProgressBar(activity, 1);
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every button closes the sheet first. Cancel has no case below, so it does nothing more.
        mDialog.dismiss();
        switch (v.getId()) {
            case R.id.mPayAlipayTv:
                createOrder(ALIPAY, Url.NEW_API + Url.CREATE_ALIPAY);
                break;
            case R.id.mPayWeixinTv:
                createOrder(WXPAY, Url.NEW_API + Url.CREATE_WXPAY);
                break;
        }
    }

    /**
     * Only the product id and platform are sent; the reply supplies every payment field used
     * afterwards.
     */
    private void createOrder(int requestCode, String url) {
        RequestParams params = new RequestParams();
        params.put("productId", goods.id);
        params.put("plat", "ANDROID_GIRL");
        post(requestCode, url, params);
    }

    /**
     * Asks the server about the last order after the payment app reported back.
     *
     * @param type 0 微信 1 支付宝
     */
    public void getNewGoldNumber(int type) {
        // Any type other than 0 or 1 does nothing. Type 1 skips the server query and only reloads
        // the account; the Alipay path uses it after status 9000.
        switch (type) {
            case 0:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("out_trade_no", outTradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                post(NOTIFY, Url.NEW_API + Url.PAY_WX_NOTIFY, RequestParamsUtils.initRequestParams(jsonObject));
                break;
            case 1:
                getUserAccount();
                break;
        }
    }

    /**
     * Both failure overloads, one for a text body and one for a JSON body, end in onFail. Success
     * hides the progress before dispatching, so a toast from the reply is not hidden behind it.
     */
    private void post(final int requestCode, String url, RequestParams params) {
        mProgress.show(null);
        HttpUtils.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mProgress.dismissDialogNovel();
                onJSONObjectSuccess(requestCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFail();
            }
        });
    }

    private void onFail() {
        mProgress.dismissDialogNovel();
        Toaster.showShort(activity.getString(R.string.net_exception));
    }

    private void onJSONObjectSuccess(int requestCode, JSONObject result) {
        // As on the recharge screen, a reply is an error only when both the error code and the
        // result flag differ from "0".
        if (!"0".equals(ResultDataUtils.getErrorCode(result)) && !"0".equals(ResultDataUtils.getResultFlag(result))) {
            Toaster.showShort(ResultDataUtils.getMessage(result));
            return;
        }
        switch (requestCode) {
            case ALIPAY:
                Logger.i("支付宝respose: " + result);
                outTradeNo = ResultDataUtils.getString(result, "out_trade_no");
                alipay(ResultDataUtils.getString(result, "orderSpec"), ResultDataUtils.getString(result, "sign"));
                break;
            case WXPAY:
                Logger.i("微信respose: " + result);
                outTradeNo = ResultDataUtils.getString(result, "out_trade_no");
                // The WeChat signing fields are read from this same reply.
                wxpay(result);
                break;
            case NOTIFY:
                Logger.i("微信pay通知respose: " + result);
                // The balance the server reports for the order is kept until the account is
                // reloaded; a reply without it changes nothing, as on the recharge screen.
                try {
                    // A missing level yields null and the next call throws. A non-numeric amount
                    // throws NumberFormatException. Either way the catch also skips the account
                    // reload below.
                    JSONObject map = result.optJSONObject("res").optJSONObject("data").optJSONObject("map");
                    String goldAmount = map.optString("goldAmount", null);
                    String giveAmount = map.optString("giveAmount", null);
                    // The shared account object is changed in place, so readers of MyApp see the
                    // new balance before the reload returns.
                    UserAccountEntity userAccount = MyApp.getInstance().getUserAccount();
                    if (goldAmount != null) {
                        userAccount.setGold(Long.parseLong(goldAmount));
                    }
                    if (giveAmount != null) {
                        userAccount.setVoucher(Long.parseLong(giveAmount));
                    }
                    getUserAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void getUserAccount() {
        ((BaseActivity) activity).getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
    }

    private void wxpay(JSONObject jsonObject) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        // The server order already exists at this point, but without WeChat no payment is started.
        if (!msgApi.isWXAppInstalled()) {
            Toaster.showShort("您尚未安装微信！请安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = ResultDataUtils.getString(jsonObject, "appid");
        req.partnerId = ResultDataUtils.getString(jsonObject, "partnerid");
        req.prepayId = ResultDataUtils.getString(jsonObject, "prepayid");
        req.packageValue = ResultDataUtils.getString(jsonObject, "package");
        req.nonceStr = ResultDataUtils.getString(jsonObject, "noncestr");
        req.timeStamp = ResultDataUtils.getString(jsonObject, "timestamp");
        req.sign = ResultDataUtils.getString(jsonObject, "sign");
        // The app id registered here is the one from the server reply.
        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
    }

    private void alipay(String orderInfo, String sign) {
        try {
            // Only the signature is URL-encoded; orderInfo is used exactly as the server sent it.
            // If the encoding throws, the raw sign is kept.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: orderInfo a="1" with sign x+y gives a="1"&sign="x%2By"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // PayTask blocks until Alipay answers, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(payInfo, true);
                Logger.i("payInfo-result" + result);
                // The result is handed back to the main looper because onAlipayResult shows toasts
                // and may start a request.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAlipayResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * The raw result reads like "resultStatus={9000};memo={...};result={...}"; 9000 is paid,
     * 8000 still being confirmed, anything else failed.
     */
    private void onAlipayResult(String result) {
        // Example: "resultStatus={9000};memo={};result={}" splits into three pairs. The first one
        // matches, and the substring strips the 14-character prefix and the closing brace, leaving
        // "9000". If no pair matches, the status stays null and the result counts as failed.
        String resultStatus = null;
        for (String pair : result.split(";")) {
            if (pair.startsWith("resultStatus={") && pair.endsWith("}")) {
                resultStatus = pair.substring("resultStatus={".length(), pair.length() - 1);
            }
        }
        // TextUtils.equals tolerates the null status.
        if (TextUtils.equals(resultStatus, "9000")) {
            Toaster.showLong("支付成功");
            getNewGoldNumber(1);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // No reload here, so the balance shown stays as it was until something else refreshes
            // it.
            Toaster.showShort("支付结果确认中");
        } else {
            Toaster.showShort("支付失败");
        }
    }
}
