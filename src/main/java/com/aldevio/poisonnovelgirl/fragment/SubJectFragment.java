/*
 * Shows one topic, given a topic id and display name as arguments. When connected it requests the
 * topic through getData, and on a "0" error code it fills an expandable list: a header (cover
 * image plus HTML body in a WebView), one group per book list, and a trailing "推荐专题" group when
 * related topics exist. Offline, failed or error-code responses inflate an error stub whose reload
 * text repeats the request. Child clicks open a novel details screen or push another instance of
 * this fragment onto the back stack, and the share button publishes a share entity to the
 * application object before showing a popup.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.app.Activity;
import android.os.Bundle;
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
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.SubjectInfoEntity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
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
 * Handles its own clicks: title bar, reload text, group headers and list children. The adapter
 * below reads booklists, recommends and recommendLength directly from this fragment, so these
 * fields must be set before setAdapter.
 */
public class SubJectFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private ImageView mBackImg, mShareImg;
    private TextView mTitleTv, mReLoadTv;
    private ViewStub mRecordErrorVs;
    private View errorView;
    private ExpandableListView mSubjectExlv;
    private SharePanel mSharePanel;
    /**
     * Read from the arguments in onCreate; id becomes the topicId request parameter and name the
     * title text.
     */
    private String id, name;
    private MainActivity mainActivity;
    private StoryVoEntity shareStoryVo;
    /**
     * Both lists start empty but are replaced by whatever the response returns, which may be null.
     */
    private ArrayList<SubjectListEntity> recommends = new ArrayList<>();
    private ArrayList<StoryNovelEntity> booklists = new ArrayList<>();
    /**
     * Kept so the header can load the cover and the HTML content after parsing.
     */
    private SubjectInfoEntity article;
    /**
     * Set only when the response has at least one related topic; otherwise it keeps its earlier
     * value (0 on a new fragment). getGroupCount adds the recommendation group only when it is
     * non-zero.
     */
    private int recommendLength;

    /**
     * Passing the values through the arguments Bundle, not a constructor, lets the framework
     * restore them when it recreates the fragment.
     */
    public static SubJectFragment newInstance(String id, String name) {
        SubJectFragment fragment = new SubJectFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a MainActivity, or this cast throws ClassCastException;
        // SharePanel later receives it.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments() != null ? getArguments().getString("id") : null;
        name = getArguments() != null ? getArguments().getString("name") : null;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_subject;
    }

    @Override
    public void initTitleBar() {
        mBackImg = (ImageView) findViewById(R.id._back);
        mTitleTv = (TextView) findViewById(R.id._title);
        mShareImg = (ImageView) findViewById(R.id._share);

        mTitleTv.setText(name);
        mBackImg.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        initView();
    }

    @Override
    protected void initializeData() {
        // Offline, no request is sent; the inflated error stub becomes the list's empty view, so
        // it shows while the list has no adapter data.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            initErrorNetView();
            mSubjectExlv.setEmptyView(errorView);
        } else requestSubject();
    }

    private void initView() {
        mSubjectExlv = (ExpandableListView) findViewById(R.id.mSubjectExlv);
        mSubjectExlv.setGroupIndicator(null);
        mSubjectExlv.setOnGroupClickListener(this);
        mSubjectExlv.setOnChildClickListener(this);
        mSharePanel = new SharePanel(activity, mainActivity);
    }

    private void initErrorNetView() {
        // A ViewStub leaves the hierarchy once inflated, so on later calls findViewById returns
        // null. The null check makes repeated calls from the failure paths do nothing and keeps
        // the errorView from the first inflation.
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    private void requestSubject() {
        RequestParams params = new RequestParams();
        params.put("topicId", id);
        Logger.i(params.toString());
        // Request id 0; the response handlers below do not check requestId.
        getData(0, "https://api.novel-service.example/m1/topic/get", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestId, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestId, headers, response);
        // Success is the string "0" from ResultDataUtils.getErrorCode; any other code, or none,
        // takes the error branch.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            Logger.i(response.toString());
            SubjectInfoEntity subjectInfoEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), SubjectInfoEntity.class);
            if (subjectInfoEntity != null) {
                // Share type starts at 1; onClick switches it to 2 before publishing. Name,
                // introduction and cover are copied only when non-empty, so empty server values
                // leave the entity's defaults in place.
                shareStoryVo = new StoryVoEntity();
                shareStoryVo.setShare_type(1);
                shareStoryVo.setId(subjectInfoEntity.getId());
                if (!TextUtils.isEmpty(subjectInfoEntity.getTitle()))
                    shareStoryVo.setName(subjectInfoEntity.getTitle());
                if (!TextUtils.isEmpty(subjectInfoEntity.getContent()))
                    shareStoryVo.setRecommendIntroduce(subjectInfoEntity.getContent());
                if (!TextUtils.isEmpty(subjectInfoEntity.getCover()))
                    shareStoryVo.setCover(subjectInfoEntity.getCover());

                article = subjectInfoEntity;
                booklists = subjectInfoEntity.getLists();
                recommends = subjectInfoEntity.getRelatedTopics();
                if (recommends != null && !(recommends.isEmpty())) {
                    recommendLength = recommends.size();
                }

                // Inflating with the list as parent gives correct layout params; attachToRoot is
                // false because addHeaderView attaches the view itself.
                View headerView = LayoutInflater.from(activity).inflate(R.layout.item_subject_details_webview, mSubjectExlv, false);
                ImageView mSubjectHeaderImg = (ImageView) headerView.findViewById(R.id.mSubjectHeaderImg);
                WebView mSubjectHeaderWebView = (WebView) headerView.findViewById(R.id.mSubjectHeaderWebView);

                // The header is added as non-selectable, so taps on it do not go through the child
                // or group listeners.
                mSubjectExlv.addHeaderView(headerView, null, false);
                GlideUtils.loadImageView(activity, article.getCover(), mSubjectHeaderImg);
                // The topic content is an HTML string loaded with no base URL, so relative links
                // in it have nothing to resolve against.
                mSubjectHeaderWebView.loadDataWithBaseURL(null, article.getContent(), "text/html", "UTF-8", null);

                SubjectDetailsAdapter mSubjectAdapter = new SubjectDetailsAdapter();
                mSubjectExlv.setAdapter(mSubjectAdapter);
                // Every group is expanded at once; since onGroupClick consumes group taps, they
                // stay expanded.
                for (int k = 0; k < mSubjectAdapter.getGroupCount(); k++) {
                    mSubjectExlv.expandGroup(k);
                }
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            // The error stub is inflated here if the offline or failure path has not already
            // done so.
            initErrorNetView();
            mSubjectExlv.setEmptyView(errorView);
        }
    }

    @Override
    protected void onFail(int requestId) {
        super.onFail(requestId);
        // A failed request shows the same error view as the offline and error-code paths.
        initErrorNetView();
        mSubjectExlv.setEmptyView(errorView);
    }

    @Override
    public void onClick(View v) {
        // The default branch covers the back image, the only other view given this listener, and
        // pops the back stack.
        switch (v.getId()) {
            case R.id.mReLoadTv:
                requestSubject();
                break;
            case R.id._share:
                // Before a successful response shareStoryVo is null: the panel still opens but the
                // application's share entity is left unchanged.
                if (shareStoryVo != null) {
                    shareStoryVo.setShare_type(2);
                    MyApp.getInstance().shareStoryVo = shareStoryVo;
                }

                // The popup is centred over the list, and the activity background is dimmed to
                // alpha 0.6 while it shows.
                mSharePanel.shareWindow.showAtLocation((View) findViewById(R.id.mSubjectExlv), Gravity.CENTER, 0, 0);
                mSharePanel.backgroundAlpha(activity, 0.6f);
                break;
            default:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap, so groups cannot be collapsed after the expandGroup
        // calls.
        return true;
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Groups below booklists.size() are book lists; the one after them is the recommendation
        // group, where childPosition indexes recommends. Example: with 3 book lists and 5 related
        // topics, groups 0 to 2 open novels and children 0 to 4 of group 3 open topics.
        if (groupPosition < booklists.size()) {
            // 跳转小说详情页
            NovelDetailsActivity.newInstance(activity, "" + booklists.get(groupPosition).getStories().get(childPosition).getId(), "专题");
        } else {
            // 跳转专题详情页
            SubJectFragment mSubJectFragment = SubJectFragment.newInstance("" + recommends.get(childPosition).getId(), recommends.get(childPosition).getTitle());
            // Uses the transaction returned by FragmentUtils.hideFragment, adds the new topic over
            // android.R.id.content and records it on the back stack, so Back returns to this
            // topic.
            FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content, mSubJectFragment).addToBackStack(null).commit();
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A share window still showing when the fragment is destroyed is dismissed here; the
        // checks cover a panel that was never created or a window that is absent or hidden.
        if (mSharePanel != null) {
            if (mSharePanel.shareWindow != null && mSharePanel.shareWindow.isShowing()) {
                mSharePanel.shareWindow.dismiss();
            }
        }
    }

    /**
     * Maps the fragment's lists by position; group and child objects are not exposed, and views
     * read the lists directly.
     */
    class SubjectDetailsAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Example: 3 book lists with recommendLength 5 gives 4 groups; with recommendLength 0
            // it gives 3. A null booklists gives 0 groups.
            if (booklists != null) {
                if (recommendLength != 0) {
                    return booklists.size() + 1;
                } else return booklists.size();
            } else return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Book-list groups count their stories (0 if the story list is null); the
            // recommendation group counts every related topic.
            if (groupPosition < booklists.size()) {
                return booklists.get(groupPosition).getStories() != null ? booklists.get(groupPosition).getStories().size() : 0;
            } else
                return recommends != null ? recommends.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns null and 0 ids because the views and click handler index the lists by
            // position, not by these objects.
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
            // No stable ids, matching the constant 0 ids above.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder gHolder;
            // Holder pattern: a new row builds its holder once and stores it as the tag; a
            // recycled row reuses it.
            if (convertView == null) {
                gHolder = new GroupHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_subject_details_title, parent, false);
                gHolder.mSubjectTitleTv = (TextView) convertView.findViewById(R.id.mSubjectTitleTv);
                convertView.setTag(gHolder);
            } else {
                gHolder = (GroupHolder) convertView.getTag();
            }

            if (groupPosition < booklists.size()) {
                gHolder.mSubjectTitleTv.setText(booklists.get(groupPosition).getName());
            } else {
                // The single group after the book lists always gets this fixed heading.
                gHolder.mSubjectTitleTv.setText("推荐专题");
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildTypeCount() {
            // Two child layouts are used; declaring both lets the list hand getChildView only a
            // recycled view of the same type, which the holder casts rely on.
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Must stay consistent with onChildClick and getChildrenCount: positions below
            // booklists.size() are novels (type 0), the rest is the topic group (type 1).
            if (groupPosition < booklists.size()) {
                return 0;
            } else return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            int type = getChildType(groupPosition, childPosition);
            switch (type) {
                case 0:
                    ChildHolder1 viewHolder1;
                    if (convertView == null) {
                        viewHolder1 = new ChildHolder1();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_recyclerview_list_item, parent, false);
                        viewHolder1.mHotListItemCoverImg = (ImageView) convertView.findViewById(R.id.mHotListItemCoverImg);
                        viewHolder1.mHotListItemNameTv = (TextView) convertView.findViewById(R.id.mHotListItemNameTv);
                        viewHolder1.mHotListItemActorTv = (TextView) convertView.findViewById(R.id.mHotListItemActorTv);
                        viewHolder1.mHotListItemBriefTv = (TextView) convertView.findViewById(R.id.mHotListItemBriefTv);
                        viewHolder1.mFireValueTv = (TextView) convertView.findViewById(R.id.mFireValueTv);
                        viewHolder1.mDefaultCoverImg = (ImageView) convertView.findViewById(R.id.mDefaultCoverImg);
                        viewHolder1.mDefaultNameTv = (TextView) convertView.findViewById(R.id.mDefaultNameTv);
                        viewHolder1.mDefaultAuthorTv = (TextView) convertView.findViewById(R.id.mDefaultAuthorTv);
                        convertView.setTag(viewHolder1);
                    } else {
                        viewHolder1 = (ChildHolder1) convertView.getTag();
                    }
                    // With no cover, a default cover shows the name and author plus "著"; with a
                    // cover, these texts are cleared and the default image hidden, so a recycled
                    // row keeps no earlier story's text.
                    if (TextUtils.isEmpty(booklists.get(groupPosition).getStories().get(childPosition).getCover())) {
                        viewHolder1.mDefaultCoverImg.setVisibility(View.VISIBLE);
                        viewHolder1.mDefaultNameTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getName());
                        if (!TextUtils.isEmpty(booklists.get(groupPosition).getStories().get(childPosition).getAuthor()))
                            viewHolder1.mDefaultAuthorTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getAuthor() + "著");
                        else viewHolder1.mDefaultAuthorTv.setText("");
                    } else {
                        viewHolder1.mDefaultNameTv.setText("");
                        viewHolder1.mDefaultAuthorTv.setText("");
                        viewHolder1.mDefaultCoverImg.setVisibility(View.GONE);
                    }
                    // The cover loads even when empty, so the main image is always rebound on
                    // recycled rows.
                    GlideUtils.loadNovelCover(activity, booklists.get(groupPosition).getStories().get(childPosition).getCover(), viewHolder1.mHotListItemCoverImg);
                    viewHolder1.mHotListItemNameTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getName());
                    // This line reads getAuthorName, while the default cover above reads
                    // getAuthor.
                    viewHolder1.mHotListItemActorTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getAuthorName() + " 著");
                    viewHolder1.mFireValueTv.setText(AndroidUtils.getValue("" + booklists.get(groupPosition).getStories().get(childPosition).getFireValue(), 0, true));
                    if (!TextUtils.isEmpty(booklists.get(groupPosition).getStories().get(childPosition).getRecommendIntroduce())) {
                        // The pattern "\\s*" removes every whitespace character, inside the text
                        // as well, so " 一段 简介\n" shows as "一段简介". When the recommended
                        // introduction is empty, the plain introduction is used instead.
                        viewHolder1.mHotListItemBriefTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getRecommendIntroduce().trim().replaceAll("\\s*", ""));
                    } else {
                        viewHolder1.mHotListItemBriefTv.setText(booklists.get(groupPosition).getStories().get(childPosition).getIntroduce().trim().replaceAll("\\s*", ""));
                    }
                    break;
                case 1:
                    ChildHolder2 viewHolder2;
                    if (convertView == null) {
                        viewHolder2 = new ChildHolder2();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_recyclerview_subject_item, parent, false);
                        viewHolder2.mHotSubjectCoverImg = (ImageView) convertView.findViewById(R.id.mHotSubjectCoverImg);
                        viewHolder2.mHotSubjectNamefTv = (TextView) convertView.findViewById(R.id.mHotSubjectNamefTv);
                        viewHolder2.mHotSubjectReasonTv = (TextView) convertView.findViewById(R.id.mHotSubjectReasonTv);
                        convertView.setTag(viewHolder2);
                    } else {
                        viewHolder2 = (ChildHolder2) convertView.getTag();
                    }

                    // Topic rows show only the cover and title of the related topic at
                    // childPosition.
                    GlideUtils.loadNovelCover(activity, recommends.get(childPosition).getCover(), viewHolder2.mHotSubjectCoverImg);
                    viewHolder2.mHotSubjectNamefTv.setText(recommends.get(childPosition).getTitle());
                    break;
            }
            return convertView;
        }

        /**
         * Caches the group title view of a recycled header row.
         */
        class GroupHolder {
            TextView mSubjectTitleTv;
        }

        /**
         * Caches the views of a novel row, including the overlay shown when a story has no cover.
         */
        class ChildHolder1 {
            ImageView mHotListItemCoverImg;
            TextView mHotListItemNameTv;
            TextView mHotListItemActorTv;
            TextView mHotListItemBriefTv;
            TextView mFireValueTv;
            ImageView mDefaultCoverImg;
            TextView mDefaultNameTv;
            TextView mDefaultAuthorTv;
        }

        /**
         * Caches the views of a related-topic row.
         */
        class ChildHolder2 {
            ImageView mHotSubjectCoverImg;
            TextView mHotSubjectNamefTv;
            TextView mHotSubjectReasonTv;
        }
    }
}
