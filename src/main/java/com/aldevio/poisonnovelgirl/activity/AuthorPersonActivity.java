/*
 * Shows an author's profile page: a header with name, avatar, title badge, follow button,
 * signature and a top-fans grid, above a list of the author's stories. setUpData reads the author
 * id and the local user id and sets the layout, and initialize builds the views and requests
 * author info (request code 0). When that request succeeds, onJSONObjectSuccess fills the header
 * and then requests the fans rank (code 1). The fans handler fills the fans grid and also builds
 * the story list from the author info stored earlier, so the two requests must complete in that
 * order. The follow button posts request code 3 and then reloads the author info, and codes 97–99
 * handle account, login and register responses by chaining back into a reload.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.fragment.SearchTypeFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.AuthorFansRankEntity;
import com.aldevio.poisonnovelgirl.model.AuthorInfoEntity;
import com.aldevio.poisonnovelgirl.model.FansRankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *创作者个人
 *
 */
public class AuthorPersonActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView mMyUserNameTv, mMyUserSignatureTv, mFocusTv, emptyStoryTv;
    private ImageView mMyUserFaceImg, _back, mAuthorTitleImg;
    private LinearLayout bottomLL;
    private PullToRefreshListView mListView;
    private View headview;
    private String authorId;
    /**
     * Badge drawables in the same order as the four title strings matched in getAuthorInfoData, so
     * index 0–3 follows that switch.
     */
    private int[] authorTitleImgs = new int[]{R.drawable.xinjin_author, R.drawable.qianli_author, R.drawable.hexin_auhtor, R.drawable.dashen_author};
    private AuthorInfoEntity authorInfoEntity;
    private AuthorFansRankEntity authorFansRankEntity;
    /**
     * Taken from authorInfoEntity's story list; no separate request fills it.
     */
    private List<StoryNovelEntity> storyList;
    private GridView mFansGridView;
    private StoryAdapter adapter;
    /**
     * Set to true only when the local user id equals the author's user id; no shown code sets it
     * back to false.
     */
    private boolean isMine;//查看的是否是自己
    /**
     * action holds the last follow flag chosen by focusOrCancle (1 follow, 2 unfollow), and the
     * success toast for request 3 reads it to pick its text.
     */
    private int pageNo = 1, pageCount = 10, action;
    private RelativeLayout authorFansRL, emptymStoryRL;
    /**
     * Read once in setUpData and compared as a string against the author's user id.
     */
    private String localUserId;

    /**
     * Passes the id as the "authorId" extra, which setUpData reads back.
     */
    public static void newInstance(Context context, String authorId) {
        Intent intent = new Intent(context, AuthorPersonActivity.class);
        intent.putExtra("authorId", authorId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpData() {
        // The empty-string fallback covers only a missing intent; getStringExtra still returns
        // null when the extra itself is absent.
        authorId = getIntent() == null ? "" : getIntent().getStringExtra("authorId");
        localUserId = MyApp.getInstance().getLocalId();
        // initView's findViewById lookups depend on this layout being set first.
        setContentView(R.layout.activity_reader_person);

    }

    @Override
    protected void initialize() {
        // Views must exist before the request, because the response handler writes straight into
        // the header views.
        initView();
        requestAuthorInfo();
    }

    private void initView() {
        initHeaderView();
        mListView = findViewById(R.id.mListView);
        // Pull gestures are off in this mode, so the refresh callbacks below are not triggered by
        // the user dragging the list.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The header is added before setAdapter; on older Android versions ListView requires this
        // order.
        mListView.getRefreshableView().addHeaderView(headview);
        // Starts with null data; getAuthorFansRankData replaces this adapter once stories arrive.
        adapter = new StoryAdapter(this, null, R.layout.item_editor_new_layout);
        mListView.setAdapter(adapter);

    }

    private void initHeaderView() {
        headview = View.inflate(this, R.layout.header_author_personal, null);
        mMyUserNameTv = headview.findViewById(R.id.mMyUserNameTv);
        mMyUserSignatureTv = headview.findViewById(R.id.mMyUserSignatureTv);
        mMyUserFaceImg = headview.findViewById(R.id.mMyUserFaceImg);
        mAuthorTitleImg = headview.findViewById(R.id.mAuthorTitleImg);
        bottomLL = headview.findViewById(R.id.bottomLL);
        _back = headview.findViewById(R.id._back);
        authorFansRL = headview.findViewById(R.id.authorFansRL);
        emptyStoryTv = headview.findViewById(R.id.emptyStoryTv);
        emptymStoryRL = headview.findViewById(R.id.emptymStoryRL);
        mFocusTv = headview.findViewById(R.id.mFocusTv);
        mFansGridView = headview.findViewById(R.id.mFansGridView);
        // The item click listener is still attached, so taps on fan avatars still open profiles.
        mFansGridView.setClickable(false);
        mFansGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the full fans list; the grid shows at most three entries,
                // so only indexes 0–2 occur.
                ReaderPersonActivity.newInstance(AuthorPersonActivity.this, authorFansRankEntity.getFansRank().getList().get(position).getUserId() + "");
            }
        });
        // Sets the header up for viewing another profile: the badge and back button are visible
        // and the bottom bar is hidden.
        mAuthorTitleImg.setVisibility(View.VISIBLE);
        _back.setVisibility(View.VISIBLE);
        bottomLL.setVisibility(View.GONE);
        mFocusTv.setOnClickListener(this);
        _back.setOnClickListener(this);
        authorFansRL.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //下拉刷新
        pageNo = 1;
        // Both refresh directions send the same author-info request; its params carry only
        // authorId, not pageNo.
        requestAuthorInfo();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //上拉加载
        pageNo = pageNo + 1;
        requestAuthorInfo();
    }

    //请求作家主页信息 0
    public void requestAuthorInfo() {
        RequestParams params = new RequestParams();
        params.put("authorId", authorId);
        // Request code 0; the response is routed to case 0 in onJSONObjectSuccess.
        getData(0, "https://api.novel.example/m1/author/findAuthorinFormation", params);
    }

    //查询作家粉丝榜 1
    public void requestAuthorFansRank() {
        // Always fetches page 1 with 10 entries, although the grid adapter shows only the first
        // three.
        RequestParams params = new RequestParams();
        params.put("authorId", authorId);
        params.put("pageNo", 1);
        params.put("pageSize", 10);
        getData(1, "https://api.novel.example/m1/author/queryAuthorFansRank", params);
    }


    //关注/取关 3
    public void requestFocusOrCancleFocus(String focusUid, int action) {
        RequestParams params = new RequestParams();
        params.put("focusUid", focusUid);
        params.put("action", action);//	Y	关注、取关标志，1：关注，2：取关
        // Request code 3, sent as a POST, unlike the two GET-style lookups above.
        postData(3, "https://api.novel.example/m1/focus/focusOrCancelFocus", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // Only an error code of "0" reaches the switch; any other code shows the server's error
        // text as a toast.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {

            switch (requestCode) {
                case 0://作者信息
                    Logger.i("作者信息" + response.toString());
                    getAuthorInfoData(response);
                    // Chained here rather than in parallel because the fans handler reads
                    // authorInfoEntity, which is set on the line above.
                    requestAuthorFansRank();
                    break;
                case 1://查询作家粉丝榜
                    Logger.i("查询作家粉丝榜" + response.toString());
                    getAuthorFansRankData(response);
                    break;
                case 3://关注/取关
                    Logger.i("关注取关" + response.toString());
                    Toaster.showShort(action == 1 ? "关注成功" : "取消关注成功");
                    // Reloading refreshes focusStatus, so the button label and the next toggle
                    // direction match the server.
                    requestAuthorInfo();
                    break;
                case 97://获取账户信息
                    Logger.i("账户信息", response.toString());
                    // After the account is stored, the profile is reloaded so it reflects the
                    // newly signed-in user.
                    MyApp.getInstance().setUserAccount(response);
                    requestAuthorInfo();
                    break;
                case 98://登陆
                    Logger.i("登陆", response.toString());
                    // Login and register share the same flow: store the response headers and user,
                    // then fetch the account (code 97), whose response reloads the author info.
                    HttpUtils.setHeaders(headers, this);
                    MyApp.getInstance().setAppUser(response);
                    getUserAccount(MyApp.getInstance().getLocalId());

                    break;
                case 99://注册
                    Logger.i("注册", response.toString());
                    HttpUtils.setHeaders(headers, this);
                    MyApp.getInstance().setAppUser(response);
                    getUserAccount(MyApp.getInstance().getLocalId());
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    //作者信息
    public void getAuthorInfoData(JSONObject response) {
        // Every following line calls methods on the parsed entity, so a null parse result would
        // fail here.
        authorInfoEntity = (AuthorInfoEntity) ParseUtils.getPerson(ResultDataUtils.getData(response), AuthorInfoEntity.class);
        // Compares strings: a numeric user id of 42 becomes "42" through the concatenation.
        if (localUserId.equals(authorInfoEntity.getUserId() + "")) {
            isMine = true;
        }
        if (!TextUtils.isEmpty(authorInfoEntity.getAuthorName())) {
            mMyUserNameTv.setText(authorInfoEntity.getAuthorName());
        }
        if (!TextUtils.isEmpty(authorInfoEntity.getFaceUrl())) {
            GlideUtils.loadCirclePicture(this, authorInfoEntity.getFaceUrl(), mMyUserFaceImg);
        }
        if (!TextUtils.isEmpty(authorInfoEntity.getTitle())) {
            // A title outside these four strings leaves the badge image unchanged.
            switch (authorInfoEntity.getTitle()) {
                case "新晋作家":
                    mAuthorTitleImg.setImageResource(authorTitleImgs[0]);
                    break;
                case "潜力作家":
                    mAuthorTitleImg.setImageResource(authorTitleImgs[1]);

                    break;
                case "核心作家":
                    mAuthorTitleImg.setImageResource(authorTitleImgs[2]);

                    break;
                case "大神作家":
                    mAuthorTitleImg.setImageResource(authorTitleImgs[3]);

                    break;
            }

        }
        if (isMine || authorInfoEntity.getUserId() == null || authorInfoEntity.getUserId() == 0) { //不是自己且是注册用户才显示关注

            mFocusTv.setVisibility(View.GONE);
        } else {
            mFocusTv.setVisibility(View.VISIBLE);
            // Focus status 0 or 2 shows "+关注" and 1 or 3 shows "已关注"; any other value keeps the
            // previous label.
            if (authorInfoEntity.getFocusStatus() == 0 || authorInfoEntity.getFocusStatus() == 2) {
                mFocusTv.setText("+关注");
            } else if (authorInfoEntity.getFocusStatus() == 1 || authorInfoEntity.getFocusStatus() == 3) {
                mFocusTv.setText("已关注");
            }
        }
        // Falls back to one of two placeholder strings, depending on whether the page is the
        // viewer's own.
        if (!TextUtils.isEmpty(authorInfoEntity.getSignature())) {
            mMyUserSignatureTv.setText(authorInfoEntity.getSignature());
        } else if (isMine) {
            mMyUserSignatureTv.setText(getString(R.string.empty_signature));
        } else {
            mMyUserSignatureTv.setText(getString(R.string.empty_other_signature));
        }

    }

    //粉丝榜
    public void getAuthorFansRankData(JSONObject response) {
        authorFansRankEntity = (AuthorFansRankEntity) ParseUtils.getPerson(ResultDataUtils.getData(response), AuthorFansRankEntity.class);
        // The fans section is hidden when any level of the nested result is null or the list is
        // empty.
        if (authorFansRankEntity == null || authorFansRankEntity.getFansRank() == null || authorFansRankEntity.getFansRank().getList() == null || authorFansRankEntity.getFansRank().getList().size() == 0) {
            authorFansRL.setVisibility(View.GONE);
        } else {
            authorFansRL.setVisibility(View.VISIBLE);
            mFansGridView.setAdapter(new AuthorFansRankAdapter(this, authorFansRankEntity.getFansRank().getList()));
        }
        // Uses the author info from request 0; if the fans request ran without it, the empty-works
        // message is shown.
        if (authorInfoEntity == null || authorInfoEntity.getStoryList() == null || authorInfoEntity.getStoryList().size() == 0) {
            emptymStoryRL.setVisibility(View.VISIBLE);
            if (isMine) {
                emptyStoryTv.setText("您目前还没有发表任何作品～");
            } else {
                emptyStoryTv.setText("TA目前还没有发表任何作品～");
            }
        } else {
            emptymStoryRL.setVisibility(View.GONE);
            storyList = authorInfoEntity.getStoryList();
            // A new adapter is created on every load, replacing the empty one set in initView.
            adapter = new StoryAdapter(this, storyList, R.layout.item_editor_new_layout);
            mListView.setAdapter(adapter);
        }

        // Ends any running refresh indicator after both sections are updated.
        mListView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id._back:
                finish();
                break;
            case R.id.mFocusTv:
                //关注
                if ((Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    focusOrCancle();
                }
                break;
            case R.id.authorFansRL:
                //粉丝榜
                if ((Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // The fans-rank page needs the newest story id; if it is absent, a toast is
                    // shown instead.
                    if (authorInfoEntity != null && authorInfoEntity.getNewestStoryId() != null) {
                        AuthorFansRankActivity.newInstance(this, authorId, authorInfoEntity.getNewestStoryId() + "");
                    } else {
                        Toaster.showShort("该小说已下架");
                    }
                }
                break;
        }

    }

    //关注或者取关
    private void focusOrCancle() {
        // Maps the current status to a request flag: 0 or 2 sends 1 (follow), and 1 or 3 sends 2
        // (unfollow). Any other status reuses the previous action value, which starts at 0.
        if (authorInfoEntity.getFocusStatus() == 0 || authorInfoEntity.getFocusStatus() == 2) {
            action = 1;
        } else if (authorInfoEntity.getFocusStatus() == 1 || authorInfoEntity.getFocusStatus() == 3) {
            action = 2;
        }
        requestFocusOrCancleFocus(authorInfoEntity.getUserId() + "", action);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made elsewhere, such as after logging
        // in, show up here.
        pageNo = 1;
        requestAuthorInfo();
    }

    class StoryAdapter extends UniversalAdapter<StoryNovelEntity> implements ITagCallBack {
        private Context context;

        public StoryAdapter(Context context, List<StoryNovelEntity> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder holder, final StoryNovelEntity entity) {
            // The cover is 76×100 dp. The row is full screen width and 20 dp taller than the
            // cover, with a 20 dp bottom margin, and the 10 dp shadow sits below the cover
            // container.
            int w = AndroidUtils.dp2px(AuthorPersonActivity.this, 76);
            int h = AndroidUtils.dp2px(AuthorPersonActivity.this, 100);

            RelativeLayout.LayoutParams reltParams = new RelativeLayout.LayoutParams(MyApp.width, h + AndroidUtils.dp2px(AuthorPersonActivity.this, 20));
            reltParams.bottomMargin = AndroidUtils.dp2px(AuthorPersonActivity.this, 20);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(w, h);
            RelativeLayout.LayoutParams shadowImgParams = new RelativeLayout.LayoutParams(w, AndroidUtils.dp2px(AuthorPersonActivity.this, 10));

            holder.setLayoutParams(R.id.mNovelItemRylt, reltParams);
            holder.setLayoutParams(R.id.mHotListItemCoverImg, imgParams);
            shadowImgParams.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            holder.setLayoutParams(R.id.mShaowImg, shadowImgParams);

            // The placeholder cover is shown only when there is no cover URL.
            if (TextUtils.isEmpty(entity.getCover())) {
                holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
            }

            if (!TextUtils.isEmpty(entity.getCover())) {
                holder.setImageCover(R.id.mHotListItemCoverImg, entity.getCover());
            }
            if (!TextUtils.isEmpty(entity.getFireValue())) {
                // Fire value, name and brief are set only when non-empty, and the fire value is
                // formatted through AndroidUtils.getValue.
                holder.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue(entity.getFireValue()));
            }
            if (!TextUtils.isEmpty(entity.getName())) {
                holder.setText(R.id.mHotListItemNameTv, entity.getName());
            }
            holder.setText(R.id.mHotListItemActorTv, entity.getType());
            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                // The pattern "\\s*" strips all whitespace, so "a b\nc" becomes "abc"; the
                // recommended introduction is used if present.
                holder.setText(R.id.mHotListItemBriefTv, entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                holder.setText(R.id.mHotListItemBriefTv, entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }

            if (!TextUtils.isEmpty(entity.getTag())) {
                // Clearing first keeps a recycled row from showing the tags of its previous story;
                // for example, "A,B" yields two tag views.
                holder.removeAllViews(R.id.mTagTalt);
                TagLayoutUtils layoutUtils = new TagLayoutUtils(AuthorPersonActivity.this, this);
                String[] tags = entity.getTag().split(",");
                for (int i = 0; i < tags.length; i++) {
                    holder.addToSingleTagLayout(R.id.mTagTalt, layoutUtils, tags[i]);
                }
            } else {
                holder.removeAllViews(R.id.mTagTalt);
            }

            holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An isDown value of 1 blocks opening the novel and shows the under-review
                    // message instead.
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, entity.getId() + "", "作家主页-作品列表");
                    }
                }
            });
        }

        @Override
        public String getClickTxt(String txt) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(txt, "tags");
            // Adds the tag search fragment over the content area and puts it on the back stack, so
            // Back returns to this profile.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return txt;
        }
    }

    /**
     * Feeds the fans grid, capped at three cells.
     */
    class AuthorFansRankAdapter extends BaseAdapter {
        private Context context;
        private List<FansRankEntity> datas;

        public AuthorFansRankAdapter(Context context, List<FansRankEntity> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            if (datas != null) {
                // Returns the smaller of the list size and 3; for example, 5 fans give 3 cells and
                // 2 fans give 2.
                return datas.size() <= 3 ? datas.size() : 3;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // Inflates and caches child views only for a new cell; recycled cells reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_author_fans, parent, false);
                holder.mCommentUserfaceImg = convertView.findViewById(R.id.mCommentUserfaceImg);
                holder.mCrownImg = convertView.findViewById(R.id.mCrownImg);
                holder.mRankImg = convertView.findViewById(R.id.mRankImg);
                convertView.setTag(holder);
            }
            holder = (GridItemHolder) convertView.getTag();

            // Each cell is 20% of the screen width stored in MyApp.width.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int) (MyApp.width * 0.2), AbsListView.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(lp);

            FansRankEntity entity = datas.get(position);
            if (!TextUtils.isEmpty(entity.getFacePic())) {
                GlideUtils.loadCirclePicture(context, entity.getFacePic(), holder.mCommentUserfaceImg);
            } else {
                holder.mCommentUserfaceImg.setImageResource(R.drawable.userface_notmine);
            }
            // Position 0 gets the crown and first badge, position 1 the second badge, and any
            // later position the third; getCount keeps positions at 2 or below.
            if (position == 0) {
                //第一
                holder.mCrownImg.setVisibility(View.VISIBLE);
                holder.mRankImg.setImageResource(R.drawable.no_one);
            } else if (position == 1) {
                //第二
                holder.mCrownImg.setVisibility(View.INVISIBLE);
                holder.mRankImg.setImageResource(R.drawable.no_two);
            } else {
                //第三
                holder.mCrownImg.setVisibility(View.INVISIBLE);
                holder.mRankImg.setImageResource(R.drawable.no_three);
            }
            return convertView;
        }

    }

    /**
     * Caches the three image views of a fan cell so getView does not look them up again.
     */
    class GridItemHolder {
        /**
         * 粉丝头像
         **/
        private ImageView mCommentUserfaceImg;
        /**
         * 第一排名的皇冠图片
         **/
        private ImageView mCrownImg;
        /**
         * 排名
         **/
        private ImageView mRankImg;
    }
}
