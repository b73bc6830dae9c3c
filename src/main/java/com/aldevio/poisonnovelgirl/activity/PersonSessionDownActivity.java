/*
 * Collects an email address and sends it to the server as the user's download address. The Save
 * button first checks that the field is not empty, then checks the text with isEmailValid. A
 * confirmation dialog shows the address, and only its positive button sends the request through
 * BaseActivity.postData. The reply comes back in onJSONObjectSuccess, where result code "0" gives
 * a success toast and any other code shows the server's message.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonSessionDownActivity extends BaseActivity implements View.OnClickListener {
    private EditText mYouxiangTvEdtxt;
    private UserEntity userEntity;
    private AlertDialog myDialog = null;
    private String email;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, PersonSessionDownActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = MyApp.getInstance().getUserEntity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_person_down);
    }

    @Override
    protected void initialize() {
        ImageView mBackImg = (ImageView) findViewById(R.id.mBackImg);
        TextView mOkTv = (TextView) findViewById(R.id.btnPersonOk);
        mYouxiangTvEdtxt = (EditText) findViewById(R.id.mYouxiangTvEdtxt);
        mBackImg.setOnClickListener(this);
        mOkTv.setOnClickListener(this);
    }

    private void getPersonEmail() {
        RequestParams params = new RequestParams();
        params.put("email", email);

        // The suffix tags this request so onJSONObjectSuccess can tell which call replied; 0 is
        // the only one used here.
        int suffix = 0;
        postData(suffix, "https://api.novel.example/m1/user/saveUserDownloadEmail", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImg:
                finish();
                break;
            case R.id.btnPersonOk:
                // The empty check runs before isEmailValid, so the regex never gets a null or
                // empty string from this path.
                if (TextUtils.isEmpty(mYouxiangTvEdtxt.getText())) {
                    Toaster.showShort("请输入电子邮箱");
                } else {
                    email = mYouxiangTvEdtxt.getText().toString();
                    if (isEmailValid(email)) {
                        showNextDiaLog();
                    } else {
                        Toaster.showShort("输入的邮箱有误");
                    }
                }
                break;
        }
    }


    @Override
    protected void onJSONObjectSuccess(int suffix, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(suffix, headers, response);
        String code = ResultDataUtils.getErrorCode(response);
        if ("0".equals(code)) {
            // A success toast appears only for suffix 0. An error toast appears for any suffix
            // with a non-"0" code.
            if (suffix == 0) {
                Toaster.showShort("提交成功，请耐心等待");
            }
        } else {
            String err = ResultDataUtils.getMessage(response);
            Toaster.showShort(err);
        }
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,6}";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 弹出二次确认dialog
     */
    private void showNextDiaLog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.BaseAlterDiaLog_v7);
        builder.setTitle("确认邮箱地址");
        // The dialog repeats the typed address so the user can check it, because the message says
        // it cannot be changed after sending.
        builder.setMessage("文件将发送至：" + email + "涉及到个人隐私信息,请确认邮箱是否正确，提交后不可修改");
        builder.setPositiveButton("确认发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The request is sent only from this positive button, after the dialog is
                // dismissed.
                getPersonEmail();
            }
        });
        builder.setNegativeButton("返回编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
