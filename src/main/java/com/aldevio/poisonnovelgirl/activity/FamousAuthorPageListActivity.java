/*
 * Shows a paged list of famous authors in two modes, a pull-to-refresh list and a ViewPager of
 * cards, toggled by the title bar's right icon. Each mode keeps its own page number and parsed
 * page; requestFamousAuthorData picks the page number by the current mode, and setData feeds the
 * result to that mode's adapter, replacing items on page 1 and appending them on later pages. A
 * card's add button starts a chain: fetch chapters for each unshelved story among the card's first
 * three (request code 1); once every chapter response is in, post one shelf add per story (code
 * 2); once every add succeeds, cache the chapter data to files, save each story to the local
 * database and mark the card's stories as shelved. addedCount counts responses in both phases and
 * is reset to zero between them and on failure, while unAddStoryIdList and currentIndex hold the
 * ids and card position of the click being processed.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.FamousAuthorEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorStoryEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorsEntity;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventAddToBook;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles the title bar's back and mode icons as a click listener, and handles list paging as the
 * pull-to-refresh listener; pulls only ever move the list-mode page counter.
 */
public class FamousAuthorPageListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ViewPager mViewPager;
    private PullToRefreshListView mListView;
    /**
     * Page counters start at 1, and setData treats page 1 as "replace the adapter's items" and any
     * higher page as "append".
     */
    private int pageNo_list = 1;
    private int pageNo_card = 1;
    private int pageSize = 10;
    private static final int TYPE_LIST = 0;
    private static final int TYPE_CARD = 1;
    /**
     * Either TYPE_LIST or TYPE_CARD; it decides which page number is sent and which entity and
     * adapter a page response updates.
     */
    private int type;
    private ListPageAdapter mListPageAdapter;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Last selected card, put back with setCurrentItem in setData after the card adapter's data
     * changes.
     */
    private int currSelectIndex = 0;

    private RelativeLayout contanierRL;
    private String title;
    /**
     * Each holds only the most recently parsed page for its mode; the adapters hold the
     * accumulated items.
     */
    private FamousAuthorsEntity famousAuthorsEntity_list;
    private FamousAuthorsEntity famousAuthorsEntity_card;
    private DBManager mDBManager;
    /**
     * Counts successful responses in the current phase of the add-to-shelf chain and is compared
     * against unAddStoryIdList.size().
     */
    private int addedCount;


    /**
     * The title extra is shown in the title bar and is also passed on when a story cover opens
     * NovelDetailsActivity.
     */
    public static void newInstance(Context context, String title) {
        Intent intent = new Intent(context, FamousAuthorPageListActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_famous);
    }

    @Override protected void setUpData() {
        Intent intent = getIntent();
        // With no intent the title is empty; a missing extra gives null, which initTitleBar's
        // isEmpty check also skips.
        title = intent == null ? "" : intent.getStringExtra("title");
    }

    @Override public void initTitleBar() {
        super.initTitleBar();
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        mRightImg.setImageResource(R.drawable.icon_type_card);
        mBackImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
    }

    /**
     * initView must run before the first request because it sets the mode and the views that
     * setData writes to; mDBManager is only read in addToMyBookShelf, at the end of the shelf
     * chain.
     */
    @Override protected void initialize() {
        initView();
        requestFamousAuthorData();
        mDBManager = DBManager.getInstance(this);
    }

    private void initView() {
        contanierRL = (RelativeLayout) findViewById(R.id.contanierRL);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // The list gets an adapter with null data so it has one before the first page arrives.
        mListPageAdapter = new ListPageAdapter(this, null, R.layout.item_hot_famous_author_layout_sub);
        mListView.setAdapter(mListPageAdapter);

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // Keeps up to two cards on each side of the selected one alive.
        mViewPager.setOffscreenPageLimit(2);
        // The pager is 84% of the screen wide with an 8% left margin, which leaves it centred: a
        // 1080 px screen gives a 907 px pager and an 86 px margin; its height is the screen height
        // minus 70 dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (MyApp.width * 0.84),
            MyApp.height - AndroidUtils.dp2px(this, 70));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins((int) (MyApp.width * 0.08), AndroidUtils.dp2px(this, 20), 0, AndroidUtils.dp2px(this, 20));
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                currSelectIndex = position;
                // Loads the next card page when the second-to-last or last card is selected; with
                // 10 cards, selecting index 8 or 9 advances pageNo_card and requests again, once
                // per such selection.
                if (currSelectIndex >= mViewPagerAdapter.getCount() - 2) {
                    pageNo_card += 1;
                    requestFamousAuthorData();
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts in list mode, matching the card-mode icon set in initTitleBar.
        type = TYPE_LIST;

        mViewPager.setPageTransformer(false, new DepthPageTransformer());
    }

    /**
     * Author page requests use request code 0, which onJSONObjectSuccess routes to
     * getFamousAuthorData.
     */
    private void requestFamousAuthorData() {
        RequestParams params = new RequestParams();
        if (type == TYPE_LIST) {
            params.put("pageNo", pageNo_list);
        } else {
            params.put("pageNo", pageNo_card);
        }

        params.put("pageSize", pageSize);
        getData(0, "https://api.novel-app.example/m1/author/famousAuthorPageList", params);
    }

    @Override protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        String errorCode = ResultDataUtils.getErrorCode(response);
        // Only an error code of "0" is treated as success; anything else shows a toast.
        if ("0".equals(errorCode)) {
            switch (requestCode) {
                case 0:
                    getFamousAuthorData(response);
                    break;
                case 1://获取章节列表数据
                    getChapterListData(response);
                    break;
                case 2:
                    //添加到书架数据
                    addedCount++;
                    if (addedCount == unAddStoryIdList.size()) {
                        addedCount = 0;
                        addToMyBookShelf();
                        // Marks every story of the clicked author's card as shelved, including any
                        // past the first three, then rebinds the pager so that card is redrawn in
                        // the added state.
                        List<FamousAuthorEntity> listToNotify = mViewPagerAdapter.getList();
                        for (int i = 0; i < listToNotify.get(currentIndex).getList().size(); i++) {
                            listToNotify.get(currentIndex).getList().get(i).setIsShelf(1);
                        }
                        mViewPagerAdapter.setListToNotify(listToNotify);
                    }
                    break;
            }
        } else {
            // A failure in the chapter or shelf phase zeroes the counter so the next click starts
            // counting from zero, and shows the shelf failure message with the server's error
            // text.
            if (requestCode == 1 || requestCode == 2) {
                addedCount = 0;
                Toaster.showShort("加入书架失败，请稍后重试\n" + ResultDataUtils.getResultError(response));
            } else {
                Toaster.showShort(ResultDataUtils.getResultError(response));
            }
        }
    }

    /**
     * The first response, before any card adapter exists, is parsed twice into two separate
     * objects. Both modes thus start from the same page, and the card adapter, which appends into
     * the list it was given, does not alter the list-mode entity. Later responses update only the
     * current mode's entity.
     */
    private void getFamousAuthorData(JSONObject response) {
        String data = ResultDataUtils.getData(response);
        if (mViewPagerAdapter == null) {
            famousAuthorsEntity_list = ParseUtils.getPerson(data, FamousAuthorsEntity.class);
            famousAuthorsEntity_card = ParseUtils.getPerson(data, FamousAuthorsEntity.class);
        } else {
            if (type == TYPE_LIST) {
                famousAuthorsEntity_list = ParseUtils.getPerson(data, FamousAuthorsEntity.class);
            } else {
                famousAuthorsEntity_card = ParseUtils.getPerson(data, FamousAuthorsEntity.class);
            }
        }
        setData();
    }

    /**
     * Routes the latest page to the adapter of the current mode. It creates the card adapter on
     * the first non-empty page even in list mode, so switching to cards later already has data.
     */
    private void setData() {
        // The emptiness test looks at the entity of the current mode, so each mode's pages are
        // shown while that mode's entity holds items.
        FamousAuthorsEntity currentEntity = type == TYPE_LIST ? famousAuthorsEntity_list : famousAuthorsEntity_card;
        if (currentEntity != null && currentEntity.getList() != null && currentEntity.getList().size() != 0) {

            if (mViewPagerAdapter == null) {
                mViewPagerAdapter = new ViewPagerAdapter(this, famousAuthorsEntity_card.getList());
                mViewPager.setAdapter(mViewPagerAdapter);
            }

            if (type == TYPE_LIST) {
                mViewPager.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (mListPageAdapter != null) {
                    // Page 1 replaces the list rows, as after a pull-down; later pages from
                    // pull-up are appended.
                    if (pageNo_list == 1) {
                        mListPageAdapter.setListToNotify(famousAuthorsEntity_list.getList());
                    } else {
                        mListPageAdapter.setListToAdd(famousAuthorsEntity_list.getList());
                    }
                } else {
                    mListPageAdapter = new ListPageAdapter(this, famousAuthorsEntity_list.getList(), R.layout.item_hot_famous_author_layout_sub);
                    mListView.setAdapter(mListPageAdapter);
                }
            } else {
                mViewPager.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                if (mViewPagerAdapter != null) {
                    if (pageNo_card == 1) {
                        mViewPagerAdapter.setListToNotify(famousAuthorsEntity_card.getList());
                    } else {
                        mViewPagerAdapter.setListToAdd(famousAuthorsEntity_card.getList());
                    }
                } else {
                    mViewPagerAdapter = new ViewPagerAdapter(this, famousAuthorsEntity_card.getList());
                    mViewPager.setAdapter(mViewPagerAdapter);
                }
                // Restores the selected card after the adapter change so an appended page keeps
                // the user's position.
                mViewPager.setCurrentItem(currSelectIndex);
            }
        } else {
            // An empty list-mode page 1 clears the rows and turns off pull-to-refresh, while an
            // empty later page only shows a "no more data" toast; an empty card-mode page changes
            // nothing.
            if (type == TYPE_LIST) {
                if (pageNo_list == 1) {
                    if (mListPageAdapter != null) {
                        mListPageAdapter.setListToNotify(famousAuthorsEntity_list.getList());
                    } else {
                        mListPageAdapter = new ListPageAdapter(this, null, R.layout.item_hot_famous_author_layout_sub);
                    }
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    Toaster.showShort("没有更多数据了");
                }
            }
        }

        // Ends the pull indicator in every case, including card-mode responses.
        mListView.onRefreshComplete();
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts the list from page 1, which setData treats as a replace.
        pageNo_list = 1;
        requestFamousAuthorData();
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the next list page, which setData appends.
        pageNo_list += 1;
        requestFamousAuthorData();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._rightImg:
                // Switching modes only changes the icon and visibility, with no request or rebind;
                // each mode shows what its adapter already holds. Child clipping is off in card
                // mode so neighbouring cards drawn outside the narrower pager stay visible.
                if (type == TYPE_LIST) {
                    type = TYPE_CARD;
                    mRightImg.setImageResource(R.drawable.icon_type_list);
                    contanierRL.setClipChildren(false);
                    mListView.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                } else {
                    type = TYPE_LIST;
                    mRightImg.setImageResource(R.drawable.icon_type_card);
                    contanierRL.setClipChildren(true);
                    mListView.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * JSON of volumes and of chapters for each story, keyed by story id, filled from chapter
     * responses and read in addToMyBookShelf; entries are overwritten, never removed.
     */
    Map<Long, String> volumeListMap = new HashMap<>();
    Map<Long, String> chapterListMap = new HashMap<>();

    /**
     * Chapter requests use request code 1 and are handled by getChapterListData.
     */
    private void requestChapterList(Long storyId) {
        RequestParams params = new RequestParams();
        params.put("storyId", storyId);
        getData(1, "https://api.novel-app.example/m1/storyChapter/getChapters", params);
    }

    /**
     * Handles one chapter response of the shelf chain. The story id of the first chapter keys the
     * stored JSON, so an empty chapter list cannot be keyed; it aborts the chain with a failure
     * toast and a zeroed counter. When a response has been counted for every story id, the counter
     * is zeroed and one shelf add is posted per id.
     */
    private void getChapterListData(JSONObject response) {
        Gson gson = new Gson();
        String data = ResultDataUtils.getData(response);
        NovelChapterEntity mChapterEntity = ParseUtils.getPerson(data, NovelChapterEntity.class);
        ArrayList<VolumeListEntity> volumeList = mChapterEntity.getVolumeList();
        ArrayList<ChapterListEntity> chapterList = mChapterEntity.getChapterList();
        if (chapterList == null || chapterList.isEmpty()) {
            addedCount = 0;
            Toaster.showShort("加入书架失败，请稍后重试");
            return;
        }
        // The volume JSON comes from NovelChapterUtil.add over both lists, and the chapter list is
        // stored on its own as well.
        String volumesToJson = gson.toJson(NovelChapterUtil.add(volumeList, chapterList));
        String chapterToJson = gson.toJson(chapterList);
        volumeListMap.put(chapterList.get(0).storyId, volumesToJson);
        chapterListMap.put(chapterList.get(0).storyId, chapterToJson);

        addedCount++;
        if (addedCount == unAddStoryIdList.size()) {
            addedCount = 0;
            for (int i = 0; i < unAddStoryIdList.size(); i++) {
                requestAddToBookShelf(unAddStoryIdList.get(i));
            }
        }
    }

    /**
     * Shelf adds are posted with request code 2; a null id sends the request with no storyId
     * parameter.
     */
    public void requestAddToBookShelf(Long storyId) {
        RequestParams requestParams = new RequestParams();
        if (storyId != null) {
            requestParams.put("storyId", String.valueOf(storyId));
        }
        postData(2, "https://api.novel-app.example/m1/shelf/add", requestParams);
    }

    /**
     * For each story id, writes the volume JSON to the "<id>_volume" chapter file and the chapter
     * JSON to the "<id>" file, then saves a StoryVoEntity with isPerfect 1 and the current time
     * under the local user id. It posts one EventAddToBook and one analytics event per story.
     */
    private void addToMyBookShelf() {
        if (unAddStoryIdList == null) {
            return;
        }

        for (int i = 0; i < unAddStoryIdList.size(); i++) {
            StoryVoEntity storyVoEntity = new StoryVoEntity();
            Long storyId = unAddStoryIdList.get(i);
            storyVoEntity.setId(storyId);
            //缓存到本地
            FileUtils.writeTextFile(FileUtils.getNovelChapterList(storyVoEntity.getId() + "_volume"), volumeListMap.get(storyId));
            FileUtils.writeTextFile(FileUtils.getNovelChapterList(storyVoEntity.getId() + ""), chapterListMap.get(storyId));

            storyVoEntity.setIsPerfect(1);
            storyVoEntity.setTimestamp(System.currentTimeMillis());
            //加入书架
            mDBManager.newOrUpdate(storyVoEntity, MyApp.getInstance().getLocalId());
            EventBus.getDefault().post(new EventAddToBook());
            SensorsDataUtil.trackAddBookShelves(storyVoEntity, "直接加入");
        }
    }

    /**
     * Card position and story ids of the latest add click; both are replaced on every click and
     * read when the shelf responses come back.
     */
    private int currentIndex;
    private List<Long> unAddStoryIdList = new ArrayList<>();

    /**
     * Builds one card per author from the list it was given; that list is kept by reference, so
     * later appends go into it.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private Context context;
        private List<FamousAuthorEntity> list;

        public ViewPagerAdapter(Context context, List<FamousAuthorEntity> list) {
            this.context = context;
            this.list = list;
        }

        public void setListToNotify(List<FamousAuthorEntity> list) {
            // Replaces the whole card list, as for page 1 or after marking stories as shelved.
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Ignores a null page and appends the page unless every incoming author is already in the
         * list, so a page received twice is not added twice; a partly overlapping page is appended
         * in full.
         */
        public void setListToAdd(List<FamousAuthorEntity> list) {
            if (list == null) return;
            if (!this.list.containsAll(list)) {
                this.list.addAll(list);
            }
            notifyDataSetChanged();
        }

        public List<FamousAuthorEntity> getList() {
            return list;
        }

        @Override public int getCount() {
            return list.size();
        }

        /**
         * Inflates a fresh card each time, so the item decoration is added once per new
         * RecyclerView and does not pile up.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hot_famous_viewpager_item, null);
            ImageView mFaceImg = (ImageView) view.findViewById(R.id.mFaceImg);
            TextView mIntroduceTv = (TextView) view.findViewById(R.id.mIntroduceTv);
            RelativeLayout mAddBookRL = (RelativeLayout) view.findViewById(R.id.mAddBookRL);
            ImageView mAddBookImg = (ImageView) view.findViewById(R.id.mAddBookImg);
            TextView mAddBookTv = (TextView) view.findViewById(R.id.mAddBookTv);
            RecyclerView horizontal_recyclerview = (RecyclerView) view.findViewById(R.id.horzontal_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recyclerview.setLayoutManager(layoutManager);
            horizontal_recyclerview.addItemDecoration(new SpaceItemDecoration(20));
            final FamousAuthorEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getFaceUrl())) {
                GlideUtils.loadUserImage(FamousAuthorPageListActivity.this, entity.getFaceUrl(), mFaceImg);
            }

            // Builds "name：introduction"; positionIntroduce is the name's length, or 0 when there
            // is no name.
            StringBuilder stringBuilder = new StringBuilder();
            int positionIntroduce = 0;
            if (!TextUtils.isEmpty(entity.getAuthorName())) {
                positionIntroduce = entity.getAuthorName().length();
                stringBuilder.append(entity.getAuthorName());
            }
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                stringBuilder.append("：" + entity.getIntroduce());
            }
            SpannableString spannableString = new SpannableString(stringBuilder.toString());
            //高亮显示部分文字(作者名)
            if (!isDestroyed() && spannableString.length() > 0) {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hot_title)), 0,
                    Math.min(positionIntroduce + 1, spannableString.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mIntroduceTv.setText(spannableString);
            if (entity.getList() != null && entity.getList().size() > 0) {
                HorizontalInItemAdapter horizontalInItemAdapter = new HorizontalInItemAdapter(context, entity.getList());
                horizontal_recyclerview.setAdapter(horizontalInItemAdapter);
                //判断书籍是否全部加入书架
                mAddBookRL.setVisibility(View.VISIBLE);
                // Only the first three stories are checked, matching the three covers
                // HorizontalInItemAdapter shows; the ids of unshelved ones among them are
                // collected for the add button.
                boolean isShelf = true;
                List<Long> unAddSparedList = new ArrayList<>();
                for (int i = 0; i < (entity.getList().size() > 3 ? 3 : entity.getList().size()); i++) {
                    if (entity.getList().get(i).getIsShelf() == 0) {
                        unAddSparedList.add(entity.getList().get(i).getStoryId());
                        isShelf = false;
                    }
                }
                // When all checked stories are shelved, the button shows the added state and gets
                // no click listener.
                if (isShelf) {
                    mAddBookImg.setImageResource(R.drawable.icon_add_book_p);
                    mAddBookTv.setText("已加入");
                } else {
                    mAddBookImg.setImageResource(R.drawable.icon_add_book_n);
                    mAddBookTv.setText("加入书架");
                    // The card position and unshelved ids ride on the button's tags, and the child
                    // tags let the click handler find the icon and text inside it.
                    mAddBookRL.setTag(R.id.item_position, position);
                    mAddBookRL.setTag(R.id.item_object, unAddSparedList);
                    mAddBookImg.setTag("mAddBookImg");
                    mAddBookTv.setTag("mAddBookTv");
                    mAddBookRL.setOnClickListener(AddShelfClick);
                }
            } else {
                mAddBookRL.setVisibility(View.INVISIBLE);
            }
            container.addView(view);
            return view;
        }

        /**
         * One listener shared by all cards. When the IS_OUT_LOGIN preference is true it opens
         * login. Otherwise it shows the added state at once, before any request, stores the card
         * position and ids in the activity fields, and starts one chapter request per id.
         */
        View.OnClickListener AddShelfClick = new View.OnClickListener() {
            @Override public void onClick(View v) {
                if ((Boolean) SharedPreferencesUtils.getParam(ViewPagerAdapter.this.context, "IS_OUT_LOGIN", false)) {
                    //跳转登录
                    Intent intent = new Intent(ViewPagerAdapter.this.context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    currentIndex = (Integer) v.getTag(R.id.item_position);
                    ImageView mAddBookImg = (ImageView) v.findViewWithTag("mAddBookImg");
                    TextView mAddBookTv = (TextView) v.findViewWithTag("mAddBookTv");
                    mAddBookImg.setImageResource(R.drawable.icon_add_book_p);
                    mAddBookTv.setText("已加入");
                    List<Long> unAddList = (List<Long>) v.getTag(R.id.item_object);
                    unAddStoryIdList = unAddList;
                    for (int i = 0; i < unAddStoryIdList.size(); i++) {
                        requestChapterList(unAddStoryIdList.get(i));
                    }
                }
            }
        };

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shows an author's stories as a horizontal row of covers; tapping a cover opens the novel
     * details page with the story id and this page's title.
     */
    class HorizontalInItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<FamousAuthorStoryEntity> mList;

        public HorizontalInItemAdapter(Context context, List<FamousAuthorStoryEntity> mList) {
            this.context = context;
            this.mList = mList;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HorizontalItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_famous_horizontal, null));
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            final FamousAuthorStoryEntity entity = mList.get(i);
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                ((HorizontalItemHolder) holder).mHotGridItemNameTv.setText(entity.getStoryName());
            }
            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadNovelCover(context, entity.getCover(),((HorizontalItemHolder) holder).mHotGridItemCoverImg);
            }
            ((HorizontalItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", title);
                }
            });
        }

        @Override public int getItemCount() {
            // Caps the row at three covers: 5 stories give 3 items, 2 give 2.
            return mList.size() <= 3 ? mList.size() : 3;
        }

    }

    /**
     * Caches the name and cover views of one horizontal story item.
     */
    static class HorizontalItemHolder extends RecyclerView.ViewHolder {

        private TextView mHotGridItemNameTv;
        private ImageView mHotGridItemCoverImg;

        public HorizontalItemHolder(View itemView) {
            super(itemView);
            mHotGridItemNameTv = (TextView) itemView.findViewById(R.id.mHotGridItemNameTv);
            mHotGridItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotGridItemCoverImg);
        }
    }

    //列表的adapter
    class ListPageAdapter extends UniversalAdapter<FamousAuthorEntity> {

        private Context context;

        /**
         * List-mode adapter: one row per author, with row binding done in convert.
         */
        public ListPageAdapter(Context context, List<FamousAuthorEntity> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        /**
         * Shows a placeholder when there is no face URL. It lists the story names as 《name》 after
         * the "代表作：" prefix, colouring the first three characters one way and the rest, from the
         * prefix's colon on, another.
         */
        @Override public void convert(UniversalViewHolder holder, final FamousAuthorEntity entity) {
            if (TextUtils.isEmpty(entity.getFaceUrl())) {
                holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                holder.setImageCover(R.id.mHotListItemFaceImg, entity.getFaceUrl());
            }
            if (!TextUtils.isEmpty(entity.getAuthorName())) holder.setText(R.id.mHotListItemNameTv, entity.getAuthorName());
            if (!TextUtils.isEmpty(entity.getIntroduce())) holder.setText(R.id.mHotListItemBriefTv, entity.getIntroduce());
            if (entity.getList() != null && entity.getList().size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < entity.getList().size(); i++) {
                    FamousAuthorStoryEntity storyEntity = entity.getList().get(i);
                    if (!TextUtils.isEmpty(storyEntity.getStoryName()))
                        stringBuilder.append("《" + storyEntity.getStoryName() + "》");
                }
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    SpannableString spannableString = new SpannableString("代表作：" + stringBuilder.toString());
                    //设置span
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hot_recommend_introduce)), 0,
                        3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置span
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hot_famous_story)), 3,
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.mHotListItemStoryTv, spannableString);
                }
            }

            //点击事件
            holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Opens the author page only for a non-null, non-zero author id.
                    if (entity.getAuthorId() != null && entity.getAuthorId() != 0) {
                        AuthorPersonActivity.newInstance(context, entity.getAuthorId() + "");
                    }
                }
            });
        }
    }

    /**
     * Puts mSpace pixels on every side of each item, so neighbouring covers end up twice that far
     * apart: 40 px with the 20 used here.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int mSpace) {
            this.mSpace = mSpace;
        }

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            outRect.top = mSpace;
        }
    }

    /**
     * Sizes and fades cards by their offset from the centre: the centred card is at full scale and
     * alpha, cards within one page width are interpolated linearly between 0.8 and 1, and cards
     * farther away stay at 0.8.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.8f;
        private static final float MIN_ALPHA = 0.8f;
        private static final float MAX_SCALE = 1f;
        private static final float MAX_ALPHA = 1f;

        @Override public void transformPage(View page, float position) {
            //position ：0 视图加载完成  -1 左 滑动  1 右
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            } else if (position == 0) {// [0]
                page.setScaleX(MAX_SCALE);
                page.setScaleY(MAX_SCALE);
                page.setAlpha(MAX_ALPHA);
            } else if (position <= 1) { // [-1,0) and (0,1]
                // Scale and fade the page by its distance from the center.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                float alphaScaleFactor = MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setAlpha(alphaScaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            }
        }
    }
}
