/*
 * Lists one kind of a story's chapters, page by page, in a RecyclerView that loads more on
 * pull-up, and offers per-chapter actions from a bottom popup. The kind comes from a type of 0, 1
 * or 2, which the request javadocs call released, rejected and drafts. Every network call goes
 * through postData with a numeric request id, and onJSONObjectSuccess sends each successful reply
 * to the parser for that id, which then updates fields and views. The list parser keeps
 * chapterList in step with the adapter's rows, and the popup actions find the tapped row through
 * selectedIndex. Sorting chains three requests: the volume list fills the first wheel, picking a
 * volume fetches its chapters into the second wheel, and confirming sends a move request whose
 * success posts a refresh event.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.ChapterManagerActivity;
import com.aldevio.poisonnovelgirl.activity.CreateChapterActivity;
import com.aldevio.poisonnovelgirl.adapter.ChapterAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.ChapterEntity;
import com.aldevio.poisonnovelgirl.model.ContentPreviewEntity;
import com.aldevio.poisonnovelgirl.model.StoryEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.VolumeEntity;
import com.aldevio.poisonnovelgirl.observer.EventRefreshChapterManager;
import com.aldevio.poisonnovelgirl.util.BackGroundAlphaUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SharePanel;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.wheelview.WheelView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The host must be a ChapterManagerActivity, because onAttach casts to it. The fragment itself
 * receives the clicks of the popup's buttons.
 */
