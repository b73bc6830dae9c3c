package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BookLibraryActivity;
import com.aldevio.poisonnovelgirl.activity.ChoicenessIpActivity;
import com.aldevio.poisonnovelgirl.activity.ChoicenessPayActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TextSwitchView;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.VirtualLayoutManager;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;

public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Labels passed to SensorsDataUtil tracking calls.
     */
    private String module = "书城";
    private String click_heading = "精选";
    /**
     * Channel passed to RankingFragment.newInstance when the ranking button is tapped.
     */
    private String lastReadChannel = "2";

    /**
     * 公告列表
     */
    private ArrayList<BannerEntity> placardList;

    private ArrayList<BannerEntity> bannerList;

    /**
     * Static so that ViewPagerHander, a static class, can drive the pager.
     */
    private static ViewPager bannerVp;

    private BannerAdapter adapter;

    /**
     * 公告列表
     */
    class PlacardItemAdapter extends DelegateAdapter.Adapter<PlacardItemHolder> {

        private LayoutHelper mLayoutHelper;
        private Context context;

        private ArrayList<String> placardStr;

        public PlacardItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;

            placardStr = new ArrayList<>();
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public PlacardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the row gets no layout params from its container.
            return new PlacardItemHolder(LayoutInflater.from(context).inflate(R.layout.item_placard_layout, null));
        }

        @Override
        public void onBindViewHolder(PlacardItemHolder holder, int position) {

            // Fills the switcher only on the first bind, because placardStr stays filled
            // afterwards and later binds leave the holder as it is. If placardList is empty,
            // placardStr stays empty and this runs again on every bind.
            if (placardStr.isEmpty()) {
                for (int i = 0; i < placardList.size(); i++) {
                    placardStr.add(placardList.get(i).getContent());
                }
                String[] s = placardStr.toArray(new String[placardStr.size()]);
                holder.placardTs.setResources(s);
                // The long literal is handed to the switcher as its still time, 2000.
                holder.placardTs.setTextStillTime(2000l);
                holder.placardTs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //公告
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out,R.anim.slide_right_in, R.anim.slide_right_out)
                                .add(android.R.id.content, new PlacardFragment())
                                .addToBackStack(null)
                                .show(new PlacardFragment())
                                .commit();

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The notice bar is a single row.
            return 1;
        }
    }

    static class PlacardItemHolder extends RecyclerView.ViewHolder {

        private TextSwitchView placardTs;

        public PlacardItemHolder(View itemView) {
            super(itemView);

            placardTs = (TextSwitchView) itemView.findViewById(R.id.placard_ts);
        }
    }


    /*
     * 导航功能列表，书库、排行、版权、完本、精品
     */
    class ForumItemAdapter extends DelegateAdapter.Adapter<ForumItemHolder> implements View.OnClickListener {

        private LayoutHelper mLayoutHelper;
        private Context context;

        public ForumItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public ForumItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ForumItemHolder(LayoutInflater.from(context).inflate(R.layout.item_forum_layout, null));
        }

        @Override
        public void onBindViewHolder(ForumItemHolder holder, int position) {

            // The row was inflated with a null parent and so has no layout params. This sets full
            // width (-1 = MATCH_PARENT) and content height (-2 = WRAP_CONTENT).
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(-1,-2);
            holder.itemView.setLayoutParams(layoutParams);

            holder.mClassifyImg.setOnClickListener(this);
            holder.mRankImg.setOnClickListener(this);
            holder.mIpImg.setOnClickListener(this);
            holder.mEndImg.setOnClickListener(this);
            holder.mNewImg.setOnClickListener(this);

        }

        @Override
        public int getItemCount() {
            // All five navigation buttons live in one row.
            return 1;
        }

        @Override
        public void onClick(View view) {

            // Stays empty for an unmatched id, and the tracking call below still runs with it.
            String position_title = "";
            switch (view.getId()) {
                case R.id.mClassifyImg:
                    BookLibraryActivity.newIntance(context,"书库","","","","");
                    //埋点
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","书库");
                    position_title = "书库";
                    break;
                case R.id.mRankImg:
                    initFragment(RankingFragment.newInstance(lastReadChannel));
                    //埋点
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","排行");
                    position_title = "排行";

                    break;
                case R.id.mIpImg:
                    //版权
                    ChoicenessIpActivity.newInstance(context);
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","版权");
                    position_title = "版权";
                    break;
                case R.id.mEndImg:
                    //完本专区
                    BookLibraryActivity.newIntance(context,"完本专区","","","完本","");
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","完本");
                    position_title = "完本";
                    break;
                case R.id.mNewImg:
                    //精品
                    ChoicenessPayActivity.newInstance(context);
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","精品");
                    position_title = "精品";
                    break;

            }
            // Sent after every click, in addition to the per-button select event.
            SensorsDataUtil.trackBannerAndListPage(module, position_title, position_title, position_title, 2);
        }
    }

    static class ForumItemHolder extends RecyclerView.ViewHolder {

        private ImageView mClassifyImg;
        private ImageView mRankImg;
        private ImageView mIpImg;
        private ImageView mEndImg;
        private ImageView mNewImg;

        public ForumItemHolder(View itemView) {
            super(itemView);

            mClassifyImg = (ImageView) itemView.findViewById(R.id.mClassifyImg);
            mRankImg = (ImageView) itemView.findViewById(R.id.mRankImg);
            mIpImg = (ImageView) itemView.findViewById(R.id.mIpImg);
            mEndImg = (ImageView) itemView.findViewById(R.id.mEndImg);
            mNewImg = (ImageView) itemView.findViewById(R.id.mNewImg);

        }
    }


    /*
     * 最新出版：Grid布局item
     */
    class NewBookItemAdapter extends DelegateAdapter.Adapter<GridItemHolder> {

        private LayoutHelper mLayoutHelper;

        private Context context;

        private RankEntity datas;

        public NewBookItemAdapter(Context context,LayoutHelper layoutHelper,RankEntity datas){
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.datas = datas;
        }

        public void setLayoutHelper(GridLayoutHelper layoutHelper) {
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_single_layout, null));
        }

        @Override
        public void onBindViewHolder(GridItemHolder holder, int position) {

            final StoryVoEntity entity = ((StoryNovelEntity) datas.getList().get(position)).getStory();

            holder.mHotGridItemNameTv.setText(entity.getName());

            // Both branches set visibility because holders are reused. An empty author collapses
            // the line with GONE.
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                holder.mHotGridItemAuthorTv.setVisibility(View.VISIBLE);
                holder.mHotGridItemAuthorTv.setText(entity.getAuthor());
            } else {
                holder.mHotGridItemAuthorTv.setVisibility(View.GONE);
            }

            GlideUtils.loadNovelCover(context, entity.getCover(), holder.mHotGridItemCoverImg);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDown == 1 shows a notice instead of opening the details page.
                    if(entity.isDown == 1){
                        Toaster.showShort("小说内容审核中");
                    }else {
                        NovelDetailsActivity.newInstance(context,entity.getId()+"","书城-版权-最新出版");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Always shows exactly four cells when data is present, so datas.getList() must hold
            // at least four entries, each a StoryNovelEntity.
            return datas != null ? 4 : 0;
        }
    }


    static class CopyItemHolder extends RecyclerView.ViewHolder {

        private TextView mtitleTv;

        private ImageView mCoverImg;

        private TextView mBriefTv;

        public CopyItemHolder(View itemView) {
            super(itemView);

            mCoverImg = (ImageView) itemView.findViewById(R.id.mCoverImg);
            mBriefTv = (TextView) itemView.findViewById(R.id.mBriefTv);
        }
    }

    /*
     * 精选：轮播图
     */
    class BannerItemAdapter extends DelegateAdapter.Adapter<BannerItemHolder>{

        private LayoutHelper mLayoutHelper;

        private Context mContext;

        public BannerItemAdapter(Context context, LayoutHelper layoutHelper) {
            this(context,layoutHelper, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT,
                    170));
        }

        public BannerItemAdapter(Context context, LayoutHelper layoutHelper,VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public BannerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the layout's own params apply.
            return new BannerItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_header,parent,false));
        }

        @Override
        public void onViewRecycled(BannerItemHolder holder) {
            // Detaches the pager adapter so a recycled holder drops its banner pages.
            holder.mHotItemBannerVp.setAdapter(null);
        }

        @Override
        public void onBindViewHolder(final BannerItemHolder holder, int position) {

            // Scales a 375 dp wide, 170 dp tall design to the screen width, multiplying before
            // dividing to keep integer precision. Example: width 1080 px at density 3 gives 510 *
            // 1080 / 1125 = 489 px.
            int banberheight = AndroidUtils.dp2px(mContext, 170) * MyApp.width / AndroidUtils.dp2px(mContext, 375);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MyApp.width, banberheight);
            // A single banner shows as a plain image, with no pager, dots or auto-scroll message.
            if (bannerList.size() == 1) {

                holder.iv_banner.setLayoutParams(params);

                holder.iv_banner.setVisibility(View.VISIBLE);
                GlideUtils.loadImageView(activity, bannerList.get(0).getPic(), holder.iv_banner);

                holder.mHotItemBannerVp.setVisibility(View.GONE);

                holder.iv_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //精选轮播
                        clickBanner(0, bannerList.get(0));
                    }
                });
            } else {
                holder.mHotItemBannerVp.setLayoutParams(params);

                holder.iv_banner.setVisibility(View.GONE);
                holder.mHotItemBannerVp.setVisibility(View.VISIBLE);
                // Stored so the static handler can reach the pager without holding the fragment.
                bannerVp = holder.mHotItemBannerVp;

                holder.mHotItemBannerVp.setAdapter(adapter);

                // Starts far from page 0 so the user can also swipe backwards. A multiple of the
                // list size keeps position % size at 0, so the first banner shows and matches the
                // first dot. Example: 3 banners start at item 300.
                holder.mHotItemBannerVp.setCurrentItem(bannerList.size() * 100, false);

                holder.mHotItemBannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        if (holder.mHotItemBannerDots.getChildCount() <= 0) {
                            return;
                        }

                        // Folds the virtual pager position onto a dot index. The early return
                        // above keeps the count from being 0 here.
                        position = position % holder.mHotItemBannerDots.getChildCount();

                        for (int i = 0; i < holder.mHotItemBannerDots.getChildCount(); i++) {

                            ImageView dot = (ImageView) holder.mHotItemBannerDots.getChildAt(i);

                            if (i == position) {
                                dot.animate().scaleX(1);
                                dot.animate().scaleY(1);
                                dot.setImageResource(R.drawable.selector_hot_child_dot_p);

                            } else {
                                dot.animate().scaleX(0.5f);
                                dot.animate().scaleY(0.5f);
                                dot.setImageResource(R.drawable.selector_hot_child_dot_n);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                setDots(holder, bannerList.size());

                sendMsg();
            }
        }

        @Override
        public int getItemCount() {
            // The banner area is a single row, holding either one image or the pager.
            return 1;
        }


        /**
         * Clears old dots first, so rebinding does not add a second set.
         */
        private void setDots(BannerItemHolder holder, int size) {
            holder.mHotItemBannerDots.removeAllViews();

            if (size == 0) return;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = AndroidUtils.dp2px(activity, 4);

            for (int i = 0; i < size; i++) {

                ImageView dot = new ImageView(activity);
                dot.setImageResource(R.drawable.selector_hot_child_dot_p);
                holder.mHotItemBannerDots.addView(dot, params);
                dot.setEnabled(true);

                // Only the first dot keeps full scale and the selected image, matching the start
                // page, whose index modulo size is 0.
                if (i != 0) {
                    dot.animate().scaleX(0.5f);
                    dot.animate().scaleY(0.5f);
                    dot.setImageResource(R.drawable.selector_hot_child_dot_n);
                }
            }
        }
    }


    /*
     *
     * 精选：Grid布局头Banner
     */
    static class BannerItemHolder  extends RecyclerView.ViewHolder{

        private ViewPager mHotItemBannerVp;
        private LinearLayout mHotItemBannerDots;
        private ImageView iv_banner;

        public BannerItemHolder(View itemView) {
            super(itemView);
            mHotItemBannerVp = (ViewPager) itemView.findViewById(R.id.mHotItemBannerVp);
            mHotItemBannerDots = (LinearLayout) itemView.findViewById(R.id.mHotItemBannerDots);
            iv_banner = (ImageView) itemView.findViewById(R.id.iv_banner);

        }
    }


    private static class ViewPagerHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Moves the shared pager one page forward, then reschedules itself every 7000 ms, so
            // auto-scrolling goes on while messages stay queued. It reads the static bannerVp,
            // which holds the pager most recently bound with more than one banner.
            int index = bannerVp.getCurrentItem() + 1;

            // Index Integer.MAX_VALUE would be one past the last page of BannerAdapter, so it
            // jumps back to the middle of the range.
            if (index >= Integer.MAX_VALUE) {
                index = Integer.MAX_VALUE / 2;
            }

            bannerVp.setCurrentItem(index);

            sendEmptyMessageDelayed(0, 7000);
        }
    }


    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A near-endless count makes the carousel loop; each adapter position maps back to a
            // banner through position % size.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView mIv = new ImageView(activity);

            mIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // bannerList must hold at least one entry here, since a size of 0 makes the modulo
            // below throw.
            int size = bannerList.size();
            // The view itself is returned below as the page key, so isViewFromObject compares
            // identity.
            final BannerEntity bannerEntity = bannerList.get(position % size);

            mIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //精选轮播
                    clickBanner(0, bannerEntity);
                }
            });

            GlideUtils.loadImageView(activity, bannerEntity.getPic(), mIv);

            container.addView(mIv);

            return mIv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }

}
