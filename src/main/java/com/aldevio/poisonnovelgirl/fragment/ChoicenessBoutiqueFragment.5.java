package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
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
import com.aldevio.poisonnovelgirl.model.HotStoryEntity;
import com.aldevio.poisonnovelgirl.model.RecentReadRecommendEntity;
import com.aldevio.poisonnovelgirl.model.UsedListEntity;
import com.aldevio.poisonnovelgirl.model.match.GameEntity;
import com.aldevio.poisonnovelgirl.model.match.GameNovelEntity;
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
 * Choice section of the book city page. Its adapters share layout parameters and the tracking
 * labels below.
 */
public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Fixed labels that feed analytics and the source string "书城-<heading>-<title>" passed to the
     * details screen.
     */
    private String module = "书城";
    private String click_heading = "精选";
    private BannerAdapter adapter;
    private RecentReadRecommendEntity recentReadRecommendEntities;
    private GameEntity gameEntity;
    private TimerUtils utils;
    /**
     * One instance of each is shared by all adapters and all holders. Each row's views use these
     * objects directly rather than copies.
     */
    private RelativeLayout.LayoutParams paramsRylt, paramsShadow, paramsCover;

    /**
     * Header row showing a section title. Only the title text is set by the adapters here.
     */
    static class TitleItemHolder extends RecyclerView.ViewHolder {


        private View mLineView;
        private TextView mHotItemTitleTv;
        private TextView mHotItemMoreTv;
        private ImageView mHotItemMoreImg;


        public TitleItemHolder(View itemView) {
            super(itemView);
            mLineView = itemView.findViewById(R.id.mLineView);
            mHotItemTitleTv = itemView.findViewById(R.id.mHotItemTitleTv);
            mHotItemMoreTv = itemView.findViewById(R.id.mHotItemMoreTv);
            mHotItemMoreImg = itemView.findViewById(R.id.mHotItemMoreImg);
        }
    }

    /**
     * Lists up to three novels from gameEntity. Tapping a tag opens a tag search.
     */
    class GameLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private String title = "";
        private Context context;
        private LayoutHelper mLayoutHelper;
        private GameEntity data;
        private ArrayList<GameNovelEntity> list;

        public GameLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // Reads the fragment's gameEntity at construction, so it must be non-null by then. The
            // list reference is taken once here, and later reassignment of gameEntity is not seen.
            this.data = gameEntity;
            this.list = data.getList();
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
            // Shows at most three novels. With 5 entries there are 3 rows, with 2 entries there
            // are 2.
            return list.size() <= 3 ? list.size() : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EditorItemHolder holder2 = (EditorItemHolder) holder;
            holder2.mNovelItemRylt.setLayoutParams(paramsRylt);
            holder2.mHotListItemCoverImg.setLayoutParams(paramsCover);
            // The same LayoutParams objects are handed to every bound row, so a change to one
            // applies to all rows. Adding the same BELOW rule again on each bind only overwrites
            // that one rule slot.
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            holder2.mShaowImg.setLayoutParams(paramsShadow);
            if (TextUtils.isEmpty(list.get(position).getCover())) {
                holder2.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                holder2.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, list.get(position).getCover(), holder2.mHotListItemCoverImg);
            }
            holder2.mHotListItemFireValueTv.setText(AndroidUtils.getValue(list.get(position).getFireValue()));
            holder2.mHotListItemNameTv.setText(list.get(position).getName());
            String recommendAuthor = "";
            if (!TextUtils.isEmpty(list.get(position).getAuthor())) {
                recommendAuthor = list.get(position).getAuthor();
            }
            String type = "";
            if (!TextUtils.isEmpty(list.get(position).getType())) {
                type = list.get(position).getType();
                // With author "A" and type "B" the line reads "A  |  B". With no author it starts
                // with the separator, as "  |  B".
                recommendAuthor += "  |  " + type;
            }
            holder2.mHotListItemActorTv.setText(recommendAuthor);
            // Prefer the recommendation text; fall back to the plain introduction
            if (TextUtils.isEmpty(list.get(position).getRecommendIntroduce())) {
                // The regex strips every whitespace character, not only the ends. " a b\n c "
                // becomes "abc".
                holder2.mHotListItemBriefTv.setText(list.get(position).getIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                holder2.mHotListItemBriefTv.setText(list.get(position).getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(list.get(position).getTag())) {
                // Holders are recycled, so tags are cleared in both branches. Otherwise a previous
                // item's tags would stay visible.
                holder2.mTagTalt.removeAllViews();
                TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(context, this);
                String strTagList = list.get(position).getTag();
                // Tags are comma separated. "a,,b" yields "a", "" and "b", and trailing empty
                // pieces are dropped by split.
                String arrTag[] = strTagList.split(",");
                for (int i = 0; i < arrTag.length; i++) {
                    tagLayoutUtils.addToSingleTagLayout2(arrTag[i], holder2.mTagTalt);
                }
            } else {
                holder2.mTagTalt.removeAllViews();
            }
            // Only isPay == 0 shows the free badge. INVISIBLE keeps its space here, while the
            // recent-read adapter uses GONE and collapses it.
            if (list.get(position).getIsPay() == 0) {
                holder2.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                holder2.mFreeImg.setVisibility(View.INVISIBLE);
            }
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDown == 1 blocks opening the details screen and shows a notice instead.
                    // The tracking call below runs either way.
                    if (list.get(position).getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, "" + list.get(position).getId(), "书城-" + click_heading + "-" + title);
                    }
                    // The list position is tracked as 1, whatever row was tapped.
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, list.get(position).getName(), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the root's own layout_ attributes. The row's size
            // comes from paramsRylt in onBindViewHolder.
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        /**
         * Opens a tag search on top of the activity content. It is added to the back stack so Back
         * removes it. Returns the tag unchanged.
         */
        @Override
        public String getClickTxt(String text) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(text, "tags");
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .show(fragment)
                    .commit();
            return text;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one view type, so they are cast to EditorItemHolder without checking.
            return 1;
        }
    }

    /**
     * Lists up to six entries from recentReadRecommendEntities under the fixed "本周强推" label.
     */
    class RecentReadLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private RecentReadRecommendEntity data;

        public RecentReadLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = recentReadRecommendEntities;
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }


        @Override
        public int getItemCount() {
            // Shows at most six recommendations. With 10 entries there are 6 rows.
            return data.getList().size() <= 6 ? data.getList().size() : 6;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EditorItemHolder holder2 = (EditorItemHolder) holder;
            holder2.mNovelItemRylt.setLayoutParams(paramsRylt);
            holder2.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            holder2.mShaowImg.setLayoutParams(paramsShadow);
            final HotStoryEntity entity = data.getList().get(position);
            if (TextUtils.isEmpty(entity.getCover())) {
                holder2.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                holder2.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), holder2.mHotListItemCoverImg);
            }
            // Concatenating "" turns the fire value into a String before formatting.
            holder2.mHotListItemFireValueTv.setText(AndroidUtils.getValue(data.getList().get(position).getFireValue() + ""));
            // An empty name leaves the view's current text unchanged. The same applies to the
            // introduction below.
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                holder2.mHotListItemNameTv.setText(entity.getStoryName());
            }
            String recommendAuthor = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                recommendAuthor = entity.getAuthor();
            }
            String type = "";
            if (!TextUtils.isEmpty(entity.getType())) {
                type = entity.getType();
                recommendAuthor += "  |  " + type;
            }
            holder2.mHotListItemActorTv.setText(recommendAuthor);
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                holder2.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                holder2.mTagTalt.removeAllViews();
                TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(context, this);
                String strTagList = entity.getTag();
                String arrTag[] = strTagList.split(",");
                for (int i = 0; i < arrTag.length; i++) {
                    tagLayoutUtils.addToSingleTagLayout2(arrTag[i], holder2.mTagTalt);
                }
            } else {
                holder2.mTagTalt.removeAllViews();
            }
            if (entity.getIsPay() == 0) {
                holder2.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                holder2.mFreeImg.setVisibility(View.GONE);
            }
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书城-" + click_heading + "-" + "本周强推");
                    // The slot is reported as 1-based, so row 0 is tracked as "NO1".
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "本周强推", "NO" + (position + 1), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public String getClickTxt(String text) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(text, "tags");
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .show(fragment)
                    .commit();
            return text;
        }
    }

    /**
     * A title row followed by one row per story in a used column. Clicks are reported through
     * uploadUsedClick.
     */
    class UsedLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private UsedListEntity data;
        private String title = "";
        private Long novelColumn;

        public UsedLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper, UsedListEntity data) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = data;
            if (!TextUtils.isEmpty(data.getNovelColumnName())) {
                title = data.getNovelColumnName();
            }
            // novelColumn stays null when the entry has none, and null is then what
            // uploadUsedClick receives.
            if (data.getNovelColumn() != null) {
                this.novelColumn = data.getNovelColumn();
            }
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }


        @Override
        public int getItemCount() {
            // One extra row is reserved for the column title at position 0. For example, 4 stories
            // give 5 rows.
            return data.getList().size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                TitleItemHolder holder1 = (TitleItemHolder) holder;
                holder1.mHotItemTitleTv.setText(title);
            } else {
                EditorItemHolder holder2 = (EditorItemHolder) holder;
                holder2.mNovelItemRylt.setLayoutParams(paramsRylt);
                holder2.mHotListItemCoverImg.setLayoutParams(paramsCover);
                paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
                holder2.mShaowImg.setLayoutParams(paramsShadow);
                // Row positions are one ahead of list indexes because of the title row. Row 3
                // shows story index 2.
                final HotStoryEntity entity = data.getList().get(position - 1);
                if (TextUtils.isEmpty(entity.getCover())) {
                    holder2.mDefaultCoverImg.setVisibility(View.VISIBLE);
                } else {
                    holder2.mDefaultCoverImg.setVisibility(View.GONE);
                    GlideUtils.loadNovelCover(context, entity.getCover(), holder2.mHotListItemCoverImg);
                }
                holder2.mHotListItemFireValueTv.setText(AndroidUtils.getValue(data.getList().get(position - 1).getFireValue() + ""));
                if (!TextUtils.isEmpty(entity.getStoryName())) {
                    holder2.mHotListItemNameTv.setText(entity.getStoryName());
                }
                String recommendAuthor = "";
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    recommendAuthor = entity.getAuthor();
                }
                String type = "";
                if (!TextUtils.isEmpty(entity.getType())) {
                    type = entity.getType();
                    recommendAuthor += "  |  " + type;
                }
                holder2.mHotListItemActorTv.setText(recommendAuthor);
                if (!TextUtils.isEmpty(entity.getIntroduce())) {
                    holder2.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                }
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书城-" + click_heading + "-" + title);
                        uploadUsedClick(9, novelColumn);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
            } else {
                return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Must stay in step with onCreateViewHolder and onBindViewHolder: type 0 is the title
            // row and is cast to TitleItemHolder, every other row is cast to EditorItemHolder.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Grid of story covers for a used column. Only cover and name are shown.
     */
    class UsedGridItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private UsedListEntity data;
        private String title = "";

        public UsedGridItemAdapter(Context context, LayoutHelper mLayoutHelper, UsedListEntity data) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = data;
        }

        /**
         * Takes effect only when onCreateLayoutHelper is next queried.
         */
        public void setLayoutHelper(GridLayoutHelper gridLayoutHelper) {
            this.mLayoutHelper = gridLayoutHelper;
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // A null entity or a null list counts as zero rows instead of throwing.
            if (data != null && data.getList() != null) {
                return data.getList().size();
            } else {
                return 0;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GridItemHolder holder2 = (GridItemHolder) holder;
            holder2.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            final HotStoryEntity entity = data.getList().get(position);
            // Grid cells in this section never show a rank.
            holder2.mRankTv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                holder2.mHotGridItemNameTv.setText(entity.getStoryName());
            }

            // Without a cover URL nothing is loaded, and the image view keeps whatever drawable it
            // already had.
            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadNovelCover(context, entity.getCover(), holder2.mHotGridItemCoverImg);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is resolved at click time. If the column name is empty, the last
                    // assigned value is kept, and that starts as "".
                    if (!TextUtils.isEmpty(data.getNovelColumnName())) {
                        title = data.getNovelColumnName();
                    }
                    NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书城-" + click_heading + "-" + title);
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

    /**
     * Shrinks pages as they move away from the centre, from full size down to 0.8.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.8f;
        private static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(View page, float position) {
            // Beyond one page width, pages hold the minimum scale. This matches the value reached
            // at exactly -1 or 1, so there is no jump.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if (position == 0) { // [0]
                page.setScaleX(MAX_SCALE);
                page.setScaleY(MAX_SCALE);
            } else if (position <= 1) { // [-1,0) and (0,1]
                // Scale the page down (between MIN_SCALE and MAX_SCALE)
                float scaleFactor = MIN_SCALE
                        + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                // Scale falls linearly with distance. At position 0.5 it is 0.8 + 0.5 × 0.2 = 0.9,
                // and at ±1 it is 0.8.
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }
}
