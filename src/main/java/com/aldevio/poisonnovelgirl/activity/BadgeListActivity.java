/*
 * Shows the user's fan badges in a dialog-style activity that slides in from the bottom, and lets
 * the user wear or take off one badge. On start it requests up to 1000 badges in one page (request
 * code 0), copies them into badgeList and binds a grid adapter that reads that list directly.
 * Tapping an item's wear bar stores the item's position in a field and posts a toggle request
 * (request code 1). Only when that request succeeds is the local list changed, so that at most one
 * badge is marked worn; the grid is then redrawn and a user-info refresh event is posted. Tapping
 * the container closes the activity with a slide-out animation.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.BadgeEntity;
import com.aldevio.poisonnovelgirl.model.BadgesEntity;
import com.aldevio.poisonnovelgirl.observer.EventRefreshUserInfo;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BadgeListActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBadgeCountTv,mTipTv;
    private GridView mGridView;
    private BadgeAdapter adapter;
    private RelativeLayout containerRL;

    /**
     * Level icons, indexed by level minus one in getView, so a level of 1 picks the first entry
     * and 6 picks the last; non-zero levels must lie in 1 to 6.
     */
    private int[] badgeImgs = {R.drawable.badge_level_six, R.drawable.badge_level_five,
            R.drawable.badge_level_four, R.drawable.badge_level_three, R.drawable.badge_level_two, R.drawable.badge_level_one};
    /**
     * Stays null until the first non-empty list reply; the adapter and wearingBadge both read it.
     */
    private List<BadgeEntity> badgeList;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, BadgeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // The theme is applied before setContentView so that the inflated layout picks up the
        // bottom dialog style.
        setTheme(R.style.BaseDiaLogActivity_DayTheme_Bottom);
        setContentView(R.layout.activity_badge_list);
    }

    @Override
    protected void initialize() {
        // Views are looked up before the request is sent, so they exist when the reply is handled.
        initView();
        requestBadgeList();
    }

    private void initView() {
        containerRL=(RelativeLayout)findViewById(R.id.containerRL);
        mBadgeCountTv = (TextView) findViewById(R.id.mBadgeCountTv);
        mTipTv = (TextView) findViewById(R.id.mTipTv);
        mGridView = (GridView) findViewById(R.id.mGridView);
        // A tap on the container closes the screen through the overridden finish, which plays the
        // slide-out animation.
        containerRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    private void requestBadgeList(){
        RequestParams params = new RequestParams();
        // Page 1 with size 1000 fetches the whole list in one request; there is no paging.
        params.put("pageNo",1);
        params.put("pageSize",1000);
        getData(0,"https://api.example/m1/badge/page",params);
    }

    /**
     * Index of the item whose toggle is in flight, set in wearingBadge and read when request 1
     * succeeds; only one pending toggle is tracked at a time.
     */
    private int position;
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // An error code of "0" means success. Any other code shows the same generic failure toast
        // for both requests.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode){
                case 0:
                    Logger.i(response.toString());
                    converBadgeListData(response);
                    break;
                case 1:
                    // The tapped item flips and every other item is cleared. Example: three badges
                    // with item 1 worn; tapping item 2 (status 0) leaves 0 and 1 at 0 and sets 2
                    // to 1. Tapping worn item 1 again sets it to 0.
                    for (int i=0;i<badgeList.size();i++){
                        if (i==(position)){
                            badgeList.get(position).setWearStatus(badgeList.get(position).getWearStatus()==0?1:0);
                        }else{
                            badgeList.get(i).setWearStatus(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Tells other screens that the user's shown badge has changed.
                    EventBus.getDefault().post(new EventRefreshUserInfo());
                    break;
            }
        } else {
            Toaster.showShort(getString(R.string.data_fail));
        }
    }

    /**
     * Parses the data field into BadgesEntity. A null or empty list shows the tip text instead of
     * the grid and returns without touching badgeList or the adapter.
     */
    private void converBadgeListData(JSONObject data){
        List<BadgeEntity> badgeEntities=ParseUtils.getPerson(ResultDataUtils.getData(data),BadgesEntity.class).getList();
        if (badgeEntities==null || badgeEntities.size()==0){
            mBadgeCountTv.setText("粉丝徽章(0)");
            mGridView.setVisibility(View.GONE);
            mTipTv.setVisibility(View.VISIBLE);
            return;
        }
        mBadgeCountTv.setText("粉丝徽章("+badgeEntities.size()+")");
        mGridView.setVisibility(View.VISIBLE);
        mTipTv.setVisibility(View.GONE);
        // Each successful load gets a fresh list copy and a new adapter.
        badgeList =new ArrayList<>();
        badgeList.addAll(badgeEntities);
        adapter =new BadgeAdapter(this);
        mGridView.setAdapter(adapter);

    }

    /**
     * Reads the outer badgeList rather than a copy of its own, so changes made by the toggle
     * handler appear after notifyDataSetChanged.
     */
    class BadgeAdapter extends BaseAdapter{
        public BadgeAdapter(Context context){
            this.context=context;
        }
        private Context context;
        @Override
        public int getCount() {
            return badgeList!=null?badgeList.size():0;
        }

        @Override
        public Object getItem(int i) {
            return badgeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled view is given, and caches the child views in a holder
            // stored as the view's tag.
            if (view ==null){
                GridItemHolder holder = new GridItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_badge,viewGroup,false);
                holder.mCoverImg =(ImageView)view.findViewById(R.id.mCoverImg);
                holder.mNameTv =(TextView)view.findViewById(R.id.mNameTv);
                holder.mAuthorTv =(TextView)view.findViewById(R.id.mAuthorTv);
                holder.mBadgeLevelImg =(ImageView)view.findViewById(R.id.mBadgeLevelImg);
                holder.mBadgeDesTv =(TextView)view.findViewById(R.id.mBadgeDesTv);
                holder.mWearingRL =(RelativeLayout)view.findViewById(R.id.mWearingRL);
                holder.mWearingTv =(TextView)view.findViewById(R.id.mWearingTv);
                view.setTag(holder);
            }
            GridItemHolder holder = (GridItemHolder)view.getTag();
            BadgeEntity entity = badgeList.get(position);
            // Cover, name and author are filled only when the entity has a non-empty value.
            if (!TextUtils.isEmpty(entity.getCover())){
                GlideUtils.loadNovelCover(context,entity.getCover(),holder.mCoverImg);
            }
            if (!TextUtils.isEmpty(entity.getStoryName())){
                holder.mNameTv.setText(entity.getStoryName());
            }
            if (!TextUtils.isEmpty(entity.getAuthor())){
                holder.mAuthorTv.setText(entity.getAuthor()+"•著");
            }
            // Status 0 gives the wear label on the normal background; any other status gives the
            // take-off label on the pressed background.
            if (entity.getWearStatus() == 0){
                holder.mWearingRL.setBackgroundResource(R.drawable.shape_badge_item_bottom_n);
                holder.mWearingTv.setText("佩戴");
            }else{
                holder.mWearingRL.setBackgroundResource(R.drawable.shape_badge_item_bottom_p);
                holder.mWearingTv.setText("卸下");
            }
            // Level 0 hides the level icon and shows a not-yet-set text. The bar is forced to the
            // pressed background whatever the wear status.
            if (entity.getLevel() == 0){
                holder.mBadgeLevelImg.setVisibility(View.GONE);
                holder.mBadgeDesTv.setText("作者尚未设置");
                holder.mWearingRL.setBackgroundResource(R.drawable.shape_badge_item_bottom_p);
                // a recycled view may still carry the listener of another item
                holder.mWearingRL.setOnClickListener(null);
            }else{
                holder.mBadgeLevelImg.setVisibility(View.VISIBLE);
                holder.mBadgeLevelImg.setImageResource(badgeImgs[entity.getLevel()-1]);
                if (!TextUtils.isEmpty(entity.getBadgeDes())){
                    holder.mBadgeDesTv.setText(entity.getBadgeDes());
                }
                // The listener captures this item's position, which wearingBadge uses to pick the
                // badge and remember it.
                holder.mWearingRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wearingBadge(position);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Sends the opposite of the current wear status. The local list is left unchanged until the
     * reply succeeds.
     */
    public void wearingBadge(int position){
        this.position = position;
        RequestParams params = new RequestParams();
        params.put("badgeId",badgeList.get(position).getBadgeId());
        params.put("isWearing",badgeList.get(position).getWearStatus()==0?1:0);
        postData(1,"https://api.example/m1/badge/wearing",params);
    }

    /**
     * Child views of one grid cell, stored in the cell's tag so they are looked up once per
     * inflation.
     */
    class GridItemHolder{
        private ImageView mCoverImg,mBadgeLevelImg;
        private TextView mNameTv,mAuthorTv,mBadgeDesTv,mWearingTv;
        private RelativeLayout mWearingRL;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out animation after finishing, for every close path.
        overridePendingTransition(0,R.anim.activity_bottom_out);
    }

    @Override
    public void onClick(View view) {

    }
}
