/*
 * Lists the user's notifications page by page in a RecyclerView and turns a tap into the action
 * for the notice's type. Every request goes through getData with a flag, and onJSONObjectSuccess
 * routes each response by that flag. Flag 0 appends a page of notices, 1 empties the list, 2
 * stores a story and at once requests its chapters as flag 3, and 3 caches the chapter lists and
 * opens the reader. The footer loader is stopped after every response and every failure. A type-7
 * tap starts the 2→3 chain, and a type-3 tap is handed to the host's OnRankListener.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.MsgAdviceEntity;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的通知
 */

public class MsgAdviceFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SimpleRefreshLayout mSimpleRefreshLayout;
    private AdviceAdapter adapter;
    private ArrayList<MsgAdviceEntity> list;
    /**
     * Page sent with the notice request. It starts at 1, and each load-more raises it by one
     * before requesting.
     */
    private int pageNo = 1;
    /**
     * Volume and chapter lists from the last chapter response. They are also written to files and
     * wrapped for NovelChapterCache.
     */
    private ArrayList<VolumeListEntity> mVolumeList;
    private ArrayList<ChapterListEntity> mChapterList;
    /**
     * Set by the flag 2 response. getChapterInfo and setChapterListData read its id, so it must be
     * set before flag 3 is requested.
     */
    private StoryVoEntity story;

    /**
     * Host callback for ranking notices. setListener must be called before a type-3 notice is
     * tapped, because the click calls it directly.
     */
    private OnRankListener listener;

    @Override
    protected int getContentView() {
        return R.layout.fragment_message_advice;
    }

    @Override
    protected void initializeView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_advice);
        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        // Only pull-up paging is enabled; the pull-down callback below does nothing.
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(false);
        mSimpleRefreshLayout.setPullUpEnable(true);
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(activity));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more reuses initializeData, so the next request carries the raised page
                // number.
                pageNo++;
                initializeData();
            }
        });
        initManager();
    }

    @Override
    protected void initializeData() {
        requestAdviceList();
    }

    private void initManager() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void requestAdviceList() {
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        getData(0, "https://api.novel-reader.example/m1/message/getMyAdvice", params);
    }

    /**
     * Sends no parameters. On success the adapter's list is emptied, which makes the empty-state
     * row show.
     */
    public void deleteAdvice() {
        getData(1, "https://api.novel-reader.example/m1/message/deleteMyAdvice", null);
    }

    /**
     * For type-7 notices the id comes from the notice's url field. The response arrives as flag 2.
     */
    private void requestNovelDetailsData(String id) {
        RequestParams params = new RequestParams();
        params.put("storyId", id);
        getData(2, "https://api.novel-reader.example/m1/story/get", params);
    }

    /**
     * 获取章节信息
     */
    public void getChapterInfo() {
        /**
         * 章节相关
         */
        RequestParams params2 = new RequestParams();
        // Depends on story having been parsed from the flag 2 response.
        params2.put("storyId", story.getId());
        Logger.i(params2.toString());
        getData(3, "https://api.novel-reader.example/m1/storyChapter/getChapters", params2);
    }

    @Override
    protected void onJSONObjectSuccess(int flag, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(flag, headers, response);
        Logger.i(response.toString());
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (flag) {
                case 0:
                    //通知消息列表
                    Logger.i("通知列表  "+response.toString());
                    getAdviceList(response);
                    break;
                case 1:
                    //删除通知消息列表
                    Logger.i("删除通知  "+response.toString());
                    adapter.clearList();
                    break;
                case 2:
                    //获取小说详情
                    Log.i("小说详情数据 ", response.toString());
                    // Order matters: the story is stored first because getChapterInfo reads
                    // story.getId() to build the flag 3 request.
                    getStoryInfoData(response);
                    getChapterInfo();
                    break;
                case 3:
                    Logger.i("章节目录  "+response.toString());
                    //获取章节信息  成功
                    setChapterListData(response);
                    break;
            }
        }
        // Called for every flag and also when the error code is not "0", so the footer loader
        // always stops on a response. onFail calls it as well.
        mSimpleRefreshLayout.onLoadMoreComplete();
    }

    @Override
    protected void onFail(int flag) {
        super.onFail(flag);
        mSimpleRefreshLayout.onLoadMoreComplete();
    }

    private void getAdviceList(JSONObject response) {

        // Each page replaces the list field. The first page becomes the adapter's backing list,
        // and later pages are appended through addList.
        list = ParseUtils.getMsgAdvice(ResultDataUtils.getArrayData(response));
        if (adapter == null) {
            adapter = new AdviceAdapter(activity, list);
            recyclerView.setAdapter(adapter);
        } else
            adapter.addList(list);

    }

    private void getStoryInfoData(JSONObject response) {
        story = ParseUtils.getPerson(ResultDataUtils.getData(response),
                StoryVoEntity.class);
    }

    /*
   获取章节信息    成功
    */
    private void setChapterListData(JSONObject response) {
        Gson gson = new Gson();
        NovelChapterEntity novelChapterEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), NovelChapterEntity.class);
        mVolumeList = novelChapterEntity.getVolumeList();
        mChapterList = novelChapterEntity.getChapterList();

        // The volume list is rebuilt from both lists by NovelChapterUtil.add before it is saved
        // and cached.
        mVolumeList = NovelChapterUtil.add(mVolumeList, mChapterList);

        // Volumes are saved under the story id plus "_volume" and chapters under the bare id. For
        // story 42 the names are "42_volume" and "42".
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(story.getId() + "_volume"), gson.toJson(mVolumeList));
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(story.getId() + ""), gson.toJson(mChapterList));


        VolumeAllEntity mVolumeAllEntity = new VolumeAllEntity(mVolumeList);
        ChapterAllEntity mChapterAllEntity = new ChapterAllEntity(mChapterList);

        // Saved chapter position for this story, stored under "<id>-CHAPTER_INDEX" and defaulting
        // to 0.
        int CHAPTER_INDEX = (Integer) SharedPreferencesUtils.getParam(activity, story.getId() + "-CHAPTER_INDEX", 0);

        ChapterListEntity chapterListEntity = new ChapterListEntity();
        chapterListEntity.id = story.getReadingChapterId();
        // indexOf looks for an element equal to a probe that carries only the server's reading
        // chapter id; -1 means no such element.
        int index = mChapterList.indexOf(chapterListEntity);

        if (index != -1) {
            // The server position wins only when it is further ahead. A saved 3 with the reading
            // chapter at 5 gives 5 and resets the saved page to 0, while a saved 7 stays 7.
            if (CHAPTER_INDEX < index) {
                SharedPreferencesUtils.setParam(activity, story.getId() + "-CHAPTER_PAGE", 0);
                CHAPTER_INDEX = index;
            }
        }
        // The reader gets its chapter data through this shared cache, so the cache is filled
        // before ReadActivity is started.
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(mChapterAllEntity);
        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(mVolumeAllEntity);

        ReadActivity.newInstance(activity, story, CHAPTER_INDEX,"站内消息");
    }

    /**
     * Holds the title, time, message and picture views of one notice row.
     */
    static class AdviceViewHolder extends RecyclerView.ViewHolder {
        TextView mAdaviceTitleTv;
        TextView mAdaviceTimeTv;
        TextView mAdaviceMessageTv;
        ImageView mAdavicePicImg;

        public AdviceViewHolder(View itemView) {
            super(itemView);
            mAdaviceTitleTv = (TextView) itemView.findViewById(R.id.tv_advice_title);
            mAdaviceTimeTv = (TextView) itemView.findViewById(R.id.tv_advice_time);
            mAdaviceMessageTv = (TextView) itemView.findViewById(R.id.tv_advice_message);
            mAdavicePicImg = (ImageView) itemView.findViewById(R.id.img_advice_pic);
        }
    }

    /**
     * Row shown alone when there are no notices.
     */
    static class AdviceEmptyHolder extends RecyclerView.ViewHolder {

        public AdviceEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Two-type adapter. When adviceList is empty it reports a single row of type 0 (the empty
     * view); otherwise it shows one type-1 row per notice.
     */
    class AdviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<MsgAdviceEntity> adviceList;
        private Context context;

        public AdviceAdapter(Context context, ArrayList<MsgAdviceEntity> adviceList) {
            this.context = context;
            this.adviceList = adviceList;
        }

        /**
         * Empties the same list the adapter was built with, so getItemCount drops to the single
         * empty row.
         */
        public void clearList() {
            if (adviceList != null) {
                adviceList.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {

            // An empty list still yields one item, so the empty-state layout is displayed.
            return !adviceList.isEmpty() ? adviceList.size() : 1;
        }

        /**
         * An empty page is ignored. A non-empty page is appended, and the whole list is redrawn.
         */
        public void addList(ArrayList<MsgAdviceEntity> list) {
            if (!list.isEmpty()) {
                if (!adviceList.isEmpty() && list.isEmpty()) {
                    Toaster.showShort("已加载全部数据");
                    return;
                }
            } else return;
            adviceList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                final MsgAdviceEntity entity = adviceList.get(position);
                AdviceViewHolder adviceViewHolder = ((AdviceViewHolder) holder);
                adviceViewHolder.mAdaviceTitleTv.setText(entity.getTitle());
                // createTime is parsed as a long before formatting, so a non-numeric value throws
                // NumberFormatException here.
                adviceViewHolder.mAdaviceTimeTv.setText(DateUtils.time2DateStr(Long.parseLong(entity.getCreateTime())));
                // Types 0 and 5 show the note unchanged; every other type gets a seven-character
                // link suffix.
                if (entity.getType() == 0 || entity.getType() == 5)
                    adviceViewHolder.mAdaviceMessageTv.setText(entity.getNote());
                else {
                    String msg = entity.getNote() + "戳这里进入活动";
                    SpannableString spanText = new SpannableString(msg);
                    // The span runs from length − 7 to the end, which covers exactly the appended
                    // seven characters. For a 10-character note the total length is 17 and the
                    // span is 10..17.
                    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.recharge_btn)),
                            msg.length() - 7,
                            msg.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    adviceViewHolder.mAdaviceMessageTv.setText(spanText);
                }
                // Visibility is set in both branches, so a recycled row does not keep the previous
                // notice's picture shown.
                if (!TextUtils.isEmpty(entity.getPicUrl())) {
                    adviceViewHolder.mAdavicePicImg.setVisibility(View.VISIBLE);
                    GlideUtils.loadImageView(activity, entity.getPicUrl(), adviceViewHolder.mAdavicePicImg);
                } else {
                    adviceViewHolder.mAdavicePicImg.setVisibility(View.GONE);
                }
                adviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Types 0 and 5, and any type not listed, do nothing on tap.
                        switch (entity.getType()) {
                            case 1:
                                // 活动
                                String title = !TextUtils.isEmpty(entity.getTitle()) ? entity.getTitle() : "活动";
                                // A user who is logged out or in tourist state is sent to login
                                // instead of the activity page.
                                if ((Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)
                                        || (LocalitionState.getInstance().getmState() instanceof TouristState) ) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    GiveExplainActivity.newInstance(context, entity.getUrl(), title);
                                }
                                break;
                            case 2:
                                // 充值
                                RechargeActivity.newInstance(context, "充值","站内消息");
                                break;
                            case 4:
                                // 小说详情
                                NovelDetailsActivity.newInstance(context, entity.getUrl(),"站内消息");
                                break;
                            case 6:
                                // 每日签到
                                SignInFragment signInFragment = SignInFragment
                                        .newInstance();
                                // Sign-in is added over android.R.id.content and put on the back
                                // stack, so Back returns to the notices.
                                FragmentUtils.hideFragment(activity.getSupportFragmentManager())
                                        .add(android.R.id.content, signInFragment)
                                        .addToBackStack(null)
                                        .commit();
                                break;
                            case 7:
                                // 推荐小说，直接进入阅读
                                if (!TextUtils.isEmpty(entity.getUrl()))
                                    requestNovelDetailsData(entity.getUrl());
                                break;

                            case 3:
                                // 榜单
                               listener.toRank();
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType 0 comes from getItemViewType when the list is empty.
            if (viewType == 0) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_message_advice_empty, parent, false);
                AdviceEmptyHolder viewHolder = new AdviceEmptyHolder(v);
                return viewHolder;
            } else {
                View v = LayoutInflater.from(context).inflate(R.layout.item_message_advice, parent, false);
                AdviceViewHolder viewHolder = new AdviceViewHolder(v);
                return viewHolder;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // All positions share one type; the type only tells the empty state from a filled
            // list.
            if (adviceList.isEmpty()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
    /**
     * The host must call this before a ranking notice can be tapped.
     */
    public void setListener(OnRankListener listener) {
        this.listener = listener;
    }

    /**
     * 榜单回调接口
     */
    public interface OnRankListener {
        /**
         * Called when a type-3 notice is tapped.
         */
        void toRank();
    }

}
