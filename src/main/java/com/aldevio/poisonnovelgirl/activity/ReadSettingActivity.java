/*
 * Reader settings screen with three switches: volume, left, and auto pay. Their starting states
 * come from the extras set in newInstance and from the IS_READ_LEFT preference, and changes are
 * posted on EventBus for other screens. The auto pay row depends on the stored IS_OUT_LOGIN flag.
 * While that flag is true the switch is disabled and a tap on the row opens LoginActivity.
 * onResume checks the flag again, so the row becomes usable after returning from login.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.observer.EventReadAutoPayChange;
import com.aldevio.poisonnovelgirl.observer.EventReadLeftChange;
import com.aldevio.poisonnovelgirl.observer.EventReadVolumeChange;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.SwitchButton;

import org.greenrobot.eventbus.EventBus;

public class ReadSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout AutoPayRL;
    private Context mContext;
    private boolean isVolume;
    /**
     * One-shot flags that let the volume and auto pay listeners skip posting their first change in
     * some cases.
     */
    private boolean isFirstVolume = true;
    private boolean isFirstAuto = true;
    private boolean isLeft;
    private boolean isAuto;

    private SwitchButton mVolumeSwithBtn;
    private SwitchButton mLeftSwithBtn;
    private SwitchButton mAutoPaySwithBtn;
    /**
     * When false, initView hides the auto pay row.
     */
    private boolean isShowAutoPayButton = true;

    public static void newInstance(Context context, boolean isVolume,boolean isAuto,int autoPayShowType,boolean isShowAutoPayButton) {
        Intent intent = new Intent(context, ReadSettingActivity.class);
        intent.putExtra("isVolume",isVolume);
        intent.putExtra("isAuto",isAuto);
        intent.putExtra("autoPayShowType",autoPayShowType);
        intent.putExtra("isShowAutoPayButton",isShowAutoPayButton);
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_setting);
    }

    @Override
    protected void setUpData() {
        mContext = this;
        // Each value falls back to a default when there is no Intent or no extra.
        isVolume = getIntent() == null ? false : getIntent().getBooleanExtra("isVolume", false);
        isAuto = getIntent() == null ? false : getIntent().getBooleanExtra("isAuto", false);
        // The field starts as true, but a missing extra sets it to false here, so the row shows
        // only when the caller passes true.
        isShowAutoPayButton = getIntent() == null ? false : getIntent().getBooleanExtra("isShowAutoPayButton", false);
        // -100 marks an autoPayShowType that was not passed.
        autoPayShowType = getIntent() == null ? -100 : getIntent().getIntExtra("autoPayShowType", -100);
        isLeft =  (boolean) SharedPreferencesUtils.getParam(this, "IS_READ_LEFT", false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("更多设置");
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        intiData();
    }

    private void initView() {
        mVolumeSwithBtn = (SwitchButton) findViewById(R.id.mVolumeSwithBtn);
        mLeftSwithBtn = (SwitchButton) findViewById(R.id.mLeftSwithBtn);
        mAutoPaySwithBtn = (SwitchButton) findViewById(R.id.mAutoPaySwithBtn);
        AutoPayRL = (RelativeLayout) findViewById(R.id.AutoPayRL);
        if (!isShowAutoPayButton){
            AutoPayRL.setVisibility(View.GONE);
        }
        if (isLeft){
            mLeftSwithBtn.setChecked(true);
        }else {
            mLeftSwithBtn.setChecked(false);
        }
        mVolumeSwithBtn.setOnCheckedChangeListener(VolumeOnCheckedChangeListener);
        mLeftSwithBtn.setOnCheckedChangeListener(LeftOnCheckedChangeListener);
        // With the flag true, a tap on the row opens login and no auto pay listener is attached
        // here; onResume attaches it later once the flag is false.
        Boolean isLogin = (boolean) SharedPreferencesUtils.getParam(this,"IS_OUT_LOGIN",false);
        if (isLogin){
            AutoPayRL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReadSettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }else {
            mAutoPaySwithBtn.setOnCheckedChangeListener(AutoPayOnCheckedChangeListener);
        }
    }




    private void intiData() {
        if (isVolume){
            mVolumeSwithBtn.setChecked(true);
        }else {
            mVolumeSwithBtn.setChecked(false);
        }
        // -1 leaves the switch off and any other passed value turns it on; with -100 the switch
        // state is left alone.
        if (autoPayShowType != -100) {//-100 表示未传入
            if (autoPayShowType == -1) {//取消已开通自动下载
                mAutoPaySwithBtn.setChecked(false);
            } else {
                mAutoPaySwithBtn.setChecked(true);
            }
        }
        if ((Boolean) SharedPreferencesUtils.getParam(mContext,"IS_OUT_LOGIN",false)){
            mAutoPaySwithBtn.setEnabled(false);
        }else {
            mAutoPaySwithBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so logging in from the row takes effect as soon as this
        // screen returns.
        Boolean isLogin = (boolean) SharedPreferencesUtils.getParam(this,"IS_OUT_LOGIN",false);
        if (isLogin){
            mAutoPaySwithBtn.setEnabled(false);
            AutoPayRL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReadSettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }else {
            mAutoPaySwithBtn.setEnabled(true);
            mAutoPaySwithBtn.setOnCheckedChangeListener(AutoPayOnCheckedChangeListener);
            // Removes the login handler so a tap on the row no longer opens LoginActivity.
            AutoPayRL.setOnClickListener(null);
        }
    }

    CompoundButton.OnCheckedChangeListener VolumeOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // While isVolume is true, the first change is not posted and every later one is; while
            // it is false, every change is posted. The event carries no value.
            if (isVolume){
                if (!isFirstVolume) {
                    EventBus.getDefault().post(new EventReadVolumeChange());
                } else {
                    isFirstVolume = false;
                }
            }else {
                EventBus.getDefault().post(new EventReadVolumeChange());
            }
        }

    };
    CompoundButton.OnCheckedChangeListener LeftOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The preference is written before posting, so subscribers that read IS_READ_LEFT get
            // the new value.
            SharedPreferencesUtils.setParam(mContext, "IS_READ_LEFT", isChecked);
            EventBus.getDefault().post(new EventReadLeftChange());
        }
    };
    private int autoPayShowType;
    CompoundButton.OnCheckedChangeListener AutoPayOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // -100 posts nothing, -1 posts every change, and any other value skips the first
            // change and posts the later ones.
            if (autoPayShowType != -100) {//-100 表示未传入
                if (autoPayShowType == -1) {//取消已开通自动下载
                    EventBus.getDefault().post(new EventReadAutoPayChange());
                } else if (!isFirstAuto){
                    EventBus.getDefault().post(new EventReadAutoPayChange());

                } else {//忽略初始化时的首次回调
                    isFirstAuto = false;
                }
            }
        }

    };


}
