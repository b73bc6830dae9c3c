/*
 * Lets the user view and edit their chosen channels, types and tags, each shown in two grid sets:
 * draggable grids for the user's own entries and selectable grids for the full catalogue. Every
 * server call passes an integer tag, and onJSONObjectSuccess routes replies by it: 0 loads the own
 * entries and then requests 2, 1 reloads them, 2 loads the catalogue, 3 is a save. Startup
 * therefore opens in edit mode, with isEdit true and the catalogue showing. The edit text
 * alternates between saving the catalogue selection and reopening the catalogue, while the close
 * button either exits at once or saves the own-list choices and exits after the save reply.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.GridViewAdapter;
import com.aldevio.poisonnovelgirl.adapter.MyTabGridViewAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RecommendTagEntity;
import com.aldevio.poisonnovelgirl.model.RecommendTagsEntity;
import com.aldevio.poisonnovelgirl.observer.EventRefreshTab;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.bur.FastBlur;
import com.aldevio.poisonnovelgirl.view.DragGridView;
import com.aldevio.poisonnovelgirl.view.GetHeightGridView;
import com.aldevio.poisonnovelgirl.view.IBlurListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TabsActivity extends BaseActivity implements View.OnClickListener, IBlurListener {

    private ImageView _close;
    private LinearLayout containerLL;
    private DragGridView mChannelGridView,mClassifyGridView,mTabGridView;
    private GetHeightGridView allChannelGridView,allClassifyGridView,allTabGridView;
    private RelativeLayout  channelRL;
    private TextView tv_edit,tv_move,tv_type,tv_tag;
    /**
     * isEdit is true while the catalogue grids are shown, and it starts true because startup ends
     * on the catalogue; only a successful save that was not started from the close button clears
     * it. isClose is set by the close button so that the next save reply finishes the screen
     * instead of reloading the user's list.
     */
    private boolean isEdit = true ,isClose =false;//编辑和完成
    private GridViewAdapter mChannelAdapter,mClassifyAdapter,mTabAdapter;//完成
    private MyTabGridViewAdapter allChannelAdapter, allmTabAdapter, allmClassifyAdapter;//编辑
    /**
     * The user's own entries, replaced by the lists inside each parsed response; saveChangeTabs
     * reads their choose flags and saveSelectTabs uses them as the starting set.
     */
    private List<RecommendTagEntity> channelList = new ArrayList<>(),typeList = new ArrayList<>(),tagList = new ArrayList<>();//我的标签
    /**
     * Catalogue entries from request 2, whose choose flags decide what saveSelectTabs adds to or
     * removes from the own lists.
     */
    private List<RecommendTagEntity> allChannelList = new ArrayList<>(),allTypeList = new ArrayList<>(),allTagList = new ArrayList<>();//所有标签
    /**
     * Holds the last parsed response; requests 0, 1 and 2 each overwrite it.
     */
    private RecommendTagsEntity recommendTagsEntity;

    public static void newInstance(Context context){
        Intent intent = new Intent(context,TabsActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_tabs);
    }

    @Override
    protected void initialize() {
        // initView runs first because the replies that initdatas triggers write into the views it
        // looks up.
        initView();
        initdatas();
    }

    private void initView() {
        _close = (ImageView)findViewById(R.id._close);
        containerLL = (LinearLayout) findViewById(R.id.containerLL);
        mChannelGridView = (DragGridView) findViewById(R.id.mChannelGridView);
        mClassifyGridView = (DragGridView) findViewById(R.id.mClassifyGridView);
        mTabGridView = (DragGridView) findViewById(R.id.mTabGridView);
        allChannelGridView = (GetHeightGridView) findViewById(R.id.allChannelGridView);
        allClassifyGridView = (GetHeightGridView) findViewById(R.id.allClassifyGridView);
        allTabGridView = (GetHeightGridView) findViewById(R.id.allTabGridView);

        channelRL = (RelativeLayout) findViewById(R.id.channelRL);

        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_move = (TextView) findViewById(R.id.tv_move);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_tag = (TextView) findViewById(R.id.tv_tag);

        // Only these two views take clicks, and onClick handles exactly their ids.
        _close.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
    }
    private void initdatas() {
        initRequestMyTags();
    }
    //初始获取我的标签
    private void initRequestMyTags() {
        // Same endpoint as requestMyTags; only the request tag 0 differs, and that makes the reply
        // go on to load the catalogue.
        String url = "https://api2.m.service.example/m1/recommendtag/storyUserCustomTagTags";
        getData(0,url, null);
    }
    //获取我的标签
    private void requestMyTags() {
        String url = "https://api2.m.service.example/m1/recommendtag/storyUserCustomTagTags";
        getData(1,url, null);
    }
    //获取所有标签
    private void requestAllTags() {
        String url = "https://api2.m.service.example/m1/recommendtag/edit";
        getData(2,url, null);
    }

    @Override
    protected void onJSONObjectSuccess(int tag, Header[] headers, JSONObject response) {
        // Any error code other than "0" only shows the server message: no list, view or mode
        // changes, and isClose keeps whatever value onClick gave it.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (tag) {
                case 0:
                    // The own lists are filled before the catalogue is requested because
                    // saveSelectTabs later merges the catalogue selection into them.
                    initGetMyTags(response);
                    requestAllTags();
                    break;
                case 1:
                    getMyTags(response);
                    break;
                case 2:
                    getAllTags(response);
                    break;
                // Save reply. After a save started by the close button, subscribers get
                // EventRefreshTab and the screen closes; otherwise edit mode ends and the user's
                // list is reloaded so the grids show what the server stored.
                case 3:
                    if (isClose) {
                        EventBus.getDefault().post(new EventRefreshTab());
                        // A zero delay still runs finish() as a later message on this thread's
                        // looper, after the current callback has returned and the event has been
                        // posted.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 0);
                    }else {
                        isEdit = false;
                        requestMyTags();
                    }
                    break;
            }
        }else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }
    /**
     * Fills the own lists on the startup path. Unlike getMyTags, it neither makes non-empty grids
     * visible nor changes the header texts, since getAllTags runs next and hides these grids
     * anyway.
     */
    private void initGetMyTags(JSONObject response){
        // Clearing first matters because the fields may still point at an earlier response's
        // lists; a section that comes back null or empty then leaves its field as an empty list
        // rather than old entries.
        channelList.clear();
        typeList.clear();
        tagList.clear();
        recommendTagsEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RecommendTagsEntity.class);
        // If parsing yields null, the cleared lists stay empty and no view changes.
        if (recommendTagsEntity != null) {
            //频道
            if (recommendTagsEntity.getChannelList() ==null || recommendTagsEntity.getChannelList().size() == 0) {//空
                // An empty channel section keeps channelRL visible while hiding its grid; it is
                // the only section whose header stays up when empty.
                channelRL.setVisibility(View.VISIBLE);
                mChannelGridView.setVisibility(View.GONE);
            }else {
                channelList = recommendTagsEntity.getChannelList();
                mChannelAdapter = new GridViewAdapter(TabsActivity.this,channelList);
                mChannelGridView.setAdapter(mChannelAdapter);
            }
            //类型
            if (recommendTagsEntity.getTypeList() ==null || recommendTagsEntity.getTypeList().size() == 0) {//空
                tv_type.setVisibility(View.GONE);
                mClassifyGridView.setVisibility(View.GONE);
            }else {
                typeList = recommendTagsEntity.getTypeList();
                mClassifyAdapter = new GridViewAdapter(TabsActivity.this,typeList);
                mClassifyGridView.setAdapter(mClassifyAdapter);
            }
            //标签
            if (recommendTagsEntity.getTagList() ==null || recommendTagsEntity.getTagList().size() == 0) {//空
                tv_tag.setVisibility(View.GONE);
                mTabGridView.setVisibility(View.GONE);
            }else {
                tagList = recommendTagsEntity.getTagList();
                mTabAdapter = new GridViewAdapter(TabsActivity.this,tagList);
                mTabGridView.setAdapter(mTabAdapter);
            }
        }
    }
    /**
     * Returns to display mode after a save: header texts go back to move and edit, the catalogue
     * grids are hidden, and each non-empty own section gets a new adapter and is made visible
     * again, because earlier calls may have hidden it.
     */
    private void getMyTags(JSONObject response) {
        channelList.clear();
        typeList.clear();
        tagList.clear();
        tv_move.setText(getString(R.string.tab_move));
        tv_edit.setText(getString(R.string.edit));
        allChannelGridView.setVisibility(View.GONE);
        allClassifyGridView.setVisibility(View.GONE);
        allTabGridView.setVisibility(View.GONE);

        recommendTagsEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RecommendTagsEntity.class);
        if (recommendTagsEntity != null) {
            //频道
            if (recommendTagsEntity.getChannelList() ==null || recommendTagsEntity.getChannelList().size() == 0) {//空
                channelRL.setVisibility(View.VISIBLE);
                mChannelGridView.setVisibility(View.GONE);
            }else {
                channelList = recommendTagsEntity.getChannelList();
                mChannelAdapter = new GridViewAdapter(TabsActivity.this,channelList);
                mChannelGridView.setAdapter(mChannelAdapter);
                channelRL.setVisibility(View.VISIBLE);
                mChannelGridView.setVisibility(View.VISIBLE);
            }
            //类型
            if (recommendTagsEntity.getTypeList() ==null || recommendTagsEntity.getTypeList().size() == 0) {//空
                tv_type.setVisibility(View.GONE);
                mClassifyGridView.setVisibility(View.GONE);
            }else {
                typeList = recommendTagsEntity.getTypeList();
                mClassifyAdapter = new GridViewAdapter(TabsActivity.this,typeList);
                mClassifyGridView.setAdapter(mClassifyAdapter);
                tv_type.setVisibility(View.VISIBLE);
                mClassifyGridView.setVisibility(View.VISIBLE);
            }
            //标签
            if (recommendTagsEntity.getTagList() ==null || recommendTagsEntity.getTagList().size() == 0) {//空
                tv_tag.setVisibility(View.GONE);
                mTabGridView.setVisibility(View.GONE);
            }else {
                tagList = recommendTagsEntity.getTagList();
                mTabAdapter = new GridViewAdapter(TabsActivity.this,tagList);
                mTabGridView.setAdapter(mTabAdapter);
                tv_tag.setVisibility(View.VISIBLE);
                mTabGridView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Switches to selection mode: the own grids are hidden, the edit text becomes finish, and each
     * catalogue section is shown with a new MyTabGridViewAdapter or hidden with its header when
     * empty. Here an empty channel section hides channelRL as well, unlike in the own-list
     * loaders.
     */
    private void getAllTags(JSONObject response) {
        allChannelList.clear();
        allTypeList.clear();
        allTagList.clear();
        tv_move.setText("点击可选中");
        tv_edit.setText(getString(R.string.finish));
        mChannelGridView.setVisibility(View.GONE);
        mClassifyGridView.setVisibility(View.GONE);
        mTabGridView.setVisibility(View.GONE);
        recommendTagsEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RecommendTagsEntity.class);
        if (recommendTagsEntity != null) {
            if (recommendTagsEntity.getChannelList() ==null || recommendTagsEntity.getChannelList().size() == 0) {//空
                channelRL.setVisibility(View.GONE);
                allChannelGridView.setVisibility(View.GONE);
            }else {
                //频道
                allChannelList = recommendTagsEntity.getChannelList();
                allChannelAdapter = new MyTabGridViewAdapter(TabsActivity.this, allChannelList);
                allChannelGridView.setAdapter(allChannelAdapter);
                channelRL.setVisibility(View.VISIBLE);
                allChannelGridView.setVisibility(View.VISIBLE);
            }
            //类型
            if (recommendTagsEntity.getTypeList() ==null || recommendTagsEntity.getTypeList().size() == 0) {//空
                tv_type.setVisibility(View.GONE);
                allClassifyGridView.setVisibility(View.GONE);
            }else{
                allTypeList = recommendTagsEntity.getTypeList();
                allmClassifyAdapter = new MyTabGridViewAdapter(TabsActivity.this, allTypeList);
                allClassifyGridView.setAdapter(allmClassifyAdapter);
                tv_type.setVisibility(View.VISIBLE);
                allClassifyGridView.setVisibility(View.VISIBLE);

            }
            //标签
            if (recommendTagsEntity.getTagList() ==null || recommendTagsEntity.getTagList().size() == 0) {//空
                tv_tag.setVisibility(View.GONE);
                allTabGridView.setVisibility(View.GONE);
            }else {
                allTagList = recommendTagsEntity.getTagList();
                allmTabAdapter = new MyTabGridViewAdapter(TabsActivity.this, allTagList);
                allTabGridView.setAdapter(allmTabAdapter);
                tv_tag.setVisibility(View.VISIBLE);
                allTabGridView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id._close:
                if (isEdit) {
                    finish();
                }else {
                    // Set before saving so the tag 3 reply closes the screen; if saveChangeTabs
                    // stops on an empty channel list, no request goes out and the flag stays set.
                    isClose =  true;
                    saveChangeTabs(channelList,typeList,tagList);
                }
                break;
            case R.id.tv_edit:
                //编辑
                if (isEdit) {
                    saveSelectTabs();
                }else {
                    // Set at once, before the catalogue reply arrives.
                    isEdit = true;
                    changeToEidt();
                }
                break;
        }
    }
    /**
     * Shows all three catalogue grids immediately; getAllTags then refills their adapters and
     * hides any section that comes back empty.
     */
    private void changeToEidt(){
        tv_edit.setText(getString(R.string.finish));
        mChannelGridView.setVisibility(View.GONE);
        mClassifyGridView.setVisibility(View.GONE);
        mTabGridView.setVisibility(View.GONE);
        allChannelGridView.setVisibility(View.VISIBLE);
        allClassifyGridView.setVisibility(View.VISIBLE);
        allTabGridView.setVisibility(View.VISIBLE);
        requestAllTags();
    }
    /**
     * Keeps only own entries whose choose flag is set, in list order, and posts them as three JSON
     * arrays under request tag 3. At least one channel must stay chosen, while types and tags may
     * be sent as empty arrays. Example: channels A chosen and B not chosen send the channel array
     * [A].
     */
    private void saveChangeTabs(List<RecommendTagEntity> channelList, List<RecommendTagEntity> typeList, List<RecommendTagEntity> tagList){
        List<RecommendTagEntity> tempCannle = new ArrayList<>();
        List<RecommendTagEntity> tempType = new ArrayList<>();
        List<RecommendTagEntity> tempTag = new ArrayList<>();
        //频道最少选择一个
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).isChooseFlag()) {
                tempCannle.add(channelList.get(i));
            }
        }
        if (tempCannle.size() == 0) {
            Toaster.showShort(getString(R.string.channel_notnull));
            return;
        }
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(i).isChooseFlag()) {
                tempType.add(typeList.get(i));
            }
        }
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).isChooseFlag()) {
                tempTag.add(tagList.get(i));
            }
        }
        Gson gson = new Gson();
        String cannels = gson.toJson(tempCannle);
        String types = gson.toJson(tempType);
        String tags = gson.toJson(tempTag);
        RequestParams requestParams = new RequestParams();
        requestParams.put("channel",cannels);
        requestParams.put("type",types);
        requestParams.put("tag",tags);
        requestParams.put("source", 2);
        String url = "https://api2.m.service.example/m1/recommendtag/save";
        postData(3,url,requestParams);
    }
    /**
     * Builds the new own lists from the current own entries: each chosen catalogue item whose id
     * is not yet present is appended, then for each unchosen catalogue item the first entry with
     * its id is removed. Own entries absent from the catalogue are kept. Example: own channel ids
     * [1,2] with catalogue 1 unchosen, 2 chosen and 3 chosen become [1,2,3] after appending and
     * [2,3] after removing.
     */
    private void saveSelectTabs() {
        List<RecommendTagEntity> tempCannle = new ArrayList<>();
        List<RecommendTagEntity> tempType = new ArrayList<>();
        List<RecommendTagEntity> tempTag = new ArrayList<>();
        tempCannle.addAll(channelList);
        for (int i = 0; i < allChannelList.size(); i++) {
            if (allChannelList.get(i).isChooseFlag()) {//选中
                // temp only records whether a match exists; any index other than -1 stops the add,
                // so ids already present are not duplicated.
                int temp = -1;
                for (int j = 0; j < tempCannle.size(); j++) {
                    if (tempCannle.get(j).getId() == allChannelList.get(i).getId()) {
                        temp = j;
                    }
                }
                if (temp == -1) {
                    tempCannle.add(allChannelList.get(i));
                }
            }
        }
        for (int i = 0; i < allChannelList.size(); i++) {
            if (!allChannelList.get(i).isChooseFlag()) {//未选中
                for (int j = 0; j < tempCannle.size(); j++) {
                    if (tempCannle.get(j).getId() == allChannelList.get(i).getId()) {
                        // Breaking right after the removal stops the index loop from running over
                        // the shrunk list and removes one entry per catalogue item.
                        tempCannle.remove(tempCannle.get(j));
                        break;
                    }
                }
            }
        }
        // The check runs after merging, so an empty channel result stops before any request; types
        // and tags have no minimum.
        if (tempCannle.size() == 0) {
            Toaster.showShort(getString(R.string.channel_notnull));
            return;
        }

        tempType.addAll(typeList);
        for (int i = 0; i < allTypeList.size(); i++) {
            if (allTypeList.get(i).isChooseFlag()) {//选中
                int temp = -1;
                for (int j = 0; j < tempType.size(); j++) {
                    if (tempType.get(j).getId() == allTypeList.get(i).getId()) {
                        temp = j;
                    }
                }
                if (temp == -1) {
                    tempType.add(allTypeList.get(i));
                }
            }
        }
        for (int i = 0; i < allTypeList.size(); i++) {
            if (!allTypeList.get(i).isChooseFlag()) {//未选中
                for (int j = 0; j < tempType.size(); j++) {
                    if (tempType.get(j).getId() == allTypeList.get(i).getId()) {
                        tempType.remove(tempType.get(j));
                        break;
                    }
                }
            }
        }
        tempTag.addAll(tagList);
        for (int i = 0; i < allTagList.size(); i++) {
            if (allTagList.get(i).isChooseFlag()) {//选中
                int temp = -1;
                for (int j = 0; j < tempTag.size(); j++) {
                    if (tempTag.get(j).getId() == allTagList.get(i).getId()) {
                        temp = j;
                    }
                }
                if (temp == -1) {
                    tempTag.add(allTagList.get(i));
                }
            }
        }
        for (int i = 0; i < allTagList.size(); i++) {
            if (!allTagList.get(i).isChooseFlag()) {//未选中
                for (int j = 0; j < tempTag.size(); j++) {
                    if (tempTag.get(j).getId() == allTagList.get(i).getId()) {
                        tempTag.remove(tempTag.get(j));
                        break;
                    }
                }
            }
        }
        Gson gson = new Gson();
        String cannels = gson.toJson(tempCannle);
        String types = gson.toJson(tempType);
        String tags = gson.toJson(tempTag);
        RequestParams requestParams = new RequestParams();
        requestParams.put("channel",cannels);
        requestParams.put("type",types);
        requestParams.put("tag",tags);
        requestParams.put("source", 2);
        String url = "https://api2.m.service.example/m1/recommendtag/save";
        // The reply goes to the tag 3 branch, where isClose decides between closing and reloading
        // the user's list.
        postData(3,url,requestParams);
    }
    @Override
    public void setBlur(Bitmap bm) {

    }

    @Override
    public void showNoobHint() {
    }

    /**
     * Draws the part of bkg that lies under the view into a half-size bitmap, blurs it and sets it
     * as the view's background. Translating by minus half the view's left and top and then scaling
     * by one half maps bkg's pixel at the view's corner to the overlay's origin. Example: a
     * 400x200 view at left 40, top 100 gives a 200x100 overlay, with bkg shifted by (-20, -50).
     */
    private void blur(Bitmap bkg, View view) {
        if (bkg == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        float radius = 10;
        float scaleFactor = 2;
        // The int cast truncates, so an odd measured width of 401 gives an overlay 200 pixels
        // wide; a view that has not been measured yet has zero size here.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        // The radius of 10 applies to the half-size bitmap, so on screen the blur spreads about
        // twice as far once the background is stretched back over the view.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackground(new BitmapDrawable(getResources(), overlay));
        // Logs how many milliseconds drawing and blurring took.
        Log.i("jerome", "blur time:" + (System.currentTimeMillis() - currentTime));
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
