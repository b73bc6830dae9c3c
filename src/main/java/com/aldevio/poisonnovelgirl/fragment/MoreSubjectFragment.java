/*
 * Shows a paged list of topics for a channel and an optional column, fetched ten at a time from
 * the topic list endpoint. onCreate reads the arguments that newInstance stored, the first page is
 * requested once the view exists, and each pull-up raises page before requesting again. Each
 * successful non-empty response is appended to all_subjectList and passed to the adapter, which is
 * built on the first non-empty page. An empty page ends paging by disabling the pull mode, and a
 * failed page rolls page back so the next pull retries it.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.SubjectEntity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 展示更多专题
 */

public class MoreSubjectFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Set from the "channel" argument and sent on every request; stays null when the fragment has
     * no arguments.
     */
    private String channel;
    private String columnId;
    private SubjectListAdapter adapter;
    private PullToRefreshListView mMoreSubjectRlv;
    /**
     * 1-based page number sent to the server. Pull-up raises it, and an error or failure lowers it
     * again, but never below 1.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter when it is first built. It is created in initView, so it
     * exists before any response arrives.
     */
    private ArrayList<SubjectListEntity> all_subjectList;

    /**
     * Stores both values under the keys onCreate reads back. Use this instead of the bare
     * constructor so the request carries its channel.
     */
    public static MoreSubjectFragment newInstance(String channel, String columnId) {
        MoreSubjectFragment fragment = new MoreSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("columnId", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be absent, in which case both fields stay null and columnId is left out of
        // the request.
        channel = getArguments() != null ? getArguments().getString("channel") : null;
        columnId = getArguments() != null ? getArguments().getString("columnId") : null;

    }

    @Override
    public void initTitleBar() {
        //设置标题栏样式
        super.initTitleBar();
        mBackImg.setOnClickListener(this);
        mTitleTv.setText("专题");
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_more_subject;
    }

    @Override
    protected void initializeView() {
        initView();
    }

    @Override
    protected void initializeData() {
        requestData();
    }

    private void initView() {
        mMoreSubjectRlv = (PullToRefreshListView) findViewById(R.id.mMoreSubjectRlv);
        mMoreSubjectRlv.setOnRefreshListener(this);
        all_subjectList = new ArrayList<>();
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("channel", channel);
        // A null or empty columnId is left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(columnId))
            params.put("columnId", columnId);
        params.put("page", page);
        params.put("pageSize", 10);
        // Flag 0 is the only request this fragment makes, so the response handler does not branch
        // on the flag.
        getData(0, "https://api.novel-reader.example/m1/topic/listnew", params);
    }

    @Override
    protected void onJSONObjectSuccess(int flag, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(flag, headers, response);
        Logger.i(response.toString());
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {

            // Missing data and a missing list both fall through to the empty list created just
            // below.
            SubjectEntity person = ParseUtils.getPerson(ResultDataUtils.getData(response),
                    SubjectEntity.class);

            ArrayList<SubjectListEntity> subjectList = new ArrayList<>();
            if (person != null && person.getList() != null) {

                subjectList = person.getList();
            }

            // A page with no items means everything is loaded: stop the spinner and disable
            // pulling so no further page is requested.
            if (subjectList == null || subjectList.isEmpty()) {
                Toaster.showShort("已全部加载");
                mMoreSubjectRlv.onRefreshComplete();
                mMoreSubjectRlv.setMode(PullToRefreshBase.Mode.DISABLED);
                return;
            }

            if (!all_subjectList.contains(subjectList)) {
                all_subjectList.addAll(subjectList);
                // The first non-empty page builds the adapter over all_subjectList; later pages
                // pass only their new items to the adapter.
                if (adapter == null)
                    initData();
                else
                    adapter.setListToAdd(subjectList);
                mMoreSubjectRlv.onRefreshComplete();
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            // Undoes the increment from onPullUpToRefresh so the next pull asks for the same page;
            // page 1 is left alone. Example: pulling to page 3 and getting an error leaves page at
            // 2.
            if (page > 1) page--;
            mMoreSubjectRlv.onRefreshComplete();
        }
    }

    @Override
    protected void onFail(int flag) {
        //请求网络  失败
        super.onFail(flag);
        mMoreSubjectRlv.onRefreshComplete();
        Toaster.showShort(getString(R.string.timeout));
        // Same rollback as for an error response, so a timed-out page is retried on the next pull.
        if (page > 1) page--;
    }

    private void initData() {
        adapter = new SubjectListAdapter(activity, all_subjectList, R.layout.item_hot_recyclerview_subject_item);
        mMoreSubjectRlv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        getFragmentManager().popBackStack();
    }

    /**
     * Pull-down is left empty; only pull-up paging is handled.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        requestData();
    }

    class SubjectListAdapter extends UniversalAdapter<SubjectListEntity> {

        public SubjectListAdapter(Context context, List<SubjectListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, final SubjectListEntity entity) {
            holder.setImageSubjectCover(R.id.mHotSubjectCoverImg, entity.getCover());
            holder.setText(R.id.mHotSubjectNamefTv, entity.getTitle());
            holder.setText(R.id.mHotSubjectReasonTv, entity.getContent());
            holder.setClick(R.id.mHotSubjectCoverImg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id becomes a String by concatenation. The new fragment is added over
                    // android.R.id.content and put on the back stack, so Back returns to this
                    // list.
                    SubJectFragment fragment = SubJectFragment.newInstance("" + entity.getId(), entity.getTitle());
                    FragmentUtils.hideFragment(MoreSubjectFragment.this.getActivity().getSupportFragmentManager())
                            .add(android.R.id.content, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }

}
