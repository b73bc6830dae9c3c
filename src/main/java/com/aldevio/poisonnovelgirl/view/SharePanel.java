/*
 * Shows a full-width share popup with five channel buttons and a cancel button, and routes each
 * tap to the matching IShare method. It also records the chosen channel on the app-wide
 * shareStoryVo. The isSharePic flag, fixed by the constructor, chooses between the image and
 * regular share methods. When the popup closes, onDismiss calls backgroundAlpha to set the host
 * activity's window fully opaque again, undoing any dimming a caller applied before showing it.
 */
package com.aldevio.poisonnovelgirl.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.IShare;
import com.aldevio.poisonnovelgirl.callback.ReadContract;

public class  SharePanel implements View.OnClickListener, PopupWindow.OnDismissListener {

    private View contentView;
    public PopupWindow shareWindow;
    private ImageButton mShareCancleBtn;
    private Context context;
    private IShare mShare;
    public TextView mShareFriendsTv, mShareWeixinTv, mShareSinaTv, mShareQQTv, mShareQzTv;
    private ReadContract.Presenter mPresenter;
    /**
     * Only the constructor that takes the flag sets it; the other two leave it false.
     */
    private boolean isSharePic; // 是否是分享图片

    public SharePanel(Context context, IShare mShare) {
        this.context = context;
        this.mShare = mShare;
        initShareWindow();
    }

    public SharePanel(Context context, IShare mShare, boolean isSharePic) {
        this.context = context;
        this.mShare = mShare;
        this.isSharePic = isSharePic;
        initShareWindow();
    }

    public SharePanel(Context context, IShare mShare, ReadContract.Presenter mPresenter) {
        this.context = context;
        this.mShare = mShare;
        this.mPresenter = mPresenter;
        initShareWindow();
    }

    private PopupWindow initShareWindow() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_panel, null);
        shareWindow = new PopupWindow(contentView);
        shareWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        shareWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        shareWindow.setAnimationStyle(R.style.ActionPopupWindowAlpha);
        shareWindow.setFocusable(true);
        // A fully transparent drawable gives the popup a background without adding visible colour,
        // so the inflated layout alone sets the look.
        shareWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        shareWindow.setOnDismissListener(this);

        initChildView();
        return shareWindow;
    }

    private void initChildView() {
        mShareFriendsTv = contentView.findViewById(R.id.mShareFriendsTv);
        mShareWeixinTv = contentView.findViewById(R.id.mShareWeixinTv);
        mShareSinaTv = contentView.findViewById(R.id.mShareSinaTv);
        mShareQQTv = contentView.findViewById(R.id.mShareQQTv);
        mShareQzTv = contentView.findViewById(R.id.mShareQZTv);
        mShareCancleBtn = contentView.findViewById(R.id.mShareCancleBtn);
        mShareFriendsTv.setOnClickListener(this);
        mShareWeixinTv.setOnClickListener(this);
        mShareSinaTv.setOnClickListener(this);
        mShareQQTv.setOnClickListener(this);
        mShareQzTv.setOnClickListener(this);
        mShareCancleBtn.setOnClickListener(this);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets the alpha of the whole activity window and enables FLAG_DIM_BEHIND. Any exception
        // is swallowed without logging.
        try {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            context.getWindow().setAttributes(lp);
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        // Without a shareStoryVo nothing is shared or recorded, and the popup stays open because
        // this return skips the dismiss at the end.
        if (MyApp.getInstance().shareStoryVo == null) return;
        switch (v.getId()) {
            case R.id.mShareFriendsTv:
                if (isSharePic) {
                    mShare.sharePicFriends();
                } else {
                    mShare.shareFriends();
                }
                // Each button stores its own channel code: the friends button stores 1, and the
                // following buttons store 2 to 5 in the order of the cases.
                MyApp.getInstance().shareStoryVo.setShareChannel(1);
                break;
            case R.id.mShareWeixinTv:
                if (isSharePic) {
                    mShare.sharePicWeixin();
                } else {
                    mShare.shareWeiXin();
                }
                MyApp.getInstance().shareStoryVo.setShareChannel(2);
                // Only on this channel is a share_type of 1 rewritten to 4; every other type
                // passes through unchanged.
                if (MyApp.getInstance().shareStoryVo.getShare_type() == 1) {
                    MyApp.getInstance().shareStoryVo.setShare_type(4);
                }
                break;
            case R.id.mShareSinaTv:
                if (isSharePic) {
                    mShare.sharePicSina();
                } else {
                    mShare.shareSina();
                }
                MyApp.getInstance().shareStoryVo.setShareChannel(3);
                break;
            case R.id.mShareQQTv:
                if (isSharePic) {
                    mShare.sharePicQQ();
                } else {
                    mShare.shareQQ();
                }
                MyApp.getInstance().shareStoryVo.setShareChannel(4);
                break;
            case R.id.mShareQZTv:
                // This channel has no image variant, so shareQZ runs whatever isSharePic holds.
                // The channel is recorded before the callback rather than after it.
                MyApp.getInstance().shareStoryVo.setShareChannel(5);
                mShare.shareQZ();
                break;
        }
        // The cancel button matches no case and reaches only this dismiss, which in turn triggers
        // onDismiss.
        shareWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // Resets alpha to 1 so the screen is no longer dimmed; context must be a FragmentActivity
        // for this cast to succeed.
        if (context != null) {
            this.backgroundAlpha((FragmentActivity) context, 1f);
        }
    }
}
