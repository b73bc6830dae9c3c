/*
 * Shows a list of recently read stories and, when one is tapped, fetches that story's chapter
 * list, stores it in files and an in-memory cache, then opens ReadActivity at a resolved chapter
 * index. The list is filled through the two IReader methods: getDataFromDB reads local rows and
 * getDataFromService sends request type 0. Which one runs is left to the state object from
 * LocalitionState, which is handed this fragment. Network replies arrive in onJSONObjectSuccess,
 * where type 0 rebuilds the list and type 1 handles chapter data. mStoryInfo and currIndex are
 * shared between the row tap, the chapter reply and the event-bus handler, so the reader can only
 * open after a row has been tapped.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryBaseVoEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.ReadListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventOpenReadbook;
import com.aldevio.poisonnovelgirl.state.IReader;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReaderFragment extends BaseFragment implements View.OnClickListener, IReader {

    private PullToRefreshListView mReaderLv;
    private TextView mRecordTitleTv;
    private ImageView mRecordEmptyImg;
    private View emptyView;
    private View errorView;
    private ViewStub mReaderEmptyVs;
    private ViewStub mRecordErrorVs;
    private TextView mReLoadTv;
    private String title;
    /**
     * Rows backing the adapter; null until data first arrives, and each load replaces it rather
     * than appending.
     */
    private ArrayList<StoryBaseVoEntity> mAllReakList;
    /**
     * Story from the most recently tapped row; the chapter reply and the event handler both read
     * it.
     */
    private StoryVoEntity mStoryInfo;
    /**
     * Chapter index handed to ReadActivity, resolved in setChapterListData from the saved local
     * index and the server's reading chapter.
     */
    private int currIndex;
    DBManager mDBManager;


    /**
     * Reopens the reader with the last tapped story and resolved index; before any tap mStoryInfo
     * is null and the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventOpenReadbook eventOpenReadbook) {
        if (mStoryInfo != null) {
            ReadActivity.newInstance(activity, mStoryInfo, currIndex, "最近阅读");
        }
    }

    /**
     * The title goes into the arguments bundle and is read back in onCreate, so it is kept when
     * the system recreates the fragment.
     */
    public static ReaderFragment newInstance(String title) {
        ReaderFragment fragment = new ReaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; without the pair the bus would
        // keep delivering to a destroyed fragment.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(title);
        mBackImg.setOnClickListener(this);
        // The right-hand title button clears the history through onClick.
        mRightTv.setText("清空");
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        mDBManager = DBManager.getInstance(activity);
        initView();
    }

    @Override
    protected void initializeData() {
        initRead();
    }

    /**
     * The reload button only exists once the error stub is inflated, so it is looked up and wired
     * after inflate.
     */
    private void initErrorNetView() {
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    private void initView() {
        mReaderLv = (PullToRefreshListView) findViewById(R.id.mRecordLv);
        ListView mListView = mReaderLv.getRefreshableView();
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mReaderEmptyVs = (ViewStub) findViewById(R.id.mRecordEmptyVs);
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        // Pull-to-refresh is disabled, so the widget behaves as a plain list.
        mReaderLv.setMode(PullToRefreshBase.Mode.DISABLED);

        // The empty view is inflated up front so getDataFromDB, clearRead and the server reply can
        // attach it later without inflating again.
        if (mReaderEmptyVs != null) {
            emptyView = mReaderEmptyVs.inflate();
            mRecordEmptyImg = (ImageView) emptyView.findViewById(R.id.mRecordEmptyImg);
            mRecordEmptyImg.setImageResource(R.drawable.read_empty_icon);
            mRecordTitleTv = (TextView) emptyView.findViewById(R.id.mRecordTitleTv);
            mRecordTitleTv.setText("您最近还没有阅读过任何小说");
        }
    }

    private void initRead() {
        // Tourist state or a true IS_OUT_LOGIN flag (default false) loads at once with no
        // connectivity check; otherwise the load needs a connection, and without one the error
        // view with its reload button is shown.
        boolean isLoginState = ((Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false));
        if (LocalitionState.getInstance().getmState() instanceof TouristState || isLoginState) {
            LocalitionState.getInstance().getmState().getReaderData(this);
        } else {
            if (!NetUtils.isConnected(MyApp.getInstance())) {
                initErrorNetView();
                mReaderLv.setEmptyView(errorView);
            } else {
                LocalitionState.getInstance().getmState().getReaderData(this);
            }
        }
    }

    /**
     * Deletes every StoryVoEntity row in the ALL table and removes the adapter so the empty view
     * appears; only local rows are touched here.
     */
    private void clearRead() {
        mDBManager.deleteAll(StoryVoEntity.class, "ALL");
        mReaderLv.setAdapter(null);
        mReaderLv.setEmptyView(emptyView);
    }

    /**
     * Request type 1 routes the reply to setChapterListData.
     */
    private void getChapterListData(String storyId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("storyId", storyId);
        Logger.i(requestParams.toString());
        getData(1, "https://api.app.example/m1/storyChapter/getChapters", requestParams);
    }

    @Override
    public void onClick(View v) {
        // Any click other than reload or the right button, including the back image, pops the back
        // stack.
        switch (v.getId()) {
            case R.id.mReLoadTv:
                // Reload asks the state for data again without rechecking connectivity.
                LocalitionState.getInstance().getmState().getReaderData(this);
                break;
            case R.id._right:
                clearRead();
                break;
            default:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void getDataFromDB() {
        // Rows are ordered by rowid. If the query returns null, mAllReakList keeps its previous
        // value and the adapter is built from it; ReadAdapter treats a null list as zero rows.
        ArrayList<StoryVoEntity> mReaderList = mDBManager.queryAll(StoryVoEntity.class, "ALL", "rowid");
        if (mReaderList != null) {
            mAllReakList = new ArrayList<>();
            for (int i = 0; i < mReaderList.size(); i++) {
                StoryBaseVoEntity mStoryBaseVoEntity = new StoryBaseVoEntity();
                mStoryBaseVoEntity.setStoryVo(mReaderList.get(i));
                mAllReakList.add(mStoryBaseVoEntity);
            }
        }

        // The empty view is attached only when a list exists and has no rows.
        if (mAllReakList != null && mAllReakList.isEmpty()) {
            mReaderLv.setEmptyView(emptyView);
        }
        mReaderLv.setAdapter(new ReadAdapter(activity, mAllReakList, R.layout.item_reader_list_time));
    }

    @Override
    public void getDataFromService() {
        // Request type 0, no parameters; the reply is turned into rows in onJSONObjectSuccess.
        getData(0, "https://api.app.example/m1/storyChapter/readingRecord", null);
    }


    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestType, headers, response);
        Logger.i(response.toString());
        // Only an error code of "0" is processed; any other code shows the reply's message as a
        // toast and leaves the list unchanged.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestType) {
                case 0:
                    List<ReadListEntity> mMoreList = ParseUtils.getReadList(ResultDataUtils.getArrayData(response));
                    if (!mMoreList.isEmpty()) {
                        for (int i = 0; i < mMoreList.size(); i++) {
                            StoryBaseVoEntity mStoryBaseVoEntity = new StoryBaseVoEntity();
                            mStoryBaseVoEntity.setStoryVo(new StoryVoEntity());
                            // storyId and chapterId must be numeric strings, since Long.parseLong
                            // throws on anything else.
                            mStoryBaseVoEntity.getStoryVo().setId(Long.parseLong(mMoreList.get(i).storyId));
                            mStoryBaseVoEntity.getStoryVo().setReadingChapterId(Long.parseLong(mMoreList.get(i).chapterId));
                            mStoryBaseVoEntity.getStoryVo().setCover(mMoreList.get(i).cover);
                            mStoryBaseVoEntity.getStoryVo().setAuthorName(mMoreList.get(i).authorName);
                            mStoryBaseVoEntity.getStoryVo().setName(mMoreList.get(i).storyName);
                            mStoryBaseVoEntity.getStoryVo().setIntroduce(mMoreList.get(i).introduce);
                            mStoryBaseVoEntity.getStoryVo().setReadingChapterName(mMoreList.get(i).chapterName);
                            mStoryBaseVoEntity.getStoryVo().setRecommendIntroduce(mMoreList.get(i).recommendIntroduce);
                            mStoryBaseVoEntity.getStoryVo().setWordNumber(-1L);
                            mStoryBaseVoEntity.getStoryVo().readTime = mMoreList.get(i).readTime;
                            mStoryBaseVoEntity.getStoryVo().setChannel(mMoreList.get(i).channel);
                            mStoryBaseVoEntity.getStoryVo().setType(mMoreList.get(i).type);
                            // isOnShelf is an integer flag: 1 becomes true and every other value
                            // false.
                            mStoryBaseVoEntity.getStoryVo().setOnShelf(mMoreList.get(i).isOnShelf == 1);
                            mStoryBaseVoEntity.getStoryVo().setCommentable(mMoreList.get(i).commentable);
                            mStoryBaseVoEntity.getStoryVo().setLimitFreeStory(mMoreList.get(i).limitFreeStory);
                            // The list is started afresh with the first record, so calling this
                            // again replaces the rows rather than adding to them.
                            if (mAllReakList == null || i == 0) {
                                mAllReakList = new ArrayList<>();
                            }
                            mAllReakList.add(mStoryBaseVoEntity);
                        }
                        mReaderLv.setAdapter(new ReadAdapter(activity, mAllReakList, R.layout.item_reader_list_time));
                    } else {
                        // An empty server list only attaches the empty view; any adapter already
                        // set is left in place.
                        mReaderLv.setEmptyView(emptyView);
                    }
                    break;
                case 1:
                    // 章节信息
                    setChapterListData(response);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    /**
     * Writes two files keyed by story id, then merges the saved local index with the server
     * position and opens the reader. For story id 42, the merged volume list goes to "42_volume"
     * and the flat chapter list to "42".
     */
    private void setChapterListData(JSONObject response) {
        Gson gson = new Gson();
        NovelChapterEntity chapterInfo = ParseUtils.getPerson(ResultDataUtils.getData(response), NovelChapterEntity.class);
        //目录V卷
        ArrayList<VolumeListEntity> volumeList = chapterInfo.getVolumeList();
        //目录
        ArrayList<ChapterListEntity> chapterList = chapterInfo.getChapterList();

        // NovelChapterUtil.add combines volumes with chapters; the merged result is what gets
        // stored and cached as the volume data.
        ArrayList<VolumeListEntity> mergedVolumeList = NovelChapterUtil.add(volumeList, chapterList);
        //存储卷的List
        String volumeString = gson.toJson(mergedVolumeList);
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryInfo.getId() + "_volume"), volumeString);
        // 存储 章节信息
        String chapterString = gson.toJson(chapterList);
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryInfo.getId() + ""), chapterString);
        VolumeAllEntity mVolumeAllEntity = new VolumeAllEntity(mergedVolumeList);
        ChapterAllEntity mChapterAllEntity = new ChapterAllEntity(chapterList);
        // The saved local index is read from the key "<id>-CHAPTER_INDEX" and defaults to 0.
        currIndex = (int) SharedPreferencesUtils.getParam(activity, mStoryInfo.getId() + "-CHAPTER_INDEX", 0);

        // A reading chapter id of 0 skips the server position entirely.
        if (mStoryInfo.getReadingChapterId() != 0) {
            ChapterListEntity mCurrenChapterBean = new ChapterListEntity();
            mCurrenChapterBean.id = mStoryInfo.getReadingChapterId();
            // A probe entity carrying only the id is matched through indexOf, so the result
            // depends on how ChapterListEntity defines equals; -1 means no match.
            int position = chapterList.indexOf(mCurrenChapterBean);
            Logger.i("服务端存储章节ID： " + mStoryInfo.getReadingChapterId() + "     服务端阅读 ： " + position);
            if (position != -1) {
                // The server position wins only when it is further along: local 5 and server 8
                // gives 8 with the saved page reset to 0, while local 10 and server 8 keeps 10 and
                // leaves the page untouched.
                if (currIndex < position) {
                    currIndex = position;
                    SharedPreferencesUtils.setParam(activity, mStoryInfo.getId() + "-CHAPTER_PAGE", 0);
                }
            }

        }
        // The cache is filled before ReadActivity starts so the reader can take the chapter and
        // volume data from it.
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(mChapterAllEntity);
        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(mVolumeAllEntity);
        ReadActivity.newInstance(activity, mStoryInfo, currIndex, "最近阅读");
    }


    /**
     * Failures are passed to the base class only; no view changes happen here.
     */
    @Override
    protected void onFail(int requestType) {
        super.onFail(requestType);
    }

    /**
     * Binds each StoryBaseVoEntity to a row and opens the story's chapters on tap.
     */
    class ReadAdapter extends UniversalAdapter<StoryBaseVoEntity> {

        public ReadAdapter(Context context, List<StoryBaseVoEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public int getCount() {
            return list != null ? getSize() : 0;
        }

        // Shows at most 20 entries
        private int getSize() {
            return list.size() <= 20 ? list.size() : 20;
        }

        @Override
        public void convert(UniversalViewHolder holder, final StoryBaseVoEntity t) {
            holder.setImageCover(R.id.mHotListItemCoverImg, t.getStoryVo().getCover());
            // With no cover, the name and author are drawn over the default cover image; otherwise
            // those texts are blanked so a reused row does not show another story's text.
            if (TextUtils.isEmpty(t.getStoryVo().getCover())) {
                holder.setText(R.id.mDefaultNameTv, t.getStoryVo().getName());
                holder.setText(R.id.mDefaultAuthorTv, t.getStoryVo().getAuthorName());
                holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                holder.setText(R.id.mDefaultNameTv, "");
                holder.setText(R.id.mDefaultAuthorTv, "");
            }
            holder.setText(R.id.mHotListItemNameTv, t.getStoryVo().getName());

            String mActor = TextUtils.isEmpty(t.getStoryVo().getAuthorName()) ? "" : t.getStoryVo().getAuthorName();
            // Author and type are joined as "author  |  type"; an empty type shows the author
            // alone, and an empty author with type "X" shows "  |  X".
            holder.setText(R.id.mHotListItemActorTv, TextUtils.isEmpty(t.getStoryVo().getType()) ? mActor : mActor + "  |  " + t.getStoryVo().getType());
            holder.setText(R.id.mHotListItemBriefTv, t.getStoryVo().getIntroduce());
            // Tourist rows take their time from the stored unix timestamp, other rows from
            // readTime supplied by the server record.
            if (LocalitionState.getInstance().getmState() instanceof TouristState) {
                holder.setText(R.id.mReaderTimeTv, DateUtils.time2Tip2(DateUtils.unixTimestampToDate(t.getStoryVo().getTimestamp())));
            } else {
                holder.setText(R.id.mReaderTimeTv, DateUtils.time2Tip2(t.getStoryVo().readTime));
            }
            holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The story is stored before the request so the type 1 reply knows which story
                    // to open.
                    mStoryInfo = t.getStoryVo();
                    getChapterListData(t.getStoryVo().getId() + "");
                }
            });
            // The mIsWanben view is shown only when the story state equals "2".
            holder.setVisibility(R.id.mIsWanben, "2".equals(t.getStoryVo().getState()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same default bus used in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_record;
    }


}
