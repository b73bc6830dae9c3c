package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.aldevio.poisonnovelgirl.activity.BookLibraryActivity;
import com.aldevio.poisonnovelgirl.activity.ChoicenessPayActivity;
import com.aldevio.poisonnovelgirl.activity.CommentSquareActivity;
import com.aldevio.poisonnovelgirl.activity.FamousAuthorPageListActivity;
import com.aldevio.poisonnovelgirl.activity.FreeActivity;
import com.aldevio.poisonnovelgirl.activity.GameMoreActivity;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.ListPageActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.activity.SmallCompileActivity;
import com.aldevio.poisonnovelgirl.model.FreeEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.observer.EventToSelectedType;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.utils.TimerUtils;
import com.aldevio.poisonnovelgirl.view.TextSwitchView;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This is the middle segment of the click path built for the editor picks.
     */
    private String click_heading = "精选";
    private RankEntity editorEntity;
    private TimerUtils utils;
    private FreeEntity freeEntity;
    private FreeItemAdapter freeAdapter;
    /**
     * This is set to false once the free countdown finishes.
     */
    private boolean isFreeItemVisible = true;
    /**
     * These flags decide whether the divider is drawn under the type 3 and type 5 title rows.
     */
    private boolean isHaveCenterBannerOne, isHaveCenterBannerTwo;
    /**
     * This is the tab index handed to the ranking page opened from the type 5 row.
     */
    private int firstSelectedIndex;
    private String lastReadChannel = "2";

    class TitleItemAdapter extends DelegateAdapter.Adapter<TitleItemHolder> {

        private Context context;
        private LayoutHelper mLayoutHelper;
        private String title;
        private int type;

        public TitleItemAdapter(Context context, LayoutHelper mLayoutHelper, String title, int type) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.title = title;
            this.type = type;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(TitleItemHolder holder, int position) {
            holder.mHotItemTitleTv.setText(title);
            // the type decides what the "more" button of this title row opens
            switch (type) {
                case 0:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChoicenessPayActivity.newInstance(context);
                        }
                    });
                    break;
                case 1:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The channel last read, "2" by default, is forwarded so the list
                            // opens on that channel.
                            ListPageActivity.newInstance(context, title, "8231",lastReadChannel,"");
                        }
                    });
                    break;
                case 2:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    // Only the type 2 row shows the countdown text next to the more button.
                    holder.mHotItemMoreTv.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FreeActivity.newInstance(context, "7",lastReadChannel);
                        }
                    });
                    // The countdown is created only once per fragment, not on every bind. It
                    // starts again only after timerFinish clears utils.
                    if (utils == null) {
                        utils = new TimerUtils();
                        // getResources() needs the fragment to be attached, so the timer is
                        // started only when it is added.
                        if (isAdded())
                            utils.starTimer(freeEntity.getCountdownTime(), holder.mHotItemMoreTv, context, getResources().getColor(R.color.recharge_btn), new TimerUtils.TimerListener() {
                                @Override
                                public void timerFinish() {
                                    // When the countdown ends, the free section is hidden. Both
                                    // the free list and this title row are redrawn, so they drop
                                    // out together.
                                    utils = null;
                                    isFreeItemVisible = false;
                                    freeAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                }
                            });
                    }
                    break;
                case 3:
                    // The divider under this title is hidden when a centre banner is present and
                    // shown otherwise.
                    if (isHaveCenterBannerOne) {
                        holder.mLineView.setVisibility(View.GONE);
                    } else {
                        holder.mLineView.setVisibility(View.VISIBLE);
                    }
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8232",lastReadChannel,"");
                        }
                    });
                    break;
                case 4:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SmallCompileActivity.newInstance(context, title, "");
                        }
                    });
                    break;
                case 5:
                    if (isHaveCenterBannerTwo) {
                        holder.mLineView.setVisibility(View.GONE);
                    } else {
                        holder.mLineView.setVisibility(View.VISIBLE);
                    }
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This opens the ranking page in place with the current channel and
                            // the preselected tab index, rather than starting a new activity.
                            initFragment(RankingFragment.newInstance(lastReadChannel, firstSelectedIndex));
                        }
                    });
                    break;
                case 6:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FamousAuthorPageListActivity.newInstance(context, title);
                        }
                    });
                    break;
                case 7:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8402","","");
                        }
                    });
                    break;
                case 8:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentSquareActivity.newInstance(context);
                        }
                    });
                    break;
                case 9:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8212","","");
                        }
                    });
                    break;
                case 10:
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case 11:
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case 12:
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case 13:
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case 14:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameMoreActivity.newInstance(context,title,"","","");
                        }
                    });
            }
        }

        @Override
        public TitleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating without a parent means the layout_ attributes on the XML root are not
            // applied.
            return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
        }

        @Override
        public int getItemCount() {
            // Each title adapter renders exactly one row.
            return 1;
        }
    }

    class EditorItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutHelper mLayoutHelper;
        /**
         * This is the default title, used when the entity gives none. It is also the last segment
         * of the click path.
         */
        private String title = "付费精品";
        private ArrayList<StoryNovelEntity> list;

        public EditorItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.list = editorEntity.getList();
            if (editorEntity != null && !TextUtils.isEmpty(editorEntity.getTitle()))
                title = editorEntity.getTitle();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each cover column takes half of the screen width left after 45dp of margins. For
            // example, with a 1080px width at density 3: (1080 - 135) / 2 = 472.
            int itemSize = (MyApp.width - AndroidUtils.dp2px(context, 45)) / 2;
            // The first cover keeps a 157:211 aspect ratio scaled to itemSize. Multiplying before
            // dividing matters here, because 633 / 471 alone truncates to 1. With the numbers
            // above: 633 * 472 / 471 = 634.
            int firstHeight = AndroidUtils.dp2px(context, 211) * itemSize / AndroidUtils.dp2px(context, 157);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApp.width, firstHeight);
            HotRecommendItemHolder hotHolder = (HotRecommendItemHolder) holder;
            hotHolder.covers[0].setLayoutParams(params);
            // The other two covers use a 158:80 ratio. With the numbers above: 240 * 472 / 474 =
            // 238.
            int otherHeight = AndroidUtils.dp2px(context, 80) * itemSize / AndroidUtils.dp2px(context, 158);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(MyApp.width, otherHeight);
            hotHolder.covers[1].setLayoutParams(params2);
            hotHolder.covers[2].setLayoutParams(params2);
            // The holder has exactly three slots, so at most the first three list entries are
            // shown. An empty list leaves the slots untouched.
            int size = 3;
            if (list.size() <= 3) {
                size = list.size();
            }
            for (int i = 0; i < size; i++) {
                final StoryNovelEntity entity = list.get(i);
                // the entity's 1-based position picks the slot it is shown in
                int recommendPosition = entity.getPosition() - 1;
                if (!TextUtils.isEmpty(entity.getPic())) {
                    // The loader is picked by the list index i, not by the slot the entity is
                    // drawn into.
                    if (i == 2) {
                        GlideUtils.loadNovelCover(context, entity.getPic(), hotHolder.covers[recommendPosition]);
                    } else {
                        GlideUtils.loadSubjectCover(context, entity.getPic(), hotHolder.covers[recommendPosition]);
                    }
                }
                if (!TextUtils.isEmpty(entity.getRecommendTitle()))
                    hotHolder.titles[recommendPosition].setText(entity.getRecommendTitle());
                if (!TextUtils.isEmpty(entity.getAppIntroduceEditor()))
                    hotHolder.introduces[recommendPosition].setText(entity.getAppIntroduceEditor());
                hotHolder.covers[recommendPosition].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder mClickTitle = new StringBuilder();
                        // This builds the click path "书城-精选-<title>". It is passed on as the
                        // source label for the novel and recharge screens.
                        mClickTitle.append("书城").append("-").append(click_heading).append("-").append(title);
                        // Target types not listed here (for example 3 to 5) do nothing on click.
                        switch (entity.getTargetType()) {
                            case 0:
                                //活动
                                if ((Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    String name = TextUtils.isEmpty(entity.getName()) ? "活动" : entity.getName();
                                    GiveExplainActivity.newInstance(activity, entity.getLinkUrl(), name);
                                }
                                break;
                            case 1:
                                //小说
                                NovelDetailsActivity.newInstance(activity, entity.getLinkUrl() + "", mClickTitle.toString());
                                break;
                            case 2:
                                //链接
                                if (!TextUtils.isEmpty(entity.getLinkUrl())) {
                                    String name = TextUtils.isEmpty(entity.getName()) ? "专题" : entity.getName();
                                    SubJectFragment fragment = SubJectFragment.newInstance(entity.getLinkUrl() + "", name);
                                    // The subject page is added on top of the whole content area
                                    // after hiding the current fragments. The back stack entry
                                    // lets Back return here.
                                    FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content, fragment).addToBackStack(null).commit();
                                }
                                break;
                            case 6:
                                //充值
                                RechargeActivity.newInstance(activity, "充值", mClickTitle.toString());
                                break;
                            case 11:
                                BookLibraryActivity.newIntance(activity, "完本专区", "", "", "完本", "");
                                break;
                            case 12:
                                BookLibraryActivity.newIntance(activity, "新书专区", "", "", "连载", "");
                                break;
                            case 13:
                                // Types 13 and 14 do not open a screen. They post an event
                                // carrying the type to switch to, for whoever subscribes on the
                                // default bus.
                                EventBus.getDefault().post(new EventToSelectedType(1));
                                break;
                            case 14:
                                EventBus.getDefault().post(new EventToSelectedType(2));
                                break;
                        }
                    }
                });
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HotRecommendItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_recommend_layout, null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            // All editor rows report the same view type, 1.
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

    static class HotRecommendItemHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverImg1;
        private ImageView mCoverImg2;
        private ImageView mCoverImg3;
        private TextView mTitleTv1;
        private TextView mTitleTv2;
        private TextView mTitleTv3;
        private TextView mIntroduceTv1;
        private TextView mIntroduceTv2;
        private TextView mIntroduceTv3;
        private ImageView[] covers;
        private int[] covers_ids;
        private TextView[] titles;
        private int[] titles_ids;
        private TextView[] introduces;
        private int[] introduces_ids;

        public HotRecommendItemHolder(View itemView) {
            super(itemView);
            // Only the arrays are used after construction. The loop below replaces every slot with
            // the view found by the matching id in the same index order.
            covers = new ImageView[]{mCoverImg1, mCoverImg2, mCoverImg3};
            // Each id array must stay in the same order as its view array. Slot i is what
            // getPosition() == i + 1 refers to.
            covers_ids = new int[]{R.id.mCoverImg1, R.id.mCoverImg2, R.id.mCoverImg3};
            titles = new TextView[]{mTitleTv1, mTitleTv2, mTitleTv3};
            titles_ids = new int[]{R.id.mTitleTv1, R.id.mTitleTv2, R.id.mTitleTv3};
            introduces = new TextView[]{mIntroduceTv1, mIntroduceTv2, mIntroduceTv3};
            introduces_ids = new int[]{R.id.mIntroduceTv1, R.id.mIntroduceTv2, R.id.mIntroduceTv3};
            for (int i = 0; i < 3; i++) {
                covers[i] = (ImageView) itemView.findViewById(covers_ids[i]);
                titles[i] = (TextView) itemView.findViewById(titles_ids[i]);
                introduces[i] = (TextView) itemView.findViewById(introduces_ids[i]);
            }
        }
    }

    static class TitleItemHolder extends RecyclerView.ViewHolder {
        private TextView mHotItemTitleTv;
        private TextView mHotItemMoreTv;
        private ImageView mHotItemMoreImg;
        private View mLineView;

        public TitleItemHolder(View itemView) {
            super(itemView);
            mLineView = (View) itemView.findViewById(R.id.mLineView);
            mHotItemTitleTv = (TextView) itemView.findViewById(R.id.mHotItemTitleTv);
            mHotItemMoreTv = (TextView) itemView.findViewById(R.id.mHotItemMoreTv);
            mHotItemMoreImg = (ImageView) itemView.findViewById(R.id.mHotItemMoreImg);
        }
    }
}
