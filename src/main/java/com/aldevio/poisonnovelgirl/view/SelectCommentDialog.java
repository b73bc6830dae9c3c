/*
 * Builds a full-width dialog at the bottom of the screen with reply, delete and cancel options for
 * a comment, and passes the first two choices to an ISelect callback. The constructor inflates the
 * layout before wiring the listeners, so the views exist when setListener looks them up. Callers
 * then open and close it with show and dismiss.
 */
package com.aldevio.poisonnovelgirl.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ISelect;

public class SelectCommentDialog implements View.OnClickListener {
    private Dialog mDialog;
    private DisplayMetrics display;
    private Context context;
    private View mDialogContentView;
    private ISelect mISelect;
    private TextView mSelectReplyTv, mSelectDeleteTv, mSelectCancelTv;

    public SelectCommentDialog(Context context, ISelect iSelect) {
        this.context = context;
        this.mISelect = iSelect;
        // Screen metrics are read here because initView uses widthPixels to stretch the content
        // across the full display.
        display = context.getResources().getDisplayMetrics();
        initView();
        setListener();
    }

    private SelectCommentDialog initView() {
        mDialog = new Dialog(context, R.style.BaseDiaLog_Select);
        mDialogContentView = LayoutInflater.from(context).inflate(R.layout.widget_select_comment, null);
        // A minimum width equal to the screen width, together with the START|BOTTOM gravity below,
        // makes the dialog span the bottom edge.
        mDialogContentView.setMinimumWidth(display.widthPixels);
        mDialog.setContentView(mDialogContentView);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
        return this;
    }

    private void setListener() {
        mSelectReplyTv = mDialogContentView.findViewById(R.id.mSelectReplyTv);
        mSelectDeleteTv = mDialogContentView.findViewById(R.id.mSelectDeleteTv);
        mSelectCancelTv = mDialogContentView.findViewById(R.id.mSelectCancelTv);
        mSelectReplyTv.setOnClickListener(this);
        mSelectDeleteTv.setOnClickListener(this);
        mSelectCancelTv.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSelectReplyTv:
                mISelect.selectOneItem();
                break;
            case R.id.mSelectDeleteTv:
                mISelect.selectTwoItem();
                break;
            default:
                mDialog.dismiss();
                break;
        }
    }
}
