/*
 * Creates a new volume, or renames or deletes an existing one, depending on the type and
 * volumeEntity extras. setUpData reads the extras that initTitleBar and initData branch on. Type 0
 * is create mode, with a create title, no delete button and a storyId; type 1 fills the name box
 * from volumeEntity. Saving first runs checkEmptyName, which stores the text in volumeName for the
 * request methods, then posts a create or rename request. The delete button asks for confirmation
 * before posting a remove request. Each request carries its own request code, and
 * onJSONObjectSuccess closes the screen on success or shows the server message on failure.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.VolumeEntity;
import com.aldevio.poisonnovelgirl.util.EditTextUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 卷编辑界面
 */
public class VolumeEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Volume being edited, read from the serializable "volumeEntity" extra; it stays null when the
     * caller sends none, as in create mode.
     */
    private VolumeEntity volumeEntity; //章卷实体类
    private EditText mNameEditText;  //修改名称的EditView
    /**
     * Text of the name box, captured by checkEmptyName on each save; the request methods send this
     * field rather than reading the EditText again.
     */
    private String volumeName;  //卷的名字
    private ImageView mDeleteImg;  //删除按钮
    /**
     * 0 means create a volume; initTitleBar treats any other value as edit, while initData only
     * fills the form for 1. Defaults to 0 when the extra is missing.
     */
    private int type;  //分卷界面类型
    private Long storyId;  //小说ID

    /**
     * 界面切换
     */
    public static void newInstance(Context context) {
        // No extras are attached, so the opened screen reads type 0 and starts in create mode.
        Intent intent = new Intent(context, VolumeEditActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        // These reads must come before initTitleBar and initData, which both branch on type and
        // volumeEntity.
        volumeEntity = (VolumeEntity) getIntent().getSerializableExtra("volumeEntity");
        type = getIntent().getIntExtra("type", 0);
        storyId = getIntent().getLongExtra("storyId", 0);
        setContentView(R.layout.activity_volume_edit);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (type == 0) {
            mTitleTv.setText(getString(R.string.create_volume));
        } else if (volumeEntity == null) {
            mTitleTv.setText("卷编辑");
        } else {
            // Edit title with the counts formatted into the string resource; for example, a volume
            // of 3 chapters and 12000 words passes "3" and "12000".
            mTitleTv.setText(getString(R.string.volume_edit_title, "" + volumeEntity.getChapterCount(), "" + volumeEntity.getWordNumber()));
        }
        mRightTv.setText(getString(R.string.save));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        initData();
    }

    private void initView() {
        mNameEditText = (EditText) findViewById(R.id.mNameEditText);
        mDeleteImg = (ImageView) findViewById(R.id.mDeleteImg);
        mDeleteImg.setOnClickListener(this);
        mNameEditText.addTextChangedListener(new EditTextUtils(20, getString(R.string.input_volume_name_max), mNameEditText));
    }

    private void initData() {
        if (type == 1) {
            if (volumeEntity == null) {
                return;
            }
            if (!TextUtils.isEmpty(volumeEntity.getName())) {
                mNameEditText.setText(volumeEntity.getName());
                // Places the cursor after the last character so typing appends to the existing
                // name.
                mNameEditText.setSelection(volumeEntity.getName().length());
            }
            //如果章节数大于0，则不允许删除
            if (volumeEntity.getChapterCount() > 0) {
                mDeleteImg.setVisibility(View.GONE);
            }
        } else {
            // Create mode has nothing to delete, so the button is hidden for any type other than
            // 1.
            mDeleteImg.setVisibility(View.GONE);
        }
    }

    //修改名称
    public void requestModifyName() {
        RequestParams params = new RequestParams();
        // Expects volumeEntity to be set; the id comes from the volume being edited.
        params.put("volumeId", volumeEntity.getId());
        params.put("volumeName", volumeName);
        // Request code 0 routes the reply to the rename branch of onJSONObjectSuccess; codes 1 and
        // 2 below do the same for delete and create.
        postData(0, "https://api2.m.reader.example/a/storyVolume/modifyName", params);
    }

    //删除分卷
    public void requestDelete() {
        RequestParams params = new RequestParams();
        params.put("volumeId", volumeEntity.getId());
        postData(1, "https://api2.m.reader.example/a/storyVolume/remove", params);
    }

    //创建分卷
    public void requestCreateVolume() {
        RequestParams params = new RequestParams();
        // storyId comes from the extra and is 0 when it was not sent.
        params.put("storyId", storyId);
        params.put("name", volumeName);
        postData(2, "https://api2.m.reader.example/a/storyVolume/create", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        String errorCode = ResultDataUtils.getErrorCode(response);
        // The server signals success with error code "0"; any other code leaves the screen open
        // with the server's message so the user can try again.
        if ("0".equals(errorCode)) {
            switch (requestCode) {
                case 0:
                    Logger.i("修改小说分卷的名称", response.toString());
                    // Finishing returns to the caller; when that is VolumesActivity, its onResume
                    // reloads the volumes and shows the change.
                    finish();
                    break;
                case 1:
                    Logger.i("删除小说分卷", response.toString());
                    finish();
                    break;
                case 2:
                    Logger.i("创建小说分卷", response.toString());
                    finish();
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                // Must run before either request, because it is what fills volumeName; a blank or
                // rejected name stops here with a toast.
                if (!checkEmptyName()) {
                    return;
                }
                if (type == 0) {
                    requestCreateVolume();
                } else {
                    //修改卷名称
                    requestModifyName();
                }

                break;
            case R.id.mDeleteImg:
                showDeleteChapterDiaLog();
                break;
        }
    }


    /**
     * Returns false for empty text or any flagged character and shows a matching toast; on
     * success, volumeName holds the exact text, spaces included.
     */
    private boolean checkEmptyName() {
        volumeName = mNameEditText.getText().toString();
        if (TextUtils.isEmpty(volumeName)) {
            Toaster.showShort(getString(R.string.input_volume_name_empty));
            return false;
        }
        if (containsEmoji(volumeName)) {
            Toaster.showShort(getString(R.string.volume_name_emoji));
            return false;
        }
        return true;
    }

    /**
     * 判断字符串中是否含有Emoji表情
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private boolean isEmojiCharacter(char codePoint) {
        // Flags a UTF-16 unit outside the allowed ranges: control codes other than tab, LF and CR,
        // surrogate halves 0xD800 to 0xDFFF, and 0xFFFE or 0xFFFF. A char never exceeds 0xFFFF, so
        // characters above U+FFFF, such as most emoji, arrive as surrogate pairs; for U+1F600 the
        // first unit, 0xD83D, fails every range and the method returns true.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }


    //删除分卷的弹框
    private void showDeleteChapterDiaLog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseAlterDiaLog_v7);
        builder.setTitle(getString(R.string.delete_chapter_dialog));
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion is sent only after the user confirms; the screen closes later, when the
                // success reply arrives.
                requestDelete();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


}
