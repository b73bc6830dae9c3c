/*
 * Builds the dialog from a layout and wires the listed views to itself, so the owner receives each
 * click together with the dialog and the view. A click only dismisses, which is not a cancel. Only
 * cancelling runs the cancel listener and finishes the reader activity, and with outside touches
 * disabled that comes from the back key.
 */
package com.aldevio.poisonnovelgirl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.aldevio.poisonnovelgirl.callback.ReadContract;

/**
 * Dialog on a given layout and style whose views with the given ids report their clicks to the
 * listener; the dialog closes on every such click. Closing it with the back key closes the reader
 * too, through the presenter.
 */
public class FreeDialog extends Dialog implements View.OnClickListener {
    private OnFreeDialogItemClickListener listener;
    private ReadContract.Presenter mPresenter;

    public interface OnFreeDialogItemClickListener {
        void OnFreeDialogItemClick(FreeDialog dialog, View view);
    }

    public FreeDialog(Context context, int layoutRes, int styleRes, int[] clickIds) {
        super(context, styleRes);
        setContentView(layoutRes);
        setCanceledOnTouchOutside(false);
        for (int id : clickIds) {
            // Every id must be in the layout: findViewById returns null for one that is not, and
            // the constructor then fails.
            findViewById(id).setOnClickListener(this);
        }
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mPresenter != null) {
                    mPresenter.finishActivity();
                }
            }
        });
    }

    public void setPresenter(ReadContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void setOnFreeDialogItemClickListener(OnFreeDialogItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so the dialog is already closing when the owner
        // handles the click.
        dismiss();
        if (listener != null) {
            listener.OnFreeDialogItemClick(this, v);
        }
    }
}
