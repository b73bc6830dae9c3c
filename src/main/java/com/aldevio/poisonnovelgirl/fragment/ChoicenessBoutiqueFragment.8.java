package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.model.FreeEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.utils.TimerUtils;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;

/**
 * Title: ChoicenessBoutiqueFragment
 * <p/>
 * Description:精选书城Fragment
 */
public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout.LayoutParams paramsCover;
    private RelativeLayout.LayoutParams paramsRylt;

    private RelativeLayout.LayoutParams paramsShadow;
    /**
     * Picks which value and label the ranking rows show. See
     * RankLinearLayoutItemAdapter.onBindViewHolder.
     */
    private int selectedColumnId;
    private String selectRankColumnName;
    /**
     * The ranking adapter reads this list directly and does not copy it.
     */
    private ArrayList<StoryNovelEntity> rankingList = new ArrayList<>();

    private RankEntity newEntity;

    private BannerAdapter adapter;
    private TimerUtils utils;
    /**
     * module and click_heading go into tracking calls and into the details-page source strings.
     */
    private String module = "书城";
    private String click_heading = "精选";

    /**
     * Read by FreeItemAdapter on each bind to show or collapse the free grid items.
     */
    private boolean isFreeItemVisible = true;


    class NewLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<StoryNovelEntity> list;
        private String title = "";
        private RankEntity data;

        public NewLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // Reads the outer newEntity when the adapter is built, so newEntity must be assigned
            // first and its list must be non-null, because getItemCount calls list.size() without
            // a null check.
            data = newEntity;
            list = data.getList();
            if (!TextUtils.isEmpty(data.getTitle())) {
                title = data.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Shows at most the first 3 entries of the list.
            return list.size() <= 3 ? list.size() : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            EditorItemHolder itemHolder = (EditorItemHolder) holder;
            itemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            itemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);

            // paramsRylt, paramsCover and paramsShadow are single objects shared by every bound
            // row, so a change made to one through any holder changes the layout of all rows.
            // Adding the same BELOW rule on each bind leaves it unchanged.
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            itemHolder.mShaowImg.setLayoutParams(paramsShadow);

            final StoryVoEntity entity = list.get(position).getStory();

            // An empty cover URL shows the placeholder and skips loading. Otherwise the
            // placeholder is hidden before Glide loads.
            if (TextUtils.isEmpty(entity.getCover())) {
                itemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotListItemCoverImg);
            }

            itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(list.get(position).getTotalPv()));

            itemHolder.mHotListItemNameTv.setText(entity.getName());

            String author = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                author = entity.getAuthor();
            }
            // Builds "author  |  type", or just one part when the other is empty.
            if (!TextUtils.isEmpty(entity.getType())) {
                author += "  |  " + entity.getType();
            }
            itemHolder.mHotListItemActorTv.setText(author);

            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                // replaceAll("\\s*", "") strips every whitespace character, not just the ends, so
                // " ab\n c " becomes "abc". When the recommend text is empty, getIntroduce() must
                // be non-null.
                itemHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {

                itemHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                // Holders are recycled, so both branches clear old tags. Each comma-separated
                // piece becomes one tag: "a,b" gives two. String.split drops trailing empty
                // pieces, so "a,b," also gives two.
                itemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils atagLayout = new TagLayoutUtils(context, this);
                String[] split = entity.getTag().split(",");
                for (int i = 0; i < split.length; i++) {
                    atagLayout.addToSingleTagLayout2(split[i], itemHolder.mTagTalt);
                }
            } else {
                itemHolder.mTagTalt.removeAllViews();
            }
            // An isPay value of 0 shows the free badge. INVISIBLE keeps the badge's space so the
            // row layout does not shift.
            if (entity.getIsPay() == 0) {
                itemHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }


            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An isDown value of 1 blocks opening the details page and shows a toast
                    // instead.
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        // The source string looks like "书城-精选-" followed by the section title,
                        // which stays "" when the entity has none.
                        NovelDetailsActivity.newInstance(context, "" + entity.getId(), "书城-" + click_heading + "-" + title);
                    }
                    // Tracking fires even when the novel is under review and no details page
                    // opens.
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, entity.getName(), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the root layout_* attributes of the item layout are not applied
            // when inflating.
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public String getClickTxt(String string) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(string, "tags");
            // Adds the tag search page over the whole content view on the back stack, so Back
            // removes it.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return string;
        }

        @Override
        public int getItemViewType(int position) {
            // A single fixed view type for this adapter.
            return 1;
        }

    }


    /**
     * 排行榜列表的适配器
     */
    class RankLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private Context context;
        private LayoutHelper mLayoutHelper;

        public RankLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Reads the shared rankingList live, so the row count follows its current size, capped
            // at 3.
            return rankingList.size() <= 3 ? rankingList.size() : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            EditorItemHolder itemHolder = (EditorItemHolder) holder;
            itemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            itemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);

            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            itemHolder.mShaowImg.setLayoutParams(paramsShadow);

            final StoryVoEntity entity = rankingList.get(position).getStory();

            if (TextUtils.isEmpty(entity.getCover())) {
                itemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotListItemCoverImg);
            }
            // Only columns 6264 and 6276 use getTopValue. 6264 gets the 月票 icon and label, and
            // every other column shows the story's fire value with 积分.
            if (selectedColumnId == 6264) {
                itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue("" + rankingList.get(position).getTopValue()));

                Drawable drawable = getResources().getDrawable(R.drawable.yuepiao_icon);
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.mHotListItemFireValueTv.setCompoundDrawables(drawable, null, null, null);
                itemHolder.mHotListItemFireValueTitleTv.setText("月票");
            } else if (selectedColumnId == 6276) {
                itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(rankingList.get(position).getTopValue()));
                Drawable drawable = getResources().getDrawable(R.drawable.huolizhi_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.mHotListItemFireValueTv.setCompoundDrawables(drawable, null, null, null);
                itemHolder.mHotListItemFireValueTitleTv.setText("积分");
            } else {
                itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue("" + rankingList.get(position).getStory().getFireValue()));
                Drawable drawable = getResources().getDrawable(R.drawable.huolizhi_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.mHotListItemFireValueTv.setCompoundDrawables(drawable, null, null, null);
                itemHolder.mHotListItemFireValueTitleTv.setText("积分");

            }
            itemHolder.mHotListItemNameTv.setText(entity.getName());

            String author = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                author = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                author += "  |  " + entity.getType();
            }
            itemHolder.mHotListItemActorTv.setText(author);

            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                itemHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {

                itemHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                itemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils atagLayout = new TagLayoutUtils(context, this);
                String[] split = entity.getTag().split(",");
                for (int i = 0; i < split.length; i++) {
                    atagLayout.addToSingleTagLayout2(split[i], itemHolder.mTagTalt);
                }
            } else {
                itemHolder.mTagTalt.removeAllViews();
            }
            if (entity.getIsPay() == 0) {
                itemHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, "" + entity.getId(), "书城-" + click_heading + "-" + "星云榜");
                    }
                    // The tracked label has a 1-based rank: position 0 in column "X" gives "X_1_"
                    // followed by the novel name. position is the value captured when this row was
                    // bound.
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "星云榜", selectRankColumnName + "_" + (position + 1) + "_" + entity.getName(), 2);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public String getClickTxt(String string) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(string, "tags");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return string;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

    }

    static class GridItemHolder extends RecyclerView.ViewHolder {
        private ImageView mHotGridItemCoverImg;
        private ImageView mDefaultCoverImg;
        private TextView mHotGridItemAuthorTv;
        private TextView mHotGridItemNameTv;
        private TextView mRankTv;


        public GridItemHolder(View view) {
            super(view);
            mHotGridItemNameTv = (TextView) view.findViewById(R.id.mHotGridItemNameTv);
            mHotGridItemAuthorTv = (TextView) view.findViewById(R.id.mHotGridItemAuthorTv);
            mRankTv = (TextView) view.findViewById(R.id.mRankTv);
            mHotGridItemCoverImg = (ImageView) view.findViewById(R.id.mHotGridItemCoverImg);
            mDefaultCoverImg = (ImageView) view.findViewById(R.id.mDefaultCoverImg);
        }

        public void setVisibility(boolean isVisible) {
            // The cast requires that the item view already carries RecyclerView.LayoutParams.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                // A hidden item is GONE and also sized 0x0. Showing it again restores WRAP_CONTENT
                // height and MATCH_PARENT width.
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * 网格布局的适配器
     */
    class GridItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private RankEntity data;
        private int number;
        private String title = "";

        public GridItemAdapter(Context context, LayoutHelper mLayoutHelper, RankEntity data, int number) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = data;
            this.number = number;
            if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                title = data.getTitle();
            }
        }

        /**
         * Replaces the helper that onCreateLayoutHelper returns.
         */
        public void setLayoutHelper(GridLayoutHelper layoutHelper) {
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            if (data != null && data.getList() != null) {
                // Caps the grid at number items: 8 stories with number 6 show 6. A null data or
                // list gives 0 rows.
                return data.getList().size() <= number ? data.getList().size() : number;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final GridItemHolder itemHolder = (GridItemHolder) holder;
            itemHolder.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            final StoryVoEntity entity = data.getList().get(position).getStory();
            itemHolder.mHotGridItemNameTv.setText(entity.getName());
            // The rank label is always hidden in this grid.
            itemHolder.mRankTv.setVisibility(View.GONE);
            // The cover loads with no empty check, and the default cover view is never toggled
            // here.
            GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotGridItemCoverImg);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the list adapters, this returns early, and no tracking call is made
                    // here.
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                        return;
                    }

                    // The title is read from data again at click time, and the constructor value
                    // is kept if the current title is empty.
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        title = data.getTitle();
                    }
                    NovelDetailsActivity.newInstance(context, "" + entity.getId(), "书城-" + click_heading + "-" + title);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

    }

    class FreeItemAdapter extends DelegateAdapter.Adapter<GridItemHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private FreeEntity datas;
        private String title = "";

        public FreeItemAdapter(Context context, LayoutHelper mLayoutHelper, FreeEntity datas) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.datas = datas;
            if (null != datas && !TextUtils.isEmpty(datas.getTitle())) {
                title = datas.getTitle();
            }
        }

        public void setLayoutHelper(GridLayoutHelper layoutHelper) {
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            if (datas != null && datas.getStory() != null) {
                // The free section shows at most 6 stories, and none when datas or its story list
                // is null.
                return datas.getStory().size() <= 6 ? datas.getStory().size() : 6;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final GridItemHolder holder, int position) {

            holder.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            final StoryVoEntity entity = datas.getStory().get(position);
            holder.mHotGridItemNameTv.setText(entity.getName());
            GlideUtils.loadNovelCover(context, entity.getCover(), holder.mHotGridItemCoverImg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        // Opens the details page through the fragment's activity rather than the
                        // adapter's context.
                        NovelDetailsActivity.newInstance(ChoicenessBoutiqueFragment.this.activity, "" + entity.getId(), "书城-" + click_heading + "-限时免费");
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, entity.getName(), 1);
                }
            });
            // The flag is read on every bind, so a change to isFreeItemVisible shows up only after
            // the rows are bound again.
            holder.setVisibility(isFreeItemVisible);
        }

        @Override
        public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_layout, null));
        }

    }

}