public class ChapterManagerFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private RelativeLayout containerRL;
    private WheelView volumeWheel;
    /**
     * Holds 0, 1 or 2 and chooses both the request in initializeData and which popup actions
     * showPopMenu hides. It is set once in onCreate.
     */
    private int type;
    /**
     * The next page to fetch, starting at 1. Refresh resets it to 1 and load-more increments it
     * before requesting, so with pageSize 10 the second load asks for rows 11 to 20.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private StoryEntity storyEntity;
    /**
     * The rows behind the visible list; every popup action indexes it with selectedIndex.
     */
    private ArrayList<ChapterEntity> chapterList = new ArrayList<>();
    private ArrayList<ChapterEntity> publishChapterList = new ArrayList<>();
    private ArrayList<ChapterEntity> rejectChapterList = new ArrayList<>();
    private ArrayList<ChapterEntity> draftChapterList = new ArrayList<>();
    private ChapterAdapter adapter;
    /**
     * Parsed again from storyEntity on each initializeData call.
     */
    private Long storyId;
    /**
     * Entry 0 is the "选择卷" placeholder and entry i+1 is the name of wheelVolumeList.get(i), so a
     * wheel index minus one gives the volume.
     */
    private List<String> volumeNameList = new ArrayList<>();
    /**
     * Entry 0 is the "选择序号" placeholder, followed by the names of wheelChapterList in order. When
     * filled from a reply, it also ends with a to-end entry.
     */
    private List<String> chapterNameList = new ArrayList<>();
    private List<VolumeEntity> wheelVolumeList = new ArrayList<>();
    private List<ChapterEntity> wheelChapterList = new ArrayList<>();
    /**
     * Created lazily by showPopMenu on first use and reused after that.
     */
    private PopupWindow pop;
    private TextView mModifyTv, mShareTv, mDeleteTv, mSortTv, mPreviewTv, mCancleTv;
    private View mAlphaView;
    private LinearLayout wheelViewLayout;
    private WheelView chapterWheel; //其实是选择分卷的章节序号的轮界
    /**
     * Set when a real volume is picked in the wheel. It is used both to fetch that volume's
     * chapters and as the target volume of the move.
     */
    private Long volumeId;
    /**
     * The adapter position of the row last tapped.
     */
    private int selectedIndex;
    private SimpleRefreshLayout mSimpleRefreshLayout;
    private SharePanel mSharePanel;
    private ChapterManagerActivity mainActivity;

    public ChapterManagerFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity. initOther later passes
        // mainActivity to SharePanel.
        mainActivity = (ChapterManagerActivity) activity;
    }

    /**
     * The arguments go in a Bundle so they survive recreation of the fragment by the system;
     * onCreate reads them back.
     */
    public static ChapterManagerFragment newInstance(int type, StoryEntity storyEntity) {
        ChapterManagerFragment fragment = new ChapterManagerFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("storyEntity", storyEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type falls back to 0 and storyEntity to null. initializeData
        // dereferences storyEntity, so a story must be supplied.
        type = getArguments() != null ? getArguments().getInt("type") : 0;
        storyEntity = (StoryEntity) (getArguments() != null ? getArguments().getSerializable("storyEntity") : null);
    }

    @Override
    protected void initializeView() {
        // Views are looked up before initOther, and before any reply arrives, because the handlers
        // use mSimpleRefreshLayout and recyclerView.
        initView();
        initOther();
    }

    private void initView() {
        containerRL = (RelativeLayout) findViewById(R.id.containerRL);
        recyclerView = (RecyclerView) findViewById(R.id.chapterListView);
        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        mAlphaView = findViewById(R.id.mAlphaView);
        // Only pull-up loading is enabled, so onRefresh can fire only if pull-down is enabled
        // elsewhere.
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(false);
        mSimpleRefreshLayout.setPullUpEnable(true);

        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(activity));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                initializeData();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                initializeData();
            }
        });
        initManager();
    }

    private void initOther() {
        mSharePanel = new SharePanel(activity, mainActivity);
    }

    @Override
    protected void initializeData() {
        storyId = Long.parseLong(storyEntity.getId());
        // A type outside 0 to 2 requests no chapters, only volumes.
        switch (type) {
            case 0:
                requestPublishChapter();
                break;
            case 1:
                requestRejectChapter();
                break;
            case 2:
                requestDraftChapter();
                break;
        }
        requestVolumePage();
    }

    private void initManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 请求已发布章节
     */
    private void requestPublishChapter() {
            RequestParams requestParams = new RequestParams();
            requestParams.put("pageNo", pageNo);
            requestParams.put("pageSize", pageSize);
            requestParams.put("storyId", storyId);
            String targetUrl = "https://api.novel.example/a/storyChapter/getReleasedPage";
            // Request id 0 tells onJSONObjectSuccess which parser handles the reply; ids 0, 1 and
            // 2 all go to getPublishChapter.
            postData(0, targetUrl, requestParams);
    }

    /**
     * 请求已拒绝章节
     */
    private void requestRejectChapter() {
            RequestParams requestParams = new RequestParams();
            requestParams.put("pageNo", pageNo);
            requestParams.put("pageSize", pageSize);
            requestParams.put("storyId", storyId);
            // Rejected chapters come from the same endpoint as released ones, narrowed by type 3
            // and answered under id 1.
            requestParams.put("type", 3);
            String targetUrl = "https://api.novel.example/a/storyChapter/getReleasedPage";
            postData(1, targetUrl, requestParams);
    }

    /**
     * 请求草稿箱章节
     */
    private void requestDraftChapter() {
            RequestParams requestParams = new RequestParams();
            requestParams.put("pageNo", pageNo);
            requestParams.put("pageSize", pageSize);
            requestParams.put("storyId", storyId);
            String targetUrl = "https://api.novel.example/a/storyChapter/getDraftPage";
            // The draft list reply comes back as id 2, and the same call is reused after a delete.
            postData(2, targetUrl, requestParams);

    }

    /**
     * 删除章节
     */
    private void requestDeleteChapter() {
        RequestParams requestParams = new RequestParams();
        // Deletes the tapped row. The reply under id 3 reloads the draft list from page 1.
        requestParams.put("chapterId", chapterList.get(selectedIndex).getId());
        String targetUrl = "https://api.novel.example/a/storyChapter/removeStoryChapterForDraft";
        postData(3, targetUrl, requestParams);
    }

    /**
     * 获取分卷列表
     */
    public void requestVolumePage() {
        RequestParams requestParams = new RequestParams();
        // Sent together with every chapter page request. The reply under id 4 refills
        // wheelVolumeList and volumeNameList.
        requestParams.put("storyId", storyId);
        String targetUrl = "https://api.novel.example/a/storyVolume/storyVolumePage";
        postData(4, targetUrl, requestParams);
    }

    /**
     * 通过卷id获取小说章节信息（章节包括定时发布和已发布状态的章节）
     */
    public void requestStoryChapterListForVolumeId() {
        RequestParams requestParams = new RequestParams();
        // volumeId must already be set by the volume wheel. The reply under id 5 repaints the
        // chapter wheel.
        requestParams.put("volumeId", volumeId);
        String targetUrl = "https://api.novel.example/a/storyChapter/getStoryChapterListForVolumeId";
        postData(5, targetUrl, requestParams);
    }

    /**
     * 修改章节排序
     *
     * @param chapterId       要修改排序的章节ID
     * @param targetVolumeId  要移动到的卷ID
     * @param targetChapterId 目标位置的章节ID
     */
    public void requestModifySort(Long chapterId, Long targetVolumeId, Long targetChapterId) {
        // Moves chapterId into targetVolumeId at the position of targetChapterId. A successful
        // reply (id 6) only posts EventRefreshChapterManager, and chapterList is not reloaded
        // here.
        RequestParams requestParams = new RequestParams();
        requestParams.put("chapterId", chapterId);
        requestParams.put("targetVolumeId", targetVolumeId);
        requestParams.put("targetChapterId", targetChapterId);
        String targetUrl = "https://api.novel.example/a/storyChapter/modifySort";
        postData(6, targetUrl, requestParams);
    }

    /**
     *  修改章节排序到卷尾
     *
     * @param chapterId       要修改排序的章节ID
     * @param targetVolumeId  要移动到的卷ID
     */
    public void requestModifySortToEnd(Long chapterId, Long targetVolumeId) {
        // Like requestModifySort but with no target chapter; success comes back as id 7.
        RequestParams requestParams = new RequestParams();
        requestParams.put("chapterId", chapterId);
        requestParams.put("targetVolumeId", targetVolumeId);
        String targetUrl = "https://api.novel.example/a/storyChapter/modifySortToEnd";
        postData(7, targetUrl, requestParams);
    }


    /**
     * 获取章节内容预览
     */
    public void requestContentPreview() {
        RequestParams requestParams = new RequestParams();
        // Previews the tapped row; the reply under id 8 opens a dialog.
        requestParams.put("chapterId", chapterList.get(selectedIndex).getId());
        String targetUrl = "https://api.novel.example/a/storyChapter/contentPreview";
        postData(8, targetUrl, requestParams);
    }



    @Override
    protected void onJSONObjectSuccess(int _id, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(_id, headers, response);
        Logger.i(response.toString());
        // Replies are dispatched only when the error code is the string "0"; any other code is
        // logged and nothing else changes.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (_id) {
                case 0:
                    getPublishChapter(response);
                    break;
                case 1:
                    getPublishChapter(response);
                    break;
                case 2:
                    getPublishChapter(response);
                    break;
                // After a draft is deleted the draft list is requested again from page 1.
                case 3: //删除草稿箱
                    pageNo = 1;
                    requestDraftChapter();
                    break;
                case 4:
                    Logger.i("小说分卷列表", response.toString());
                    getVolumePage(response);
                    break;
                case 5: //通过卷ID获取小说章节信息（章节包括定时发布和已发布状态的章节）
                    Logger.i("通过卷ID获取小说章节信息（章节包括定时发布和已发布状态的章节）", response.toString());
                    getStoryChapterListForVolumeId(response);
                    break;
                case 6:
                    Logger.i("修改章节排序", response.toString());
                    // Both sort replies post the same event, and neither reloads the list in this
                    // fragment.
                    EventBus.getDefault().post(new EventRefreshChapterManager());
                    break;
                case 7:
                    Logger.i("修改章节排序到卷尾", response.toString());
                    EventBus.getDefault().post(new EventRefreshChapterManager());
                    break;
                case 8:
                    Logger.i("获取章节内容预览", response.toString());
                    getContentPreview(response);
                    break;
                default:
                    break;
            }
        }
        // Runs after every reply, failed or not and whatever its id, so the footer never stays in
        // its loading state.
        mSimpleRefreshLayout.onLoadMoreComplete();
    }

    public void getVolumePage(JSONObject response) {
        // wheelVolumeList is replaced wholesale, and the null check covers a missing array, while
        // volumeNameList is cleared in place. The placeholder is added only when at least one
        // volume arrived. For volumes A and B the names are ["选择卷","A","B"] and wheel index 2 maps
        // to B.
        wheelVolumeList = ParseUtils.getChapterVolumeList(ResultDataUtils.getArrayData(response));
        volumeNameList.clear();
        if (wheelVolumeList != null && wheelVolumeList.size() > 0) {
            volumeNameList.add("选择卷");
            for (int i = 0; i < wheelVolumeList.size(); i++) {
                volumeNameList.add(wheelVolumeList.get(i).getName());
            }
        }
    }

    /**
     * 通过卷ID获取小说章节信息（章节包括定时发布和已发布状态的章节）
     */
    private void getStoryChapterListForVolumeId(JSONObject response){
        // Its order matches chapterNameList from index 1, which the confirm handler searches by
        // name. For chapters X and Y the wheel shows ["选择序号","X","Y","插入到卷尾"].
        wheelChapterList = ParseUtils.getMyChapterList(ResultDataUtils.getArrayData(response));
        chapterNameList = new ArrayList<>();
        // An empty or missing result still repaints the wheel with the placeholder and the
        // to-end entry.
        chapterNameList.add("选择序号");
        if (wheelChapterList != null && wheelChapterList.size() > 0) {
            for (int i = 0; i < wheelChapterList.size(); i++) {
                chapterNameList.add(wheelChapterList.get(i).getName());
            }
        }
        chapterNameList.add("插入到卷尾");
        // chapterWheel exists only after the sort dialog has been opened, and until then the names
        // are only stored.
        if (chapterWheel != null) {
            chapterWheel.setItems(chapterNameList, 0);
        }
    }

    /**
     * Handles ids 0 to 2. On page 1 with rows, the adapter's list is replaced or a new adapter is
     * made. On a later page with rows, the rows are appended. On a later page that is empty, a
     * toast says there is no more and nothing changes. On page 1 that is empty, a new adapter gets
     * the empty page so older rows disappear.
     */
    private void getPublishChapter(JSONObject response) {
        // chapterList accumulates all loaded pages so it matches the rows the adapter shows.
        ArrayList<ChapterEntity> pageList = ParseUtils.getMyChapterList(ResultDataUtils.getArrayData(response));
        // Page 1 drops rows from earlier loads so that a refresh starts over.
        if (pageNo == 1 || chapterList == null) {
            chapterList = new ArrayList<>();
        }
        if (pageList != null) {
            chapterList.addAll(pageList);
        }
        if (pageList != null && pageList.size() > 0) {
            if (adapter != null) {//下拉刷新
                if (pageNo == 1) {
                    adapter.setListToNotify(pageList);
                } else {//上拉加载
                    adapter.setListToAdd(pageList);
                }
            } else {
                adapter = new ChapterAdapter(activity, type, storyId, pageList);
                recyclerView.setAdapter(adapter);
            }
        } else {
            if (pageNo != 1) {//上拉加载更多
                Toaster.showShort("没有更多数据了");
            } else {
                adapter = new ChapterAdapter(activity, type, storyId, pageList);
                recyclerView.setAdapter(adapter);
            }
        }
        // The listener is set again on every reply, since the adapter may have just been replaced
        // above.
        adapter.setOnItemClickListener(new ChapterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The popup actions use this position as an index into chapterList.
                selectedIndex = position;
                View view2 = View.inflate(getContext(), R.layout.activity_charpter_manager, null);
                showPopMenu().showAtLocation(view2, Gravity.BOTTOM, 0, 0);
                // The background is dimmed through mAlphaView, and the popup's dismiss listener
                // restores it.
                BackGroundAlphaUtils.getInstatnce().darken(mAlphaView);
            }
        });
    }

    /**
     * The preview text is assembled from the name, content and introduce fields, each skipped when
     * empty, and shown in a dialog.
     */
    public void getContentPreview(JSONObject response) {
        // For name "Ch1", content "Body" and an empty introduce, the dialog shows "Ch1\nBody\n\n".
        ContentPreviewEntity contentPreviewEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), ContentPreviewEntity.class);
        StringBuilder previewContent = new StringBuilder();
        if (!TextUtils.isEmpty(contentPreviewEntity.getName()))
            previewContent.append(contentPreviewEntity.getName() + "\n");
        if (!TextUtils.isEmpty(contentPreviewEntity.getContent()))
            previewContent.append(contentPreviewEntity.getContent() + "\n\n");
        if (!TextUtils.isEmpty(contentPreviewEntity.getIntroduce()))
            previewContent.append(contentPreviewEntity.getIntroduce());
        new AlertDialog.Builder(activity).setMessage(previewContent).show();
    }

    /**
     * Built on the first call and cached, and the per-type hiding runs only then, since type does
     * not change. Type 0 hides delete, type 1 leaves only modify, preview and cancel, and type 2
     * hides share and sort. So delete is reachable only from drafts and sort only from released
     * chapters.
     */
    private PopupWindow showPopMenu() {
        if (pop == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_chapter_operation, null);
            pop = new PopupWindow(contentView);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);  //点击屏幕上指定的位置就会被dismiss
            // A background drawable is set so that touches outside the popup can dismiss it.
            pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
            pop.setOutsideTouchable(true);  //外面点击屏幕也会被dismiss
            pop.setAnimationStyle(R.style.ActionPopupWindowAlpha);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every way of dismissing the popup, including outside taps and back,
                    // brightens the background here.
                    BackGroundAlphaUtils.getInstatnce().brighten(mAlphaView);
                }
            });
            mModifyTv = (TextView) contentView.findViewById(R.id.mModifyTv);
            mShareTv = (TextView) contentView.findViewById(R.id.mShareTv);
            mDeleteTv = (TextView) contentView.findViewById(R.id.mDeleteTv);
            mSortTv = (TextView) contentView.findViewById(R.id.mSortTv);
            mPreviewTv = (TextView) contentView.findViewById(R.id.mPreviewTv);
            mCancleTv = (TextView) contentView.findViewById(R.id.mCancleTv);
            mModifyTv.setOnClickListener(this);
            mShareTv.setOnClickListener(this);
            mDeleteTv.setOnClickListener(this);
            mSortTv.setOnClickListener(this);
            mPreviewTv.setOnClickListener(this);
            mCancleTv.setOnClickListener(this);
            switch (type){
                case 0:
                    mDeleteTv.setVisibility(View.GONE);
                    break;
                case 1:
                    mShareTv.setVisibility(View.GONE);
                    mDeleteTv.setVisibility(View.GONE);
                    mSortTv.setVisibility(View.GONE);
                    break;
                case 2:
                    mShareTv.setVisibility(View.GONE);
                    mSortTv.setVisibility(View.GONE);
                    break;
            }
        }
        return pop;
    }

    @Override
    public void onClick(View v) {
        // The popup closes for every button first, so the next dialog, share window or activity
        // opens over an undimmed screen.
        dismissPopMenu();
        switch (v.getId()) {
            case R.id.mModifyTv:
                enterCreateChapterActivity();
                break;
            case R.id.mShareTv:
                setShare();
                break;
            case R.id.mDeleteTv:
                showDeleteChapterDiaLog();
                break;
            case R.id.mSortTv://修改章节排序
                showVolume();
                break;
            case R.id.mPreviewTv:
                requestContentPreview();
                break;
            case R.id.mCancleTv:
                pop.dismiss();
                BackGroundAlphaUtils.getInstatnce().brighten(mAlphaView);
                break;
        }
    }

    /**
     * 进入章节修改界面
     */
    private void enterCreateChapterActivity() {
        // Opens the editor for the tapped chapter. The story and chapter ids are parsed from
        // strings, so a non-numeric id throws NumberFormatException.
        Intent intent = new Intent(getContext(), CreateChapterActivity.class);
        intent.putExtra("CREATEORUPDATE", 1);
        intent.putExtra("storyId", Long.parseLong(storyEntity.getId()));
        intent.putExtra("chapterId", Long.parseLong(chapterList.get(selectedIndex).getId()));
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void setShare() {
        // Builds the share data from the story id and the tapped chapter's name, adding the
        // story's introduce and cover only when they are non-empty. It is stored on the MyApp
        // instance before the share window opens centred over the list, with the background at 0.6
        // alpha.
        StoryVoEntity storyVoEntity = new StoryVoEntity();
        storyVoEntity.setShare_type(1);
        storyVoEntity.setId(storyId);
        ChapterEntity chapter = chapterList.get(selectedIndex);
        if(!TextUtils.isEmpty(chapter.getName())){
            storyVoEntity.setName(chapter.getName());
        }
        if(!TextUtils.isEmpty(storyEntity.getIntroduce())){
            storyVoEntity.setRecommendIntroduce(storyEntity.getIntroduce());
        }
        if(!TextUtils.isEmpty(storyEntity.getCover())){
            storyVoEntity.setCover(storyEntity.getCover());
        }
        MyApp.getInstance().shareStoryVo = storyVoEntity;
        mSharePanel.shareWindow.showAtLocation((View) findViewById(R.id.chapterListView), Gravity.CENTER, 0, 0);
        mSharePanel.backgroundAlpha(activity, 0.6f);
    }

    private void dismissPopMenu() {
        // pop already exists here, because this is reached only from clicks on its own buttons.
        pop.dismiss();
        BackGroundAlphaUtils.getInstatnce().brighten(mAlphaView);
    }

    private void showDeleteChapterDiaLog() {
        // Only the positive button sends the delete request; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BaseAlterDiaLog_v7);
        builder.setTitle(activity.getString(R.string.delete_volume_dialog));
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDeleteChapter();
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
    private void showVolume(){
        // Sorting passes a fixed title, no text view and 0.
        showVolumeEdit("章节排序", null, 0);
    }

    /**
     * Each call inflates fresh wheels and points volumeWheel and chapterWheel at them, so a late
     * chapter reply paints the newest dialog. The volume wheel shows volumeNameList as last
     * loaded. The chapter wheel holds only its placeholder until a volume is picked.
     */
    public void showVolumeEdit(String title, TextView editText, final int type) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        LinearLayout wheelLayout = (LinearLayout) View.inflate(activity, R.layout.layout_wheel_area, null);
        volumeWheel = (WheelView) wheelLayout.findViewById(R.id.id_province);
        chapterWheel = (WheelView) wheelLayout.findViewById(R.id.id_city);
        volumeWheel.setItems(volumeNameList, 0);
        chapterNameList = new ArrayList<>();
        chapterNameList.add("选择序号");
        chapterWheel.setItems(chapterNameList, 0);
        volumeWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Picking the placeholder resets the chapter wheel without a request. Any other
                // index maps to wheelVolumeList at index minus one, so index 1 is the first
                // volume.
                if (index == 0) {
                    chapterNameList = new ArrayList<>();
                    chapterNameList.add("选择序号");
                    chapterWheel.setItems(chapterNameList, 0);
                } else {
                    volumeId = wheelVolumeList.get(index - 1).getId();
                    requestStoryChapterListForVolumeId();
                }
            }
        });
        dialog.setView(wheelLayout);
        dialog.setTitle(title);
        dialog.setPositiveButton(getResources().getString(R.string.confirm), null);
        dialog.setNegativeButton(getResources().getString(R.string.cancle), null);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // The listener is attached after show(), since getButton returns the button only once the
        // dialog is shown. Replacing the default click handler keeps the dialog open when
        // validation fails.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String volumeName = volumeWheel.getSelectedItem();
                String chapterName = chapterWheel.getSelectedItem();
                // Both wheels must leave their placeholder; otherwise a toast asks for the missing
                // choice and the dialog stays open.
                if (volumeName.equals("选择卷")) {
                    Toaster.showShort("请选择要移动到的卷");
                } else if (chapterName.equals("选择序号")) {
                    Toaster.showShort("请选择要移动到的章节位置");
                } else {
                    // The moved chapter is always the row last tapped in the list; selectedIndex
                    // is set only by the item click listener, so it indexes the
                    // chapterList as loaded.
                    Long chapterId = Long.parseLong(chapterList.get(selectedIndex).getId());
                    // targetChapterId starts at 0 and takes the id of the last wheelChapterList
                    // entry whose name equals the selected text. The to-end entry matches no
                    // chapter name.
                    Long targetChapterId = 0l;
                    for (int j = 0; j < wheelChapterList.size(); j++) {
                        ChapterEntity chapterEntity = wheelChapterList.get(j);
                        if (chapterWheel.getSelectedItem().equals(chapterEntity.getName())) {
                            targetChapterId = Long.parseLong(chapterEntity.getId());
                        }
                    }
                    // With wheel ["选择序号","X","Y","插入到卷尾"], choosing Y sends modifySort with Y's
                    // id. Choosing the last entry sends modifySortToEnd with only the chapter and
                    // the volume.
                    if(chapterWheel.getSelectedItem().equals("插入到卷尾")){
                        requestModifySortToEnd(chapterId,volumeId);
                    }else{
                        requestModifySort(chapterId, volumeId, targetChapterId);
                    }
                    // The dialog closes as soon as the request is sent; the outcome arrives later
                    // as id 6 or 7.
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An open share window is dismissed so it is not left attached to a window that is going
        // away.
        if (mSharePanel != null && mSharePanel.shareWindow != null && mSharePanel.shareWindow.isShowing()) {
            mSharePanel.shareWindow.dismiss();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_chapter_manager;
    }
}
