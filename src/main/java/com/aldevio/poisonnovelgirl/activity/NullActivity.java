/*
 * Works as an invisible trampoline that opens the reader for a story whose id arrives in the
 * "storyId" extra. It finishes at once in onCreate, while the network callbacks it started go on.
 * First it requests the story details; on result code "0" it parses them into the story field and
 * only then requests the chapter list, because that request reads story.getId(). The chapter
 * response is split into volumes and chapters, merged, written to two local files, placed in
 * NovelChapterCache and handed to ReadActivity with a starting chapter index. When the device is
 * offline, no request is made and nothing opens.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class NullActivity extends FragmentActivity {
    private StoryVoEntity story;
    private String storyId;
    private ArrayList<VolumeListEntity> mVolumeList;
    private ArrayList<ChapterListEntity> mChapterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // The activity closes right away. The detail request started in initData keeps running,
        // and its callbacks use the application context to open the reader.
        finish();
    }

    private void initData() {
        storyId = getIntent().getStringExtra("storyId");
        requestNovelDetailsData(storyId);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 请求详情页数据
     */
    private void requestNovelDetailsData(String storyId) {
        RequestParams params = new RequestParams();
        params.put("storyId", storyId);
        // Offline, the empty branch makes no request and gives the user no feedback.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
        } else {
            HttpUtils.get("https://api.novel.example/m1/story/get", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Logger.i("获取小说详情数据", response.toString());
                    String code = ResultDataUtils.getErrorCode(response);
                    // Only result code "0" moves on. Any other code, and any failure, ends the
                    // flow silently.
                    if ("0".equals(code)) {
                        getStoryInfoData(response);
                        // Must come after getStoryInfoData, since requestChapterInfo reads
                        // story.getId().
                        requestChapterInfo();
                    }
                }
            });
        }
    }

    /**
     * 请求章节列表
     */
    public void requestChapterInfo() {
        RequestParams params = new RequestParams();
        params.put("storyId", story.getId());
        if (!NetUtils.isConnected(MyApp.getInstance())) {
        } else {
            HttpUtils.get("https://api.novel.example/m1/storyChapter/getChapters", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Logger.i("获取小说详情数据", response.toString());
                    String code = ResultDataUtils.getErrorCode(response);
                    if ("0".equals(code)) {
                        getChapterListData(response);
                    }
                }
            });
        }
    }

    /**
     * 得到故事粗略内容数据
     */
    private void getStoryInfoData(JSONObject response) {
        // The data part of the response is parsed into the story field that every later step
        // reads.
        String obj = ResultDataUtils.getData(response);
        story = ParseUtils.getPerson(obj, StoryVoEntity.class);
    }

    /**
     * 得到章节数据
     */
    private void getChapterListData(JSONObject response) {
        Gson gson = new Gson();
        String obj = ResultDataUtils.getData(response);
        NovelChapterEntity novelChapterEntity = ParseUtils.getPerson(obj, NovelChapterEntity.class);
        mVolumeList = novelChapterEntity.getVolumeList();
        mChapterList = novelChapterEntity.getChapterList();

        // The merged volume list replaces the one parsed from the response before it is saved and
        // cached.
        mVolumeList = NovelChapterUtil.add(mVolumeList, mChapterList);

        //写到本地
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(story.getId() + "_volume"),
                gson.toJson(mVolumeList));
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(story.getId() + ""),
                gson.toJson(mChapterList));

        VolumeAllEntity volumeAllEntity = new VolumeAllEntity(mVolumeList);
        ChapterAllEntity chapterAllEntity = new ChapterAllEntity(mChapterList);

        // The start chapter is the later of the saved index and the server's reading chapter,
        // found through ChapterListEntity equality. For example, a saved 3 with the reading
        // chapter at position 7 gives 7 and resets the saved page to 0. A saved 9 stays 9. The new
        // index is not written back.
        int i = (Integer) SharedPreferencesUtils.getParam(getApplicationContext(), story.getId() + "-CHAPTER_INDEX", 0);
        ChapterListEntity chapterListEntity = new ChapterListEntity();
        chapterListEntity.id = story.getReadingChapterId();
        int index = mChapterList.indexOf(chapterListEntity);
        if (index != -1 && i < index) {
            i = index;
            SharedPreferencesUtils.setParam(getApplicationContext(), story.getId() + "-CHAPTER_PAGE", 0);
        }

        //把数据填充进缓存
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(chapterAllEntity);
        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(volumeAllEntity);
        ReadActivity.newInstance(getApplicationContext(), story, i, "系统通知");

    }

    /**
     * 按返回键时若主页不存在则启动APP
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back with no MainActivity alive, the app's launch screen is started in a new task.
        // The normal back handling below still runs afterwards.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (MainActivity.isExistMain() == false)) {//启动APP
            Intent intent = new Intent(MyApp.getInstance().getApplicationContext(), LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }


}
