/*
 * A centered dialog-style screen for the newbie gift bag. It shows a login prompt to tourists or
 * logged-out users, and a claim panel to logged-in users. Claiming posts part+1 to the server and
 * stores the returned NoobEntity in MyApp. It then posts EventGetGiftBag, refreshes the account,
 * and closes after 800 ms. An EventNoob either closes the screen when the part is nonzero or
 * rebuilds the views when it is zero. Any failed or rejected request writes FIRST_HINT=1 and
 * closes.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NoobEntity;
import com.aldevio.poisonnovelgirl.observer.EventGetGiftBag;
import com.aldevio.poisonnovelgirl.observer.EventNoob;
import com.aldevio.poisonnovelgirl.observer.EventShowHint;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NoobActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout noobRL;
    private ImageView mCloseTv;
    private ImageView mLoginTv;
    private RelativeLayout noobRL2;
    private RelativeLayout mContanierRL;
    private NoobEntity entity;
    /**
     * Starts true. onStop clears it only when the whole app has gone to the background, so
     * onResume re-queries getIsNoob once when the user returns to the app.
     */
    private boolean isActive = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventNoob eventNoob) {
        // Reloads the entity from MyApp, since the event carries no data. A nonzero part closes
        // the dialog, and a zero part rebuilds the views through initialize().
        entity = MyApp.getInstance().getNoobEntity();
        if (entity.getPart() != 0) {
            // FIRST_HINT defaults to 0 when unset, so the hint event is posted only until
            // something stores 1.
            Integer noobInteger = (Integer) SharedPreferencesUtils.getParam(NoobActivity.this, "FIRST_HINT", 0);
            if (noobInteger == 0) {
                EventBus.getDefault().post(new EventShowHint());
            }
            finish();
        } else {
            initialize();
        }
    }

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, NoobActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // Window attributes are changed before setContentView, so the layout appears as a
        // content-width window centered on screen instead of full width.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.dialog_noob_layout);
    }

    @Override
    protected void initialize() {
        noobRL = findViewById(R.id.noobRL);
        mCloseTv = findViewById(R.id.mCloseTv);
        mLoginTv = findViewById(R.id.mLoginTv);
        noobRL2 = findViewById(R.id.noobRL2);
        mContanierRL = findViewById(R.id.mContanierRL);
        boolean mState = LocalitionState.getInstance().getmState() instanceof TouristState;
        boolean mLogin = (Boolean) SharedPreferencesUtils.getParam(NoobActivity.this, "IS_OUT_LOGIN", false);
        // Only this branch wires mContanierRL to the click handler, so in the login-prompt branch
        // the claim container does nothing when tapped.
        if (!mState && !mLogin) {//已登录且未退出登录时显示领取礼包
            noobRL.setVisibility(View.GONE);
            noobRL2.setVisibility(View.VISIBLE);
            mContanierRL.setOnClickListener(this);
        } else {
            noobRL.setVisibility(View.VISIBLE);
            noobRL2.setVisibility(View.GONE);
        }
        mCloseTv.setOnClickListener(this);
        mLoginTv.setOnClickListener(this);
        initData();
    }

    private void initData() {
        entity = MyApp.getInstance().getNoobEntity();
    }

    @Override
    public void onClick(View v) {
        // The login button opens LoginActivity but leaves this dialog open underneath it. Close
        // posts EventShowHint without checking FIRST_HINT, unlike the other closing paths.
        switch (v.getId()) {
            case R.id.mLoginTv:
                LoginActivity.newInstance(NoobActivity.this);
                break;
            case R.id.mCloseTv:
                EventBus.getDefault().post(new EventShowHint());
                finish();
                break;
            case R.id.mContanierRL:
                // Drops a second tap that arrives too soon, so two gift requests are not sent.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Login state is re-checked at tap time, because it may have changed since
                // initialize() chose which panel to show.
                boolean isState = LocalitionState.getInstance().getmState() instanceof TouristState;
                if (isState) {
                    LoginActivity.newInstance(NoobActivity.this);
                } else {
                    // A part of -1 in MyApp's entity shows the toast and closes without a request.
                    if (MyApp.getInstance().getNoobEntity().getPart() == -1) {
                        Toaster.showShort("新手礼包已经领取了哦~");
                        finish();
                    } else {
                        requestGift();
                    }
                }
                break;
        }
    }

    /**
     * 领取新手礼包
     */
    private void requestGift() {
        RequestParams params = new RequestParams();
        params.put("userId", MyApp.getInstance().getUserEntity().getUserId());
        // The next part is requested, so a part of 0 sends part=1. Request code 0 routes the
        // response to getGift through onJSONObjectSuccess.
        params.put("part", entity.getPart() + 1);
        postData(0, "https://api2.m.reader.example/m1/user/getGift", params);
    }

    private void getGift(JSONObject json) {
        // The event is tracked before the entity is replaced, so it records the requested part.
        // With part 0 it tracks "1", not the server's new value.
        SensorsDataUtil.trackNewbieGiftBag((entity.getPart() + 1) + "");
        entity = ParseUtils.getPerson(ResultDataUtils.getData(json), NoobEntity.class);
        MyApp.getInstance().setNoobEntity(entity);
        EventBus.getDefault().post(new EventGetGiftBag());
        getUserAccount(MyApp.getInstance().getUserAccount().getUserId());
        // The 800 ms delay keeps the dialog open briefly after the gift events are posted. After
        // the delay it posts the hint only while FIRST_HINT is still 0, then closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Integer noobInteger = (Integer) SharedPreferencesUtils.getParam(NoobActivity.this, "FIRST_HINT", 0);
                if (noobInteger == 0) {
                    EventBus.getDefault().post(new EventShowHint());
                }
                finish();
            }
        }, 800);

    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject json) {
        super.onJSONObjectSuccess(requestCode, headers, json);
        // An error code of "0" means success. Any other code shows the server's message, stores
        // FIRST_HINT=1 so later checks here post no hint, re-queries getIsNoob and closes.
        if ("0".equals(ResultDataUtils.getErrorCode(json))) {
            switch (requestCode) {
                case 0://领取新手礼包
                    getGift(json);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(json));
            SharedPreferencesUtils.setParam(this, "FIRST_HINT", 1);
            getIsNoob(MyApp.getInstance().getUserEntity().getUserId());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a real return from the background. The user id is checked first, because
        // a tourist may have no user entity or an empty id.
        if (!isActive) {
            isActive = true;
            if (MyApp.getInstance().getUserEntity() != null && !TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getUserId())) {
                getIsNoob(MyApp.getInstance().getUserEntity().getUserId());
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Opening LoginActivity on top also calls onStop, but the app stays in the foreground, so
        // isActive stays true and no re-query happens on return.
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }

    /**
     * Any request failure marks the hint as already shown and closes the dialog.
     */
    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        SharedPreferencesUtils.setParam(this, "FIRST_HINT", 1);//展示过了
        finish();
    }

    /**
     * 判断是否在前台
     *
     * @return true 前台, false 后台
     */
    public boolean isAppOnForeground() {
        // Scans the running processes for one whose name equals this package with foreground
        // importance. It returns false when none match or the list is null.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for BACK, which swallows it so the dialog cannot be dismissed that way.
        // Other keys return false without going through super's handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
