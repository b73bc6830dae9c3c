/*
 * Shows a grid of up to nine recommended users passed in through the intent. The reader can tick
 * any of them, then either follow the ticked users in one request or dismiss the suggestion for
 * the day. The entity from the intent is read in setUpData, which must run before initialize
 * because initView and the adapter both read it. Tapping a cell's tick image flips the selection
 * flag on the shared list entries, and the follow button gathers those flags into a comma-joined
 * id string. Both server requests reply through onJSONObjectSuccess, told apart by request code 0
 * or 1, and close the screen on success.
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
import com.aldevio.poisonnovelgirl.model.BatchFocusListEntity;
import com.aldevio.poisonnovelgirl.model.StoryUserListEntity;
import com.aldevio.poisonnovelgirl.observer.EventFocusOrFansChange;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 推荐批量关注
 */
public class FocusRecommendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mFocusImg; //关注
    private TextView mCloseTv;
    private TextView mBookNameTv;//文案
    private GridView mGridView;
    /**
     * Same list object as in the intent entity; the adapter and requestbatchFocus both read the
     * selection flags stored on its entries.
     */
    private List<StoryUserListEntity> storyUserList;

    private BatchFocusListEntity batchFocusListEntity;


    /**
     * The entity travels as a Serializable extra under the key read back in setUpData, so the two
     * keys must match.
     */
    public static void newInstance(Context context, BatchFocusListEntity batchFocusListEntity) {
        Intent intent = new Intent(context, FocusRecommendActivity.class);
        intent.putExtra("batchFocusListEntity", batchFocusListEntity);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_recommend);
    }


    @Override
    protected void setUpData() {
        batchFocusListEntity = (BatchFocusListEntity) getIntent().getSerializableExtra("batchFocusListEntity");
        storyUserList = batchFocusListEntity.getStoryUserList();
    }

    @Override
    protected void initialize() {
        initView();
    }

    private void initView() {
        mBookNameTv = (TextView) findViewById(R.id.mBookNameTv);
        mFocusImg = (ImageView) findViewById(R.id.mFocusImg);
        mCloseTv = (TextView) findViewById(R.id.mCloseTv);

        mFocusImg.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);

        // Only show type 2 replaces the heading text, and only with a non-empty top text;
        // otherwise the layout's own text stays.
        if (batchFocusListEntity.getShowType() == 2) {
            if (!TextUtils.isEmpty(batchFocusListEntity.getTopText()))
                mBookNameTv.setText(batchFocusListEntity.getTopText());
        }

        mGridView = (GridView) findViewById(R.id.mGridView);
        mGridView.setAdapter(new RecommendAdapter(this));

    }

    @Override
    public void onClick(View v) {
        // Each branch starts a request whose code, 0 or 1, picks the matching branch in
        // onJSONObjectSuccess.
        switch (v.getId()) {
            case R.id.mFocusImg:
                requestbatchFocus();
                break;
            case R.id.mCloseTv:
                requestCancelTodayShowBatchFocusList();
                break;
        }
    }

    class RecommendAdapter extends BaseAdapter {

        private Context context;

        public RecommendAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if(storyUserList != null){
                // Caps the grid at nine cells: a list of 12 shows the first 9, and a null list
                // shows none.
                return storyUserList.size() > 9 ? 9 : storyUserList.size();
            }
            return 0 ;
        }

        @Override
        public Object getItem(int position) {
            return storyUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder gridItemHolder;
            if (convertView == null) {
                gridItemHolder = new GridItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_focus_recommend, parent, false);
                gridItemHolder.mFacePicImg = (ImageView) convertView.findViewById(R.id.mFacePicImg);
                gridItemHolder.mPickImg = (ImageView) convertView.findViewById(R.id.mPickImg);
                gridItemHolder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
                convertView.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) convertView.getTag();
            }

            final StoryUserListEntity storyUserListEntity = storyUserList.get(position);
            gridItemHolder.mNameTv.setText(storyUserListEntity.getName());
            // Each face image is made a square as wide as the grid column, so covers of any size
            // fill equal cells.
            int columnWidth = mGridView.getColumnWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
            gridItemHolder.mFacePicImg.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(storyUserListEntity.getFaceAddress())) {
                GlideUtils.loadSubjectCover(context, storyUserListEntity.getFaceAddress(), gridItemHolder.mFacePicImg);
            }
            if (storyUserListEntity.isSelected()) {
                gridItemHolder.mPickImg.setImageResource(R.drawable.focus_p);
            } else {
                gridItemHolder.mPickImg.setImageResource(R.drawable.focus_n);
            }

            // The entity is stored on the tick image at every bind, so the listener toggles the
            // row's current entity even when this view was reused for another position.
            gridItemHolder.mPickImg.setTag(storyUserListEntity);
            gridItemHolder.mPickImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryUserListEntity storyUserListEntity = (StoryUserListEntity) v.getTag();
                    storyUserListEntity.setSelected(!storyUserListEntity.isSelected());
                    // Redraws the grid so the tick image switches between the picked and unpicked
                    // drawables.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the three views of one cell so a reused view skips the findViewById lookups.
     */
    class GridItemHolder {
        private ImageView mFacePicImg;
        private ImageView mPickImg;
        private TextView mNameTv;
    }

    public void requestbatchFocus() {
        String focusUid = "";
        // Scans the whole list, not just the nine shown cells, so any entry already flagged as
        // selected is sent too.
        for (int i = 0; i < storyUserList.size(); i++) {
            if (storyUserList.get(i).isSelected()) {
                // Every id gets a leading comma; with ids 12 and 34 selected this builds ",12,34".
                focusUid += "," + storyUserList.get(i).getUserId();
            }
        }

        // An empty string means nothing was ticked, so only a prompt is shown and no request goes
        // out.
        if(TextUtils.isEmpty(focusUid)){
            Toaster.showLong("请选择需要关注的书友");
        }else{
            RequestParams params = new RequestParams();
            // Drops the leading comma: ",12,34" becomes "12,34".
            params.put("focusUidStr", focusUid.substring(1, focusUid.length()));
            postData(0, "https://api2.reader.example/m1/focus/batchFocus", params);
        }
    }


    public void requestCancelTodayShowBatchFocusList() {
        RequestParams params = new RequestParams();
        postData(1, "https://api2.reader.example/m1/focus/cancelTodayShowBatchFocusList", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // Error code "0" marks success; any other code shows the server's error text and keeps the
        // screen open.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 0:
                    Logger.i("批量关注", response.toString());
                    // Posts a change event on the default bus so screens listening for follow
                    // changes can refresh before this one closes.
                    EventBus.getDefault().post(new EventFocusOrFansChange());
                    Toaster.showLong("关注成功");
                    finish();
                    break;
                case 1:
                    Logger.i("取消当天显示批量关注用户列表", response.toString());
                    finish();
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }
}
