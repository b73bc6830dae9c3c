/*
 * Shows up to three stories related to a given story in a three-column grid, with share,
 * reward-reading and refresh actions. The story arrives as a serializable intent extra. initialize
 * reads it, wires the views, layout manager and adapter, then requests the first page. Each
 * request increments page and sends type, pageNo and storyId. A response with error code "0" is
 * parsed, the current story is filtered out, and at most three entries replace the adapter's list.
 * An empty page shows a dialog once and resets page to 0, so the next refresh starts again from
 * page 1.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.PermissionsUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SharePanel;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class KeepGoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent in getIntentExtra; requestCorrelation and the click handlers
     * dereference it, so it must be set first.
     */
    private StoryVoEntity mStoryVo;
    private TextView mShareTv;
    private TextView mRewardTv;
    private RecyclerView mGuessUlikeRlv;
    private TextView mToChangeTv;
    private GridLayoutManager mGridManager;// 推荐列表的网格布局管理实例
    private KeepGoAdapter adapter;
    /**
     * Starts at 0 and is incremented before each request, so the first request sends pageNo 1.
     */
    private int page;
    private AlertDialog myDialog;
    /**
     * Flipped to true after the empty-result dialog and never reset, so that dialog appears at
     * most once per activity instance.
     */
    private boolean isHaveShow;


    /**
     * The extra key must match the one read in getIntentExtra; CLEAR_TOP removes activities above
     * an existing instance of this activity in the task.
     */
    public static void newInstance(Context context, StoryVoEntity storyVo) {
        Intent intent = new Intent(context, KeepGoActivity.class);
        intent.putExtra("StoryVoEntity", storyVo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, both keyed by the simple class name so the analytics
        // page spans are matched.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    protected void setUpData() {
        // The theme is set before setContentView so it applies to the inflated layout.
        setTheme(R.style.AppTheme_DayTheme);
        setContentView(R.layout.activity_keepgo);
    }


    public void initTitleBar() {
        super.initTitleBar();
        mBackImg.setOnClickListener(this);
        mTitleTv.setText("同类好书");
    }

    /**
     * Order matters: the extra must exist before the request, and the RecyclerView must be found
     * before the layout manager and adapter are attached; the adapter must be attached before the
     * response arrives.
     */
    protected void initialize() {
        getIntentExtra();
        initView();
        initLayoutManager();
        initAdapter();
        requestCorrelation();
    }


    private void getIntentExtra() {
        mStoryVo = (StoryVoEntity) getIntent().getSerializableExtra("StoryVoEntity");
    }


    private void initView() {
        mShareTv = findViewById(R.id.mShareTv);
        mRewardTv = findViewById(R.id.mRewardTv);
        mGuessUlikeRlv = findViewById(R.id.mGuessUlikeRlv);
        mToChangeTv = findViewById(R.id.mToChangeTv);

        // showShareWindow depends on this panel being created here.
        mSharePanel = new SharePanel(this, this);
        mGuessUlikeRlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mShareTv.setOnClickListener(this);
        mRewardTv.setOnClickListener(this);
        mToChangeTv.setOnClickListener(this);
    }


    private void initLayoutManager() {
        // Three columns match the cap of three items applied in getCorrelationListData.
        mGridManager = new GridLayoutManager(this, 3);
        mGuessUlikeRlv.setLayoutManager(mGridManager);
    }


    private void initAdapter() {
        adapter = new KeepGoAdapter();
        mGuessUlikeRlv.setAdapter(adapter);
    }


    private void requestCorrelation() {
        // Incremented before building params, e.g. page 0 becomes pageNo "1", and each later
        // "change" tap asks for 2, 3, and so on.
        page++;
        RequestParams params = new RequestParams();
        params.put("type", mStoryVo.getType());
        params.put("pageNo", page + "");
        params.put("storyId", mStoryVo.getId());
        Logger.i(params.toString());
        // onJSONObjectSuccess handles the result without checking the request code 3.
        getData(3, "https://api.novelsite.example/m1/recommend/relation", params);
    }


    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject object) {
        super.onJSONObjectSuccess(requestCode, headers, object);
        Logger.i(object.toString());
        // Only the string "0" counts as success; any other code shows the server message as a
        // toast and leaves the list unchanged.
        if ("0".equals(ResultDataUtils.getErrorCode(object))) {
            getCorrelationListData(object);
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(object));
        }
    }


    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
    }


    // 更新列表数据
    private void getCorrelationListData(JSONObject jsonObject) {
        ArrayList<StoryNovelEntity> novelList = ParseUtils.getStoryNovelEntity(ResultDataUtils.getArrayData(jsonObject));
        // A null parse result returns early, leaving page and the adapter as they were.
        if (novelList == null) return;
        // 当返回的数据为空,并且还没显示过提示
        if (novelList.isEmpty()){
            if (!isHaveShow){
                showSharkDialog();
                isHaveShow = !isHaveShow;
            }
            // Resetting to 0 means the next requestCorrelation asks for page 1 again.
            page = 0;
        }
        if (novelList != null && !novelList.isEmpty()) {
            int count=novelList.size();
            boolean isHas = false;
            int position = 0;
            // If several entries match the current story ID, position ends on the last match and
            // only that one is removed. For example, IDs [5, 9, 7] with current ID 9 become [5,
            // 7].
            for (int i=0;i<count;i++){
                if (novelList.get(i).getStory().getId() == mStoryVo.getId()){
                    isHas = true;
                    position = i;
                }
            }
            if (isHas) novelList.remove(position);

            if (!novelList.isEmpty()) {
                int size = novelList.size();
                // Caps the shown items at three, e.g. five remaining entries show only the first
                // three.
                if (size > 3) size = 3;
                ArrayList<StoryNovelEntity> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(novelList.get(i));
                }
                // If filtering removed the only entry, this is skipped and the adapter keeps its
                // previous list.
                adapter.setmStoryList(list);
            }
        }
    }


    private void showSharkDialog() {
        myDialog = new AlertDialog.Builder(this, R.style.SignInDialog).create();
        myDialog.show();
        // The content view is set after show(), and the findViewById calls below depend on this
        // layout already being in the window.
        myDialog.getWindow().setContentView(R.layout.layout_shark_dialog);

        myDialog.getWindow().findViewById(R.id.mSharkSearchTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the vibrate permission the dialog stays open and a request is made with
                // code 7; with it, the dialog closes and SensorActivity starts.
                if (!PermissionsUtil.checkSelfPermission(KeepGoActivity.this, Manifest.permission.VIBRATE)) {
                    PermissionsUtil.requestPermissions(KeepGoActivity.this, Manifest.permission.VIBRATE, 7);
                } else {
                    myDialog.dismiss();
                    Intent intent = new Intent(KeepGoActivity.this, SensorActivity.class);
                    startActivity(intent);
                }
            }
        });

        myDialog.getWindow().findViewById(R.id.mSharkDialogCloseImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }


    public void showShareWindow() {
        // Gravity 17 is Gravity.CENTER, so the panel is centred over the activity's content view.
        mSharePanel.shareWindow.showAtLocation((View) findViewById(android.R.id.content), 17, 0, 0);
        mSharePanel.backgroundAlpha(this, 0.6F);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                this.finish();
                break;
            case R.id.mShareTv:
                showShareWindow();
                break;
            case R.id.mRewardTv:
                // Opens the reader for the current story and slides it in from the bottom.
                NovelVActivity.newInstance(this, mStoryVo, 0, true, "阅读退出时使用");
                overridePendingTransition(R.anim.activity_bottom_in, 0);
                break;
            case R.id.mToChangeTv:
                // Fetches the next page, replacing the three shown items.
                requestCorrelation();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    class KeepGoAdapter extends RecyclerView.Adapter<KeepGoAdapter.ViewHolder>{
        /**
         * Null until the first setmStoryList, and getItemCount reports 0 until then.
         */
        private ArrayList<StoryNovelEntity> recommedList;

        class ViewHolder extends RecyclerView.ViewHolder{
            private ImageView mNovelCoverImg;
            private TextView mNovelNameTv;
            private TextView mDefaultNameTv;
            private TextView mDefaultAuthorTv;
            private ImageView mDefaultCoverImg;
            private View mNovelIsDownRlyt;


            public ViewHolder(View itemView) {
                super(itemView);

                mNovelCoverImg = itemView.findViewById(R.id.mNovelCoverImg);
                mNovelNameTv = itemView.findViewById(R.id.mNovelNameTv);
                mDefaultNameTv = itemView.findViewById(R.id.mDefaultNameTv);
                mDefaultAuthorTv = itemView.findViewById(R.id.mDefaultAuthorTv);
                mDefaultCoverImg = itemView.findViewById(R.id.mDefaultCoverImg);
                mNovelIsDownRlyt = itemView.findViewById(R.id.mNovelIsDownRlyt);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition gives this holder's position, used to open the details page
                        // with the story ID as a string.
                        NovelDetailsActivity.newInstance(KeepGoActivity.this, recommedList.get(getPosition()).getStory().getId()+"","同类好书");
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(KeepGoActivity.this).inflate(R.layout.item_bookshelf_grid, parent, false);
            // Overrides the inflated item's params so each cell fills its grid column width and
            // wraps its height.
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return recommedList != null ? recommedList.size() : 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            StoryVoEntity storyEntity = recommedList.get(position).getStory();
            GlideUtils.loadNovelCover(KeepGoActivity.this, storyEntity.getCover(), holder.mNovelCoverImg);
            holder.mNovelNameTv.setText(storyEntity.getName());
            // Only isDown equal to 1 shows the overlay view; any other value hides it.
            if (storyEntity.isDown == 1) {
                holder.mNovelIsDownRlyt.setVisibility(View.VISIBLE);
            } else {
                holder.mNovelIsDownRlyt.setVisibility(View.GONE);
            }

            // With no cover, the name and author are shown on the default placeholder. Otherwise
            // they are cleared so a recycled holder does not keep another story's text.
            if (TextUtils.isEmpty(storyEntity.getCover())) {
                holder.mDefaultNameTv.setText(storyEntity.getName());
                holder.mDefaultAuthorTv.setText(storyEntity.getAuthorName());
                holder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                holder.mDefaultNameTv.setText("");
                holder.mDefaultAuthorTv.setText("");
                holder.mDefaultCoverImg.setVisibility(View.GONE);
            }
        }


        /**
         * Replaces the list reference rather than copying it, then redraws every item.
         */
        public void setmStoryList(ArrayList<StoryNovelEntity> recommedList) {
            this.recommedList = recommedList;
            notifyDataSetChanged();
        }
    }
}
