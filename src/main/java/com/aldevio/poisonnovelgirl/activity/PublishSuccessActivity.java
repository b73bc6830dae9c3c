/*
 * Result screen shown after a chapter is published or edited. setUpData reads the scheduled
 * publish time and today's word count from the Intent extras, then initData shows either a
 * scheduled or an immediate success message and the formatted word count. The finish and back
 * buttons both just close it.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;

public class PublishSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSuccessTv;
    private TextView mWordNumTv;
    private TextView mFinishTv;
    private Long publishTime;
    private Long wordNumber;


    public static void newInstance(Context context) {
        Intent intent = new Intent(context, PublishSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.publish_result));
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        // Missing extras give 0, so both fields are non-null here.
        publishTime = getIntent().getLongExtra("publishTime", 0);
        wordNumber = getIntent().getLongExtra("wordNumber", 0);
        setContentView(R.layout.activity_publish_success);
    }

    @Override
    protected void initialize() {
        initView();
        initData();
    }

    private void initView() {
        mSuccessTv = (TextView) findViewById(R.id.mSuccessTv);
        mWordNumTv = (TextView) findViewById(R.id.mWordNumTv);
        mFinishTv = (TextView) findViewById(R.id.mFinishTv);
        mFinishTv.setOnClickListener(this);
    }

    private void initData() {
        // A nonzero time means the chapter was scheduled and shows setting_success; 0, as when no
        // time was sent, shows publish_success.
        if (publishTime != null && !publishTime.equals(0L)){
            mSuccessTv.setText(getString(R.string.setting_success));
        }else {
            mSuccessTv.setText(getString(R.string.publish_success));
        }
        // The count fills the word_num format argument; without a wordNumber extra it shows 0.
        mWordNumTv.setText(getString(R.string.word_num, wordNumber));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mFinishTv:
                finish();
                break;
            case R.id._back:
                finish();
                break;
        }
    }

}
