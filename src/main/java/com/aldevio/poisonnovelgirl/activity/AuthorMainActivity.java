/*
 * Shows the signed-in author's stories as a horizontally paged card carousel and lets the author
 * create, edit, manage chapters of, or resubmit a story, or log out. Startup binds the views and
 * posts the list request with code 0. The base callback onJSONObjectSuccess routes each response
 * by request code. A list response replaces storyList, and setData rebuilds the pager on the last
 * selected page. A resubmit (code 1) or an EventAuthorMainRefresh event starts the same list
 * request again, so every change reaches the screen through one reload path.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryEntity;
import com.aldevio.poisonnovelgirl.observer.EventAuthorMainRefresh;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AuthorMainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private ViewPagerAdapter adapter;
    private RelativeLayout mCreateStoryRL, mEmptyRL;
    private TextView mAddNovelTv;

    /**
     * Replaced wholesale on each successful list response and handed by reference to the new
     * adapter, so the adapter and the activity always see the same list.
     */
    private ArrayList<StoryEntity> storyList = new ArrayList<>();
    /**
     * Page to restore after the pager is rebuilt. onPageSelected keeps it current, and a create
     * event resets it to 0.
     */
    private int currSelectIndex = 0;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, AuthorMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Delivered on the main thread because it ends in UI updates. For an edit (isCreate false) the
     * index is kept, so the carousel reopens on the card that was being worked on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventAuthorMainRefresh event){
        if(event.isCreate){
            currSelectIndex = 0;
        }
        requestStoryPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_author_main);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.author_main));
        mRightImg.setImageResource(R.drawable.author_logout);
        mBackImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        requestStoryPage();
    }

    private void initView() {
        mEmptyRL = (RelativeLayout) findViewById(R.id.mEmptyRL);
        mAddNovelTv = (TextView) findViewById(R.id.mAddNovelTv);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // Keeps two pages on each side of the current card built, so neighbouring cards stay ready
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(AndroidUtils.dp2px(this,10));
        // The pager takes 75% of screen width and 70% of height, with a 12.5% left margin that
        // centres it horizontally. For a 1080x1920 screen: 810x1344 px, left margin 135 px, and
        // 135+810+135 = 1080.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (MyApp.width*0.75),(int)(MyApp.height*0.7));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins((int) (MyApp.width*0.125),0,0,0);
        mViewPager.setLayoutParams(layoutParams);
        mCreateStoryRL = (RelativeLayout) findViewById(R.id.mCreateStoryRL);
        mCreateStoryRL.setOnClickListener(this);
        mAddNovelTv.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currSelectIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id._back:
                AuthorMainActivity.this.finish();
                break;
            case R.id._rightImg:
                showLogoutDiaLog();
                break;
            // Both create entry points open CreateStoryActivity in create mode.
            case R.id.mCreateStoryRL:
            case R.id.mAddNovelTv:
                enterAuthorMainActivity();
                break;
            default:
                break;
        }
    }

    private void showLogoutDiaLog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(AuthorMainActivity.this,R.style.BaseAlterDiaLog_v7);
        builder.setTitle(getString(R.string.login_out_author));
        builder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                logoutAuthor();
            }
        });
        builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void logoutAuthor(){
        // Writes 0 to the stored login time before finishing this screen and opening the login
        // screen.
        SharedPreferencesUtils.setParam(this,"AUTHOR_LOGIN_TIME",0L);
        AuthorMainActivity.this.finish();
        Intent intent = new Intent(AuthorMainActivity.this, AuthorLoginActivity.class);
        startActivity(intent);
    }

    private void enterAuthorMainActivity() {
        Intent intent = new Intent(AuthorMainActivity.this, CreateStoryActivity.class);
        // CREATEORUPDATE 0 means create here. The settings button on a card sends 1 together with
        // the story.
        intent.putExtra("CREATEORUPDATE", 0);
        startActivity(intent);
    }

    /**
     * 请求作者的作品列表
     */
    private void requestStoryPage() {
        // Request code 0 with no parameters; the reply is handled in the case 0 branch of
        // onJSONObjectSuccess.
        postData(0, "https://api2.novel.example/a/story/storyList", null);
    }

    private void requestApplyRelease(Long storyId) {
        RequestParams params = new RequestParams();
        // Request code 1. State 5 matches the "待审核" (pending review) code shown on the cards, so a
        // rejected story moves back to pending review.
        params.put("storyId", storyId);
        params.put("state", 5);
        postData(1, "https://api2.novel.example/a/story/applyRelease", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // An error code of "0" means success for either request. Any other code only shows the
        // server message, leaving the current cards as they are. A success with an unlisted
        // request code does nothing.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 0:
                    getStoryPage(response);
                    break;
                case 1:
                    Log.i("重新提交", response.toString());
                    Toaster.showShort("重新提交成功");
                    // Reloads the list so the resubmitted card shows its new state.
                    requestStoryPage();
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    private void getStoryPage(JSONObject response) {
        storyList = ParseUtils.getStoryList(ResultDataUtils.getArrayData(response));
        setData();
    }

    private void setData() {
        // A null or empty list hides the pager and the create button and shows the empty view. Its
        // own add button also leads to story creation.
        if (storyList == null || storyList.size() == 0) {
            mViewPager.setVisibility(View.GONE);
            mCreateStoryRL.setVisibility(View.GONE);
            mEmptyRL.setVisibility(View.VISIBLE);
            return;
        }
        mViewPager.setVisibility(View.VISIBLE);
        mCreateStoryRL.setVisibility(View.VISIBLE);
        mEmptyRL.setVisibility(View.GONE);
        // A new adapter is built on every load instead of notifying the old one. ViewPager clamps
        // setCurrentItem to the last page: with currSelectIndex 3 and two stories, page 1 is
        // shown.
        adapter = new ViewPagerAdapter(AuthorMainActivity.this, storyList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currSelectIndex);
    }

    /**
     * Inner, non-static class, so the listeners below call the activity's startActivity and
     * requestApplyRelease. The three listeners are shared by every page and find their story
     * through the clicked view's tag.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<StoryEntity> storyList;
        private Context context;

        View.OnClickListener settingOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoryEntity storyEntity = (StoryEntity) view.getTag();
                Intent intent = new Intent(AuthorMainActivity.this, CreateStoryActivity.class);
                intent.putExtra("CREATEORUPDATE", 1);
                intent.putExtra("storyEntity", storyEntity);
                startActivity(intent);
            }
        };

        View.OnClickListener chapterOnClick =  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoryEntity storyEntity = (StoryEntity) view.getTag();
                // A story in state "7" has no valid chapter yet, so it goes straight to chapter
                // creation. Any other state, including null, opens the chapter manager. parseLong
                // throws NumberFormatException if the id is not numeric.
                if(!TextUtils.isEmpty(storyEntity.getState()) && storyEntity.getState().equals("7")) {
                    Intent intent = new Intent(AuthorMainActivity.this, CreateChapterActivity.class);
                    intent.putExtra("CREATEORUPDATE",0);
                    intent.putExtra("storyId",Long.parseLong(storyEntity.getId()));
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(AuthorMainActivity.this, ChapterManagerActivity.class);
                    intent.putExtra("storyEntity",storyEntity);
                    startActivity(intent);
                }
            }
        };

        View.OnClickListener applyReleaseOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoryEntity storyEntity = (StoryEntity) view.getTag();
                // The id is sent as a Long, so it must parse as a number or the click throws.
                Long storyId = Long.parseLong(storyEntity.getId());
                requestApplyRelease(storyId);
            }
        };

        public ViewPagerAdapter(Context context, ArrayList<StoryEntity> storyList) {
            this.context = context;
            this.storyList = storyList;
        }

        @Override
        public int getCount() {
            return storyList == null ? 0 : storyList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated for every page, with no recycling. Views left over from a
            // previous adapter are dropped along with it.
            View view = LayoutInflater.from(AuthorMainActivity.this).inflate(R.layout.item_author_main_book, null);
            ImageView mSettingImg = (ImageView) view.findViewById(R.id.mSettingImg);
            ImageView mCoverImg = (ImageView) view.findViewById(R.id.mCoverImg);
            TextView mNaveTv = (TextView) view.findViewById(R.id.mNaveTv);
            TextView mStateTv = (TextView) view.findViewById(R.id.mStateTv);
            TextView mOperateDescTv = (TextView) view.findViewById(R.id.mOperateDescTv);
            TextView mSubmitTv = (TextView) view.findViewById(R.id.mSubmitTv);
            TextView mEditTv = (TextView) view.findViewById(R.id.mEditTv);

            StoryEntity storyEntity = storyList.get(position);

            if (!TextUtils.isEmpty(storyEntity.getCover())) {
                GlideUtils.loadNovelCover(context, storyEntity.getCover(), mCoverImg);
            }

            if (!TextUtils.isEmpty(storyEntity.getName())) {
                mNaveTv.setText(storyEntity.getName());
            }
            // A deleted story (isDel 1) shows the removed label whatever its state.
            if(storyEntity.getIsDel() == 1){
                mStateTv.setText("已下架");
                mStateTv.setTextColor(getResources().getColor(R.color.foucs_red));
            }else if (storyEntity.getState() != null) {
               // A null state, like a code not listed, leaves mStateTv unchanged; a switch on a
               // null String would throw NullPointerException.
               switch (storyEntity.getState()){
                   case "0":
                       mStateTv.setText("申请发布");
                       mStateTv.setTextColor(getResources().getColor(R.color.edit_name));
                       break;
                   case "1":

                       // State "1" splits into free or paid serialisation depending on whether
                       // isPay is 0.
                       if(storyEntity.getIsPay() == 0){
                           mStateTv.setText("上架中，免费连载");
                       }else {
                           mStateTv.setText("上架中，付费连载");
                       }
                       mStateTv.setTextColor(getResources().getColor(R.color.novel_state_update));
                       break;
                   case "2":
                       mStateTv.setText("完结");
                       mStateTv.setTextColor(getResources().getColor(R.color.foucs_blue));
                       break;
                   case "5"://5-待审核，6-未通过，7-上传中
                       mStateTv.setText("待审核");
                       mStateTv.setTextColor(getResources().getColor(R.color.foucs_blue));
                       break;
                   case "6":
                       mStateTv.setText("审核未通过");
                       mStateTv.setTextColor(getResources().getColor(R.color.foucs_red));
                       // Only state "6" (rejected) makes the resubmit button visible in this code.
                       mSubmitTv.setVisibility(View.VISIBLE);
                       break;
                   case "7":
                       mStateTv.setText("请上传有效章节");
                       mStateTv.setTextColor(getResources().getColor(R.color.edit_name));
                       break;
               }
            }

            // The server's operation description takes priority. When it is empty and reject is 1,
            // a fallback notice about a rejected chapter is shown. Otherwise the text keeps
            // whatever the layout provides.
            if(!TextUtils.isEmpty(storyEntity.getOperateDesc())){
                mOperateDescTv.setText(storyEntity.getOperateDesc());
            }else {
                if(storyEntity.getReject() == 1 && TextUtils.isEmpty(storyEntity.getOperateDesc())){
                    mOperateDescTv.setText("有新章被驳回请处理");
                }
            }

            // Tags carry each card's story to the shared click listeners.
            mSettingImg.setTag(storyEntity);
            mSubmitTv.setTag(storyEntity);
            mEditTv.setTag(storyEntity);
            mSettingImg.setOnClickListener(settingOnClick);
            mSubmitTv.setOnClickListener(applyReleaseOnClick);
            mEditTv.setOnClickListener(chapterOnClick);
            // The inflated view itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes it directly.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
