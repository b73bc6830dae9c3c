/*
 * A centred sign-in dialog whose title and button texts are chosen by type 0, 1 or 2. Either
 * button dismisses it, and the result goes to the fragment when one was given, otherwise to the
 * activity, through onSignInDialogOkClick.
 */
package com.aldevio.poisonnovelgirl.view.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.fragment.BaseFragment;

public class SignInDialog extends Dialog implements View.OnClickListener{

    private BaseActivity activity;
    /**
     * May be null, in which case activity receives the callbacks and must then be non-null.
     */
    private BaseFragment fragment;
    private int type;
    /**
     * Passed back unchanged on a yes click.
     */
    private String date;

    public SignInDialog(BaseActivity activity, BaseFragment fragment, int type, String date) {
        super(activity, R.style.SignInDialog);
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
        this.date = date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_in);

        getWindow().setGravity(Gravity.CENTER);

        TextView title = (TextView)findViewById(R.id.title);
        TextView subTitle = (TextView)findViewById(R.id.sub_title);
        TextView yes = (TextView)findViewById(R.id.yes);
        TextView no = (TextView)findViewById(R.id.no);

        // Type 2 sets no subtitle and uses generic yes/no texts, while any other type leaves the
        // layout's own texts in place.
        switch (type) {
            case 0 : {
                title.setText(R.string.sign_in_dialog_title_1);
                subTitle.setText(R.string.sign_in_dialog_sub_title_1);
                yes.setText(R.string.sign_in_dialog_yes_1);
                no.setText(R.string.sign_in_dialog_no);
                break;
            }
            case 1 : {
                title.setText(R.string.sign_in_dialog_title_2);
                subTitle.setText(R.string.sign_in_dialog_sub_title_2);
                yes.setText(R.string.sign_in_dialog_yes_2);
                no.setText(R.string.sign_in_dialog_no);
                break;
            }
            case 2 : {
                title.setText(R.string.sign_in_dialog_title_3);
                yes.setText(R.string.yes);
                no.setText(R.string.no);
                break;
            }
            default:
                break;
        }
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Yes reports the type and date first, then dismisses the dialog.
            case R.id.yes : {
                if(fragment != null){
                    fragment.onSignInDialogOkClick(type, date);
                }else {
                    activity.onSignInDialogOkClick(type, date);
                }
                dismiss();
                break;
            }

            case R.id.no : {
                // Here the dialog is dismissed before any callback. Only type 2 reports back,
                // passing the string "dismiss" in place of the date so the receiver can tell this
                // from a yes.
                dismiss();

                if  (type == 2) {
                    if(fragment != null){
                        fragment.onSignInDialogOkClick(type, "dismiss");
                    }else {
                        activity.onSignInDialogOkClick(type, "dismiss");
                    }
                }
                break;
            }

            default:
                break;
        }
    }

}
