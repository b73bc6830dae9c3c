/*
 * The title page shown before a story is read. It takes the story and a type flag from the Intent
 * and requests the chapter list with request code 1. From the response it fills the cover, name,
 * author and a state/tag line. It also picks the starting chapter from the saved index and the
 * server's reading chapter, and puts the chapters and volumes into NovelChapterCache. The begin
 * button then opens ReadActivity at that index, but only once chapters have loaded.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.constant.Constant;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.intentDate.TitlePageDate;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class NovelFistPageActivity extends BaseActivity implements View.OnClickListener {


    private StoryVoEntity mStoryVo;
    private String mType;
    private ImageView firstPageImg;
    private RelativeLayout beginToRead,readBack,bgColor;
    private TextView firstPageBookName, firstPageName, firstPageTape;
    private int currIndex;
    private StoryVoEntity.TitlePageMapBean titlePageMap;
    private ArrayList<ChapterListEntity> mChapterList;//章节
    private ArrayList<VolumeListEntity> mVolumeList;//卷
    private TitlePageDate pageDate;


    /**
     * With type "1", the first tap on begin only shows a toast and switches the type, and the
     * second tap opens the reader. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and
     * removes any activities above it.
     */
    public static void newInstance(Context context, StoryVoEntity mStoryVo, String type) {
        Intent intent = new Intent(context, NovelFistPageActivity.class);
        intent.putExtra("StoryVoEntity", mStoryVo);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_novel_firstpage);
    }

    @Override
    protected void initialize() {
        bgColor = findViewById(R.id.bgColor);
        firstPageImg = findViewById(R.id.firstPageImg);
        firstPageBookName = findViewById(R.id.firstPageBookName);
        firstPageName = findViewById(R.id.firstPageName);
        firstPageTape = findViewById(R.id.firstPageTape);
        readBack = findViewById(R.id.readBack);
        beginToRead = findViewById(R.id.beginToRead);
        mType = getIntent().getStringExtra("type");
        mStoryVo = (StoryVoEntity) getIntent().getSerializableExtra("StoryVoEntity");
        // The chapter request starts here, and the begin handler checks mChapterList, so a tap
        // before the response arrives does nothing.
        getChapterListData(mStoryVo.getId() + "");
        readBack.setOnClickListener(this);
        beginToRead.setOnClickListener(this);
        // BG_INDEX defaults to 3 and is used directly as an index into Constant.BACKGROUND_RES, so
        // a stored value must lie within that array.
        int mColorIndex = (Integer) SharedPreferencesUtils.getParam(NovelFistPageActivity.this, "BG_INDEX", 3);
        bgColor.setBackgroundResource(Constant.BACKGROUND_RES[mColorIndex]);

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    private void getChapterListData(String id) {
        RequestParams params = new RequestParams();
        params.put("storyId", id);
        Logger.i(params.toString());
        getData(1, "https://api2.m.reader.example/m1/storyChapter/getChapters", params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.readBack:
                Toaster.showShort("已经是第一页了");
                break;
            case R.id.beginToRead:
                // Resetting the type to "0" means only the first tap is consumed. The reader then
                // finishes this page, so back does not return here.
                if (mType.equals("1")) {
                    Toaster.showShort("已经是第一页了");
                    mType = "0";
                } else {
                    if (mChapterList != null) {
                        ReadActivity.newInstance(NovelFistPageActivity.this, mStoryVo, currIndex, "书籍详情页");
                        NovelFistPageActivity.this.finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject json) {
        super.onJSONObjectSuccess(requestCode, headers, json);
        // Responses with any other error code are ignored, so mChapterList stays null and the
        // begin button stays inert.
        if ("0".equals(ResultDataUtils.getErrorCode(json))) {
            switch (requestCode) {
                case 1://小说目录
                    setChapterListData(json);
                    break;
            }
        }
    }

    private void setChapterListData(JSONObject json) {
        new Gson();
        NovelChapterEntity mNovelChapterEntity = ParseUtils.getPerson(ResultDataUtils.getData(json), NovelChapterEntity.class);
        mChapterList = mNovelChapterEntity.getChapterList();//章节数据

        mVolumeList = mNovelChapterEntity.getVolumeList();//卷数据
        // The volume list is replaced by the result of NovelChapterUtil.add, built from both the
        // server's volumes and its chapters.
        mVolumeList = NovelChapterUtil.add(mVolumeList, mChapterList);
        titlePageMap = mNovelChapterEntity.getTitlePageMap();//分享
        pageDate = TitlePageDate.createShareBean(
                titlePageMap.getStoryId(),
                titlePageMap.getStoryName(),
                titlePageMap.getStoryCover(),
                titlePageMap.getAuthorName(),
                titlePageMap.getState(),
                titlePageMap.getSlogan(),
                titlePageMap.getTagList()
        );
        GlideUtils.loadImageView(NovelFistPageActivity.this, titlePageMap.getStoryCover(), firstPageImg);
        firstPageBookName.setText(titlePageMap.getStoryName());
        firstPageName.setText(titlePageMap.getAuthorName());
        // The tag line shows the state alone when there are no tags, and otherwise "state | "
        // followed by up to three tags joined with spaces. With five tags, only the first three
        // appear.
        if (titlePageMap.getTagList().size() == 1) {
            firstPageTape.setText(titlePageMap.getState() + " | " + titlePageMap.getTagList().get(0).toString());
        } else if (titlePageMap.getTagList().size() == 2) {
            firstPageTape.setText(titlePageMap.getState() + " | " + titlePageMap.getTagList().get(0).toString() + " " + titlePageMap.getTagList().get(1).toString());
        } else if (titlePageMap.getTagList().size() == 0) {
            firstPageTape.setText(titlePageMap.getState());
        } else {
            firstPageTape.setText(titlePageMap.getState() + " | " + titlePageMap.getTagList().get(0).toString() + " " + titlePageMap.getTagList().get(1).toString() + " " + titlePageMap.getTagList().get(2).toString());
        }
        VolumeAllEntity mVolumeAllBean = new VolumeAllEntity(mVolumeList);
        ChapterAllEntity mChapterAllBean = new ChapterAllEntity(mChapterList);
        // The saved chapter index is stored per story under "<storyId>-CHAPTER_INDEX" and defaults
        // to 0.
        currIndex = (Integer) SharedPreferencesUtils.getParam(getApplicationContext(), mStoryVo.getId() + "-CHAPTER_INDEX", 0);
        // A probe entity with only the id set is looked up. indexOf finds it only if
        // ChapterListEntity's equals matches on id, and otherwise returns -1, which keeps the
        // saved index.
        ChapterListEntity tmpChapterBean = new ChapterListEntity();
        tmpChapterBean.id = mStoryVo.getReadingChapterId();
        int num = mChapterList.indexOf(tmpChapterBean);
        // Only forward moves are taken. For example, a saved index of 3 with the server chapter at
        // position 7 becomes 7 and resets the saved page to 0, while a saved index of 9 stays 9.
        if (num != -1 && currIndex < num) {//如果后台更新了，上次的currIndex跟num不一样，清空页数
            currIndex = num;
            //当后台的进度比记录的进度大的时候，改变当前的页数记录
            SharedPreferencesUtils.setParam(getApplicationContext(), mStoryVo.getId() + "-CHAPTER_PAGE", 0);
        }
        // Wrapped chapter and volume lists are stored in the shared singleton cache. This happens
        // after currIndex is set and before begin can open the reader.
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(mChapterAllBean);
        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(mVolumeAllBean);
    }

}
