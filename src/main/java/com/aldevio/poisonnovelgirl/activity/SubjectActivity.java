/*
 * Shows one topic screen: it fetches the topic named by the id in its starting intent, then shows
 * the cover image and HTML content as a list header and the topic's book lists as groups of an
 * ExpandableListView. When related topics exist, one more group is added after the book lists. The
 * parsed entity is split into the booklists and recommends fields, which the nested adapter and
 * the child-click handler read directly. Group positions below booklists.size() map to book lists,
 * and the position after them maps to recommends. When offline, on a non-"0" error code or on a
 * failed request, a stub-inflated error layout becomes the list's empty view, and its reload text
 * repeats the request. The share button puts a StoryVoEntity built from the topic on the
 * application instance and then opens the share panel.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.SubjectInfoEntity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SharePanel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, group clicks and child clicks, so one onClick
 * switch handles back, share and reload.
 */
public class SubjectActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Topic id from the "id" extra; it is sent as the topicId request parameter.
     */
    private String id;
    /**
     * Title bar text from the "name" extra.
     */
    private String name;
    /**
     * Once the stub is inflated it leaves the hierarchy, so looking it up again returns null.
     */
    private ViewStub mRecordErrorVs;
    private View errorView;// 错误布局
    private TextView mReLoadTv;// 重新加载
    private SharePanel mSharePanel;
    private SubjectInfoEntity article;           // 话题详情
    /**
     * Replaced wholesale by the entity's related topics on success, and may become null if the
     * entity has none.
     */
    private ArrayList<SubjectListEntity> recommends = new ArrayList<>();
    private ArrayList<StoryNovelEntity> booklists = new ArrayList<>();
    /**
     * Stays 0 unless recommends is non-empty; the adapter uses it to decide whether the extra
     * recommend group exists.
     */
    private int recommendLength;
    private ExpandableListView mSubjectExlv;
    private ImageView mShareImg;
    /**
     * Stays null until a topic loads, so sharing before then opens the panel without putting any
     * share data on the application instance.
     */
    private StoryVoEntity shareStoryVo;

    /**
     * Starts this screen; both values travel as intent extras that setUpData reads back.
     */
    public static void newInstance(Context context, String id, String name) {
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        setContentView(R.layout.fragment_subject);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(name);
        mBackImg.setOnClickListener(this);
        mShareImg = (ImageView) findViewById(R.id._share);
        mShareImg.setOnClickListener(this);
    }


    @Override
    protected void initialize() {
        initView();
        initData();
    }

    private void initData() {
        // Without a connection no request is made, and the error layout is shown as the empty view
        // instead.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            initErrorNetView();
            mSubjectExlv.setEmptyView(errorView);
        } else {
            requestSubject();
        }
    }

    private void initView() {
        mSubjectExlv = (ExpandableListView) findViewById(R.id.mSubjectExlv);
        // Removes the default expand arrow; groups are expanded after loading and group clicks are
        // consumed, so the arrow would serve no purpose.
        mSubjectExlv.setGroupIndicator(null);
        mSubjectExlv.setOnGroupClickListener(this);
        mSubjectExlv.setOnChildClickListener(this);
        mSharePanel = new SharePanel(this, this);
    }

    /**
     * 项目异常样式
     */
    private void initErrorNetView() {
        // Inflates the stub only once: on later calls the lookup returns null, and errorView keeps
        // the first inflated layout.
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }


    // 专区详情
    private void requestSubject() {
        RequestParams params = new RequestParams();
        // getData receives request code 0 and the topic endpoint.
        params.put("topicId", id);
        Logger.i(params.toString());
        getData(0, "https://api.novel.example/m1/topic/get", params);
    }

    @Override
    protected void onJSONObjectSuccess(int code, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(code, headers, jsonObject);
        // Only an error code of "0" counts as success; a null parse result leaves the screen
        // unchanged.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            Logger.i(jsonObject.toString());
            SubjectInfoEntity entity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), SubjectInfoEntity.class);
            if (entity != null) {
                article = entity;
                shareStoryVo = new StoryVoEntity();
                // Share type 1 is set here and changed to 2 when the share button is tapped.
                shareStoryVo.setShare_type(1);
                shareStoryVo.setId(article.getId());
                // Only non-empty title, content and cover are copied, so missing fields keep their
                // StoryVoEntity defaults.
                if(!TextUtils.isEmpty(article.getTitle())){
                    shareStoryVo.setName(article.getTitle());
                }
                if(!TextUtils.isEmpty(article.getContent())){
                    shareStoryVo.setRecommendIntroduce(article.getContent());
                }
                if(!TextUtils.isEmpty(article.getCover())){
                    shareStoryVo.setCover(article.getCover());
                }
                booklists = article.getLists();
                recommends = article.getRelatedTopics();
                // If the topic has no related topics, recommendLength stays 0 and no recommend
                // group is shown.
                if (recommends != null && !recommends.isEmpty()) {
                    recommendLength = recommends.size();
                }
                LayoutInflater inflaterHeader = LayoutInflater.from(this);
                View view = inflaterHeader.inflate(R.layout.item_subject_details_webview, mSubjectExlv, false);
                ImageView mSubjectHeaderImg = (ImageView) view.findViewById(R.id.mSubjectHeaderImg);
                WebView mSubjectHeaderWebView = (WebView) view.findViewById(R.id.mSubjectHeaderWebView);
                // The header is added before setAdapter, as older platform versions require, and
                // is not selectable, so taps on it are ignored.
                mSubjectExlv.addHeaderView(view, null, false);
                GlideUtils.loadImageView(this, article.getCover(), mSubjectHeaderImg);
                // The topic content is rendered as HTML with no base URL.
                mSubjectHeaderWebView.loadDataWithBaseURL(null, article.getContent(), "text/html", "UTF-8", null);
                SubjectDetailsAdapter adapter = new SubjectDetailsAdapter();
                mSubjectExlv.setAdapter(adapter);
                //默认展开
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    mSubjectExlv.expandGroup(i);
                }
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
            // The error stub is inflated here if the offline path has not already done so.
            initErrorNetView();
            mSubjectExlv.setEmptyView(errorView);
        }
    }

    @Override
    protected void onFail(int code) {
        super.onFail(code);
        // A failed request takes the same error path as a non-zero error code.
        initErrorNetView();
        mSubjectExlv.setEmptyView(errorView);
    }

    /**
     * Groups are the book lists followed by an optional recommend group; the adapter reads the
     * activity's fields instead of holding its own copies.
     */
    class SubjectDetailsAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            if(booklists != null){
                // For example, 3 book lists and 2 related topics give a group count of 4; with no
                // related topics the count is 3.
                if(recommendLength != 0){
                    return booklists.size() + 1;
                } else {
                    return booklists.size();
                }

            }  else {
                return 0;
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Any position past the book lists is the recommend group, whose children are all the
            // related topics.
            if (groupPosition < booklists.size()) {
                if(booklists.get(groupPosition).getStories() != null) {
                    return booklists.get(groupPosition).getStories().size();
                } else {
                    return 0;
                }
            } else {
                if(recommends != null) {
                    return recommends.size();
                } else {
                    return 0;
                }

            }
        }

        /**
         * Rows are looked up by position in getGroupView, getChildView and onChildClick, so these
         * methods expose no objects and report every id as 0.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder gholder = null;
            // A view-holder pattern: a new view is inflated only when none is recycled, and the
            // holder is kept in the view's tag.
            if (convertView == null) {
                gholder = new GroupHolder();
                convertView = LayoutInflater.from(SubjectActivity.this).inflate(R.layout.item_subject_details_title,
                        parent, false);
                gholder.mSubjectTitleTv = (TextView) convertView.findViewById(R.id.mSubjectTitleTv);
                convertView.setTag(gholder);
            } else {
                gholder = (GroupHolder) convertView.getTag();
            }
            if (groupPosition < booklists.size()) {
                gholder.mSubjectTitleTv.setText(booklists.get(groupPosition).getName());
            } else {
                // The single group after the book lists is titled "推荐专题".
                gholder.mSubjectTitleTv.setText("推荐专题");
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The type picks the layout. Because getChildTypeCount reports two types, a recycled
            // convertView always matches its type, so the holder cast is consistent.
            int type = getChildType(groupPosition, childPosition);
            switch (type) {
                case 0:
                    ChildHolder1 cholder1 = null;
                    if (convertView == null) {
                        cholder1 = new ChildHolder1();
                        convertView = LayoutInflater.from(SubjectActivity.this).inflate(R.layout.item_hot_recyclerview_list_item,
                                parent, false);
                        cholder1.mHotListItemCoverImg = (ImageView) convertView.findViewById(R.id.mHotListItemCoverImg);
                        cholder1.mHotListItemNameTv = (TextView) convertView.findViewById(R.id.mHotListItemNameTv);
                        cholder1.mHotListItemActorTv = (TextView) convertView.findViewById(R.id.mHotListItemActorTv);
                        cholder1.mHotListItemBriefTv = (TextView) convertView.findViewById(R.id.mHotListItemBriefTv);
                        cholder1.mFireValueTv = (TextView) convertView.findViewById(R.id.mFireValueTv);
                        cholder1.mDefaultCoverImg = (ImageView) convertView.findViewById(R.id.mDefaultCoverImg);
                        cholder1.mDefaultNameTv = (TextView) convertView.findViewById(R.id.mDefaultNameTv);
                        cholder1.mDefaultAuthorTv = (TextView) convertView.findViewById(R.id.mDefaultAuthorTv);
                        convertView.setTag(cholder1);
                    } else {
                        cholder1 = (ChildHolder1) convertView.getTag();
                    }
                    // With no cover URL, a default cover with the name and "著" author overlay is
                    // shown. Otherwise the overlay is cleared and hidden, because a recycled view
                    // may still hold the previous row's values.
                    if (TextUtils.isEmpty(booklists.get(groupPosition).getStories().get(childPosition).getCover())) {
                        cholder1.mDefaultCoverImg.setVisibility(View.VISIBLE);
                        cholder1.mDefaultNameTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getName());
                        if (!TextUtils.isEmpty(booklists.get(groupPosition).getStories().get(childPosition).getAuthor())) {
                            cholder1.mDefaultAuthorTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getAuthor() + "著");
                        } else {
                            cholder1.mDefaultAuthorTv.setText("");
                        }
                    } else {
                        cholder1.mDefaultNameTv.setText("");
                        cholder1.mDefaultAuthorTv.setText("");
                        cholder1.mDefaultCoverImg.setVisibility(View.GONE);
                    }
                    GlideUtils.loadNovelCover(SubjectActivity.this, booklists.get(groupPosition).getStories().get(childPosition).getCover(), cholder1.mHotListItemCoverImg);
                    cholder1.mHotListItemNameTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getName());
                    cholder1.mHotListItemActorTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getAuthorName() + " 著");
                    // The fire value is turned into a String by concatenation before
                    // AndroidUtils.getValue formats it.
                    cholder1.mFireValueTv.setText(AndroidUtils.getValue(booklists.get(groupPosition).getStories().get(childPosition).getFireValue() + "", 0, true));

                    // The recommendation blurb is preferred, with the plain introduction as
                    // fallback; "\\s*" strips every whitespace character, so " A b\nc " becomes
                    // "Abc".
                    if (!TextUtils.isEmpty(booklists.get(groupPosition).getStories().get(childPosition).getRecommendIntroduce())) {
                        cholder1.mHotListItemBriefTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getRecommendIntroduce().trim().replaceAll("\\s*", ""));
                    } else {
                        cholder1.mHotListItemBriefTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getIntroduce().trim().replaceAll("\\s*", ""));
                    }
                    break;
                case 1:
                    ChildHolder2 cholder2 = null;
                    if (convertView == null) {
                        cholder2 = new ChildHolder2();
                        convertView = LayoutInflater.from(SubjectActivity.this).inflate(R.layout.item_hot_recyclerview_subject_item,
                                parent, false);
                        cholder2.mHotSubjectCoverImg = (ImageView) convertView.findViewById(R.id.mHotSubjectCoverImg);
                        cholder2.mHotSubjectNamefTv = (TextView) convertView.findViewById(R.id.mHotSubjectNamefTv);
                        cholder2.mHotSubjectReasonTv = (TextView) convertView.findViewById(R.id.mHotSubjectReasonTv);
                        convertView.setTag(cholder2);
                    } else {
                        cholder2 = (ChildHolder2) convertView.getTag();
                    }
                    // Indexed by child position only, because all related topics share the one
                    // recommend group.
                    GlideUtils.loadNovelCover(SubjectActivity.this, recommends.get(childPosition).getCover(), cholder2.mHotSubjectCoverImg);
                    cholder2.mHotSubjectNamefTv.setText(recommends.get(childPosition).getTitle());

                    break;
            }


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for onChildClick to fire.
            return true;
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // For example, with 3 book lists, groups 0–2 use the novel layout (type 0) and group 3
            // uses the topic layout (type 1).
            if (groupPosition < booklists.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        class GroupHolder {
            TextView mSubjectTitleTv;
        }

        class ChildHolder1 {
            ImageView mHotListItemCoverImg, mDefaultCoverImg;
            TextView mHotListItemNameTv;
            TextView mHotListItemActorTv;
            TextView mHotListItemBriefTv, mFireValueTv, mDefaultNameTv, mDefaultAuthorTv;
        }

        class ChildHolder2 {
            ImageView mHotSubjectCoverImg;
            TextView mHotSubjectNamefTv;
            TextView mHotSubjectReasonTv;
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // Returning true consumes the click, so the default collapse never happens and the groups
        // stay expanded.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        if (groupPosition < booklists.size()) {
            // The story id is converted to a String with "", and "专题" is passed as the second
            // argument.
            NovelDetailsActivity.newInstance(this, booklists.get(groupPosition).getStories().get(childPosition).getId() + "", "专题");
        } else {
            // A related topic opens another instance of this screen, stacked on top of this one.
            newInstance(this, "" + recommends.get(childPosition).getId(), recommends.get(childPosition).getTitle());
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._share:
                if (shareStoryVo != null) {
                    shareStoryVo.setShare_type(2);
                    // The share data is stored on the application instance, where code outside
                    // this class can read it.
                    MyApp.getInstance().shareStoryVo = shareStoryVo;
                }
                // The popup is centered over the list, and the background is then dimmed to 0.6.
                mSharePanel.shareWindow.showAtLocation((View) findViewById(R.id.mSubjectExlv), Gravity.CENTER, 0, 0);
                mSharePanel.backgroundAlpha(SubjectActivity.this, 0.6f);// 0.0-1.0
                break;
            case R.id.mReLoadTv:
                // Reload sends the request again without rechecking the connection.
                requestSubject();
                break;
            default:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a popup that is still showing keeps its window from outliving the activity.
        if (mSharePanel != null && mSharePanel.shareWindow != null && mSharePanel.shareWindow.isShowing()) {
            mSharePanel.shareWindow.dismiss();
        }
    }

}
