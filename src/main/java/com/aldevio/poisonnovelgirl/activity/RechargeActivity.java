/*
 * Shows the user's gold and voucher balances, loads recharge products from the server into a
 * two-column grid, and starts a payment when a product is tapped. A tap goes through
 * LocalitionState's current state, which calls back either userBindRecharge to open a PayPanel or
 * userTourRecharge to show a login dialog. Server replies arrive in onJSONObjectSuccess keyed by
 * request code: 0 for the product list, 96 and 95 for Alipay and WeChat order data, 94 for the
 * payment confirmation query. outTradeNo links these steps: it is stored when an order reply
 * arrives and sent back later in the confirmation query.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.IRecharge;
import com.aldevio.poisonnovelgirl.http.RequestParamsUtils;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.entity.GoodsEntity;
import com.aldevio.poisonnovelgirl.model.entity.MQQPaySuccessEvent;
import com.aldevio.poisonnovelgirl.model.entity.MWXPaySuccessEvent;
import com.aldevio.poisonnovelgirl.observer.EventCutId;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.PayPanel;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, IRecharge {
    private ViewStub mRecordErrorVs;
    private TextView mReLoadTv;
    private View errorView;
    private TextView mBalanceTv, mGiveTv;
    private GridLayout mRechargeGlyt;
    /**
     * Product picked by the last grid tap; it is set before the state callback runs, so
     * userBindRecharge can hand it to PayPanel.
     */
    private GoodsEntity curGoods;
    private ArrayList<GoodsEntity> golds;
    /**
     * Text forms of the account balances, "0" until an account is read; their lengths also mark
     * where the highlight spans start in initData.
     */
    private String gold = "0", voucher = "0";
    private boolean isFirstRecharge;
    private AlertDialogUtils loginDiaLog;//未登录允许进入弹框

    /**
     * outTradeNo comes from the latest order reply and is posted by getNewGoldNumber; title fills
     * the title bar and canal goes to the visit tracking call.
     */
    private String outTradeNo, title, canal;

    /**
     * Extras set here are read back by initBundle under the same keys.
     */
    public static void newInstance(Context context, String title, String canal) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("canal", canal);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recharge);
    }

    /**
     * With no launching intent, title and canal stay null.
     */
    private void initBundle() {
        Intent bundle = getIntent();
        if (bundle == null) {
            return;
        }
        title = bundle.getStringExtra("title");
        canal = bundle.getStringExtra("canal");
    }

    /**
     * initBundle runs first so canal is filled before trackVisitPay receives it.
     */
    @Override
    protected void setUpData() {
        initBundle();
        loginDiaLog = new AlertDialogUtils(this, "为了防止您的火星币丢失,请先登录之后再进行充值操作", "我知道了");
        SensorsDataUtil.trackVisitPay(canal);
    }

    /**
     * ViewStub.inflate replaces the stub in the hierarchy, so later lookups of the stub return
     * null and the null check stops a second inflation; errorView is then only shown or hidden.
     */
    private void initErrorNetView() {
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    /**
     * initView must come before initData, which writes into mBalanceTv and mGiveTv;
     * initErrorNetView must come before the branch, because the offline case uses errorView.
     */
    @Override
    protected void initialize() {
        initView();
        initErrorNetView();
        // Offline, only the error view is shown; its reload text later runs initData and
        // requestData through onClick.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            initData();
            requestData();
        }
    }

    /**
     * The back image is handled by the default branch of onClick, which finishes the activity.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(title);
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired by the simple class name in onResume and onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * An EventCutId event on the main thread refreshes both the balance texts and the product
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventCutId bean) {
        initData();
        requestData();
    }

    private void initView() {
        mBalanceTv = (TextView) findViewById(R.id.mBalanceTv);
        mGiveTv = (TextView) findViewById(R.id.mGiveTv);
        mRechargeGlyt = (GridLayout) findViewById(R.id.mRechargeGlyt);
        findViewById(R.id._back).setOnClickListener(this);
    }

    /**
     * Without a user account the balance views keep whatever they showed before. The span ranges
     * count back from the end of the formatted text, so the resource string must end with the
     * value: for gold "120" the last 3 characters are coloured and set to 15dp.
     */
    private void initData() {
        if (MyApp.getInstance().getUserAccount() != null) {
            gold = MyApp.getInstance().getUserAccount().getGold() + "";
            voucher = MyApp.getInstance().getUserAccount().getVoucher() + "";
            if (TextUtils.isEmpty(gold)) {
                gold = "0";
            }
            if (TextUtils.isEmpty(voucher)) {
                voucher = "0";
            }
            String gold1 = getString(R.string.recharge_gold1, gold);
            SpannableString spanStr = new SpannableString(gold1);
            ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn));
            spanStr.setSpan(span2, gold1.length() - gold.length(), gold1.length(), 0);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(15, true);
            spanStr.setSpan(absoluteSizeSpan, gold1.length() - gold.length(), gold1.length(), 0);

            String gold2 = getString(R.string.recharge_voucher, voucher);
            SpannableString spanStr2 = new SpannableString(gold2);
            spanStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)),
                    gold2.length() - voucher.length(), gold2.length(), 0);
            spanStr2.setSpan(new AbsoluteSizeSpan(15, true), gold2.length() - voucher.length(), gold2.length(), 0);
            mBalanceTv.setText(spanStr);
            mGiveTv.setText(spanStr2);
        }
    }

    /**
     * Parses the product array and the isFirstRecharge flag, rebuilds the grid, then hides the
     * error view left from an earlier offline start.
     */
    private void getGoodsList(JSONObject result) {
        golds = ParseUtils.getGoodsList(ResultDataUtils.getArrayData(result));
        isFirstRecharge = ResultDataUtils.getBooleanData(result, "isFirstRecharge");
        initGridLayoutView();
        errorView.setVisibility(View.GONE);
    }

    /**
     * Clears the grid first, so repeated loads replace the cells rather than add to them. With 5
     * products, rows is 3 and cells fill (0,0), (0,1), (1,0), (1,1), (2,0); when index reaches 5
     * the return leaves both loops.
     */
    private void initGridLayoutView() {
        mRechargeGlyt.removeAllViews();
        if (golds == null || golds.isEmpty()) {
            return;
        }
        // Rounds up: an odd count gets one more row for its last single cell.
        int rows = golds.size() % 2 == 0 ? golds.size() / 2 : (golds.size() / 2 + 1);
        int cols = 2;//显示列数
        int index = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (index == golds.size()) {
                    return;
                }
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_recharge, mRechargeGlyt, false);
                RelativeLayout mRechargeRlyt = (RelativeLayout) itemView.findViewById(R.id.mRechargeRlyt);
                TextView mGoldTv = (TextView) itemView.findViewById(R.id.mGoldTv);
                TextView mMoneyTv = (TextView) itemView.findViewById(R.id.mMoneyTv);
                ImageView mIsFirstRecharge = (ImageView) itemView.findViewById(R.id.mIsFirstRechargeImg);
                RelativeLayout present_layout= (RelativeLayout) itemView.findViewById(R.id.present_layout);
                TextView mPresentTv = (TextView) itemView.findViewById(R.id.mPresentTv);
                mGoldTv.setText(golds.get(index).name);
                DecimalFormat df = new DecimalFormat("#.##");
                // rmbPrice is divided by 100 and printed with at most two decimals: 1990 gives
                // ￥19.9 and 600 gives ￥6.
                String moneystr = "￥" + df.format(golds.get(index).rmbPrice / 100d);
                SpannableString spanString = new SpannableString(moneystr);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
                // The span starts at index 1 so only the digits after the currency sign are
                // enlarged 1.2 times.
                spanString.setSpan(sizeSpan, 1, moneystr.length(), 0);
                mMoneyTv.setText(spanString);
                // A description shows the gift text, and the first-recharge badge appears only
                // when the server flagged a first recharge; without a description both the gift
                // area and the badge are hidden.
                if (!TextUtils.isEmpty(golds.get(index).descn)) {
                    mPresentTv.setText(golds.get(index).descn);
                    if (isFirstRecharge) {
                        mIsFirstRecharge.setVisibility(View.VISIBLE);
                    }
                } else {//礼品
                    present_layout.setVisibility(View.GONE);
                    mIsFirstRecharge.setVisibility(View.GONE);
                }

                // The view id is replaced by the list index so GirdLayoutListener can look the
                // product up; the grid and golds are rebuilt together, so the indices stay in
                // range.
                mRechargeRlyt.setId(index);
                mRechargeRlyt.setOnClickListener(new GirdLayoutListener());
                GridLayout.Spec rowSpec = GridLayout.spec(i);
                GridLayout.Spec columnSpec = GridLayout.spec(j);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                mRechargeGlyt.setUseDefaultMargins(true);
                // Each cell is half of MyApp.width less 20dp wide and a third of it less 10dp
                // high.
                layoutParams.width = MyApp.width / 2 - AndroidUtils.dp2px(this, 20);
                layoutParams.height = MyApp.width / 3 - AndroidUtils.dp2px(this, 10);
                mRechargeGlyt.addView(itemView, layoutParams);
                index++;
            }
        }
    }

    class GirdLayoutListener implements View.OnClickListener {//itemview 点击事件
        @Override
        public void onClick(View v) {
            int ind = v.getId();
            curGoods = golds.get(ind);
            // The current state decides whether userBindRecharge or userTourRecharge runs next.
            LocalitionState.getInstance().getmState().recharge(RechargeActivity.this);
        }
    }

    private void requestData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("plat", "ANDROID_GIRL");
        // Request code 0 routes the reply to getGoodsList.
        getData(0, "https://api.reader.example/m1/gold/goldProducts", requestParams);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject result) {
        // A reply is rejected only when both the error code and the result flag differ from "0";
        // its message is shown and onFail closes any payment dialog. The base handler runs only
        // for accepted replies.
        if (!"0".equals(ResultDataUtils.getErrorCode(result)) && !"0".equals(ResultDataUtils.getResultFlag(result))) {
            Toaster.showShort(ResultDataUtils.getMessage(result));
            onFail(requestCode);
            return;
        }
        super.onJSONObjectSuccess(requestCode, headers, result);
        switch (requestCode) {
            case 0:
                getGoodsList(result);
                break;
            case 91:
                JSONObject map = null;
                try {
                    // A missing level in res.data.map yields null and the resulting exception is
                    // caught; outTradeNo is stored before the other keys are read, so it is kept
                    // even if a later getString throws.
                    map = result.optJSONObject("res").optJSONObject("data").optJSONObject("map");
                    outTradeNo = map.getString("out_trade_no");

                    map.getString("bargainorId");
                    map.getString("sig");
                    map.getString("tokenId");
                    map.getString("nonce");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissDialogDefault();
                break;

            case 96:
                Logger.i("支付宝respose: " + result);
                // The Alipay reply supplies the trade number plus the order string and signature
                // that alipay joins into the pay request.
                outTradeNo = ResultDataUtils.getString(result, "out_trade_no");
                alipay(ResultDataUtils.getString(result, "orderSpec"),ResultDataUtils.getString(result, "sign"));
                dismissDialogDefault();
                break;
            case 95:
                Logger.i("微信respose: " + result.toString());
                // wxpay stores the trade number itself before checking for the WeChat app.
                wxpay(result, ResultDataUtils.getString(result, "out_trade_no"));
                dismissDialogDefault();
                break;
            case 94:
                Logger.i("微信/支付宝pay成功通知respose: " + result);
                try {
                    // Reads res.data.map for the new amounts; optString with a null fallback
                    // leaves a balance untouched when its key is absent, and a non-numeric amount
                    // throws and is caught.
                    JSONObject todo = result.optJSONObject("res");
                    JSONObject data = todo.optJSONObject("data");

                    JSONObject map2 = data.optJSONObject("map");
                    String goldAmount = map2.optString("goldAmount", null);
                    String giveAmount = map2.optString("giveAmount", null);
                    UserAccountEntity userAccount = MyApp.getInstance().getUserAccount();
                    if (goldAmount != null) {
                        userAccount.setGold(Long.parseLong(goldAmount));
                    }
                    if (giveAmount != null) {
                        userAccount.setVoucher(Long.parseLong(giveAmount));
                    }
                    // After the local update the account is fetched again from the server by user
                    // id.
                    getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissDialogDefault();
                break;
        }
    }

    @Override
    protected void onFail(int requestCode) {
        switch (requestCode) {
            case 91:
            case 96:
            case 95:
            case 94:
                dismissDialogDefault();
                break;
        }
    }

    @Override
    public void userBindRecharge() {//已经登录的用户充值
        new PayPanel(this, curGoods).show();
    }

    @Override
    public void userTourRecharge() {//未登录状态下充值
        loginDiaLog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReLoadTv:
                initData();
                requestData();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * msgApi is created lazily in initWxSdk and stays null until the first WeChat order, which is
     * why onDestroy checks it; req is reused for every WeChat payment.
     */
    private IWXAPI msgApi;
    private PayReq req;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (msgApi != null) {
            try {
                // Any exception from unregistering is ignored so destruction goes on.
                msgApi.unregisterApp();
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MWXPaySuccessEvent bean) {
        // A WeChat success event starts the server query for the new balance.
        getNewGoldNumber(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MQQPaySuccessEvent bean) {
        getNewGoldNumber(2);
    }

    /**
     * @param type 0  微信 1 支付宝
     */
    private void getNewGoldNumber(int type) {
        // The dialog is shown first; for type 0 the query posts with code 94, whose reply or
        // failure closes it, while type 1 closes it at once and refreshes the account directly.
        showDialogDefault();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("out_trade_no", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The trade number is wrapped as JSON and turned into request parameters by
        // RequestParamsUtils.
        RequestParams requestParams = RequestParamsUtils.initRequestParams(jsonObject);
        switch (type) {
            case 0:
                postData(94, "https://api.reader.example/m/product/querywxpay", requestParams);
                break;
            case 1:
                dismissDialogDefault();
                getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
                break;
        }
    }

    private void initWxSdk() {
        // The API object and PayReq are built once and reused on later payments.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            req = new PayReq();
            // 将该app注册到微信
            msgApi.registerApp("YOUR_WX_APP_ID");
        }
    }


    private void wxpay(JSONObject jsonObject, String out_trade_no) {
        this.outTradeNo = out_trade_no;
        initWxSdk();
        // Without the WeChat app installed, only a toast is shown and no request is sent.
        if (!msgApi.isWXAppInstalled()) {
            Toaster.showShort("您尚未安装微信！请安装微信");
            return;
        }
        String timestamp = ResultDataUtils.getString(jsonObject, "timestamp");
        String sign = ResultDataUtils.getString(jsonObject, "sign");
        String partnerId = ResultDataUtils.getString(jsonObject, "partnerid");
        String nonceStr = ResultDataUtils.getString(jsonObject, "noncestr");
        String prepayId = ResultDataUtils.getString(jsonObject, "prepayid");
        String packageValue = ResultDataUtils.getString(jsonObject, "package");
        String appId = ResultDataUtils.getString(jsonObject, "appid");
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.sign = sign;
        // The app is registered again with the appid from the server reply before the request is
        // sent.
        msgApi.registerApp(appId);
        msgApi.sendReq(req);
    }

    /**
     * Message codes used to route results through mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can show toasts from the pay thread's result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw string from PayTask.pay is parsed by Result.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toaster.showLong("支付成功");
                        // Type 1 refreshes the account directly instead of querying by trade
                        // number.
                        getNewGoldNumber(1);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toaster.showShort("支付结果确认中");
                    } else {
                        Toaster.showShort("支付失败");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toaster.showShort("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Produces sign_type="RSA", appended as the last field of the pay string.
        String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
        return getSignType;
    }

    private void alipay(String orderInfo, String sign) {
        try {
            // UTF-8 is always available on the platform, so the catch only guards the checked
            // exception.
            sign=URLEncoder.encode(sign,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result has the form orderInfo&sign="encoded sign"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"&"
                + getSignType();
        Logger.i("payInfo: "+payInfo);
        // PayTask.pay blocks until the payment ends, so it runs on a new thread and hands the
        // result to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Logger.i("payInfo-result"+ result);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Parses a result string of key={value} pairs separated by semicolons.
     */
    public class Result {
        String resultStatus;
        String result;
        String memo;

        public Result(String rawResult) {
            // Any parsing exception is caught, leaving the fields not yet read as null.
            try {
                String[] split = rawResult.split(";");
                for (String pair : split) {
                    if (pair.startsWith("resultStatus")) {
                        resultStatus = gatValue(pair, "resultStatus");
                    }
                    if (pair.startsWith("result")) {
                        result = gatValue(pair, "result");
                    }
                    if (pair.startsWith("memo")) {
                        memo = gatValue(pair, "memo");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public String toString() {
            // Rebuilds the pair format read by the constructor.
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * Returns the text between the first key={ and the last closing brace: for memo={ok} it
         * gives ok; with no closing brace substring throws, which the constructor catches.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When no MainActivity exists, LaunchActivity is started in a new task with the top
        // cleared; super is still called, so the normal back handling also runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!MainActivity.isExistMain()) {
                Intent intent = new Intent(MyApp.getInstance().getApplicationContext(), LaunchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
