/*
 * Shows a novel's chapters grouped by volume in an expandable list, with every volume expanded,
 * and opens the reader at the tapped chapter. The story, chapter and volume data arrive as
 * serialized fragment arguments, and an EventChapterList event or a successful JSON response can
 * replace them later. A fast scroll bar is kept in step with the list in both directions: list
 * scrolling moves the bar, and the bar's setSelect callback moves the list. The reader is launched
 * only after the chapter and volume data are placed in the NovelChapterCache singleton.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.SectionAdatper;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventChapterList;
import com.aldevio.poisonnovelgirl.observer.EventOpenReadbook;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.PermissionsUtil;
import com.aldevio.poisonnovelgirl.view.FastScrollBar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 章节列表
 */
public class ChapterListFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, FastScrollBar.ScrollBarListener {

    private ExpandableListView mChapterListLv;
    private StoryVoEntity mStoryInfo;
    private ChapterAllEntity mChapterAllEntity;
    private ArrayList<ChapterListEntity> mChapterList;
    private ArrayList<VolumeListEntity> mVolumeList;
    private FastScrollBar mBar;

    private SectionAdatper adapter;
    /**
     * Group and child of the last tapped chapter, kept so enterReadActivity can run later, as from
     * the EventOpenReadbook handler, and still open that chapter.
     */
    private int groupPosition;
    private int childPosition;
    private VolumeAllEntity mVolumeAllEntity;


    /**
     * JSON text of the most recent volume list, whether it came from an event or from a server
     * response.
     */
    private String mVolumeListJosn;

