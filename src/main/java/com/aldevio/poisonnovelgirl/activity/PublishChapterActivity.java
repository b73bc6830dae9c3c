/*
 * Final confirmation screen for a chapter whose text, ids and volume arrive as Intent extras: it
 * saves the chapter as a draft, publishes it now, publishes it at a time picked in a dialog, or
 * sends an edit of an already released chapter. setUpData copies the extras into fields that every
 * request builder reads. Each request is posted with an id of 0, 1 or 2, and onJSONObjectSuccess
 * switches on that id. A successful reply is first screened by getPublish for sensitive words or
 * similar works. Only a clean publish or edit reply reaches enterPublishSuccessActivity, which
 * closes this screen and opens the result screen with the chosen time and today's word count.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.ChapterPublishEntity;
import com.aldevio.poisonnovelgirl.model.SensitiveWordEntity;
import com.aldevio.poisonnovelgirl.observer.EventPublishSuccess;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.timepicker.CustomListener;
import com.aldevio.poisonnovelgirl.view.timepicker.TimePickerView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PublishChapterActivity extends BaseActivity implements View.OnClickListener {

    private TextView mPublishAtOnceTv;
    private TextView mPublishPreTv;
    private RelativeLayout mSaveDraftRL;
    private int type;
    /**
     * In onClick and onTimeSelect, 0 here or a type of 2 takes the publish path, and any other
     * combination sends an edit of a released chapter.
     */
    private int createOrModify;// 0-发布，非0-修改
    private Long storyId;// 书籍id
    private Long chapterId;//章节id
    private String content;
    private String introduce = "";
    private String name;
    private Long volumeId;//卷id
    /**
     * Set only by getPublish when a reply carries today's count; otherwise it stays null and is
     * passed on as such.
     */
    private Long wordNumber;//字数
    /**
     * Null until a future time is picked in the dialog; after that it holds epoch milliseconds and
     * stays set for later requests from this screen.
     */
    private Long publishTime;//定时发布时间
    /**
     * No extras are added here, so setUpData falls back to its defaults: ids of 0 and null text
     * fields.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, PublishChapterActivity.class);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        type = getIntent().getIntExtra("type", 0);
        createOrModify = getIntent().getIntExtra("CREATEORUPDATE", 0);
        // getLongExtra returns a primitive default of 0 that is autoboxed, so these Long fields
        // are never null after setUpData and 0 stands for a value that was not passed.
        storyId = getIntent().getLongExtra("storyId", 0);
        chapterId = getIntent().getLongExtra("chapterId", 0);
        content = getIntent().getStringExtra("content");
        introduce = getIntent().getStringExtra("introduce");
        name = getIntent().getStringExtra("name");
        volumeId = getIntent().getLongExtra("volumeId", 0);
        setContentView(R.layout.activity_publish_chapter);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.sure_submit));
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        initCustomTimePicker();
    }

    private void initView() {
        mPublishAtOnceTv = (TextView) findViewById(R.id.mPublishAtOnceTv);
        mPublishPreTv = (TextView) findViewById(R.id.mPublishPreTv);
        mSaveDraftRL = (RelativeLayout) findViewById(R.id.mSaveDraftRL);
        mPublishAtOnceTv.setOnClickListener(this);
        mPublishPreTv.setOnClickListener(this);
        mSaveDraftRL.setOnClickListener(this);
    }

    /**
     * 保存草稿
     */
    private void requestSaveDraft() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", content);
        requestParams.put("introduce", introduce);
        requestParams.put("name", name);
        // A chapterId of 0, as from a missing extra, means the chapter was never saved, so storyId
        // is sent to create it; any other id updates that chapter.
        if (chapterId == null || chapterId == 0) {//新建-需要storyId
            requestParams.put("storyId", storyId);
        } else {//编辑-需要id
            requestParams.put("id", chapterId);
        }
        requestParams.put("volumeId", volumeId);
        // Id 0 routes the reply to the draft branch of onJSONObjectSuccess.
        postData(0, "https://api2.novel.example/a/storyChapter/saveDraft", requestParams);
    }

    /**
     * @Description 发布章节
     */
    private void requestPublish() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", content);
        requestParams.put("introduce", introduce);
        requestParams.put("name", name);
        requestParams.put("storyId", storyId);
        requestParams.put("volumeId", volumeId);
        requestParams.put("id", chapterId);
        // Only the time picker sets publishTime, so an immediate publish omits it unless a time
        // was picked earlier on this screen.
        if (publishTime!=null){//定时发布
            requestParams.put("publishTime", publishTime);
        }
        postData(1, "https://api2.novel.example/a/storyChapter/publish", requestParams);
    }

    /**
     * @Description 修改已经发布的章节
     */
    private void requestModifyAlreadyReleased() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", content);
        requestParams.put("introduce", introduce);
        requestParams.put("name", name);
        requestParams.put("chapterId", chapterId);
        if (publishTime!=null){//定时发布
            requestParams.put("publishTime", publishTime);
        }
        // Unlike requestPublish, the chapter is sent under the key chapterId, and no storyId or
        // volumeId is included.
        postData(2, "https://api2.novel.example/a/storyChapter/modifyAlreadyReleased", requestParams);
    }

    @Override
    protected void onJSONObjectSuccess(int id, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(id, headers, jsonObject);
        // Only the error code "0" counts as success; any other code shows the server message, and
        // the reply is not parsed further.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            // Draft replies pass through getPublish as well, so a draft with sensitive words shows
            // that warning instead of the saved toast.
            if (getPublish(jsonObject)) {// 判断是否有敏感字
                switch (id) {
                    case 0:
                        Logger.i("保存草稿" + jsonObject.toString());
                        Toaster.showLong(getString(R.string.save_draft_success));
                        break;
                    case 1:
                        Logger.i("发布章节／定时发布章节" + jsonObject.toString());
                        enterPublishSuccessActivity(jsonObject);
                        break;
                    case 2:
                        Logger.i("修改已经发布的章节,修改驳回的章节" + jsonObject.toString());
                        enterPublishSuccessActivity(jsonObject);
                        break;
                }
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
        }
    }

    private boolean getPublish(JSONObject jsonObject) {
        // The branches are checked in order: sensitive words, then a similar-work message, then
        // success; only the last returns true.
        ChapterPublishEntity chapterPublishEntity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), ChapterPublishEntity.class);
        List<String> all = new ArrayList<>();
        if (chapterPublishEntity.getSensitiveWord() != null) {// 存在敏感词
            SensitiveWordEntity sensitiveWordEntity = chapterPublishEntity.getSensitiveWord();
            all.addAll(sensitiveWordEntity.getChapterName());
            all.addAll(sensitiveWordEntity.getContent());
            all.addAll(sensitiveWordEntity.getIntroduce());
            Set<String> sensitiveWord = new HashSet<>();
            List<String> sensitiveWordNoRepeat = new ArrayList<>();
            // A set drops repeats while the list keeps first-seen order, e.g. name [a], content
            // [a, b], introduce [] gives the toast list [a, b].
            for (String s : all) {
                if (sensitiveWord.add(s)) {
                    sensitiveWordNoRepeat.add(s);
                }
            }
            Toaster.showLong("请删除敏感词" + sensitiveWordNoRepeat.toString());
            return false;
        } else if (!TextUtils.isEmpty(chapterPublishEntity.getLikeMsg())) {//存在相似作品
            Toaster.showLong(chapterPublishEntity.getLikeMsg());
            return false;
        } else {//成功
            // When the reply has no count, wordNumber keeps its earlier value.
            if (chapterPublishEntity.getToDayWordNumber() != null) {
                wordNumber = chapterPublishEntity.getToDayWordNumber();
            }
            return true;
        }
    }

    private void enterPublishSuccessActivity(JSONObject jsonObject) {
        // This screen is closed and the event is posted before the result screen starts, so
        // returning from it does not land here again.
        finish();
        EventBus.getDefault().post(new EventPublishSuccess());
        Intent intent = new Intent(this, PublishSuccessActivity.class);
        intent.putExtra("publishTime",publishTime);
        intent.putExtra("wordNumber",wordNumber);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id.mSaveDraftRL://保存草稿
                requestSaveDraft();
                break;

            case R.id.mPublishAtOnceTv://确定发布
                // The same rule as in onTimeSelect decides between publishing and editing, so both
                // buttons send the same request type.
                if (createOrModify == 0 || type == 2) {//发布
                    requestPublish();
                } else {//修改已经发布的文
                    requestModifyAlreadyReleased(); //修改已经发布的章节
                }
                break;
            case R.id.mPublishPreTv:// 定时发布
                showTimePicker();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private TimePickerView pvCustomTime;

    /**
     * pvCustomTime is built in initialize; while it is still null a tap does nothing.
     */
    private void showTimePicker() {
        if (pvCustomTime != null)
            pvCustomTime.show(); //弹出时间选择器
    }

    /**
     * @description 初始化时间选择器
     */
    private void initCustomTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month arguments 1 and 2 are the second and third
        // months; the picker limits choices to this range.
        startDate.set(2018, 1, 01);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 2, 28);
        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Example: at 10:00 a choice of 09:30 shows the warning and reopens the picker
                // after 1000 ms, and publishTime keeps its old value.
                if (date.getTime() < new Date().getTime()) {
                    Toaster.showLong(getString(R.string.publishtime_small));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pvCustomTime.show();
                        }
                    }, 1000);
                } else {
                    // Stored before the request so that the request builders include it and
                    // enterPublishSuccessActivity passes it on.
                    publishTime = date.getTime();
                    if (createOrModify == 0 || type == 2) {//发布
                        requestPublish();
                    } else {//修改已经发布的文
                        requestModifyAlreadyReleased(); //修改已经发布的章节
                    }
                }
            }
        })
                .setDate(selectedDate)// 初始选中时间为系统当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
                        final TextView tvFinish = (TextView) view.findViewById(R.id.tv_finish);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finish calls returnData before dismissing, while Cancel at the
                                // end only dismisses.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();

                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, true, true, true})// 全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(10.2f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(getResources().getColor(R.color.accout_line))
                .isCyclic(true)//是否循环滚动
                .build();
    }
}
