package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.AuthorPersonActivity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorStoryEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorsEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RankingColumnsEntity;
import com.aldevio.poisonnovelgirl.model.SearchParamsEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;

public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener{

    /**
     * 专栏排行榜集合
     */
    private ArrayList<RankingColumnsEntity> columnsList = new ArrayList<>();


    /**
     * 封面布局参数
     */
    private RelativeLayout.LayoutParams paramsCover;

    private String selectRankColumnName;

    private RankEntity recommendIpEntity;//热推ip

    /**
     * Id of the column whose ranking is currently requested.
     */
    private int selectedColumnId;

    private RankEntity editorEntity;//编辑推荐

    private FamousAuthorsEntity famousAuthorsEntity;

    /**
     * Index of the column last tapped in the column list.
     */
    private int firstSelectedIndex;
    /**
     * Set when a column tap triggers a reload of the ranking for that column.
     */
    private boolean isChangeRank;

    private BannerAdapter adapter;



    public class DepthPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.8f;
        private static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one width away stay at the minimum scale, so they are already small
            // when they slide back into view.
            if (position < -1) { // [-Infinity,-1)
                // 页面滑出屏幕并且向左移动。
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);

            } else if (position == 0) {  // [0]
                page.setScaleX(MAX_SCALE);
                page.setScaleY(MAX_SCALE);
            }else if (position <= 1) { // [-1,0) 或 (0,1]
                // 页面越靠近中间越大
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // 页面滑出屏幕并且向右移动。从右边滑出的时候需要动画到小
                page.setScaleX(MIN_SCALE);

                page.setScaleY(MIN_SCALE);
            }
        }
    }

    /**
     * Pager adapter for the hot IP carousel; each page inflates a fresh view, so empty cover or
     * name simply leaves the layout defaults.
     */
    class ViewPagerAdapter extends PagerAdapter{
        private Context context;
        private ArrayList<StoryNovelEntity> list;

        public ArrayList<StoryNovelEntity> getList() {
            return list;
        }

        public ViewPagerAdapter(Context context, ArrayList<StoryNovelEntity> list){
            this.context = context;
            this.list = list;
        }

        /**
         *  这个函数中做的就是将view添加到container中，并且返回添加的组件。
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_hot_viewpager_item,null);
            ImageView mCoverImg = (ImageView) inflate.findViewById(R.id.mCoverImg);
            TextView mNameTv = (TextView) inflate.findViewById(R.id.mNameTv);
            // Page index maps onto the book list by modulo, so the list must be non-empty or the
            // remainder throws ArithmeticException. With 5 books, page 499 shows book 4 and page
            // 500 shows book 0.
            StoryVoEntity entity = list.get(position % list.size()).getStory();

            if(!TextUtils.isEmpty(entity.getCover())){
                GlideUtils.loadNovelCover(context,entity.getCover(),mCoverImg);
            }
            if(!TextUtils.isEmpty(entity.getName())){
               mNameTv.setText(entity.getName());
            }
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // Reports an effectively endless page count so the carousel can be swiped either way
            // without reaching an end; real books repeat by taking the position modulo the list
            // size.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    static class NewPublishItemHolder extends RecyclerView.ViewHolder{
        private ViewPager mViewPager;
        private RelativeLayout contanierRL;


        public NewPublishItemHolder(View itemView){
            super(itemView);
            mViewPager = (ViewPager) itemView.findViewById(R.id.mViewPager);
            contanierRL = (RelativeLayout) itemView.findViewById(R.id.contanierRL);
        }
    }

    /**
     * 本期热推IP
     */
    class NewPublishItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{
        private Context context;
        private ArrayList<StoryNovelEntity> list;//展示的书籍列表
        private String title = "本期热推IP";//标题

        private LayoutHelper mLayoutHelper = null;
        public NewPublishItemAdapter(Context context,LayoutHelper mLayoutHelper){
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // Requires recommendIpEntity to be set before this adapter is built, and its list must
            // be non-empty for the pager to bind.
            this.list = recommendIpEntity.getList();
            // Keeps the default heading unless the server title is non-empty and this condition
            // also holds.
            if(editorEntity != null && !TextUtils.isEmpty(recommendIpEntity.getTitle())){
                title = recommendIpEntity.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            NewPublishItemHolder holder = (NewPublishItemHolder) viewHolder;
            // Keeps up to four pages on each side instantiated, so covers next to the narrow
            // centred pager are already built while swiping.
            holder.mViewPager.setOffscreenPageLimit(4);
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            holder.contanierRL.setLayoutParams(params);

            // Pager is 34% of the screen width and 210dp tall, centred in a container that fills
            // the row.
            params= new RelativeLayout.LayoutParams((int) (MyApp.width*0.34),AndroidUtils.dp2px(context,210));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.mViewPager.setLayoutParams(params);
            //设置切换动画
            holder.mViewPager.setPageTransformer(false, new DepthPageTransformer());
            //设置adapter
            ViewPagerAdapter adapter = new ViewPagerAdapter(context,list);
            holder.mViewPager.setAdapter(adapter);
            // Starts far from page 0 so there is room to swipe left. With 5 books this is page
            // 499, which is 499 % 5 = 4, the last book, leaving the first book as the next page to
            // the right.
            holder.mViewPager.setCurrentItem(list.size()*100 - 1,false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewPublishItemHolder(LayoutInflater.from(context).inflate(R.layout.item_boutique_viewpager,null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    static class FamousAuthorItemHolder extends RecyclerView.ViewHolder{
        private ImageView mHotListItemFaceImg;//封面
        private TextView mHotListItemBriefTv;//简介
        private TextView mHotListItemNameTv;//名字
        private TextView mHotListItemStoryTv;//小说
        private LinearLayout mInfoLL;

        public FamousAuthorItemHolder(View itemView){
            super(itemView);
            mHotListItemFaceImg = (ImageView) itemView.findViewById(R.id.mHotListItemFaceImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemStoryTv = (TextView) itemView.findViewById(R.id.mHotListItemStoryTv);
            mInfoLL = (LinearLayout) itemView.findViewById(R.id.mInfoLL);
        }

    }

    /**
     * Single-row adapter showing the first famous author with their representative works.
     */
    class FamousAuthorLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{
        private Context context;
        private LayoutHelper mLayoutHelper;
        private FamousAuthorsEntity data;
        private String title = "";

        public FamousAuthorLinearLayoutItemAdapter(Context context,LayoutHelper layoutHelper){
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            data = famousAuthorsEntity;
            if(data != null && !TextUtils.isEmpty(data.getTitle())){
                title = data.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Shows only the first author, so data and its author list must be non-null and
            // non-empty when binding.
            FamousAuthorEntity entity = data.getList().get(0);
            FamousAuthorItemHolder holder = (FamousAuthorItemHolder) viewHolder;
            // All cover images share the single paramsCover instance.
            holder.mHotListItemFaceImg.setLayoutParams(paramsCover);
            if(!TextUtils.isEmpty(entity.getFaceUrl())){
                GlideUtils.loadNovelCover(context,entity.getFaceUrl(),holder.mHotListItemFaceImg);
            }
            if(!TextUtils.isEmpty(entity.getAuthorName())){
                holder.mHotListItemNameTv.setText(entity.getAuthorName());
            }
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                holder.mHotListItemBriefTv.setText(entity.getIntroduce());
            }
            if (entity.getList() != null && entity.getList().size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                // Joins every non-empty story name as 《name》 back to back. Two stories give
                // 《A》《B》.
                for (int i = 0; i < entity.getList().size(); i++) {
                    FamousAuthorStoryEntity famousAuthorStoryEntity = (FamousAuthorStoryEntity) entity.getList().get(i);
                    if(!TextUtils.isEmpty(famousAuthorStoryEntity.getStoryName())){
                        stringBuilder.append("《"+ famousAuthorStoryEntity.getStoryName() + "》");
                    }
                }
                // Nothing is set when no story had a name, so the text view keeps whatever it held
                // before.
                if(!TextUtils.isEmpty(stringBuilder.toString())){
                    SpannableString spannableString = new SpannableString("代表作：" + stringBuilder.toString());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.hot_recommend_introduce));
                    // The first three characters, the label word, get one colour; from index 3,
                    // the full-width colon and titles, get the other.
                    spannableString.setSpan(colorSpan,0,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.hot_famous_story));
                    spannableString.setSpan(colorSpan,3,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mHotListItemStoryTv.setText(spannableString);
                }
            }

            /**
             * item单击
             */
            holder.itemView.setTag(entity);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FamousAuthorEntity authorEntity = (FamousAuthorEntity) v.getTag();
                    // A missing or zero author id means no profile page can be opened, so the tap
                    // is ignored.
                    if(authorEntity.getAuthorId() == null || authorEntity.getAuthorId() == 0){
                        return;
                    }
                    AuthorPersonActivity.newInstance(context,""+authorEntity.getAuthorId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FamousAuthorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_famous_author_layout,null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * 专栏ItemViewHolder
     */
    static class ColumeItemHolder extends RecyclerView.ViewHolder{
        private TextView mColumeTv;
        private View mLineView;

        public ColumeItemHolder(View itemView){
            super(itemView);
            mColumeTv = (TextView) itemView.findViewById(R.id.mColumeTv);
            mLineView = itemView.findViewById(R.id.mLineView);
        }
    }

    /**
     * 专栏Adapter
     */
    class ColumeItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutHelper mLayoutHelper;

        public ColumeItemAdapter(Context context,LayoutHelper layoutHelper){
            this.context =context;
            this.mLayoutHelper = layoutHelper;
        }


        /**
         * Replaces the layout helper returned by onCreateLayoutHelper.
         */
        public void setLayoutHelper(GridLayoutHelper layoutHelper){
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Shows at most five columns even if more are loaded.
            return columnsList.size() > 5 ? 5 : columnsList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RankingColumnsEntity entity = columnsList.get(position);
            if(!TextUtils.isEmpty(entity.getName())){
                ((ColumeItemHolder)holder).mColumeTv.setText(entity.getName());
            }
            // The last visible column hides its divider line.
            if(position == getItemCount() - 1){
                ((ColumeItemHolder)holder).mLineView.setVisibility(View.GONE);
            }
            if(entity.isSelected()){//选中
                ((ColumeItemHolder)holder).mColumeTv.setTextColor(getResources().getColor(R.color.recharge_btn));
            }else{//未选中
                ((ColumeItemHolder)holder).mColumeTv.setTextColor(getResources().getColor(R.color.hot_colume));
            }
            // Position is stored in the tag so the shared listener knows which column was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    firstSelectedIndex = position;
                    // Marks exactly the tapped column as selected and clears all others, including
                    // columns past the five shown.
                    for(int i = 0; i < columnsList.size(); i ++){
                        if(i == firstSelectedIndex){
                            columnsList.get(i).setSelected(true);
                        }else {
                            columnsList.get(i).setSelected(false);
                        }
                    }
                    //刷新adapter
                    notifyDataSetChanged();

                    //取默认的查询参数加载对应的排行榜信息
                    int isOver = 0;
                    for (int i = 0; i < columnsList.get(position).getSearchParams().size(); i++) {
                        SearchParamsEntity item = columnsList.get(position).getSearchParams().get(i);
                        if (item.isDefault()) {
                            // Key is narrowed to int before being passed on as the query value.
                            isOver = (int) item.getKey();
                        }
                    }
                    // Flag and column fields must be set before the request, since they describe
                    // the column that this ranking load is for.
                    isChangeRank = true;//表示重新加载推荐排行榜
                    // Column id is narrowed to int.
                    selectedColumnId = (int) columnsList.get(position).getColumnId();
                    selectRankColumnName = columnsList.get(position).getName();
                    requestRankingData(isOver);
                }
            });
        }

        /**
         * 专栏集合
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColumeItemHolder(LayoutInflater.from(context).inflate(R.layout.item_colume_layout,null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class SubjectItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mHotListItemCoverImg;//封面
        private TextView mHotListItemBriefTv;//专题简介


        public SubjectItemViewHolder(View itemView){
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
        }
    }

    class CommentItemViewHolder extends RecyclerView.ViewHolder{
        ImageView mUserFaceImg;
        ImageView mHotListItemCoverImg;//封面
        TextView mUserNameTv;//读者昵称
        TextView mHotListItemNameTv;//书籍名称
        TextView mHotListItemActorTv;//作者名称
        TextView mBrife;
        TextView mLastReadTv;
        TextView mDefaultNameTv;
        TextView mDefaultAuthorTv;
        ImageView mDefaultCoverImg;

        public CommentItemViewHolder(View view){
            super(view);
            mUserFaceImg = (ImageView) view.findViewById(R.id.mUserFaceImg);
            mHotListItemCoverImg = (ImageView) view.findViewById(R.id.mHotListItemCoverImg);
            mUserNameTv = (TextView) view.findViewById(R.id.mUserNameTv);
            mHotListItemNameTv = (TextView) view.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) view.findViewById(R.id.mHotListItemActorTv);
            mLastReadTv = (TextView) view.findViewById(R.id.mLastReadTv);
        }
    }

    class RankItemHolder extends RecyclerView.ViewHolder {

        private TextView mHotGridItemNameTv;//作品名字
        private TextView mRankTv;//排名
        private ImageView mHotGridItemCoverImg;//封面
        private ImageView mDefaultCoverImg;


        public RankItemHolder(View itemView) {
            super(itemView);
            mHotGridItemNameTv = (TextView) itemView.findViewById(R.id.mHotGridItemNameTv);
            mRankTv = (TextView) itemView.findViewById(R.id.mRankTv);
            mHotGridItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotGridItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);

        }

        /**
         * 设置是否显示
         *
         * @param isVisibility 是否显示
         */
        public void setVisibility(boolean isVisibility) {
            // Layout params exist only after RecyclerView has attached the view; before that this
            // cast receives null and setting the size throws.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisibility) {
                // Restores full width and wrapped height when shown again, undoing the collapse to
                // zero.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                // GONE alone is not enough here; the size is also forced to 0 so the row takes no
                // space in the list.
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }


    }


    class IpItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mHotListItemCoverImg;//封面
        TextView mHotListItemNameTv;//书籍名字
        TextView mHotListItemActorTv;//作者名称
        TextView mHotListItemFireValueTv;//火爆值
        LinearLayout mIpIconLayout;
        TextView mDefaultNameTv;
        TextView mDefaultAuthorTv;
        ImageView mDefaultCoverImg;
        ImageView mIsWanben;

        public IpItemViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mIpIconLayout = (LinearLayout) itemView.findViewById(R.id.mIpIconLayout);
            mDefaultNameTv = (TextView) itemView.findViewById(R.id.mDefaultNameTv);
            mDefaultAuthorTv = (TextView) itemView.findViewById(R.id.mDefaultAuthorTv);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mIsWanben = (ImageView) itemView.findViewById(R.id.mIsWanben);
        }

    }

}
