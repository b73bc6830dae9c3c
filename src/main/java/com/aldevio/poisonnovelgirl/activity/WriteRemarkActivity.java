/*
 * Lets the user edit a remark in a text box and hands it back through EventBus. newInstance packs
 * a type and the current remark into the intent. setUpData reads them and sets the layout, and
 * initView fills the box. Saving posts EventRemark with the type and the edited text, then closes
 * the screen.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.observer.EventRemark;

import org.greenrobot.eventbus.EventBus;

public class WriteRemarkActivity extends BaseActivity implements View.OnClickListener {

    private int type;
    private String remark;

    private EditText mWriteCommentEdTxt;
    /**
     * Can be started from any Context; the type and remark travel as the extras "type" and
     * "remark".
     */
    public static void newInstance(Context context, int type, String remark){
        Intent intent=new Intent(context,WriteRemarkActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("remark",remark);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpData() {
        // With no intent, type is -1 and remark is empty. With an intent that lacks the remark
        // extra, remark is null.
        type=getIntent()==null?-1:getIntent().getIntExtra("type",-1);
        remark=getIntent()==null?"":getIntent().getStringExtra("remark");
        // The layout is set here, so initialize, which looks up the edit box and reads remark,
        // depends on setUpData having run first.
        setContentView(R.layout.fragment_write_comment);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("写评论");
        mRightTv.setText("保存");

        // Both title-bar views share this listener, and onClick routes them by view id.
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);

    }

    @Override
    protected void initialize() {
        initView();


    }
    private void initView() {
        mWriteCommentEdTxt=(EditText)findViewById(R.id.mWriteCommentEdTxt);
        mWriteCommentEdTxt.setText(remark);
        // Puts the cursor after the existing text; for example, a 5-character remark gets its
        // selection at 5.
        if (!TextUtils.isEmpty(remark)){
            mWriteCommentEdTxt.setSelection(remark.length());
        }

    }

    @Override
    public void onClick(View v) {
        // Back closes without posting, so the caller's remark stays unchanged. Save posts the
        // current text, even when empty, with the type it was opened with.
        switch (v.getId()){
            case R.id._back:
                finish();
                break;
            case R.id._right:
                remark=mWriteCommentEdTxt.getText().toString();
                EventBus.getDefault().post(new EventRemark(type,remark));
                finish();
                break;
        }
    }
}
