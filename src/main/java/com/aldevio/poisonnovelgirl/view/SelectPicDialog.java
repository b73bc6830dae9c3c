/*
 * Wraps a Dialog that the caller keeps, so it can show it and later dismiss it from the ISelect
 * callback once the camera or album flow has started.
 */
package com.aldevio.poisonnovelgirl.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ISelect;

/**
 * Bottom sheet for choosing a picture: camera goes to ISelect.selectOneItem, album to
 * selectTwoItem, cancel dismisses. Built like SelectCommentDialog, with its own texts.
 */
public class SelectPicDialog implements View.OnClickListener {
    private Dialog mDialog;
    private ISelect mISelect;

    public SelectPicDialog(Context context, ISelect iSelect) {
        this.mISelect = iSelect;
        mDialog = new Dialog(context, R.style.BaseDiaLog_Select);
        // Screen-wide minimum width together with bottom-start gravity makes the sheet span the
        // bottom edge.
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_select_pic, null);
        contentView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        mDialog.setContentView(contentView);
        mDialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
        contentView.findViewById(R.id.mSelectCameraTv).setOnClickListener(this);
        contentView.findViewById(R.id.mSelectAlbumTv).setOnClickListener(this);
        contentView.findViewById(R.id.mSelectPicCancelTv).setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Camera and album leave the dialog to the callback, which dismisses it.
        switch (v.getId()) {
            case R.id.mSelectCameraTv:
                mISelect.selectOneItem();
                break;
            case R.id.mSelectAlbumTv:
                mISelect.selectTwoItem();
                break;
            // Reached by the cancel button, and by any other view given this listener.
            default:
                mDialog.dismiss();
                break;
        }
    }
}
