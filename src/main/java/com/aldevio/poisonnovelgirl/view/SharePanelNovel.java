/*
 * Builds and drives a share popup that offers two share modes (picture or link) in a top row and a
 * row of target channels below it. Construction inflates the layout into a focusable PopupWindow
 * and builds both rows in code, with this class as the click listener for every generated item.
 * Selecting a mode updates topIndex, re-highlights the mode icons and rebuilds the channel row,
 * which hides the last channel in picture mode. Tapping a channel stamps a channel code on the
 * app-wide shareStoryVo, calls the matching IShare method for the current mode, and dismisses the
 * popup. Dismissal restores the host activity's window alpha.
 */
package com.aldevio.poisonnovelgirl.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.IShare;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;

/**
 * 小说分享面板
 */
public class SharePanelNovel implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;

    private RelativeLayout contanierRL;        //阴影区域
    private TextView mCancleTv;             //取消
    private ImageButton mShareCancleBtn;
    private LinearLayout mShareWayLL;       //分享类型：图片分享、链接分享
    private LinearLayout mShareToLL;        //分享至：微信、朋友圈、微博、QQ、QQ空间

    public PopupWindow shareWindow;

    /**
     * Previously selected mode. changTvStyle uses it to switch the old item back to its normal
     * icon, and onClick uses it to ignore a repeat tap on the current mode.
     */
    private int index;  //上一次选中的分享方式
    /**
     * Channel view ids, matched by position with shareToImages and shareToStrs; the last entry is
     * only built in link mode, so the order matters.
     */
    private int[] ids = {R.id.mShareWeixinTv, R.id.mShareFriendsTv, R.id.mShareSinaTv, R.id.mShareQQTv, R.id.mShareQZTv};  //分享至
    /**
     * Indexed by mode, which is also the mode item's view id and equals PICSHARE or URLSHARE.
     */
    private int[] shareWayNImages = {R.drawable.share_pic_n, R.drawable.share_url_n};                                       // 分享方式默认图片
    private int[] shareWayPImages = {R.drawable.share_pic_p, R.drawable.share_url_p};                                       // 分享方式选中图片
    private int[] shareToImages = {R.drawable.share_novel_weixin, R.drawable.share_novel_circle, R.drawable.share_novel_weibo, R.drawable.share_novel_qq, R.drawable.share_novel_zone};  //分享至图片
    private String[] shareWayStrs = new String[]{"图片分享", "链接分享"};     //分享方式
    private String[] shareToStrs = new String[]{"微信", "朋友圈", "微博", "QQ", "空间"};    //分享至内容
    private IShare mShare;
    /**
     * Currently selected mode; it starts at 0 (PICSHARE), so the panel opens in picture mode.
     */
    private int topIndex;
    public static final int PICSHARE = 0;
    public static final int URLSHARE = 1;
    public TextView mShareWeixinTv;  //微信
    public TextView mShareFriendsTv;   //微信朋友圈
    public TextView mShareSinaTv;   //微博
    public TextView mShareQQTv; //QQ
    public TextView mShareQzTv; //QQ空间
    private View contentView;
    private ReadContract.Presenter mPresenter;

    public SharePanelNovel(Context context, IShare mShare) {
        super();
        this.context = context;
        this.mShare = mShare;
        initShareWindow();
    }

    public SharePanelNovel(Context context, IShare mShare, ReadContract.Presenter presenter) {
        super();
        this.context = context;
        this.mShare = mShare;
        this.mPresenter = presenter;
        initShareWindow();
    }

    private PopupWindow initShareWindow() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_panel_novel, null);
        shareWindow = new PopupWindow(contentView);
        shareWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        shareWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        shareWindow.setAnimationStyle(R.style.ActionPopupWindowAlpha);
        shareWindow.setFocusable(true);
        shareWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Dismissal, whether from a tap on the shaded area, cancel or a channel, goes to
        // onDismiss, which restores the window alpha.
        shareWindow.setOnDismissListener(this);
        // Must run after contentView is assigned, because both rows are built inside its
        // containers.
        initChildView();
        return shareWindow;
    }

    private void initChildView() {
        contanierRL = (RelativeLayout) contentView.findViewById(R.id.contanierRL);
        mCancleTv = (TextView) contentView.findViewById(R.id.mCancleTv);
        mShareWayLL = (LinearLayout) contentView.findViewById(R.id.mShareWayLL);
        mShareToLL = (LinearLayout) contentView.findViewById(R.id.mShareToLL);

        // The shaded area and the cancel text both route to onClick, which dismisses the popup for
        // either id.
        contanierRL.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);

        initShareWayView();
        initShareToView();
    }

    //初始化分享方式
    private void initShareWayView() {

        // Clearing first lets the row be rebuilt without stacking duplicate items.
        if (mShareWayLL != null) {
            mShareWayLL.removeAllViews();
        }

        for (int i = 0; i < shareWayStrs.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(shareWayStrs[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setCompoundDrawablePadding((int) context.getResources().getDimensionPixelSize(R.dimen.dp_7));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, shareWayNImages[i], 0, 0);
            tv.setTextColor(context.getResources().getColorStateList(R.color.hot_colume));
            // Each item is a fixed fraction of the screen width, about 4.5 items per width; for
            // example, a width of 1080 gives (int) 240.0 = 240 px.
            int itemWidth = (int) (MyApp.width /4.5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dp5 = AndroidUtils.dp2px(context, 5);
            tv.setPadding(dp5, dp5, 0, dp5);
            tv.setGravity(Gravity.CENTER);
            // Ids 0 and 1 equal PICSHARE and URLSHARE. No case in onClick's switch takes them, so
            // they fall to default, which treats the id as the new mode.
            tv.setId(i);
            tv.setOnClickListener(this);
            mShareWayLL.addView(tv, params);

        }
        // Applies the initial highlight to the picture item once both mode items exist.
        changTvStyle();
    }

    //切换分享方式样式
    private void changTvStyle() {
        // When topIndex is 0, index is forced to 1 so the two differ. On the first call both are
        // 0, and the icon swap would otherwise be skipped. Trace: topIndex 0 sets index to 1, item
        // 0 gets the pressed icon, item 1 gets the normal icon, then index becomes 0. Switching to
        // link: topIndex 1 and index 0, so item 1 is pressed, item 0 is normal, and index becomes
        // 1.
        if (topIndex == 0) {
            index = 1;
        }

        TextView topTv = (TextView) mShareWayLL.getChildAt(topIndex);
        TextView indexTv = (TextView) mShareWayLL.getChildAt(index);

        if (topIndex != index) {
            topTv.setCompoundDrawablesWithIntrinsicBounds(0, shareWayPImages[topIndex], 0, 0);
            indexTv.setCompoundDrawablesWithIntrinsicBounds(0, shareWayNImages[index], 0, 0);
        }

        // 更新前一次选择
        index = topIndex;
    }

    //初始化分享至
    private void initShareToView() {
        if (mShareToLL != null) {
            mShareToLL.removeAllViews();
        }

        // Picture mode drops the final channel: with five names, topIndex 0 gives a count of 4 and
        // link mode gives 5, so the mShareQZTv item only exists in link mode.
        int count = (topIndex == 0) ? shareToStrs.length - 1 : shareToStrs.length;

        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(context);
            tv.setText(shareToStrs[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setCompoundDrawablePadding((int) context.getResources().getDimensionPixelSize(R.dimen.dp_7));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, shareToImages[i], 0, 0);
            tv.setTextColor(context.getResources().getColorStateList(R.color.hot_colume));
            int itemWidth = (int) (MyApp.width /4.5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dp5 = AndroidUtils.dp2px(context, 5);
            tv.setPadding(dp5, dp5, 0, dp5);
            tv.setGravity(Gravity.CENTER);
            // Taking the id from ids[i] ties each generated view to its case in onClick.
            tv.setId(ids[i]);
            tv.setOnClickListener(this);
            mShareToLL.addView(tv, params);
        }
    }

    /**
     * Sets the activity window's alpha and adds the dim-behind flag; any exception is caught and
     * ignored.
     */
    public void backgroundAlpha(Activity mActivity, float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mActivity.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

        // With no shareStoryVo, every tap is ignored, including taps on the shaded area and on
        // cancel.
        if (MyApp.getInstance().shareStoryVo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.contanierRL:
                shareWindow.dismiss();
                break;
            case R.id.mCancleTv:
                shareWindow.dismiss();
                break;
            //分享至 微信
            case R.id.mShareWeixinTv:
                // Each channel writes its own code to shareStoryVo before delegating to IShare, so
                // the code is already set when the share method runs.
                MyApp.getInstance().shareStoryVo.setShareChannel(2);
                if (topIndex == PICSHARE) {
                    mShare.sharePicWeixin();
                } else {
                    // Only the WeChat link path also sets share_type, to 4.
                    MyApp.getInstance().shareStoryVo.setShare_type(4);
                    mShare.shareWeiXin();
                }
                shareWindow.dismiss();
                break;
            case R.id.mShareFriendsTv:
                MyApp.getInstance().shareStoryVo.setShareChannel(1);
                if (topIndex == PICSHARE) {
                    mShare.sharePicFriends();
                } else {
                    mShare.shareFriends();
                }
                shareWindow.dismiss();
                break;
            case R.id.mShareSinaTv:
                MyApp.getInstance().shareStoryVo.setShareChannel(3);
                if (topIndex == PICSHARE) {
                    mShare.sharePicSina();
                } else {
                    mShare.shareSina();
                }
                shareWindow.dismiss();
                break;

            case R.id.mShareQQTv:
                MyApp.getInstance().shareStoryVo.setShareChannel(4);
                if (topIndex == PICSHARE) {
                    mShare.sharePicQQ();
                } else {
                    mShare.shareQQ();
                }
                shareWindow.dismiss();
                break;
            case R.id.mShareQZTv:
                MyApp.getInstance().shareStoryVo.setShareChannel(5);
                // There is no mode check here. This item is only built in link mode, so it always
                // calls shareQZ.
                mShare.shareQZ();
                shareWindow.dismiss();
                break;
            // Reached by the mode items (ids 0 and 1). A tap on the already-selected mode returns.
            // Otherwise the mode switches, the icons are swapped, and the channel row is rebuilt
            // with the new count.
            default:
                if (index == v.getId()) {
                    return;
                }
                topIndex = v.getId();
                changTvStyle();
                initShareToView();

        }
    }

    @Override
    public void onDismiss() {
        // context must be a FragmentActivity here; the cast sits outside backgroundAlpha's try, so
        // another Context type would throw. Alpha 1.0 is full opacity.
        if (context != null)
            backgroundAlpha((FragmentActivity) context, 1.0F);
    }
}
