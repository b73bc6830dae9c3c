/*
 * Builds the dialog once in the constructor and fixes the message's visibility by type, which has
 * no setter. show(String) sets the text only for type 1 and otherwise acts like show().
 */
package com.aldevio.poisonnovelgirl.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;

/**
 * Loading dialog. The plain one (type 0) shows only the spinner; type 1 shows a message under it,
 * "加载中..." unless show(String) names another.
 */
public class TipProgressBar extends Dialog {
    private int type;
    private TextView mTipProgressTv;

    public TipProgressBar(Context context) {
        this(context, 0);
    }

    public TipProgressBar(Context context, int type) {
        super(context);
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_tip_progress);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside don't close it, but back can still cancel it, as Dialog allows by
        // default.
        setCanceledOnTouchOutside(false);
        mTipProgressTv = (TextView) findViewById(R.id.mTipProgressTv);
        mTipProgressTv.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    public void show(String message) {
        if (type == 1) {
            mTipProgressTv.setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.tip_loading) : message);
        }
        show();
    }

    public void dismissDialogNovel() {
        // The isShowing check lets callers call this repeatedly without touching a hidden dialog.
        if (isShowing()) {
            dismiss();
        }
    }
}
