/*
 * A list row driven by a RowDescript. initData stores the descriptor and the click listener, and
 * notifDataChange pushes the descriptor's icon, label, amount, count, arrow and recharge-button
 * state onto the inflated child views. Calls must follow that order, because notifDataChange does
 * nothing while no descriptor is stored. A click on the whole row forwards descript.action to the
 * listener. The recharge button opens LoginActivity or RechargeActivity, depending on the session
 * state.
 */
package com.aldevio.poisonnovelgirl.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.BadgeView;

/**
 * 列表行控件
 */
public class RowView extends LinearLayout implements View.OnClickListener {
    private ImageView mWidgetRowIconImg;     // 图标
    private TextView mWidgetRowLableTv;      // 标题
    private TextView mWidgetRowMoneyTv;
    private ImageView mWidgetActionImgBtn;   // 箭头

    private TextView mRechargeTv;
    private TextView mNumTv;
    private TextView mWidgetActionTv;

    private RowDescript descript;
    private OnRowClickListener listener;
    private Context context;

    public RowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be stored before initView, which inflates the layout with it; the other
        // two constructors follow the same order.
        this.context = context;
        initView();
    }

    public RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RowView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflating with this as the root attaches the layout's views under the row itself, so the
        // findViewById lookups below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.widget_rowview, this);
        mWidgetRowIconImg = (ImageView)findViewById(R.id.mWidgetRowIconImg);
        mWidgetRowLableTv = (TextView)findViewById(R.id.mWidgetRowLableTv);
        mWidgetRowMoneyTv = (TextView)findViewById(R.id.mWidgetRowMoneyTv);
        mRechargeTv = (TextView) findViewById(R.id.mRechargeTv);
        mNumTv = (TextView) findViewById(R.id.mNumTv);
        mWidgetActionImgBtn = (ImageView)findViewById(R.id.mWidgetActionImgBtn);
        // Only the recharge button is wired here; the row-wide click listener is added later, by
        // notifDataChange, and only when an action is present.
        mRechargeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The row-wide listener is only set after notifDataChange has seen a non-null descriptor,
        // so descript is set whenever the else branch runs.
        if (v.getId() == R.id.mRechargeTv) { // 充值
            initRechargeFragment();
        } else if (listener != null) {
            listener.onRowClick(descript.action);
        }
    }

    /**
     * Stores the descriptor and listener only, without touching any view; call notifDataChange
     * afterwards to show them.
     */
    public void initData(RowDescript descript, OnRowClickListener listener){
        this.descript = descript;
        this.listener = listener;
    }

    public void notifDataChange() {
        if (descript == null) {
            return;
        }

        // 图标
        if (descript.iconResId != 0) {
            mWidgetRowIconImg.setImageResource(descript.iconResId);
        } else {
            // A zero iconResId hides the icon entirely, so the label takes its space.
            mWidgetRowIconImg.setVisibility(View.GONE);
        }

        if (descript.colorResId != 0){
            mWidgetRowLableTv.setTextColor(descript.colorResId);
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            mWidgetRowIconImg.setLayoutParams(param);
        }

        // 标题
        mWidgetRowLableTv.setText(descript.lable);
        // 金额
        if (TextUtils.isEmpty(descript.money)) {
            mWidgetRowMoneyTv.setVisibility(View.GONE);
        } else {
            mWidgetRowMoneyTv.setText(descript.money);
        }
        // 点击事件
        if (descript.action != null) {
            setOnClickListener(this);
        }
        // 箭头显示状态
        if (descript.visable == View.INVISIBLE) {
            mWidgetActionImgBtn.setVisibility(View.INVISIBLE);
        } else if (descript.visable == View.GONE){
            mWidgetActionImgBtn.setVisibility(View.GONE);
        } else {
            mWidgetActionImgBtn.setVisibility(View.VISIBLE);
            mWidgetActionImgBtn.setImageResource(R.drawable.more);
        }

        // 充值按钮是否显示
        if (descript.rechargeVisible) {
            mRechargeTv.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(descript.money)) {
                mRechargeTv.setVisibility(View.INVISIBLE);
            } else {
                mRechargeTv.setVisibility(View.GONE);
            }
        }

        // 显示数量
        if (TextUtils.isEmpty(descript.num)) {
            mNumTv.setVisibility(View.GONE);
        } else {
            mNumTv.setVisibility(View.VISIBLE);
            mNumTv.setText(descript.num);
        }

        // Message rows get a badge on the count view that sums the advice, like and comment
        // counts. For example, 50 + 40 + 20 = 110 shows "99+", while a sum of 0 sets no text. The
        // badge is then registered with MyApp through setMessageView.
        if (descript.action == RowActionEnum.MY_MESSAGE) {
            BadgeView msgBadge = new BadgeView(context);
            msgBadge.setTargetView(mNumTv);
            int adviceNum = MyApp.getInstance().getAdviceNum();
            int commentNum = MyApp.getInstance().getCommentNum();
            int likeNum = MyApp.getInstance().getLikeNum();
            int num = adviceNum + likeNum + commentNum;
            if (num > 0) {
                String numStr = "" + num;
               msgBadge.setText(num > 99 ? "99+" : numStr);
            }
            msgBadge.setBackground(10, getResources().getColor(R.color.recharge_btn));
            msgBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            MyApp.getInstance().setMessageView(msgBadge);
        }
    }

    /**
     * 初始界面 充值
     * 如游客登陆或已退出登录，点击跳转到登陆，不是的跳转到充值
     */
    private void initRechargeFragment(){
        if (LocalitionState.getInstance().getmState() instanceof TouristState ||
                (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)){
            Intent intent = new Intent(context , LoginActivity.class);
            context.startActivity(intent);
        } else{
            RechargeActivity.newInstance(context , "\u5145\u503c"
                    , "\u6211\u7684");
        }
    }

}
