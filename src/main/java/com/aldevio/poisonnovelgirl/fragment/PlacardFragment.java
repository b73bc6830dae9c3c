/*
 * Shows a paged list of announcement entries fetched from a banner endpoint, and loads further
 * pages when the user pulls up. initializeView sets up the refresh layout and the list manager,
 * and initializeData sends a request tagged with flag 0; onLoadMore calls initializeData again
 * after raising pageNo. onJSONObjectSuccess parses each page and either creates the adapter or
 * appends to it, while onFail rolls pageNo back. The adapter shows one placeholder row while its
 * list is empty and one row per entry otherwise. Each row routes a tap to an activity page, novel,
 * topic or recharge screen by target type, and the back icon pops the fragment off the back stack.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.model.entity.LookAroundEntity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 全部公告页
 */
public class PlacardFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SimpleRefreshLayout mSimpleRefreshLayout;//自定义刷新布局
    /**
     * Starts at 1, is raised before each load-more request and is lowered again when a request
     * fails, so it tracks the page currently requested.
     */
    private int pageNo = 1;//页码

    private AdviceAdapter adapter;
    private LookAroundEntity entity;

    private ArrayList<BannerEntity> list;
    private OnRankListener listener;

    public interface OnRankListener {
        void toRank();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("全部动态");
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_placard;
    }

    @Override
    protected void initializeView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_advice);
        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        mSimpleRefreshLayout.setScrollEnable(true);
        // Pull-down refresh is switched off and onRefresh is empty, so the list only grows through
        // onLoadMore.
        mSimpleRefreshLayout.setPullDownEnable(false);
        mSimpleRefreshLayout.setPullUpEnable(true);
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(activity));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request so that the request asks for the next
                // page; e.g. after the first load pageNo goes from 1 to 2, and onFail puts it back
                // to 1 if that request fails.
                ++pageNo;
                initializeData();//发送请求
            }
        });
        initManager();
    }

    @Override
    protected void initializeData() {
        requestBannerListData();
    }

    private void initManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void requestBannerListData() {
        RequestParams params = new RequestParams();
        // Each request asks for ten entries of column 9100 at the current pageNo.
        params.put("columnId", "9100");
        params.put("pageNo", pageNo);//页码
        params.put("pageSize", 10);//每页返回的配置数量
        Logger.i("随便看看" + params.toString());
        // Flag 0 is how onJSONObjectSuccess and onFail recognise this list request.
        getData(0, "https://api.novel.example/m1/banner/listpage", params);
    }


    @Override
    protected void onJSONObjectSuccess(int flag, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(flag, headers, response);
        Logger.i(response.toString());
        String code = ResultDataUtils.getErrorCode(response);
        // Only an error code of "0" changes the list; any other code leaves it as it is, but the
        // footer is still stopped below.
        if ("0".equals(code)) {
            if (flag == 0) {
                getPlacardListData(response);
            } else {
                // Any other flag empties the list, which leaves the adapter showing its single
                // placeholder row.
                adapter.clearList();
            }
        }
        // Runs whether or not the code was "0", so the load-more footer is stopped after every
        // response.
        mSimpleRefreshLayout.onLoadMoreComplete();//加载更多完毕
    }

    @Override
    protected void onFail(int flag) {
        super.onFail(flag);
        // A failed list request is rolled back only past the first page, so pageNo never drops
        // below 1, and the next pull-up asks for the same page again.
        if (flag == 0 && pageNo > 1) {
            --pageNo;//请求失败,页码回退
        }
        mSimpleRefreshLayout.onLoadMoreComplete();//加载更多完毕
    }

    /**
     * 解析火星动态数据
     */
    private void getPlacardListData(JSONObject response) {
        // Parses the data part of the response into a LookAroundEntity and takes its entry list.
        entity = ParseUtils.getPerson(ResultDataUtils.getData(response), LookAroundEntity.class);
        list = entity.getList();
        // The first successful page creates the adapter around this list object itself; later
        // pages go through addList, which appends them or toasts once nothing more arrives.
        if (this.adapter == null) {
            this.adapter = new AdviceAdapter(activity, list);
            recyclerView.setAdapter(adapter);
        } else {
            this.adapter.addList(list);
        }
    }


    /**
     * Keeps the list it is given by reference, so clearList and addList change the same list
     * object that came with the first page.
     */
    class AdviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<BannerEntity> adviceList;

        public AdviceAdapter(Context context, ArrayList<BannerEntity> logs) {
            this.context = context;
            this.adviceList = logs;
        }

        public void clearList() {
            this.adviceList.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is the placeholder layout that is used only while the list is empty; type 1
            // is a real entry.
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_message_advice_empty, parent, false);
                return new AdviceEmptyHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_message_advice, parent, false);
                return new AdviceViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Placeholder rows bind nothing, since they carry no data.
            if (getItemViewType(position) == 1) {
                final BannerEntity entity = adviceList.get(position);
                if (!TextUtils.isEmpty(entity.getContent())) {
                    ((AdviceViewHolder) (holder)).mAdaviceTitleTv.setText(entity.getContent());
                }
                // The update time arrives as a numeric string and is parsed to a long before
                // formatting; text that is not a number makes Long.parseLong throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(entity.getUpdateTime())) {
                    ((AdviceViewHolder) (holder)).mAdaviceTimeTv.setText(DateUtils.time2DateStr(Long.parseLong(entity.getUpdateTime())));
                }

                int type = entity.getTargetType();//目标类型: 0-活动,1-小说,2-专题,6-充值
                // Linked target types get the note followed by a call-to-action phrase, while any
                // other type shows only the note, and only when it is present.
                if (type == 0 || type == 1 || type == 2 || type == 6) {
                    String note = "";
                    if (TextUtils.isEmpty(entity.getNote())) {
                        note = "戳这里进入活动";
                    } else {
                        note = entity.getNote() + "戳这里进入活动";
                    }
                    SpannableString ss = new SpannableString(note);
                    // The span covers the last seven characters, which is the length of the
                    // appended phrase, so only that phrase turns red; e.g. a three-character note
                    // gives length 10 and the span runs from 3 to 10.
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.theme_red)), note.length() - 7, note.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体变色
                    ((AdviceViewHolder) (holder)).mAdaviceMessageTv.setText(ss);
                } else {
                    if (!TextUtils.isEmpty(entity.getNote())) {
                        ((AdviceViewHolder) (holder)).mAdaviceMessageTv.setText(entity.getNote());
                    }
                }

                if (!TextUtils.isEmpty(entity.getPic())) {
                    GlideUtils.loadImageView(activity, entity.getPic(), ((AdviceViewHolder) holder).mAdavicePicImg);//公告图片
                }

                ((AdviceViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getTargetType() == 0) {//连接到活动
                            // Reads a stored flag that defaults to false; when it is true the tap
                            // opens login instead of the activity page.
                            boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);//是否已经退出登录
                            if (isLogin) {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                            } else {
                                String target = "活动";
                                // Falls back to the default title when the entry has no target
                                // name.
                                if (!TextUtils.isEmpty(entity.getTargetName())) {
                                    target = entity.getTargetName();
                                }
                                GiveExplainActivity.newInstance(activity, entity.getLinkUrl(), target);
                            }
                        } else if (entity.getTargetType() == 1) {//连接到小说
                            // The numeric target id is passed on as a string, together with a
                            // source label.
                            NovelDetailsActivity.newInstance(activity, entity.getTargetId() + "", "火星动态");
                        } else if (entity.getTargetType() == 2) {//连接到专题
                            // Only a positive target id opens a topic; any other id makes the tap
                            // do nothing.
                            if (!TextUtils.isEmpty(entity.getTargetId() + "") && entity.getTargetId() > 0) {
                                String target = "专题";
                                if (!TextUtils.isEmpty(entity.getTargetName())) {
                                    target = entity.getTargetName();
                                }
                                SubJectFragment fragment = SubJectFragment.newInstance(entity.getTargetId() + "", target);
                                // Hides the current fragments, adds the topic fragment over the
                                // activity's content view and puts the transaction on the back
                                // stack, so that back returns to this list.
                                FragmentUtils.hideFragment(activity.getSupportFragmentManager())
                                        .add(android.R.id.content, fragment)
                                        .addToBackStack(null)
                                        .commit();
                            }
                        } else if (entity.getTargetType() == 6) {//连接到充值中心
                            // Opens the recharge screen with a fixed title and source label.
                            RechargeActivity.newInstance(activity, "充值", "火星动态");
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on whether the whole list is empty, not on the position, so an
            // empty list yields the placeholder type for its single row.
            if (adviceList.isEmpty()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one item, so that the placeholder row is drawn.
            return !adviceList.isEmpty() ? adviceList.size() : 1;
        }

        public void addList(ArrayList<BannerEntity> logs) {
            // A page that arrives empty after data is already shown only toasts; an empty page on
            // an empty list falls through, adds nothing and redraws the placeholder.
            if (!this.adviceList.isEmpty() && logs.isEmpty()) {
                Toaster.showShort("已加载全部数据");
            } else {
                this.adviceList.addAll(logs);
                notifyDataSetChanged();
            }
        }
    }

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

    static class AdviceEmptyHolder extends RecyclerView.ViewHolder {

        public AdviceEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(OnRankListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The back icon removes this fragment by popping the fragment manager's back stack.
        FragmentManager fragmentManager = this.getFragmentManager();
        fragmentManager.popBackStack();
    }
}
