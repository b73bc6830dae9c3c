package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.ReaderPersonActivity;
import com.aldevio.poisonnovelgirl.model.EditorRecommendEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.SubjectEntity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.HorzontalItemDecroation;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.VirtualLayoutManager;

/*
 * View holders and adapters that render the horizontal lists, editor recommendation and
 * subject items on the boutique screen.
 */
public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {

     /**
      * Inner adapter for one horizontal strip. It reads the fragment's editorEntity (type 1) or
      * subjectEntity (type 2), and that entity must be non-null before the count is asked for.
      */
     class HorizontalInItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        /**
         * 1 selects editor story cards and 2 selects subject cards.
         */
        private int horzontalItemType;

        public HorizontalInItemAdapter(Context context, int horzontalItemType) {
            this.context = context;
            this.horzontalItemType = horzontalItemType;
        }

        @Override
        public int getItemCount() {
            if (horzontalItemType == 1) {
                // Type 1 shows at most 8 editor stories, so 12 stories give 8 cards. Type 2 shows
                // every subject when there are 3 or fewer, and otherwise 3. Any other type also
                // reports 3.
                return editorEntity.getList().size() <= 8 ? editorEntity.getList().size() : 8;

            } else if (horzontalItemType == 2 && subjectEntity.getList().size() <= 3) {
                return subjectEntity.getList().size();
            }

            return 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            if (horzontalItemType == 1) {
                EditorItemHolder viewholder = (EditorItemHolder) holder;
                // Views are inflated with a null parent, so their layout params are set here. Each
                // card is 80% of MyApp.width, truncated: a width of 1080 gives 864.
                viewholder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams((int) (MyApp.width * 0.8), ViewGroup.LayoutParams.MATCH_PARENT));
                final StoryVoEntity entity = ((StoryNovelEntity) editorEntity.getList().get(i)).getStory();
                if (!TextUtils.isEmpty(entity.getCover())) {
                    GlideUtils.loadNovelCoverNoRound(activity, entity.getCover(), viewholder.mHotListItemCoverImg);
                }
                if (!TextUtils.isEmpty(entity.getName())) {
                    viewholder.mHotListItemNameTv.setText(entity.getName());
                }
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    viewholder.mHotListItemActorTv.setText(entity.getAuthor());
                }
                if (!TextUtils.isEmpty(entity.getIntroduce())) {
                    // Removes every whitespace character, including inner spaces and line breaks,
                    // so " a b\n c " becomes "abc".
                    viewholder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                }
                // Only isPay == 0 shows the free badge. Both branches set the visibility so a
                // recycled holder never keeps the badge from another story. INVISIBLE keeps the
                // badge's space in the layout.
                if (entity.getIsPay() == 0) {
                    viewholder.mFreeImg.setVisibility(View.VISIBLE);

                } else {
                    viewholder.mFreeImg.setVisibility(View.INVISIBLE);
                }
                viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A story with isDown == 1 shows a toast instead of opening its details.
                        // The tracking call below runs in both cases.
                        if (entity.getIsDown() == 1) {
                            Toaster.showShort("小说内容审核中");
                        } else {

                            // The source string has the form "书城-<click_heading>-付费精品", which is
                            // "书城-精选-付费精品" with the default heading.
                            NovelDetailsActivity.newInstance(activity, entity.getId() + "", "书城-" + click_heading + "-" + "付费精品");
                        }
                        SensorsDataUtil.trackBannerAndListPage(module,
                                click_heading, "付费精品", entity.getName(), 1);
                    }
                });
            } else if (horzontalItemType == 2) {

                final SubjectItemViewHolder viewholder = (SubjectItemViewHolder) holder;
                viewholder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams((int) (MyApp.width * 0.8), ViewGroup.LayoutParams.MATCH_PARENT));
                final SubjectListEntity entity = (SubjectListEntity) subjectEntity.getList().get(i);
                if (!TextUtils.isEmpty(entity.getCover())) {
                    GlideUtils.loadSubjectCover(context, entity.getCover(), viewholder.mHotListItemCoverImg);
                }
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    viewholder.mHotListItemBriefTv.setText(entity.getTitle());
                }

                viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubJectFragment fragment = SubJectFragment.newInstance(entity.getId() + "", entity.getTitle());
                        // The subject screen is added over android.R.id.content and put on the
                        // back stack, so back returns to this screen.
                        FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content,
                                fragment).addToBackStack(null).commit();
                        SensorsDataUtil.trackBannerAndListPage(module, click_heading, "专题", entity.getTitle(), 2);
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            if (horzontalItemType == 1) {
                return new EditorItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_star_recommend_layout, null));

            } else if (horzontalItemType == 2) {
                return new SubjectItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_subject_layout2, null));

            }

            return null;
        }

    }

    private RankEntity editorEntity;
    private EditorRecommendEntity editorRecommendEntity;
    private SubjectEntity subjectEntity;
    /**
     * module and click_heading are passed to every tracking call and used in the source strings
     * given to the details screen.
     */
    private String module = "书城";
    private String click_heading = "精选";

    /**
     * Holds the views of item_star_recommend_layout, which is used for the type 1 editor story
     * cards.
     */
    static class EditorItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mNovelItemRylt;

        private ImageView mHotListItemCoverImg;

        private ImageView mDefaultCoverImg;

        private ImageView mGameImg;

        private ImageView mShaowImg;

        private TextView mHotListItemBriefTv;

        private TextView mHotListItemFireValueTv;

        private TextView mHotListItemFireValueTitleTv;

        private TextView mHotListItemNameTv;

        private TextView mHotListItemActorTv;

        private com.aldevio.poisonnovelgirl.view.SingleTagLayout mTagTalt;

        private RelativeLayout mCoverRlyt;

        private ImageView mFreeImg;

        public EditorItemHolder(View itemView) {
            super(itemView);
            mNovelItemRylt = (RelativeLayout) itemView.findViewById(R.id.mNovelItemRylt);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mGameImg = (ImageView) itemView.findViewById(R.id.mGameImg);
            mShaowImg = (ImageView) itemView.findViewById(R.id.mShaowImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemFireValueTitleTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTitleTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mTagTalt = (com.aldevio.poisonnovelgirl.view.SingleTagLayout) itemView.findViewById(R.id.mTagTalt);
            mCoverRlyt = (RelativeLayout) itemView.findViewById(R.id.mCoverRlyt);
            mFreeImg = (ImageView) itemView.findViewById(R.id.mFreeImg);

        }
    }

    /**
     * Holds the views of the item_hot_title header row.
     */
    static class TitleItemHolder extends RecyclerView.ViewHolder {

        private View mLineView;

        private TextView mHotItemTitleTv;

        private TextView mHotItemMoreTv;

        private ImageView mHotItemMoreImg;

        public TitleItemHolder(View itemView) {
            super(itemView);
            mLineView = itemView.findViewById(R.id.mLineView);
            mHotItemTitleTv = (TextView) itemView.findViewById(R.id.mHotItemTitleTv);
            mHotItemMoreTv = (TextView) itemView.findViewById(R.id.mHotItemMoreTv);
            mHotItemMoreImg = (ImageView) itemView.findViewById(R.id.mHotItemMoreImg);

        }
    }

    /**
     * Holds the nested horizontal RecyclerView from item_horizontal_layout.
     */
    static class HorizontalItemViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView hRecyclerView;

        public HorizontalItemViewHolder(View itemView) {
            super(itemView);
            hRecyclerView = (RecyclerView) itemView.findViewById(R.id.horzontal_recyclerview);
        }
    }

    /**
     * Wraps one horizontal strip as a single item in the virtual layout. Its LayoutHelper is
     * supplied by the caller.
     */
    class HorzontalItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private LayoutHelper mLayoutHelper;

        private int horzontalItemType;

        private HorizontalInItemAdapter starRecommendInAdapter;

        private HorizontalInItemAdapter subjectInAdapter;

        public HorzontalItemDecroation getItemDecoration() {
            return itemDecoration;
        }

        private HorzontalItemDecroation itemDecoration;

        public HorzontalItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;

        }

        public void setHorzontalItemType(int horzontalItemType) {
            this.horzontalItemType = horzontalItemType;

        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            return 1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 0) {
                return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
            }
            return new HorizontalItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            // The strip fills its parent and has a top margin of 10 dp.
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            //设定布局
            layoutParams.topMargin = AndroidUtils.dp2px(activity, 10);

            // getItemViewType always returns 1, so onCreateViewHolder always builds a
            // HorizontalItemViewHolder. This cast depends on that.
            HorizontalItemViewHolder viewHolderImp = (HorizontalItemViewHolder) viewHolder;
            viewHolderImp.itemView.setLayoutParams(layoutParams);
            // A new horizontal LinearLayoutManager is set on every bind.
            viewHolderImp.hRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                    false));
            if (horzontalItemType == 1) {
                // The inner adapter is created once per type and attached only on the first bind
                // of that type. setHorzontalItemType must be called before binding: with the
                // default 0, no adapter is attached.
                if (starRecommendInAdapter == null) {
                    starRecommendInAdapter = new HorizontalInItemAdapter(context, horzontalItemType);
                    viewHolderImp.hRecyclerView.setAdapter(starRecommendInAdapter);

                }

            } else if (horzontalItemType == 2) {
                if (subjectInAdapter == null) {
                    subjectInAdapter = new HorizontalInItemAdapter(context, horzontalItemType);
                    viewHolderImp.hRecyclerView.setAdapter(subjectInAdapter);
                }

            }

        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

    }

    /**
     * Holds the cover and title views of item_subject_layout2, which is used for the type 2
     * subject cards.
     */
    class SubjectItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mHotListItemCoverImg;

        private TextView mHotListItemBriefTv;

        public SubjectItemViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);

        }
    }

    /**
     * Holds the views of item_editor_recommend_layout.
     */
    static class EditorRecommendItemHolder extends RecyclerView.ViewHolder {

        private ImageView mHotListItemCoverImg;

        private TextView mHotListItemBriefTv;

        private ImageView mFacePicImg;

        private TextView mHotListItemNameTv;

        private TextView mNickNameTv;

        private TextView mHotListItemIntroduceTv;

        private TextView mHotListItemActorTv;

        public EditorRecommendItemHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mFacePicImg = (ImageView) itemView.findViewById(R.id.mFacePicImg);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mNickNameTv = (TextView) itemView.findViewById(R.id.mNickNameTv);
            mHotListItemIntroduceTv = (TextView) itemView.findViewById(R.id.mHotListItemIntroduceTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);

        }
    }

    /**
     * A single-item block for the editor's recommended story. It shows the cover, the editor's
     * avatar and nickname, the comment, the introduction, and the author and type line.
     */
    class EditerRecommendLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private EditorRecommendEntity data;

        private LayoutHelper mLayoutHelper;

        private String title = "";

        public EditerRecommendLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            // This stores the editorRecommendEntity reference as it is at construction. A later
            // reassignment of that field is not seen by this adapter.
            data = editorRecommendEntity;
            // The title falls back to "" when there is no data or its title is empty. It becomes
            // the last part of the source string passed to the details screen.
            if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                title = data.getTitle();

            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            // The cover is loaded without an empty check, and data is read without a null check.
            // The entity must be set before this adapter is bound.
            GlideUtils.loadNovelCoverNoRound(context, data.getCover(), ((EditorRecommendItemHolder) holder).mHotListItemCoverImg);
            if (!TextUtils.isEmpty(data.getFacePic())) {
                GlideUtils.loadUserImage(context, data.getFacePic(), ((EditorRecommendItemHolder) holder).mFacePicImg);
            }
            if (!TextUtils.isEmpty(data.getNickName())) {
                ((EditorRecommendItemHolder) holder).mNickNameTv.setText(data.getNickName());
            }
            if (!TextUtils.isEmpty(data.getStoryName())) {
                ((EditorRecommendItemHolder) holder).mHotListItemNameTv.setText(data.getStoryName());
            }
            if (!TextUtils.isEmpty(data.getStoryComment())) {
                ((EditorRecommendItemHolder) holder).mHotListItemBriefTv.setText("编辑点评：" + data.getStoryComment());
            }
            if (!TextUtils.isEmpty(data.getIntroduce())) {
                ((EditorRecommendItemHolder) holder).mHotListItemIntroduceTv.setText(data.getIntroduce());
            }
            // The author and the story type are joined with "  |  ", for example "Author  |
            // Type". With no author, the text starts with the separator.
            String description = "";
            if (!TextUtils.isEmpty(data.getAuthorName())) {
                description = data.getAuthorName();
            }

            if (!TextUtils.isEmpty(data.getStoryType())) {
                description = description + "  |  " + data.getStoryType();
            }

            ((EditorRecommendItemHolder) holder).mHotListItemActorTv.setText(description);
            ((EditorRecommendItemHolder) holder).mFacePicImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar click does nothing when there is no user id.
                    if (data.getUserId() != null) {
                        ReaderPersonActivity.newInstance(context, data.getUserId() + "");
                    }

                }
            });

            ((EditorRecommendItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelDetailsActivity.newInstance(context, data.getStoryId() + "", "书城-" + click_heading + "-" + title);
                    uploadUsedClick(10, data.getRecommendId());

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EditorRecommendItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_recommend_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

}
