/*
 * Lets the user edit their tab set by loading their current channel and type tags, then the full
 * tag catalogue, into two drag grids. Loading is chained: the response to request 0 fills the
 * upper grid and only then starts request 1, which fills the lower grid with catalogue entries
 * whose choose flag is not set. Adding, removing and reordering type tags arrive as EventBus
 * events that change typeList. Adds, removes and the close button post channelList and typeList to
 * the save endpoint as request 3. A successful save either reloads the user's tags or, once close
 * was pressed, announces a tab refresh and finishes the page.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.GridViewAddAdapter;
import com.aldevio.poisonnovelgirl.adapter.GridViewDeleteAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RecommendTagEntity;
import com.aldevio.poisonnovelgirl.model.RecommendTagsEntity;
import com.aldevio.poisonnovelgirl.observer.EventChangeTag;
import com.aldevio.poisonnovelgirl.observer.EventChangeTagSort;
import com.aldevio.poisonnovelgirl.observer.EventRefreshEdit;
import com.aldevio.poisonnovelgirl.observer.EventRefreshTab;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.DragGridView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TabsChangeActivity extends BaseActivity implements View.OnClickListener {
    private DragGridView mMyTagsGridView;
    private DragGridView mAllTagsGridView;
    /**
     * Adapter for the upper grid, created anew by every load of the user's tags.
     */
    private GridViewAddAdapter mMyTagsAdapter;
    /**
     * Adapter for the lower grid, created anew by every catalogue load.
     */
    private GridViewDeleteAdapter mAllTagsAdapter;

    /**
     * Last parsed response; both loads overwrite it, so it holds whichever request answered last.
     */
    private RecommendTagsEntity recommendTagsEntity;

    /**
     * Channel and type parts of the user's tags, kept apart because the save request sends them as
     * separate JSON fields; getMyTags may replace either with the list from the response.
     */
    private List<RecommendTagEntity> channelList = new ArrayList<>();
    private List<RecommendTagEntity> typeList = new ArrayList<>();
    /**
     * Display list for the upper grid, with channels first and then types. It holds the same entry
     * objects, so the edit flag set on its first entry is also set on that entry in channelList or
     * typeList.
     */
    private List<RecommendTagEntity> myTagsList = new ArrayList<>();
    /**
     * Catalogue entries shown in the lower grid.
     */
    private List<RecommendTagEntity> allTagsList = new ArrayList<>();

    private ImageView _close;
    private TextView tv_edit, tv_move, tv_type;
    private RelativeLayout channelRL;
    /**
     * Edit mode, toggled by the edit button or set by EventRefreshEdit; getMyTags copies it onto
     * the first entry after each reload, so the mode survives a save.
     */
    private boolean isEdit = false;
    /**
     * Set by the close button and checked after a successful save to choose between finishing and
     * reloading. Once set it stays set, so if the close-time save is refused for lacking a
     * channel, the next successful save finishes the page.
     */
    private boolean isClose = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventChangeTag entity) {
        // An add appends the tag to the end of typeList and a remove drops the first equal entry.
        // Either way the whole selection is saved at once, and the save's success handler reloads
        // both grids.
        if (entity.isAdd) {// 加入到我的文章类型
            typeList.add(entity.entity);
        } else {
            typeList.remove(entity.entity);
        }
        saveChangeTabs(channelList, typeList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventChangeTagSort entity) {
        // Drag positions are grid positions, and subtracting 3 turns them into typeList indexes.
        // Only typeList is reordered here; the new order reaches the server with the next save.
        int DraggedPos = entity.draggedPos - 3, DestPos = entity.destPos - 3;
        // Moving down, the copy goes in after the target because removing the earlier original
        // shifts it back one place. For example, moving index 1 to 3 in [A,B,C,D] inserts at 4,
        // giving [A,B,C,D,B], and removing index 1 then gives [A,C,D,B].
        if (DraggedPos < DestPos) {
            typeList.add(DestPos + 1, typeList.get(DraggedPos));
            typeList.remove(DraggedPos);
        } else if (DraggedPos > DestPos) {
            typeList.add(DestPos, typeList.get(DraggedPos));
            typeList.remove(DraggedPos + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventRefreshEdit entity) {
        // Mirrors the edit button: the label text and the first entry's edit flag follow the
        // event's state.
        this.isEdit = entity.isEdit;
        if (entity.isEdit) {
            tv_edit.setText("完成");
            myTagsList.get(0).setEdit(true);
        } else {
            tv_edit.setText("编辑");
            myTagsList.get(0).setEdit(false);
        }
    }

    public static void newInstance(Context context) {
        // Starts the page with no extras; everything it shows comes from its own requests.
        Intent intent = new Intent(context, TabsChangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // Only inflates the layout; the views are looked up later, in initialize.
        setContentView(R.layout.activity_tabs_change);
    }

    @Override
    protected void initialize() {
        // Views must be found before the first request, because its success handler sets adapters
        // on the grids.
        initView();
        initdata();
    }

    private void initView() {
        _close = (ImageView) findViewById(R.id._close);
        mMyTagsGridView = (DragGridView) findViewById(R.id.mMyTagsGridView);
        mAllTagsGridView = (DragGridView) findViewById(R.id.mAllTagsGridView);
        channelRL = (RelativeLayout) findViewById(R.id.channelRL);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_move = (TextView) findViewById(R.id.tv_move);
        tv_type = (TextView) findViewById(R.id.tv_type);
        _close.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
    }

    private void initdata() {
        requestMyTags();
    }

    private void requestMyTags() {
        // Request type 0. Its success handler starts the catalogue request, so the catalogue is
        // only fetched after the user's tags have arrived.
        getData(0, "https://api.novel.example/m1/recommendtag/storyUserCustomTagTags", null);
    }

    private void requestAllTags() {
        getData(1, "https://api.novel.example/m1/recommendtag/edit", null);
    }

    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject jsonObject) {
        // An error code of "0" means success. Any other code shows the server message for
        // whichever request it was, and nothing is reloaded.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            switch (requestType) {
                case 0:
                    getMyTags(jsonObject);
                    requestAllTags();
                    break;
                case 1:
                    getAllTags(jsonObject);
                    break;
                case 3:
                    // After close, other pages are told to refresh their tabs before this one
                    // finishes. Otherwise the saved tags are reloaded, and that reload then
                    // reloads the catalogue too.
                    if (isClose) {
                        EventBus.getDefault().post(new EventRefreshTab());
                        // 在下一次消息循环中关闭页面
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 0);
                    } else {
                        requestMyTags();
                    }
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
        }
    }

    private void getMyTags(JSONObject jsonObject) {
        // All three lists are cleared first, so a response without channels or types leaves that
        // part empty rather than stale.
        myTagsList.clear();
        channelList.clear();
        typeList.clear();
        recommendTagsEntity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), RecommendTagsEntity.class);
        if (recommendTagsEntity != null) {
            if (recommendTagsEntity.getChannelList() != null && recommendTagsEntity.getChannelList().size() != 0) {
                // The response's own list object replaces the field, so later adds, removes and
                // reorders act on that list.
                channelList = recommendTagsEntity.getChannelList();
            }
            if (recommendTagsEntity.getTypeList() != null && recommendTagsEntity.getTypeList().size() != 0) {
                typeList = recommendTagsEntity.getTypeList();
            }
            // Channels are placed ahead of types in the grid.
            myTagsList.addAll(channelList);
            myTagsList.addAll(typeList);
            // Only the first entry carries the edit flag; with no channel and no type there is
            // none to carry it.
            if (!myTagsList.isEmpty()) {
                myTagsList.get(0).setEdit(isEdit);
            }
        }
        // The adapter is set even when parsing yields nothing, so the grid then shows an empty
        // list.
        mMyTagsAdapter = new GridViewAddAdapter(this, myTagsList);
        mMyTagsGridView.setAdapter(mMyTagsAdapter);
    }

    private void getAllTags(JSONObject jsonObject) {
        // Entries from both catalogue lists are pooled, and those with the choose flag set are
        // left out of the lower grid.
        allTagsList.clear();
        List<RecommendTagEntity> temp = new ArrayList<>();
        recommendTagsEntity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), RecommendTagsEntity.class);
        if (recommendTagsEntity != null) {
            if (recommendTagsEntity.getChannelList() != null && recommendTagsEntity.getChannelList().size() != 0) {
                temp.addAll(recommendTagsEntity.getChannelList());
            }
            if (recommendTagsEntity.getTypeList() != null && recommendTagsEntity.getTypeList().size() != 0) {
                temp.addAll(recommendTagsEntity.getTypeList());
            }

            if (temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    RecommendTagEntity recommendTagEntity = temp.get(i);
                    if (!recommendTagEntity.isChooseFlag()) {
                        allTagsList.add(recommendTagEntity);
                    }
                }
            }
        }
        // As with the upper grid, an empty or unparsable response still sets an adapter over an
        // empty list.
        mAllTagsAdapter = new GridViewDeleteAdapter(this, allTagsList);
        mAllTagsGridView.setAdapter(mAllTagsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._close:
                // Closing saves first; the page finishes from the save's success handler, not
                // here.
                isClose = true;
                saveChangeTabs(channelList, typeList);
                break;
            case R.id.tv_edit:
                if (isEdit) {
                    isEdit = false;
                    tv_edit.setText("编辑");
                } else {
                    isEdit = true;
                    tv_edit.setText("完成");
                }
                // The edit state is stored on the first entry only, if any; the adapter is
                // refreshed to redraw every cell in the new mode.
                if (!myTagsList.isEmpty()) {
                    myTagsList.get(0).setEdit(isEdit);
                    mMyTagsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void saveChangeTabs(List<RecommendTagEntity> channelList, List<RecommendTagEntity> typeList) {
        // A save needs at least one channel. Without one, nothing is sent and a toast shows the
        // channel_notnull string.
        if (channelList != null && channelList.size() != 0) {
            Gson gson = new Gson();
            // Gson turns both lists into JSON arrays of their entries; tag is always an empty
            // array and source is always 2.
            String channel = gson.toJson(channelList);
            String type = gson.toJson(typeList);
            RequestParams params = new RequestParams();
            params.put("channel", channel);
            params.put("type", type);
            params.put("tag", "[]");
            params.put("source", 2);
            postData(3, "https://api.novel.example/m1/recommendtag/save", params);
        } else {
            Toaster.showShort(getString(R.string.channel_notnull));
        }
    }

    private void saveSelectTabs() {

    }

    private void changeToEidt() {

    }

}
