/*
 * Loads the note from the intent before the layout is set, puts it in the edit box with the cursor
 * at its end, and on save posts the edited text as an event and closes. Back closes without
 * posting, so the caller keeps its old note.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.observer.EventChapterIntroduce;

import org.greenrobot.eventbus.EventBus;

/**
 * 作者的话: edits the author's note of the chapter being written. CreateChapterActivity opens it
 * with the current note in the "introduce" extra and gets the saved text back through
 * EventChapterIntroduce.
 */
public class ChapterIntroduceActivity extends BaseActivity implements View.OnClickListener {

    private String introduce;

    private EditText mIntroduceEdTxt;

    @Override
    protected void setUpData() {
        // With no intent the note is empty. A missing extra leaves it null, which setText shows as
        // empty and TextUtils.isEmpty skips.
        introduce = getIntent() == null ? "" : getIntent().getStringExtra("introduce");
        setContentView(R.layout.activity_chapter_introduce);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.chapter_introduce_title));
        mRightTv.setText(getString(R.string.save));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mIntroduceEdTxt = (EditText) findViewById(R.id.mIntroduceEdTxt);
        mIntroduceEdTxt.setText(introduce);
        if (!TextUtils.isEmpty(introduce)) {
            // Puts the cursor after the existing text so typing carries on from it.
            mIntroduceEdTxt.setSelection(introduce.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                introduce = mIntroduceEdTxt.getText().toString();
                // Posting is the only way the text leaves this screen; no result intent is set.
                EventBus.getDefault().post(new EventChapterIntroduce(introduce));
                finish();
                break;
        }
    }
}
