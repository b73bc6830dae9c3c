/*
 * Builds the reader's top bar popup holding back, title, download and more buttons, colored for
 * day or night from the presenter's background index. initTopView creates the popup once and
 * reapplies colors on every call, so the title passed in only takes effect the first time. Button
 * taps go to the presenter: download first checks storage permission and a stored logout flag
 * before starting a download, more opens the presenter's top child view, and any other tap
 * finishes the activity.
 */
package com.aldevio.poisonnovelgirl.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.util.PermissionsUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

public class NovelTopWindow implements View.OnClickListener {
    private ImageView mPopBackImg;
    public TextView mPopTitleTv;
    private ImageView mDownloadImg;
    private ImageView mMoreImg;
    public PopupWindow top;
    private Context context;
    private ReadContract.Presenter mPersenter;
    private NovelPopWindowsManager manager;

    public NovelTopWindow(Context context, ReadContract.Presenter mPresenter, NovelPopWindowsManager manager) {
        this.context = context;
        this.mPersenter = mPresenter;
        this.manager = manager;
    }

    /**
     * The title is only applied when the popup is first built; later calls ignore it, and
     * mPopTitleTv is public for changing it afterwards.
     */
    public PopupWindow initTopView(String title) {
        if (top == null) {
            View popView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_top, null);
            top = new PopupWindow(popView);
            top.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            top.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            top.setAnimationStyle(R.style.ActionPopupWindowTop);
            top.setBackgroundDrawable(new ColorDrawable(0));
            // Not focusable, so the popup does not take input focus from the reading screen
            // beneath it.
            top.setFocusable(false);
            initViewByTop(popView, title);
        }
        setBgColorByShowModel();
        return top;
    }

    private void initViewByTop(View popView, String title) {
        mPopBackImg = (ImageView) popView.findViewById(R.id._back);
        mPopTitleTv = (TextView) popView.findViewById(R.id._title);
        mDownloadImg = (ImageView) popView.findViewById(R.id._download);
        mMoreImg = (ImageView) popView.findViewById(R.id._more);
        // A story whose isPerfect value is 2 hides download and more; INVISIBLE keeps their space
        // so the title does not shift.
        if (mPersenter.getStoryInfo().getIsPerfect() == 2) {
            mDownloadImg.setVisibility(View.INVISIBLE);
            mMoreImg.setVisibility(View.INVISIBLE);
        }
        mPopTitleTv.setText(title);
        mPopBackImg.setOnClickListener(this);
        mDownloadImg.setOnClickListener(this);
        mMoreImg.setOnClickListener(this);
    }

    public void setBgColorByShowModel() {
        // Background index 4 selects the night icons and text color; any other value uses the day
        // set.
        if (mPersenter.getBgIndex() == 4) {
            mPopBackImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.back_n_night));
            mPopTitleTv.setTextColor(context.getResources().getColor(R.color.night_txt_color));
            mDownloadImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.download_night));
            mMoreImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.more_select_night));
        } else {
            mPopBackImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.back_n));
            mPopTitleTv.setTextColor(context.getResources().getColor(R.color.white));
            mDownloadImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.download));
            mMoreImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.more_select));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._download:
                // Without storage permission it only requests it with request code 3, and no
                // download starts on this tap.
                if (!PermissionsUtil.checkSelfPermission(((Activity) context), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    PermissionsUtil.requestPermissions((Activity) context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            3);
                } else if ((boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    mPersenter.initDownLoad();
                }


                break;
            case R.id._more:
                mPersenter.initTopChild();
                break;
            // Reached by the back image, the only other view this listener is registered on.
            default:
                mPersenter.finishActivity();
                break;
        }
    }
}
