package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.model.FreeEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 限时免费: the limited-time free books that FreeActivity lists, as a page laid over the current
 * screen when a web page asks for them.
 */
public class ListFreeFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private ListFreeAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_list_free;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.list_free_title));
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        // The whole list comes in one request, so there is nothing to page.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new ListFreeAdapter(activity, null, R.layout.item_linear_firevalue_layout_sub);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        RequestParams params = new RequestParams();
        params.put("isAll", 1);
        getData(0, Url.NEW_API + Url.CHOICENESS_FREE, params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            FreeEntity freeEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), FreeEntity.class);
            if (freeEntity != null) {
                adapter.setListToNotify(freeEntity.getStory());
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        Toaster.showShort(getString(R.string.data_fail));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                getFragmentManager().popBackStack();
                break;
        }
    }

    class ListFreeAdapter extends UniversalAdapter<StoryVoEntity> {

        public ListFreeAdapter(Context context, List<StoryVoEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, final StoryVoEntity entity) {
            if (TextUtils.isEmpty(entity.getCover())) {
                holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                holder.setImageCover(R.id.mHotListItemCoverImg, entity.getCover());
            }
            holder.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue(entity.getFireValue() + ""));
            holder.setText(R.id.mHotListItemNameTv, entity.getName());
            String author = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                author = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                author += "  |  " + entity.getType();
            }
            holder.setText(R.id.mHotListItemActorTv, author);
            holder.setText(R.id.mHotListItemBriefTv, entity.getIntroduce());
            holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort(R.string.story_under_review);
                    } else {
                        NovelDetailsActivity.newInstance(mContext, entity.getId() + "", "限时免费");
                    }
                }
            });
        }
    }
}
