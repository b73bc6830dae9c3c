package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RankingColumnsEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.model.UsedClick;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.utils.TimerUtils;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 精选-书城
 */
public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {

    /**
     * module and click_heading label tracking events and build details source strings such as
     * "书城-精选-热门精选".
     */
    private String module = "书城";
    private String click_heading = "精选";
    private RelativeLayout.LayoutParams paramsCover;
    private RelativeLayout.LayoutParams paramsShadow;
    private RelativeLayout.LayoutParams paramsRylt;
    /**
     * May be null; the adapters that read it then show no rows.
     */
    private RankEntity typeEntity;
    private TimerUtils utils;
    private boolean isChangeType;

    static class ColumeItemHolder extends RecyclerView.ViewHolder {
        private TextView mColumeTv;
        private View mLineView;
        public ColumeItemHolder(View view) {
            super(view);
            mColumeTv = (TextView) view.findViewById(R.id.mColumeTv);
            mLineView = view.findViewById(R.id.mLineView);
        }
    }

    static class CenterBannerItemHolder extends RecyclerView.ViewHolder {
        private ImageView mCenterBannerImg;
        public CenterBannerItemHolder(View view) {
            super(view);
            mCenterBannerImg = (ImageView) view.findViewById(R.id.mCenterBannerImg);
        }
    }

    class TypeColumnsLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<RankingColumnsEntity> list = new ArrayList<>();

        private String[] columnsName = {"现代言情","古代言情","无CP/二次元"};

        public TypeColumnsLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // The first column starts selected; the others start unselected.
            for (int i = 0; i < columnsName.length; i++) {
                RankingColumnsEntity entity = new RankingColumnsEntity();
                entity.setName(columnsName[i]);
                if (i == 0) {
                    entity.setSelected(true);
                }
                list.add(entity);
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final RankingColumnsEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getName())) {
                ((ColumeItemHolder) holder).mColumeTv.setText(entity.getName());
            }
            // The divider is hidden only after the last column.
            if (position == getItemCount() - 1) {
                ((ColumeItemHolder) holder).mLineView.setVisibility(View.INVISIBLE);
            } else {
                ((ColumeItemHolder) holder).mLineView.setVisibility(View.VISIBLE);
            }
            if (entity.isSelected()) {
                ((ColumeItemHolder) holder).mColumeTv.setTextColor(getResources().getColor(R.color.recharge_btn));
            } else {
                ((ColumeItemHolder) holder).mColumeTv.setTextColor(getResources().getColor(R.color.hot_colume));
            }

            // The position is stored on the view and read back at click time, so the click uses
            // the position of the latest bind.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // Exactly one column ends up selected after a click.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setSelected(true);
                        } else {
                            list.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                    // Set before requestTypeData so the flag is already true while that call runs.
                    isChangeType = true;
                    requestTypeData(position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout_* attributes on the item root are not
            // applied.
            return new ColumeItemHolder(LayoutInflater.from(context).inflate(R.layout.item_colume_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            // Every adapter here returns the constant view type 1.
            return 1;
        }
    }

    class TypeLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {

        private Context context;
        private LayoutHelper mLayoutHelper;

        public TypeLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            if (typeEntity != null && typeEntity.getList() != null) {
                // Reads typeEntity on every call, so a replaced typeEntity shows up after the next
                // notify; shows at most 3 rows, and none while typeEntity or its list is null.
                return typeEntity.getList().size() <= 3 ? typeEntity.getList().size() : 3;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            EditorItemHolder mHolder = (EditorItemHolder) holder;
            // paramsRylt, paramsCover and paramsShadow are single fields shared by every row, so
            // they must be set before the first bind.
            mHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            mHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);
            // Keeps the shadow under the cover container; the rule is added again on every bind to
            // the same shared params.
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            mHolder.mShaowImg.setLayoutParams(paramsShadow);

            final StoryVoEntity entity = typeEntity.getList().get(position).getStory();
            if (TextUtils.isEmpty(entity.getCover())) {
                mHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                mHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), mHolder.mHotListItemCoverImg);
            }
            mHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(typeEntity.getList().get(position).getTotalPv()));
            mHolder.mHotListItemNameTv.setText(entity.getName());

            String actor = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                actor = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                // With author "A" and type "T" this gives "A  |  T"; with no author it gives "  |
                // T".
                actor = actor + "  |  " + entity.getType();
            }
            mHolder.mHotListItemActorTv.setText(actor);
            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                // The regex removes every whitespace character, inner spaces and line breaks
                // included, so "a b\nc" becomes "abc".
                mHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                mHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                // Holders are recycled, so old tags are cleared before the comma-separated tags of
                // this book are added.
                mHolder.mTagTalt.removeAllViews();
                TagLayoutUtils utils = new TagLayoutUtils(context, this);
                String[] tags = entity.getTag().split(",");
                for (int i=0; i<tags.length; i++) {
                    utils.addToSingleTagLayout2(tags[i], mHolder.mTagTalt);
                }
            } else {
                mHolder.mTagTalt.removeAllViews();
            }

            // isPay 0 shows the free badge; INVISIBLE keeps its space so row layout does not
            // shift.
            if (entity.getIsPay() == 0) {
                mHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                mHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isDown 1 only shows the under-review toast instead of opening details; the
                    // tracking call below runs in both cases.
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(activity, entity.getId() + "", "书城-" + click_heading + "-热门精选");
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "热门精选", entity.getName(), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public String getClickTxt(String t) {
            // Tag click: the search page is added over android.R.id.content and put on the back
            // stack, so Back returns here.
            SearchTypeFragment searchFragment = SearchTypeFragment.newInstance(t, "tags");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, searchFragment).addToBackStack(null).show(searchFragment).commit();
            return t;
        }
    }

    class CenterBannerLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private final int trackPosition;
        private Context context;
        private LayoutHelper mLayoutHelper;
        ArrayList<BannerEntity> list;
        public CenterBannerLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper, ArrayList<BannerEntity> list, int trackPosition) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.list = list;
            this.trackPosition = trackPosition;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Always one item, bound to list.get(0), so the banner list must hold at least one
            // entry.
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Used as the image height: screen width scaled by 90/375. At density 3 and width
            // 1080: 1080 * 270 / 1125 = 259.
            int width = MyApp.width * AndroidUtils.dp2px(context, 90) / AndroidUtils.dp2px(context, 375);
            LinearLayout.LayoutParams paramsCover = new LinearLayout.LayoutParams(MyApp.width, width);
            ((CenterBannerItemHolder) holder).mCenterBannerImg.setLayoutParams(paramsCover);

            final BannerEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getPic())) {
                GlideUtils.loadNovelCoverNoRound(context, entity.getPic(), ((CenterBannerItemHolder) holder).mCenterBannerImg);
            }

            ((CenterBannerItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // trackPosition is fixed per adapter and passed with the banner on every
                    // click.
                    clickBanner(trackPosition, entity);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new CenterBannerItemHolder(LayoutInflater.from(context).inflate(R.layout.center_banner_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class TypeGridItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<StoryNovelEntity> list;
        private String title = "";

        public TypeGridItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // The list reference is taken once here; if typeEntity is later replaced, this adapter
            // keeps showing the old list until it is rebuilt.
            list = typeEntity.getList();
            if (typeEntity != null && !TextUtils.isEmpty(typeEntity.getTitle())) {
                title = typeEntity.getTitle();
            }
        }

        public void setLayoutHelper(GridLayoutHelper mLayoutHelper) {
            this.mLayoutHelper = mLayoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            if (list != null) {
                // Shows at most 3 cells, whatever the list length.
                return list.size() <= 3 ? list.size() : 3;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ((GridItemHolder) holder).mHotGridItemCoverImg.setLayoutParams(paramsCover);
            // Grid cell p shows list entry p + 1, so the first entry of the list never appears in
            // this grid.
            StoryVoEntity entity = list.get(position + 1).getStory();

            ((GridItemHolder) holder).mHotGridItemNameTv.setText(entity.getName());
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                ((GridItemHolder) holder).mHotGridItemAuthorTv.setVisibility(View.VISIBLE);
                ((GridItemHolder) holder).mHotGridItemAuthorTv.setText(entity.getAuthor());
            } else {
                ((GridItemHolder) holder).mHotGridItemAuthorTv.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadNovelCover(context, entity.getCover(), ((GridItemHolder) holder).mHotGridItemCoverImg);
            }

            final StoryVoEntity finalEntity = entity;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalEntity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(activity, finalEntity.getId() + "", "书城-" + click_heading + "-" + title);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_single_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class SubjectItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mHotListItemCoverImg;
        private TextView mHotListItemBriefTv;
        public SubjectItemViewHolder(View view) {
            super(view);
            mHotListItemCoverImg = (ImageView) view.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemBriefTv = (TextView) view.findViewById(R.id.mHotListItemBriefTv);
        }
    }

    /**
     * 专题推荐
     */
    class SubjectLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<SubjectListEntity> list;

        public SubjectLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper, ArrayList<SubjectListEntity> list) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.list = list;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // list must be non-null from the constructor; it is never null-checked here.
            return list.size();
        }

        public void addData(ArrayList<SubjectListEntity> list) {
            // Appends and refreshes; a null or empty page only shows the "all data loaded" toast.
            if (list != null && !list.isEmpty()) {
                this.list.addAll(list);
                notifyDataSetChanged();
            } else {
                Toaster.showShort("已加载全部数据");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Cover height keeps a 116:335 ratio of screen width minus 40 px. At width 1080: 1040
            // * 116 / 335 = 360.
            int width = (MyApp.width - 40) * 116 / 335;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
            ((SubjectItemViewHolder) holder).mHotListItemCoverImg.setLayoutParams(params);

            final SubjectListEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadSubjectCover(context, entity.getCover(), ((SubjectItemViewHolder) holder).mHotListItemCoverImg);
            }
            if (!TextUtils.isEmpty(entity.getTitle())) {
                ((SubjectItemViewHolder) holder).mHotListItemBriefTv.setText(entity.getTitle());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubJectFragment subjectFragment = SubJectFragment.newInstance(entity.getId() + "", entity.getTitle());
                    // The subject page is added over android.R.id.content on the back stack, so
                    // Back returns to this page.
                    FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content, subjectFragment).addToBackStack(null).commit();
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "专题", entity.getTitle(), 2);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new SubjectItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    private void uploadUsedClick(int flag, Long id) {

        ArrayList<UsedClick> list = new ArrayList<UsedClick>();
        UsedClick usedClick = new UsedClick();
        // flag 9 records the id as a column id; any other flag records it as a recommend id.
        if (flag == 9) {
            usedClick.setColumnId(id);
        } else {
            usedClick.setRecommendId(id);
        }
        usedClick.setClickNum(1);
        list.add(usedClick);
        // The payload is a JSON array holding one click record with a click count of 1.
        String data = new Gson().toJson(list);

        RequestParams params = new RequestParams();
        params.put("flag", flag);
        params.put("data", data);

        // 20 is passed to postData unchanged with the flag and data params.
        postData(20, "https://api.bookapp.example/m1/statistics/startup", params);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_choiceness_child;
    }

    @Override
    public void onClick(View v) {

    }

}
