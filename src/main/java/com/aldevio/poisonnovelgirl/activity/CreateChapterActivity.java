/*
 * Runs the chapter editor for writing a new chapter or editing an existing one. Server calls go
 * through the inherited postData with an action code (0 edit info, 1 delete, 2 save draft, 3
 * modify released, 4 last volume), and onJSONObjectSuccess switches on that code to update fields
 * or close the screen. The fields name and content are a snapshot taken by checkDraftEmpty or
 * checkPublishEmpty, and the request and navigation methods read that snapshot. So a check must
 * run before any of them. In create mode, and when type is 2, a timer saves a draft every three
 * minutes, and leaving with enough text also saves one.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.ChapterEntity;
import com.aldevio.poisonnovelgirl.model.ChapterPublishEntity;
import com.aldevio.poisonnovelgirl.model.SaveDraftEntity;
import com.aldevio.poisonnovelgirl.model.SensitiveWordEntity;
import com.aldevio.poisonnovelgirl.model.VolumeEntity;
import com.aldevio.poisonnovelgirl.observer.EventAuthorMainRefresh;
import com.aldevio.poisonnovelgirl.observer.EventChapterIntroduce;
import com.aldevio.poisonnovelgirl.observer.EventPublishSuccess;
import com.aldevio.poisonnovelgirl.observer.EventVolume;
import com.aldevio.poisonnovelgirl.util.EditTextUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.timepicker.CustomListener;
import com.aldevio.poisonnovelgirl.view.timepicker.TimePickerView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CreateChapterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key whose value is CREATE_CHAPTER or UPDATE_CHAPTER; setUpData falls back to 0, so a
     * missing extra means create mode.
     */
    public static final String CREATEORUPDATE = "CREATEORUPDATE";
    //创建章节
    public static final int CREATE_CHAPTER = 0;
    //修改章节
    public static final int UPDATE_CHAPTER = 1;
    private EditText mNameEditText;
    private TextView mVolumeNameTv;
    private EditText mContentEditText;
    private int createOrModify;
    private ImageView mIntroduceImg;
    private ImageView mPreImg;
    private ImageView mDeleteImg;
    private Long storyId;
    private Long chapterId;
    /**
     * Read from the intent. In update mode a value of 2 keeps the volume row, shows the delete
     * button, enables auto-save and save-on-back, and sends publishing through
     * PublishChapterActivity instead of the modify request.
     */
    private int type;
    private ChapterEntity chapterEntity;
    private TimePickerView pvCustomTime;
    /**
     * Publish moment in epoch milliseconds, set only by the time picker; while null,
     * requestModifyAlreadyReleased leaves it out of the request.
     */
    private Long publishTime;
    /**
     * Snapshot of the name field, refreshed only by the two check methods.
     */
    private String name;
    private String content;
    /**
     * 0 means no volume chosen. EventVolume and getEditInfo always overwrite it, while
     * getLastStoryVolume fills it only while it is still 0.
     */
    private long volumeId = 0;
    private String introduce = "";
    private int wordNumber = 0;
    private VolumeEntity volumeEntity;
    /**
     * True only while a timer-started save is in flight, so the action 2 response can tell it
     * apart from a save the user started by leaving; both response branches reset it.
     */
    private boolean isAutoSaveDraft = false;
    /**
     * Set when the story has no named volume; the checks then accept volumeId 0 instead of
     * demanding a choice.
     */
    private boolean isVolumeEmpty = false;

    /**
     * Starts the screen with no extras, so setUpData reads the defaults: create mode, storyId 0
     * and chapterId 0.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, CreateChapterActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)    //ThreadMode.MAIN指定该方法在主线程中执行
    public void onMainEventBus(EventChapterIntroduce event) {
        introduce = event.introduce;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)    //ThreadMode.MAIN指定该方法在主线程中执行
    public void onMainEventBus(EventVolume event) {
        // An empty volume name clears the choice and marks the story as having no volume, which
        // lets the checks pass with volumeId 0.
        if (!TextUtils.isEmpty(event.volumeName)) {
            volumeId = event.volumeId;
            mVolumeNameTv.setText(event.volumeName + " >");
            isVolumeEmpty = false;
        } else {
            volumeId = 0;
            mVolumeNameTv.setText(getString(R.string.volume_hint));
            isVolumeEmpty = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)    //ThreadMode.MAIN指定该方法在主线程中执行
    public void onMainEventBus(EventPublishSuccess event) {
        // Another screen posts this after a publish succeeds, and the editor closes with it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        createOrModify = getIntent().getIntExtra(CREATEORUPDATE, 0);
        // Missing ids default to 0. For chapterId, 0 is later read as "not yet saved on the
        // server".
        storyId = getIntent().getLongExtra("storyId", 0);
        chapterId = getIntent().getLongExtra("chapterId", 0);
        type = getIntent().getIntExtra("type", 0);
        // initView looks up its views in this layout, so it must be set before initialize runs.
        setContentView(R.layout.activity_create_charpter);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The title doubles as the live word counter, formatted through the font_num string and
        // refreshed by the content watcher.
        mTitleTv.setText(getString(R.string.font_num, wordNumber + ""));
        mRightTv.setText(getString(R.string.publish));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        // initView must run first, because initData writes into mContentEditText and toggles
        // mDeleteImg.
        initView();
        initCustomTimePicker();
        initData();
    }

    private void initView() {
        mNameEditText = (EditText) findViewById(R.id.mNameEditText);
        mVolumeNameTv = (TextView) findViewById(R.id.mVolumeNameTv);
        mContentEditText = (EditText) findViewById(R.id.mContentEditText);
        mIntroduceImg = (ImageView) findViewById(R.id.mIntroduceImg);
        mPreImg = (ImageView) findViewById(R.id.mPreImg);
        mDeleteImg = (ImageView) findViewById(R.id.mDeleteImg);
        mVolumeNameTv.setOnClickListener(this);
        mIntroduceImg.setOnClickListener(this);
        mPreImg.setOnClickListener(this);
        mDeleteImg.setOnClickListener(this);
        mNameEditText.addTextChangedListener(new EditTextUtils(30, getString(R.string.input_chapter_name_empty), mNameEditText));
        mContentEditText.addTextChangedListener(new EditTextUtils(8000, getString(R.string.input_chapter_content_empty), mContentEditText));
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts the whole text on every edit, so the cost grows with chapter length, up
                // to the 8000 passed to the content field.
                wordNumber = getWordNumber(s.toString());
                mTitleTv.setText(getString(R.string.font_num, wordNumber + ""));
            }
        });
        mContentEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // 66 is KeyEvent.KEYCODE_ENTER and 0 is ACTION_DOWN. The 10 ms delay lets the
                // newline land first; then the new paragraph gets the same two full-width spaces
                // as the first line. Returning false leaves the key unconsumed, so the newline is
                // still typed.
                if (keyCode == 66 && event.getAction() == 0) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            int index = mContentEditText.getSelectionStart();
                            Editable editable = mContentEditText.getText();
                            editable.insert(index, SBC_SPACE + "" + SBC_SPACE);
                            // The cursor moves past both inserted spaces, so typing continues
                            // after the indent.
                            mContentEditText.setSelection(index + 2);
                        }
                    }, 10);

                }
                return false;
            }
        });
        // When an existing chapter is edited, its volume cannot be changed unless type is 2.
        if (createOrModify == UPDATE_CHAPTER && type != 2) {
            mVolumeNameTv.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化内容
     */
    private void initData() {
        // Edit mode fills the fields from the server (action 0). A new chapter instead starts with
        // a two-space indent, and those two characters count toward the 200-character minimum.
        if (createOrModify == UPDATE_CHAPTER) {
            requestEditInfo();
        } else {
            //新建章节设置首行空格
            int index = mContentEditText.getSelectionStart();
            Editable editable = mContentEditText.getText();
            editable.insert(index, SBC_SPACE + "" + SBC_SPACE);
            mContentEditText.setSelection(index + 2);
        }

        if (createOrModify == UPDATE_CHAPTER && type == 2) {
            mDeleteImg.setVisibility(View.VISIBLE);
        } else {
            mDeleteImg.setVisibility(View.GONE);
        }
        // Starts the auto-save loop. The first run comes after SAVETIME, three minutes, and each
        // run reschedules itself.
        if (createOrModify == CREATE_CHAPTER || type == 2) {
            handler.postDelayed(runnable, SAVETIME);
        }
        // Asked in every mode; getLastStoryVolume only fills in a volume when none has been chosen
        // yet.
        requestLastStoryVolume();
    }

    private void requestEditInfo() {
        RequestParams params = new RequestParams();
        params.put("chapterId", chapterId);
        postData(0, "https://api.app.example/a/storyChapter/getEditInfo", params);
    }

    private void requestDeleteChapter() {
        RequestParams params = new RequestParams();
        params.put("chapterId", chapterId);
        postData(1, "https://api.app.example/a/storyChapter/removeStoryChapterForDraft", params);
    }


    /**
     * 保存草稿
     */
    private void requestSaveDraft() {
        RequestParams params = new RequestParams();
        // Before the first successful save there is no server chapter, so the draft is tied to the
        // story. getSaveDraft then stores the returned id, and later saves update that chapter
        // instead of creating another.
        if (chapterId == null || chapterId.longValue() == 0) {//chapterId是新建的Id,此时用storyId
            params.put("storyId", storyId);
        } else {//chapterId不是新建的Id,此时用id
            params.put("id", chapterId);
        }
        params.put("content", content);
        params.put("introduce", introduce);
        params.put("name", name);
        params.put("volumeId", volumeId);
        postData(2, "https://api.app.example/a/storyChapter/saveDraft", params);
    }


    /**
     * 编辑驳回或者发布成功的
     */
    private void requestModifyAlreadyReleased() {
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("introduce", introduce);
        params.put("name", name);
        params.put("chapterId", chapterId);
        // Only the rejected-chapter path sets publishTime through the picker. The direct path
        // sends no time unless an earlier picker choice is still stored.
        if (publishTime != null) {
            params.put("publishTime", publishTime);
        }
        postData(3, "https://api.app.example/a/storyChapter/modifyAlreadyReleased", params);
    }


    /**
     * 获取当前小说的最后一卷
     */
    private void requestLastStoryVolume() {
        RequestParams params = new RequestParams();
        params.put("storyId", storyId);
        postData(4, "https://api.app.example/a/storyVolume/getLastStoryVolume", params);
    }

    //接口成功返回数据
    @Override
    protected void onJSONObjectSuccess(int action, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(action, headers, response);
        // An error code of "0" marks success; anything else falls to the else branch.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (action) {
                case 0:
                    Logger.i("获取小说章节修改信息" + response.toString());
                    getEditInfo(response);
                    break;
                case 1:
                    finish();
                    break;
                case 2:
                    // A save the user started by leaving posts a refresh event and closes the
                    // screen. The draft id is still parsed afterwards, and an auto-save keeps the
                    // editor open.
                    if (!isAutoSaveDraft) {//点击左上角按钮进入界面
                        EventBus.getDefault().post(new EventAuthorMainRefresh(false));
                        finish();
                    }
                    isAutoSaveDraft = false;

                    getSaveDraft(response);
                    break;
                case 3://修改已经发布的章节,修改驳回的章节
                    Logger.i("修改已经发布的章节,修改驳回的章节" + response.toString());
                    // getPublish returns false when it has already shown a sensitive-word or
                    // server message, so the screen stays open for corrections. On success it
                    // closes one second after the toast.
                    if (getPublish(response)) {
                        Toaster.showShort(getString(R.string.change_success));
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                    break;
                case 4:
                    Log.i("查询最后发布的卷", response.toString());
                    getLastStoryVolume(response);
                    break;
            }
        } else {
            // If a draft save started by the user fails, the screen still closes. An auto-save
            // failure and other actions only show the server message.
            if (action == 2 && !isAutoSaveDraft) {
                finish();
            } else {
                if (action == 2) {
                    // An auto-save failure only clears the flag and shows the message, so the next
                    // timer run can try again.
                    isAutoSaveDraft = false;
                }
                Toaster.showShort(ResultDataUtils.getMessage(response));
            }
        }
    }

    @Override
    protected void onFail(int action) {
        super.onFail(action);
    }

    private void getLastStoryVolume(JSONObject response) {
        // Keeps any volume the user has already picked. For example, if EventVolume set volumeId
        // to 5 before this response arrives, 5 stays and only isVolumeEmpty is updated.
        volumeEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), VolumeEntity.class);
        if (volumeEntity != null) {
            if (!TextUtils.isEmpty(volumeEntity.getName())) {
                if (volumeId == 0) {
                    volumeId = volumeEntity.getVolumeId();
                    mVolumeNameTv.setText(volumeEntity.getName() + " >");
                }
                isVolumeEmpty = false;
            } else {//没有卷
                if (volumeId == 0) {
                    // The placeholder label is shown, but volumeId stays 0; isVolumeEmpty being
                    // true is what lets the checks accept that.
                    mVolumeNameTv.setText("正文卷 >");
                }
                isVolumeEmpty = true;
            }
        } else {//没有卷
            // A missing data object is treated like a story without volumes, and the label is left
            // as it was.
            isVolumeEmpty = true;
        }
    }

    private void getSaveDraft(JSONObject response) {
        SaveDraftEntity saveDraftEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), SaveDraftEntity.class);
        // Without a usable chapter id the current chapterId is kept. A non-numeric id would make
        // Long.parseLong throw NumberFormatException.
        if (saveDraftEntity == null || saveDraftEntity.getChapter() == null || TextUtils.isEmpty(saveDraftEntity.getChapter().getId())) {
        } else {
            chapterId = Long.parseLong(saveDraftEntity.getChapter().getId());
        }
    }

    private void getEditInfo(JSONObject response) {
        chapterEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), ChapterEntity.class);
        // Each field is overwritten only when the server value is non-empty. Setting the content
        // text also triggers the word-count watcher.
        if (!TextUtils.isEmpty(chapterEntity.getName())) {
            mNameEditText.setText(chapterEntity.getName());
        }
        if (!TextUtils.isEmpty(chapterEntity.getVolumeName())) {
            // The volume id comes as a string and is parsed only when a volume name is present.
            volumeId = Long.parseLong(chapterEntity.getVolumeId());
            mVolumeNameTv.setText(chapterEntity.getVolumeName() + " >");
        }
        if (!TextUtils.isEmpty(chapterEntity.getContent())) {
            mContentEditText.setText(chapterEntity.getContent());
        }
        if (!TextUtils.isEmpty(chapterEntity.getIntroduce())) {
            introduce = chapterEntity.getIntroduce();
        }
    }

    private boolean getPublish(JSONObject response) {//true发布成功
        ChapterPublishEntity publishEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), ChapterPublishEntity.class);
        List<String> arrayList = new ArrayList<>();
        // Merges the flagged words from name, content and introduction, then removes duplicates in
        // first-seen order: HashSet.add returns false for a repeat. Example: name [a], content [b,
        // a], introduce [] gives the toast list [a, b].
        if (publishEntity.getSensitiveWord() != null) {
            SensitiveWordEntity sensitiveWordEntity = publishEntity.getSensitiveWord();
            arrayList.addAll(sensitiveWordEntity.getChapterName());
            arrayList.addAll(sensitiveWordEntity.getContent());
            arrayList.addAll(sensitiveWordEntity.getIntroduce());
            Set set = new HashSet();
            List newList = new ArrayList();
            for (Iterator iter = arrayList.iterator(); iter.hasNext(); ) {
                Object element = iter.next();
                if (set.add(element)) {
                    newList.add(element);
                }
            }
            Toaster.showLong("请删除敏感词" + newList.toString());
            return false;
        } else if (!TextUtils.isEmpty(publishEntity.getLikeMsg())) {
            Toaster.showLong(publishEntity.getLikeMsg());
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检测草稿的内容是否满足要求
     *
     * @return
     */
    private boolean checkDraftEmpty() {
        // Returns true when a draft is worth saving (non-empty name, at least 200 content
        // characters, and a volume chosen or none existing), despite its name. It shows no
        // messages and also refreshes the name and content snapshot.
        name = mNameEditText.getText().toString();
        content = mContentEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
        } else if (TextUtils.isEmpty(content) || content.length() < 200) {
        } else {
            if (isVolumeEmpty) {
                return true;
            }
            if (volumeId != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * 检测章节发布内容是否为空
     *
     * @return
     */
    private boolean checkPublishEmpty() {
        // Returns true when the chapter may be published or previewed. The checks run in order and
        // only the first failure is shown as a toast. The length rule counts UTF-16 chars, leading
        // spaces included, not the word count in the title.
        name = mNameEditText.getText().toString();
        content = mContentEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toaster.showShort(getString(R.string.input_chapter_name_empty));
            return false;
        }
        if (containsEmoji(name)) {
            Toaster.showShort(getString(R.string.chapter_name_emoji));
            return false;
        }
        if (TextUtils.isEmpty(content) || content.length() < 200) {
            Toaster.showShort(getString(R.string.input_chapter_content_empty));
            return false;
        }
        if (containsEmoji(content)) {
            Toaster.showShort(getString(R.string.chapter_content_emoji));
            return false;
        }
        // A chosen volume is required unless the story has none.
        if (!isVolumeEmpty && volumeId == 0) {
            Toaster.showShort(getString(R.string.input_volume_empty));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                // Create mode and type 2 save a worthwhile draft, and the screen closes when the
                // action 2 response arrives. Too little text discards the edit and closes at once,
                // and other edit modes close without saving.
                if (createOrModify == CREATE_CHAPTER || type == 2) {//新建章节模式,创建失败的保存草稿
                    if (checkDraftEmpty()) {
                        requestSaveDraft();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id._right:
                if (checkPublishEmpty()) {
                    if (createOrModify == CREATE_CHAPTER) {
                        enterPublishChapterActivity();
                    } else {//编辑发布过
                        if (type == 2) {
                            enterPublishChapterActivity();
                        } else {
                            // chapterEntity comes from the action 0 response; until it arrives,
                            // tapping publish does nothing.
                            if (chapterEntity == null) {
                                break;
                            } else if (chapterEntity.getIsIssue() == 2) {//编辑的驳回
                                // The keyboard is hidden so it does not cover the time picker.
                                // Publishing then continues in onTimeSelect, not here.
                                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                                showTimePicker();
                            } else {//主动发布
                                requestModifyAlreadyReleased();
                            }

                        }
                    }
                }
                break;
            case R.id.mVolumeNameTv:
                // The picker screen gets the current volumeId; the choice comes back through the
                // EventVolume subscriber, not through an activity result.
                Intent intent1 = new Intent(this, VolumesActivity.class);
                intent1.putExtra("storyId", storyId);
                intent1.putExtra("volumeId", volumeId);
                startActivity(intent1);
                break;
            case R.id.mDeleteImg://删除章节
                showDeleteChapterDiaLog();
                break;
            case R.id.mIntroduceImg:
                // The edited introduction comes back through the EventChapterIntroduce subscriber.
                Intent intent = new Intent(this, ChapterIntroduceActivity.class);
                intent.putExtra("introduce", introduce);
                startActivity(intent);
                break;
            case R.id.mPreImg:
                // The check also refreshes the name and content snapshot that the preview reads.
                if (checkPublishEmpty()) {
                    getContentPreview();
                }
                break;
        }
    }


    /**
     * Builds "name\ncontent\n\nintroduce" and skips any empty part, so an empty introduction
     * leaves only the trailing blank line after the content.
     */
    public void getContentPreview() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            stringBuilder.append(name + "\n");
        }
        if (!TextUtils.isEmpty(content)) {
            stringBuilder.append(content + "\n\n");
        }
        if (!TextUtils.isEmpty(introduce)) {
            stringBuilder.append(introduce);
        }
        new AlertDialog.Builder(this).setMessage(stringBuilder).show();
    }


    /**
     * 弹出时间选择器
     */
    private void showTimePicker() {
        // The picker is built in initialize, so it is null only if that has not run.
        if (pvCustomTime != null) {
            pvCustomTime.show();
        }
    }

    /**
     * 时间选择
     */
    private void initCustomTimePicker() {

        // Calendar的月份是从0-11的,所以调用Calendar的set方法设置时间时,月份的范围也是从0-11
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // set(year, month, day) leaves the hour, minute and second of the current moment, so both
        // bounds carry today's time of day.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2018, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 2, 28);
        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // A moment earlier than now is rejected and the picker reopens one second later.
                // Otherwise the time is stored and the modify request is sent with it.
                if (date.getTime() < new Date().getTime()) {
                    Toaster.showLong(getString(R.string.publishtime_small));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pvCustomTime.show();
                        }
                    }, 1000);
                } else {
                    publishTime = date.getTime();
                    requestModifyAlreadyReleased();
                }

            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });

                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(10.2f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false)    //设置是否显示中间选中项的居中标签
                .setDividerColor(getResources().getColor(R.color.accout_line))
                .isCyclic(true) // 循环与否
                .build();
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    /**
     * Passes the snapshot from checkPublishEmpty, which runs just before each call, along with the
     * mode, ids and volume, so the next screen can complete the publish.
     */
    private void enterPublishChapterActivity() {
        Intent intent = new Intent(this, PublishChapterActivity.class);
        intent.putExtra("type", type);
        intent.putExtra(CREATEORUPDATE, createOrModify);
        intent.putExtra("storyId", storyId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("content", content);
        intent.putExtra("introduce", introduce);
        intent.putExtra("name", name);
        intent.putExtra("volumeId", volumeId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Auto-save interval in milliseconds: 180000 / 1000 / 60 = 3 minutes.
     */
    private final int SAVETIME = 180000;
    private Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        // handler自带方法实现定时器
        @Override
        public void run() {
            // The next run is scheduled before the check, so the loop continues even when the
            // current text is not yet worth saving.
            handler.postDelayed(this, SAVETIME);
            if (checkDraftEmpty()) {
                isAutoSaveDraft = true;
                requestSaveDraft();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without removing the callback, the runnable would keep firing and sending saves after
        // the screen is gone.
        handler.removeCallbacks(runnable);
    }

    private void showDeleteChapterDiaLog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this, R.style.BaseAlterDiaLog_v7);
        ad.setTitle(getString(R.string.delete_volume_dialog));
        ad.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Sends the delete (action 1); the screen closes only when the server reports
                // success.
                requestDeleteChapter();
                dialog.dismiss();
            }
        });
        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        ad.create().show();
    }

    /**
     * 12288 is U+3000, the ideographic space used for paragraph indents.
     */
    public static final char SBC_SPACE = 12288;// 全角空格


    /**
     * Counts each non-ASCII, non-space character, such as a Chinese character or a punctuation
     * mark, as one word, and each run of letters or digits as one word. Whitespace ends a run.
     * Example: "ab 中文 12" counts ab=1, 中=2, 文=3, 12=4, and "ab,cd" counts 3 because the comma is a
     * word and ends the run.
     */
    public int getWordNumber(String content) {
        if (content == null || "".equals(content)) {
            return 0;
        }
        int length = content.length();
        int finalCount = 0;  //最终单词数量

        // 一次只匹配一个中文汉字、数字、英文单词，因为它们肯定是独立的
        int countEnglishWordFlag = 1;  //标记一个英文单词是否已经匹配完毕
        // countEnglishWordFlag is 1 when the next letter or digit begins a new word and 0 while
        // inside one, so only the first char of a run increments finalCount.
        for (int i = 0; i < length; i++) {
            Character charAtI = content.charAt(i);
            // 空白字符，包括全角空格和换行
            if (charAtI == SBC_SPACE || Character.isSpaceChar(charAtI) || charAtI.toString().equals("\n") || charAtI.toString().equals("\n\r")) {
                // 上一个单词匹配完毕
                countEnglishWordFlag = 1;
                // 是中文汉字或符号
            } else if (isWordOrNum(charAtI) == false) {
                finalCount++;
                countEnglishWordFlag = 1;
                // 是英文字母或数字
            } else {
                if (countEnglishWordFlag == 1) {
                    finalCount++;
                    // 一个英文单词未匹配完毕
                    countEnglishWordFlag = 0;
                }
            }
        }
        return finalCount;
    }


    /**
     * 判断是不是英文字母或数字 英文字母或数字返回true
     */
    public static boolean isWordOrNum(char c) {
        // Character.isDigit also accepts non-ASCII digits such as full-width ones, while letters
        // are limited to ASCII A-Z and a-z.
        boolean isNumeric = Character.isDigit(c);
        return isNumeric || (c <= 'Z' && c >= 'A') || (c <= 'z' && c >= 'a');
    }


    /**
     * Checks one UTF-16 char at a time, so an emoji outside the BMP is caught through its
     * surrogate halves.
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }

    private boolean isEmojiCharacter(char codePoint) {
        // Returns true for any char outside the allowed ranges. A char never exceeds 0xFFFF, so
        // every supplementary character, emoji or not, is flagged through its D800-DFFF
        // surrogates. So are control chars other than tab, LF and CR, and FFFE and FFFF.
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same draft rule as the title-bar back button.
        // Returning without calling super skips the default back handling, so the screen stays
        // open until the save response closes it.
        if (KeyEvent.KEYCODE_BACK == keyCode && (createOrModify == CREATE_CHAPTER || type == 2) && checkDraftEmpty()) {
            requestSaveDraft();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