    /**
     * Opens the reader at the last stored group and child position, but only once the story
     * arguments have been read in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventOpenReadbook openReadbook) {
        if (mStoryInfo != null) {
            enterReadActivity();

        }
    }


    /**
     * Arguments are stored under fixed keys that onCreate reads back, so a fragment built without
     * this factory has no arguments and fails in onCreate.
     */
    public static ChapterListFragment newInstance(StoryVoEntity novel
            , ChapterAllEntity chapterAllEntity, VolumeAllEntity volumeAllEntity) {
        ChapterListFragment fragment = new ChapterListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("StoryInfoEntity", novel);
        bundle.putSerializable("ChapterAllEntity", chapterAllEntity);
        bundle.putSerializable("VolumeAllEntity", volumeAllEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that both @Subscribe handlers get events while the fragment exists.
        EventBus.getDefault().register(this);
        mStoryInfo = (StoryVoEntity) (getArguments().getSerializable("StoryInfoEntity"));
        mChapterAllEntity = (ChapterAllEntity) (getArguments().getSerializable("ChapterAllEntity"));
        mVolumeAllEntity = (VolumeAllEntity) getArguments().getSerializable("VolumeAllEntity");
        // The volume list is taken from the passed VolumeAllEntity, so a null volume entity fails
        // here.
        mVolumeList = mVolumeAllEntity.mVolumeListEntity;

    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_chapterlist;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(mStoryInfo.getName());
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        initView();
    }

    @Override
    protected void initializeData() {
        // getList must run before the lines below, which read adapter.getGroupCount().
        getList();
        mBar.setListener(this);
        int chapterSizeInTime = mChapterAllEntity.chapterList.size();
        // The bar length is the volume count plus the chapter count: for example, 3 volumes and 40
        // chapters give 43.
        int chapterSize = adapter.getGroupCount() + chapterSizeInTime;
        mBar.setChapterlength(chapterSize);
        mChapterListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Chapter index worked out in onScroll, held until scrolling stops.
            private int scrollPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // The bar is moved only when scrolling goes idle, not on every scroll
                        // frame.
                        mBar.setCurrIndex(scrollPosition);
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Converts the flat row index into a packed group and child position; a volume
                // header row has no child, so its child part is negative and is clamped to 0
                // below.
                long pos = mChapterListLv.getExpandableListPosition(firstVisibleItem);
                int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                int childPos = ExpandableListView.getPackedPositionChild(pos);
                if (childPos < 0) {
                    childPos = 0;
                }
                if (groupPos < 0) {
                    groupPos = 0;
                }
                Logger.i("firstVisibleItem  --- " + firstVisibleItem + "    "
                        + "visibleItemCount  ---" + visibleItemCount + "    "
                        + "totalItemCount  ----" + totalItemCount);
                // At the bottom, the bar points at the last chapter index, and at the top it
                // points at 1. Otherwise it uses the chapter's sortNo minus one: a first visible
                // chapter with sortNo 12 gives 11. A volume with no chapters leaves the previous
                // value in place.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    scrollPosition = mChapterAllEntity.chapterList.size() - 1;
                } else if (firstVisibleItem == 0) {
                    scrollPosition = 1;
                } else if (!mVolumeList.get(groupPos).chapterInfoList.isEmpty()) {
                    scrollPosition = mVolumeList.get(groupPos).chapterInfoList.get(childPos).sortNo - 1;
                }
            }
        });

    }

    private void initView() {
        mBar = (FastScrollBar) findViewById(R.id.vsb_fastscroll_bar);
        mChapterListLv = (ExpandableListView) findViewById(R.id.mChapterListLv);
        mChapterListLv.setGroupIndicator(null);//去掉展开左边的箭头
        mChapterListLv.setOnGroupClickListener(this);
        mChapterListLv.setOnChildClickListener(this);
    }

    private void getList() {
        // The adapter gets the volume list, the story's limited-free flag, and a key made by
        // joining the novel name and id.
        adapter = new SectionAdatper(activity, mVolumeList, mStoryInfo.isLimitFreeStory());
        adapter.setNovelNameAndId(mStoryInfo.getName() + mStoryInfo.getId());
        mChapterListLv.setAdapter(adapter);

        // Each group is expanded so that the whole chapter list shows without any taps.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mChapterListLv.expandGroup(i);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows on return to this screen; the adapter is null until initializeData
        // has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the new volume and chapter lists to two files, the volume file named by the story id
     * plus "_volume" and the chapter file by the id alone, then swaps them into memory. Replacing
     * mChapterAllEntity.chapterList means the entity later handed to the reader cache holds the
     * new chapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventChapterList eventChapterList) {
        Gson gson = new Gson();
        //卷的数据
        mVolumeListJosn = gson.toJson(eventChapterList.volumeList);
        mVolumeList = eventChapterList.volumeList;
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryInfo.getId() + "_volume"), mVolumeListJosn);

        String chaptersStr = gson.toJson(eventChapterList.chapterList);
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryInfo.getId() + ""), chaptersStr);

        mChapterList = eventChapterList.chapterList;
        mChapterAllEntity.chapterList = mChapterList;
        adapter.setmVolumeList(mVolumeList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 后台读取章节数据
     */
    private void getChapterListData(JSONObject json) {
        // Only the chapter list is written to a file on this path; the volume list is kept in
        // memory only.
        String volumeList = ResultDataUtils.getResultArrayData(json, "volumeList");
        mVolumeListJosn = volumeList;
        mVolumeList = ParseUtils.getVolumeList(mVolumeListJosn);


        String chapterList = ResultDataUtils.getResultArrayData(json, "chapterList");
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryInfo.getId() + ""), chapterList);
        mChapterList = ParseUtils.getChapterList(chapterList);

        mChapterAllEntity.chapterList = mChapterList;
        adapter.setmVolumeList(mVolumeList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject json) {
        super.onJSONObjectSuccess(requestCode, headers, json);
        String resultFlag = ResultDataUtils.getResultFlag(json);
        // Only a result flag of "0" updates the list; any other response is ignored.
        if ("0".equals(resultFlag)) {
            getChapterListData(json);
        }
    }


    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's back image is registered for clicks, so any click goes back one
        // fragment.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false keeps the default behavior of expanding and collapsing the group.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The positions are stored before the permission check so that a later call to
        // enterReadActivity can still find the chapter.
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        if (!PermissionsUtil.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Without storage write permission, it asks for it with request code 3 and does not
            // open the reader on this tap.
            PermissionsUtil.requestPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
        } else {
            enterReadActivity();
        }

        return false;
    }

    public void enterReadActivity() {
        VolumeListEntity volumeListEntity = mVolumeList.get(groupPosition);
        ArrayList<ChapterListEntity> chapters = volumeListEntity.chapterInfoList;
        ChapterListEntity chapterListEntity = chapters.get(childPosition);
        // sortNo counts from one and the reader position counts from zero, so sortNo 5 opens
        // position 4.
        int position = chapterListEntity.sortNo - 1;
        // Both entities go into the cache before the reader starts, so the reader gets the latest
        // chapter list.
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(mChapterAllEntity);
        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(mVolumeAllEntity);
        ReadActivity.newInstance(activity, mStoryInfo, position, "书籍详情页");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the handlers, which use the views and adapter, from running
        // after the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setSelect(int i) {
        // The index from the bar goes straight to setSelection, which counts flat rows, header
        // rows included.
        mChapterListLv.setSelection(i);
    }
}
