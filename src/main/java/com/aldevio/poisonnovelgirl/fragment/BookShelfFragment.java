/*
 * Shows the user's bookshelf. It combines stories stored in the local database with the server's
 * shelf list, and shows them in a RecyclerView that has a banner header. The list can switch
 * between a linear layout and a 3-column grid, and it has an edit mode where the user selects
 * stories and deletes them. initializeView builds the layout managers and views first. initData
 * then loads the database list right away and starts the banner and shelf requests, whose JSON
 * replies come back through onJSONObjectSuccess under request codes 0 to 5. Opening a story goes
 * initContentView, then perFormItemClick, then toReadNovel, then ReadActivity, either through
 * network requests or through cached chapter files.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.activity.SearchActivity;
import com.aldevio.poisonnovelgirl.adapter.BookShelfAdapter;
import com.aldevio.poisonnovelgirl.callback.ITabListener;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryBaseVoEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventAddToBook;
import com.aldevio.poisonnovelgirl.observer.EventBinner;
import com.aldevio.poisonnovelgirl.observer.EventChapterList;
import com.aldevio.poisonnovelgirl.observer.EventOpenReadbook;
import com.aldevio.poisonnovelgirl.observer.EventReLogin;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartBookShelf;
import com.aldevio.poisonnovelgirl.observer.EventSortBook;
import com.aldevio.poisonnovelgirl.observer.EventTask;
import com.aldevio.poisonnovelgirl.state.BindState;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.BackGroundAlphaUtils;
import com.aldevio.poisonnovelgirl.util.BookPageFactory;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TextSwitchView;
import com.aldevio.poisonnovelgirl.view.WiFiSendBookPanal;
import com.aldevio.poisonnovelgirl.view.widget.TipProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IBookAction callbacks (notifyBottomView, refreshView, initContentView, getAlphaBgView) let
 * the adapter drive the edit-mode bottom bar and the opening of a story.
 */
public class BookShelfFragment extends BaseFragment implements View.OnClickListener,BookShelfAdapter.IBookAction {
  /**
   * Both mode values are also indices into mLayoutManager, so 0 picks the linear manager and 1
   * picks the grid manager.
   */
  private static final int LIST_MODE = 0;
  private static final int NINE_MODE = 1;
  private TextView mTitleTv;
  private ImageView mRightImgIv;
  private TextView mRightTv;
  private ImageView mSearchImgIv;
  private TextSwitchView mBookShelfBinnerTv;
  private TextView mBookShelfBinnerTv2;
  private View mAlphaView;
  private RecyclerView mBookShelfRellv;
  private View mBookShelfEmptyView;
  /**
   * Indices match the popup order set in showPopMenu: 0 edit, 1 grid, 2 list. popIndex names the
   * entry that is highlighted.
   */
  private TextView[] mPopTvs;
  private TextView mBookShelfEditTv;
  private TextView mBookShelfNineTv;
  private TextView mBookShelfListTv;
  private TextView mBookShelfWifiSendBookTv;
  private ImageView mBookShelfAddImg;
  private TextView mBookshelfFindTv;
  private RelativeLayout mBannerRL;
  private int mode;
  /**
   * Replaced by selectDataBase and refilled from server data in setBookShelfData. The adapter
   * receives this list through setData.
   */
  private ArrayList<StoryVoEntity> mShoryShelfList = new ArrayList<>();
  private ITabListener mTabListener;
  private GridLayoutManager mGridManager;
  private LinearLayoutManager mLinearManager;
  /**
   * Built in initManager. It must exist before initView, which indexes it with mode.
   */
  private RecyclerView.LayoutManager[] mLayoutManager;
  private BookShelfAdapter adapter;
  private PopupWindow mPopupWindow;
  private RelativeLayout mSelectAllRlyt;
  private CheckBox mSelectAllChcBx;
  private ImageView mDeleteImg;
  private RelativeLayout bottomView;
  private RelativeLayout mDeleteRlyt;

  private DBManager mDBManager;
  private TipProgressBar mDialogNovel;
  /**
   * Index into mPopTvs of the layout option shown as selected, kept in step with mode by initMode
   * and changeTvColor.
   */
  private int popIndex;
  private PopupWindow pop;
  /**
   * Captured from the adapter when the delete button is pressed, and sent as storyIds by
   * deleteData once the dialog is confirmed.
   */
  private String paramsIds;
  /**
   * Last shelf list parsed from the server. selectDataBase reads it to flag limit-free stories,
   * and setBookShelfData reads it index by index.
   */
  private ArrayList<StoryBaseVoEntity> mBaseVoList;
  /**
   * Banner entries from the last banner reply. inToBanner picks the clicked one from here.
   */
  private ArrayList<BannerEntity> mBanner;
  private RelativeLayout mSignInRlyt;
  private ImageView mSignInHintImg;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // If the host activity does not implement ITabListener, only a log line is written and
      // mTabListener stays null. The add-book and find clicks call it.
      mTabListener = (ITabListener) activity;
    } catch (Exception e) {
      Logger.i(MainActivity.class.getSimpleName() + "must implements ITabListener");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEventBus(EventScrollToStartBookShelf event) {
    //回到书架顶部
    if (mBookShelfRellv != null) {
      mBookShelfRellv.scrollToPosition(0);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEventBus(EventAddToBook event) {
    // A book was added elsewhere, so the shelf is fetched again from the server (code 1) rather
    // than only re-read from the database.
    requestBookShelfData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEventBus(EventSortBook event) {
    // Only re-reads the database through initAdapter. No network request is made.
    initAdapter();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEventBus(EventReLogin event) {
    // After a re-login the whole load runs again: database list, banner and server shelf.
    initData();

  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEventBus(EventBinner event) {
    requestBinner();

  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEventBus(EventTask event) {
    showTaskHint();
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEventBus(EventOpenReadbook bookshelf) {
    // mStoryInfo and currIndex keep the values from the last toReadNovel or setChapterListData, so
    // this reopens the last opened story at its last chapter index.
    if (mStoryInfo != null){
      ReadActivity.newInstance(activity, mStoryInfo, currIndex, "书架");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration here is paired with unregister in onDestroy, so events keep arriving while the
    // fragment exists, even when its view is not shown.
    EventBus.getDefault().register(this);
    mDBManager = DBManager.getInstance(activity);
  }

  @Override
  protected int getContentView() {
    return R.layout.fragment_bookshelf;
  }

  @Override
  protected void initializeView() {
    // The order matters. initManager and initMode must run before initView, which sets
    // mLayoutManager[mode]. initHeaderView must run before initData, because initAdapter adds
    // headerView to the adapter.
    initManager();
    initMode();
    initView();
    initHeaderView();
    initBottomView();
  }

  @Override
  protected void initializeData() {
    initData();
  }

  private void initManager() {
    mLinearManager = new LinearLayoutManager(activity);
    // The grid shows 3 columns. adapter.adjustSpanSize is called after each manager switch,
    // presumably so the header can span the row.
    mGridManager = new GridLayoutManager(activity,3);
    mLayoutManager = new RecyclerView.LayoutManager[]{mLinearManager, mGridManager};
  }

  private void initMode() {
    // The stored int defaults to the grid mode. The popIndex mapping on the next line must match
    // the mPopTvs order built in showPopMenu.
    mode = (int) SharedPreferencesUtils.getParam(activity, "BOOK_SHELF_MODE", NINE_MODE);
    //列表对应pop中下标2，九宫格对应下标1
    popIndex = mode == LIST_MODE ? 2 : 1;
  }

  @Override
  public void initTitleBar() {
    mTitleTv = (TextView) this.findViewById(R.id._title);
    mRightImgIv = (ImageView) this.findViewById(R.id._right);
    mRightTv = (TextView) this.findViewById(R.id._rightTv);
    mSearchImgIv = (ImageView) this.findViewById(R.id._search);
    mTitleTv.setText(activity.getString(R.string.tab_bookshelf));
    mRightImgIv.setOnClickListener(this);
    mRightTv.setOnClickListener(this);
    mSearchImgIv.setOnClickListener(this);
  }

  private void initView() {
    mSignInHintImg = (ImageView) this.findViewById(R.id.mSignInHintImg);
    mBookShelfRellv = (RecyclerView) this.findViewById(R.id.mBookShelfRellv);
    // mode can only be 0 or 1 here, because it is read from preferences that setMode writes.
    mBookShelfRellv.setLayoutManager(mLayoutManager[mode]);
    mBookShelfRellv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    mAlphaView = this.findViewById(R.id.mAlphaView);
    mSignInRlyt = (RelativeLayout) this.findViewById(R.id.mSignInParent);
    mSignInRlyt.setOnClickListener(this);
    // Needs mSignInHintImg from the first line of this method, so it must stay after that lookup.
    showTaskHint();
  }

  private void showTaskHint(){
    // The hint dot shows only when the user is not marked as logged out and MyApp reports more
    // than zero tasks. It is hidden in every other case.
    Boolean isOutLogin = (Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
    if(isOutLogin){
      mSignInHintImg.setVisibility(View.INVISIBLE);
    }else{
      if(MyApp.getInstance().getTaskAllCount()>0){
        mSignInHintImg.setVisibility(View.VISIBLE);
      }else {
        mSignInHintImg.setVisibility(View.INVISIBLE);
      }
    }
  }

  /** 初始化空白界面 */
  private void initHeaderView() {
    // Inflated with the RecyclerView as parent only for layout params, and not attached. The
    // adapter adds it as a header item, so getItemCount counts it as one extra row.
    headerView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_bookshelf, mBookShelfRellv, false);
    mBannerRL = (RelativeLayout) headerView.findViewById(R.id.mBannerRL);
    mBookShelfEmptyView = headerView.findViewById(R.id.mBookShelfEmptyView);
    mBookShelfAddImg = (ImageView) headerView.findViewById(R.id.mBookShelfAddImg);
    mBookshelfFindTv = (TextView) headerView.findViewById(R.id.mBookShelfFindTv);
    mBookShelfBinnerTv = (TextSwitchView) headerView.findViewById(R.id.mBookShelfBinnerTv);
    mBookShelfBinnerTv2 = (TextView) headerView.findViewById(R.id.mBookShelfBinnerTv2);
    mBookShelfBinnerTv.setOnClickListener(this);
    mBookShelfBinnerTv2.setOnClickListener(this);
    mBookShelfAddImg.setOnClickListener(this);
    mBookshelfFindTv.setOnClickListener(this);
    // Offline placeholder text. setBinnerData replaces it if a banner reply arrives later.
    if(!NetUtils.isConnected(activity)){
      mBookShelfBinnerTv.setText(activity.getString(R.string.no_have_net_connection));
      mBookShelfBinnerTv2.setText(activity.getString(R.string.no_have_net_connection));
    }
  }

  /**
   * 初始化底部popupwindow的View
   */
  private void initBottomView() {
    // Inflated without a parent because showDeleteView places it in a new PopupWindow at the
    // bottom of the screen.
    bottomView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_delete,null);
    mSelectAllRlyt = (RelativeLayout) bottomView.findViewById(R.id.mSelectAllRlyt);
    mSelectAllChcBx = (CheckBox) bottomView.findViewById(R.id.mSelectAllChcBx);
    mDeleteImg = (ImageView) bottomView.findViewById(R.id.mDeleteImg);
    mDeleteRlyt = (RelativeLayout) bottomView.findViewById(R.id.mDeleteRlyt);
  }

  @Override
  public void notifyBottomView(boolean isSelectAll, boolean isSelect) {
    // The bottom bar is only updated while it is visible. isAllSelect is stored so that the next
    // allSelectState toggle starts from what the adapter reported.
    if (bottomView.getVisibility() == View.VISIBLE) {
      isAllSelect = isSelectAll;
      mSelectAllChcBx.setChecked(isSelectAll);
      mDeleteImg.setSelected(isSelect);
    }
  }
  private void initData() {
    // The database list is shown first, so the shelf shows at once. The two requests then refresh
    // it when their replies arrive.
    initAdapter();
    requestBinner();
    requestBookShelfData();
  }

  private boolean isAllSelect;

  /**
   * Whether the user ticked "also delete local cache" in the delete dialog.
   * showDeleteFileCacheDiaLog resets it to false, and deleteDataAndNotify reads it.
   */
  private boolean isChecked;

  private void initAdapter() {
      //重新从数据库获取
      mShoryShelfList = selectDataBase();
      if (mShoryShelfList == null || mShoryShelfList.isEmpty()) {
        //显示空界面
        disPlayEmptyView(true);
      } else {
        //隐藏空界面
        disPlayEmptyView(false);
      }
      // The adapter is created only once, with header, span setup and view type. Later calls just
      // hand it the new list, and setMode takes care of layout changes.
      if (adapter == null) {
        adapter = new BookShelfAdapter(activity, mShoryShelfList , this);
        adapter.adjustSpanSize(mBookShelfRellv);
        adapter.addHeaderView(headerView);
        adapter.viewType = mode;
        mBookShelfRellv.setAdapter(adapter);
      } else {
        adapter.setData(mShoryShelfList);
      }
  }

  private void requestBinner() {
    RequestParams params = new RequestParams();
    // The banner list is requested for a fixed column id.
    params.put("columnId", "8310");
    // Request code 0 is dispatched to setBinnerData.
    getData(0, "https://api.novel-app.example/m1/banner/list", params);
  }
  private void requestBookShelfData() {
    // Request code 1 is dispatched to setBookShelfData. No parameters are sent.
    getData(1, "https://api.novel-app.example/m1/shelf/myStories",null);
  }

  private ArrayList<StoryVoEntity> selectDataBase() {
    // Loads all stories of the current local user, with "timestamp" passed as the ordering column.
    mShoryShelfList = mDBManager.queryAll(StoryVoEntity.class, MyApp.getInstance().getLocalId(), "timestamp");
    // Marks each local story whose id, as a string, equals the storyId of a server entry flagged
    // limit-free. For example, local id 42 becomes "42" and matches storyId "42". Every server
    // entry is compared against every local row.
    if (mBaseVoList != null && mBaseVoList.size() > 0) {
      for (int i=0;i<mBaseVoList.size();i++){
        StoryBaseVoEntity storyBaseVoEntity = mBaseVoList.get(i);
        boolean limitFreeStory = storyBaseVoEntity.getStoryVo().isLimitFreeStory();

        if(limitFreeStory){
          for (int j=0;j<mShoryShelfList.size();j++){
            boolean equals = (""+mShoryShelfList.get(j).getId()).equals(mBaseVoList.get(i).getStoryId());
            if (equals){
              mShoryShelfList.get(j).setLimitFreeStory(true);
            }
          }
        }
      }

    }
    return mShoryShelfList;
  }

  private void disPlayEmptyView(boolean isEmpty) {
    //显示空界面
    if (isEmpty) {
      mBookShelfEmptyView.setVisibility(View.VISIBLE);
    } else {
      //隐藏空界面
      mBookShelfEmptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id._right:
        //拿到顶部菜单PopupWindow
        PopupWindow popupWindow = showPopMenu();
        //让pop显示在父亲的底部
        popupWindow.showAsDropDown((View) v.getParent());
        BackGroundAlphaUtils.getInstatnce().darken(mAlphaView);
        break;
      case R.id._rightTv://点击“完成”
        // "Done" leaves edit mode. refreshView(false) restores the other title controls and closes
        // the bottom delete bar.
        mSearchImgIv.setVisibility(View.VISIBLE);
        refreshView(false);
        // showPopMenu returns the shared popup instance here without showing it, so that it can be
        // dismissed.
        showPopMenu().dismiss();
        break;
      case R.id._search:
        SearchActivity.newInstance(activity);
        break;
      case R.id.mBookShelfAddImg:
      case R.id.mBookShelfFindTv:
        mTabListener.toChoiceness();
        break;
      case R.id.mBookShelfBinnerTv:
      case R.id.mBookShelfBinnerTv2:
          inToBanner();
        break;
      case R.id.mBookShelfEditTv://点击“编辑”
        // Edit mode is refused when the shelf is empty, because there would be nothing to select.
        if (mShoryShelfList.isEmpty()){
          Toaster.showShort("书架空空哒，先去挑本小说吧");
          return;
        }
        // The sign-in entry and search icon are hidden while editing. refreshView(false) shows the
        // sign-in entry again, and the "done" case restores search.
        mSignInRlyt.setVisibility(View.GONE);
        mSearchImgIv.setVisibility(View.GONE);
        refreshView(true);
        showPopMenu().dismiss();
        break;
      case R.id.mBookShelfListTv://点击“列表”
        // setMode applies and saves the new mode. The index passed to changeTvColor must match the
        // mPopTvs entry for that mode.
        mode = LIST_MODE;
        setMode();
        changeTvColor(2);
        showPopMenu().dismiss();
        break;
      case R.id.mBookShelfNineTv://点击“九宫格”
        mode = NINE_MODE;
        setMode();
        changeTvColor(1);
        showPopMenu().dismiss();
        break;
      case R.id.mBookShelfWifiSendBookTv:
        showPopMenu().dismiss();
        // The WiFi panel receives this fragment. The overlay is darkened as it is for the menu.
        WiFiSendBookPanal panal = new WiFiSendBookPanal(BookShelfFragment.this);
        panal.show();
        BackGroundAlphaUtils.getInstatnce().darken(mAlphaView);
        break;
      case R.id.mSignInParent:
        // Only a BindState user who is not flagged as logged out gets the sign-in page. That page
        // is added over the content with a back-stack entry, so Back returns to the shelf.
        // Everyone else is sent to LoginActivity.
        if (LocalitionState.getInstance().getmState() instanceof BindState) {
          Boolean isOutLogin = (Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
          if(isOutLogin){
            toLogin();
          }else {
          //跳转到签到
            SignInFragment signInFragment = SignInFragment.newInstance();
            FragmentUtils
                .hideFragment(activity.getSupportFragmentManager())
                .add(android.R.id.content, signInFragment)
                .addToBackStack(null)
                .commit();
          }
        } else {
          toLogin();
        }
        break;
    }
  }
  private void toLogin(){
    Intent intent = new Intent(activity,LoginActivity.class);
    startActivity(intent);
  }

  // 网络请求相关
  @Override
  protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
    super.onJSONObjectSuccess(requestCode, headers, response);
    // Only error code "0" reaches a handler. Any other code just shows the server message, so for
    // example a failed remove (code 3) leaves the local list unchanged.
    if ("0".equals(ResultDataUtils.getErrorCode(response))) {
      // Request codes: 0 banner, 1 shelf, 2 chapter list, 3 remove from shelf, 4 story details, 5
      // chapter list written to the event's id.
      switch (requestCode) {
        case 0:
          setBinnerData(response);
          break;
        case 1:
          setBookShelfData(response);
          break;
        case 3:
          deleteDataAndNotify();
          break;
        case 2:
          setChapterListData(response);
          break;
        case 4:
          getStoryInfoData(response);
          break;
        case 5:
          setChapterListDataChange(response);
          break;
      }
    } else {
      Toaster.showShort(ResultDataUtils.getMessage(response));
    }
  }

  @Override
  protected void onFail(int requestCode) {
    super.onFail(requestCode);
  }

  private void setMode() {
    // Swaps the layout manager, recomputes spans, tells the adapter which item layout to use,
    // redraws, and saves the mode so initMode restores it next time.
    mBookShelfRellv.setLayoutManager(mLayoutManager[mode]);
    adapter.adjustSpanSize(mBookShelfRellv);
    adapter.viewType = mode;
    adapter.notifyDataSetChanged();
    SharedPreferencesUtils.setParam(activity,"BOOK_SHELF_MODE",mode);
  }

  private void setBinnerData(JSONObject response) {
    // mBanner is replaced before the view check, so inToBanner sees the new list even if the
    // header views are gone.
    ArrayList<BannerEntity> list = ParseUtils.getBanner(ResultDataUtils.getArrayData(response));
    mBanner = list;
    if (mBookShelfBinnerTv == null){
      return;
    }
    if (mBanner != null && mBanner.size() > 0) {
      // A single banner goes to the static TextView. Two or more cycle in the TextSwitchView, each
      // shown for 4000 ms. For example, 3 banners become a 3-element string array. An empty reply
      // leaves the current text as it is.
      if (mBanner.size() <= 1) {
        mBookShelfBinnerTv2.setText(mBanner.get(0).getContent());
        mBookShelfBinnerTv.setVisibility(View.INVISIBLE);
        mBookShelfBinnerTv2.setVisibility(View.VISIBLE);
      } else {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < mBanner.size(); i++) {
          BannerEntity bannerEntity = mBanner.get(i);
          arrayList.add(bannerEntity.getContent());
        }
        String[] resources=arrayList.toArray(new String[arrayList.size()]);
        mBookShelfBinnerTv.setResources(resources);
        mBookShelfBinnerTv.setVisibility(View.VISIBLE);
        mBookShelfBinnerTv2.setVisibility(View.INVISIBLE);
        mBookShelfBinnerTv.setTextStillTime(4000L);
      }
    }
  }

  private void setBookShelfData(JSONObject response) {
    Logger.i("书架",response.toString());
    mBaseVoList = new ArrayList<>();
    ArrayList<StoryBaseVoEntity> list = ParseUtils.getStoryBaseVoEntity(ResultDataUtils.getArrayData(response));
    mBaseVoList = list;
    boolean mStoryVoBoolean = mBaseVoList != null && !mBaseVoList.isEmpty();
    // The local list is replaced only when the server returns at least one story. Its entries are
    // the server's StoryVo objects, in the same order as mBaseVoList, so index j refers to the
    // same story in both lists below.
    if(mStoryVoBoolean){
      mShoryShelfList.clear();
      for (int i =0;i<mBaseVoList.size();i++){
        mShoryShelfList.add(mBaseVoList.get(i).getStoryVo());
      }
    }
    // The loop runs only when the server list is non-empty. The empty view chosen here can still
    // change, because initAdapter at the end reads the database again and sets it by that result.
    if ((mStoryVoBoolean && !mShoryShelfList.isEmpty())
        ||(mBaseVoList != null && !mBaseVoList.isEmpty() && !mShoryShelfList.isEmpty())
        ) {
      int size = mShoryShelfList.size();
      for (int j = 0; j < size; j++) {
        // Stories already in the database keep their local timestamp and isPerfect. A new one gets
        // the current time and isPerfect 1.
        StoryVoEntity query = mDBManager.queryById(StoryVoEntity.class, MyApp.getInstance().getLocalId(), "" + mShoryShelfList.get(j).getId());
        if (query == null) {
          mShoryShelfList.get(j).setTimestamp(System.currentTimeMillis());
          mShoryShelfList.get(j).setIsPerfect(1);
        } else {
          mShoryShelfList.get(j).setTimestamp(query.getTimestamp());
          mShoryShelfList.get(j).setIsPerfect(query.getIsPerfect());
        }
        // Reads this story's cached chapter list file. extra2 becomes the number of cached
        // chapters as text, and "0" when the file is empty. Parse errors are ignored, which leaves
        // list1 empty or the length at 0.
        String volumeJson = FileUtils.readFileData(FileUtils.getNovelChapterList(mShoryShelfList.get(j).getId() + "").getAbsolutePath());
        List<ChapterListEntity> list1 = new ArrayList<>();
        int length = 0;
        if (!volumeJson.equals("")) {
          try {
            list1 = new Gson()
                .fromJson(volumeJson, new TypeToken<List<ChapterListEntity>>() {}.getType());
          } catch (Exception e) {
          }
          try {
            JSONArray jsonArray = new JSONArray(volumeJson);
            length = jsonArray.length();
          } catch (Exception e) {
          }
          mShoryShelfList.get(j).extra2 = length + "";
        } else {
          mShoryShelfList.get(j).extra2 = "0";
        }
        mShoryShelfList.get(j).extra1 = mShoryShelfList.get(j).isDown + "";
        mShoryShelfList.get(j).setIsDown(mBaseVoList.get(j).getStoryVo().isDown);
        mShoryShelfList.get(j).setChapterCount(mBaseVoList.get(j).getChapterCount());
        mShoryShelfList.get(j).setReadingChapterId(mBaseVoList.get(j).getReadingChapterId());
        // Reconciles the local and server reading positions. i is the number of chapters left
        // after the saved index. For example, with 100 chapters and saved index 30, i is 70. If
        // the server's unread count is 60, the server is further along: its chapter name is used
        // and index 100-60-1=39 is saved. If the unread count is 80, the local position wins:
        // unread becomes 70 and the name comes from cached chapter 30.
        Integer chapterIndex = (Integer) SharedPreferencesUtils.getParam(activity, mBaseVoList.get(j).getStoryId() + "-CHAPTER_INDEX", 0);
        int i = mBaseVoList.get(j).getChapterCount() - chapterIndex;
        int unRead = mBaseVoList.get(j).getUnReadingCount();
        String readingChapterName;
        if (i >= unRead) {
          readingChapterName = mBaseVoList.get(j).getReadingChapterName();
          int chapterCount = mBaseVoList.get(j).getChapterCount() - unRead;
          // When every chapter is unread, the saved index is reset to 0 instead of becoming -1.
          if (chapterCount<=0){
            SharedPreferencesUtils.setParam(activity, mBaseVoList.get(j).getStoryId() + "-CHAPTER_INDEX", 0);
          }else{
            SharedPreferencesUtils.setParam(activity, mBaseVoList.get(j).getStoryId() + "-CHAPTER_INDEX", mBaseVoList.get(j).getChapterCount() - unRead - 1);
          }
        }else {
          unRead = i;
          // The name falls back to empty when the cache is missing or shorter than the saved
          // index.
          if (list1 != null && list1.size()>chapterIndex){
            readingChapterName = list1.get(chapterIndex).name;
          }else{
            readingChapterName = "";
          }
          SharedPreferencesUtils.setParam(activity, mBaseVoList.get(j).getStoryId() + "-CHAPTER_INDEX", chapterIndex);
        }
        mShoryShelfList.get(j).setUnReadingCount(unRead);
        mShoryShelfList.get(j).setReadingChapterName(readingChapterName);
        // Saves the merged record, so the initAdapter call that follows reads these values back
        // from the database.
        mDBManager.newOrUpdate(mShoryShelfList.get(j), MyApp.getInstance().getLocalId());
        Log.i("","msg");
      }
      disPlayEmptyView(false);
    } else {
      disPlayEmptyView(true);
    }
    // Always refreshes from the database, whichever branch ran above.
    initAdapter();
  }


  private void setChapterListDataChange(JSONObject response){
    String volume = ResultDataUtils.getResultArrayData(response, "volumeList");
    // Uses the event stored by onMainEventBus(EventChapterList). The file names are the story id
    // plus "_volume" and the plain story id, the same names toReadNovel reads.
    FileUtils.writeTextFile(FileUtils.getNovelChapterList(event.id + "_volume"), volume);
    String chapter = ResultDataUtils.getResultArrayData(response, "chapterList");
    FileUtils.writeTextFile(FileUtils.getNovelChapterList(event.id + ""), chapter);
  }


  private EventChapterList event;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEventBus(EventChapterList event) {
    // Stored so a later code-5 reply can find the story id. Writing the files on a new thread
    // keeps JSON serialisation and file writes off the main thread.
    this.event = event;
    final Gson gson = new Gson();
    new Thread(new Runnable() {
      @Override
      public void run() {
        String volume = gson.toJson(event.volumeList);
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(event.id + "_volume"), volume);
        String chapter = gson.toJson(event.chapterList);
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(event.id + ""), chapter);
      }
    }).start();

  }

  private void getChapterListData(String id) {
    RequestParams params = new RequestParams();
    params.put("storyId", id);
    Logger.i(params.toString());
    // Request code 2 is dispatched to setChapterListData.
    getData(2, "https://api.novel-app.example/m1/storyChapter/getChapters", params);
  }

  private ArrayList<VolumeListEntity> mVolumeList;
  private ArrayList<ChapterListEntity> mChapterList;

  private StoryVoEntity mStoryInfo;

  private String chapterJson;
  private String volumeJson;

  /**
   * The chapter list parsed from the cache contents toReadNovel read before this request. It holds
   * the state from before the update, used to find changed chapters.
   */
  ArrayList<ChapterListEntity> mChapterListOlder;
  private void setChapterListData(JSONObject response) {
    Gson gson = new Gson();
    NovelChapterEntity person = ParseUtils.getPerson(ResultDataUtils.getData(response), NovelChapterEntity.class);
    mVolumeList = person.getVolumeList();
    mChapterList = person.getChapterList();
    // The combined volume list from NovelChapterUtil.add replaces the parsed one, and that result
    // is what gets cached.
    mVolumeList = NovelChapterUtil.add(mVolumeList, mChapterList);
    try{
      mChapterListOlder = ParseUtils.getChapterList(chapterJson);
    }catch (Exception e){
      mChapterListOlder = new ArrayList<ChapterListEntity>();
    }
    // The cache files are overwritten now, while the older copy is still held in mChapterListOlder
    // for the comparison.
    FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryInfo.getId() + "_volume"), gson.toJson(mVolumeList));
    FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryInfo.getId() + ""), gson.toJson(mChapterList));
    //检查缓存章节完整性
    new Thread(new Runnable() {
      @Override
      public void run() {
        if(mChapterListOlder != null && !mChapterListOlder.isEmpty()){
          for(int i =0;i<mChapterList.size();i++){
            ChapterListEntity chapterListEntity = mChapterList.get(i);
            int index = mChapterListOlder.indexOf(chapterListEntity);
            if(index != -1){
              String newUpdateDate = chapterListEntity.updateDate;
              String oldUpdateDate = mChapterListOlder.get(index).updateDate;
              if(!newUpdateDate.equals(oldUpdateDate)){
                //删除章节
                FileUtils.clearFile(FileUtils.getNovelChapterTxt(mStoryInfo.getName()+mStoryInfo.getId(),mChapterListOlder.get(index).id+""));
              }
            }
          }
        }
      }
    }).start();
    VolumeAllEntity volumeAllEntity = new VolumeAllEntity(mVolumeList);

    ChapterAllEntity chapterAllEntity = new ChapterAllEntity(mChapterList);
    // A null or empty chapter list ends with a toast and the dialog closed, and the reader is not
    // opened.
    if (chapterAllEntity.chapterList == null){
      Toaster.showLong("该书暂无可读章节，敬请期待");
      mDialogNovel.dismissDialogNovel();
      return;
    }
    if (chapterAllEntity.chapterList.size() == 0) {
      Toaster.showLong("该书暂无可读章节，敬请期待");
      mDialogNovel.dismissDialogNovel();
      return;
    }
    // Starts from the saved chapter index and moves forward to the server's reading chapter if
    // that is later, resetting the saved page to 0. For example, saved 5 with the reading chapter
    // at position 12 gives 12 and page 0. Saved 20 stays 20.
    currIndex = (int) SharedPreferencesUtils.getParam(activity,mStoryInfo.getId()+"-CHAPTER_INDEX",0);
    ChapterListEntity chapterListEntity = new ChapterListEntity();
    chapterListEntity.id = mStoryInfo.getReadingChapterId();
    int index = mChapterList.indexOf(chapterListEntity);
    mDialogNovel.dismissDialogNovel();
    if(index != -1){
      if(currIndex < index){
        currIndex = index;
        SharedPreferencesUtils.setParam(activity, mStoryInfo.getId() + "-CHAPTER_PAGE", 0);
      }
    }
    // The reader receives the chapter and volume lists through the NovelChapterCache singleton, so
    // these must be set before ReadActivity starts.
    NovelChapterCache.getCacheInstance().setmChapterAllEntity(chapterAllEntity);
    NovelChapterCache.getCacheInstance().setmVolumeAllEntity(volumeAllEntity);
    ReadActivity.newInstance(activity, mStoryInfo, currIndex, "书架");
  }

  private ArrayList<StoryVoEntity> deleteStoryList;

  /**
   * 刷新删除并刷新adapter
   */
  private void deleteDataAndNotify() {
    // The adapter's currently selected stories. This runs only after the server confirmed removal
    // (code 3).
    deleteStoryList = adapter.getDeletePosition();

    //删除本地缓存数据
    final int size = deleteStoryList.size();
    if (size == 0) {
      return;
    }
    //删除是否选中
    if (isChecked) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          for (int i = 0; i < size; i++) {
            FileUtils.clearFile(FileUtils.getNovelCacheFile(deleteStoryList.get(i).getName() + deleteStoryList.get(i).getId()));
            FileUtils.clearFile(FileUtils.getNovelChapterList(deleteStoryList.get(i).getId() + ""));
          }
        }
      }).start();
    }
    // Each story is removed from the database and from the adapter's list by object, then the list
    // is pushed back to the adapter.
    for (int i = 0; i < size; i++) {
      mDBManager.delete(deleteStoryList.get(i), MyApp.getInstance().getLocalId());
      adapter.getList().remove(deleteStoryList.get(i));
    }
    // notified
    adapter.setData(adapter.getList());
    refreshView(false);
    // A count of 1 means only the header row is left, so the empty view is shown.
    if (adapter.getItemCount() == 1) {
      //显示空界面
      disPlayEmptyView(true);
    }
    Toaster.showShort(activity.getString(R.string.delete_success));
    mSearchImgIv.setVisibility(View.VISIBLE);
  }

  /**
   * 改变“书架”pop的tv颜色
   *
   * @param index TextView[]
   */
  private void changeTvColor(int index) {
    // Nothing happens when the option is already highlighted. Otherwise the highlight moves from
    // the old index to the new one, and popIndex is updated.
    if (index == popIndex) return;
    mPopTvs[index].setSelected(true);
    mPopTvs[popIndex].setSelected(false);
    popIndex = index;
  }

  private PopupWindow showPopMenu() {
    // The popup, its listeners and mPopTvs are created only on the first call and reused
    // afterwards. mPopTvs stays null until then.
    if (pop == null) {
      View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_bookshelf_popupwindow, null);
      pop = new PopupWindow(inflate);
      pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      pop.setFocusable(true);

      // A transparent background together with outside-touchable lets a tap outside close the
      // popup, which triggers the brighten listener.
      pop.setBackgroundDrawable(new ColorDrawable(0));
      pop.setOutsideTouchable(true);
      pop.setAnimationStyle(R.style.ActionPopupWindowAlpha);
      pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          BackGroundAlphaUtils.getInstatnce().brighten(mAlphaView);
        }
      });
      //根据ID初始化控件
      mBookShelfEditTv = (TextView) inflate.findViewById(R.id.mBookShelfEditTv);
      mBookShelfNineTv = (TextView) inflate.findViewById(R.id.mBookShelfNineTv);
      mBookShelfListTv = (TextView) inflate.findViewById(R.id.mBookShelfListTv);
      mBookShelfWifiSendBookTv = (TextView) inflate.findViewById(R.id.mBookShelfWifiSendBookTv);

      //点击事件
      mBookShelfEditTv.setOnClickListener(this);
      mBookShelfNineTv.setOnClickListener(this);
      mBookShelfListTv.setOnClickListener(this);
      mBookShelfWifiSendBookTv.setOnClickListener(this);

      //给mPopTv数组赋值
      mPopTvs = new TextView[]{mBookShelfEditTv, mBookShelfNineTv, mBookShelfListTv};
      // The highlight is restored from popIndex, which initMode set from the saved mode.
      mPopTvs[popIndex].setSelected(true);
    }
    return pop;
  }

  @Override
  public void refreshView(boolean isEdit) {
    // Edit mode cannot change before initAdapter has created the adapter.
    if (adapter == null) {
      return;
    }
    // The adapter switches its item display first, then the title bar, banner and bottom bar
    // follow the same state.
    adapter.setShowAndNotify(isEdit);
    if (isEdit) {
      //显示popupWindow，隐藏右上角的“多选”，显示右上角的“完成”
      mRightImgIv.setVisibility(View.GONE);
      mRightTv.setVisibility(View.VISIBLE);
      mSearchImgIv.setVisibility(View.GONE);
      mBannerRL.setVisibility(View.GONE);
      showDeleteView();
    } else {
      // Leaving edit mode clears all selections, so a later edit session starts with none.
      adapter.cancelSelect();
      mRightImgIv.setVisibility(View.VISIBLE);
      mRightTv.setVisibility(View.GONE);
      mBannerRL.setVisibility(View.VISIBLE);
      mSignInRlyt.setVisibility(View.VISIBLE);
      dismissDeleteView();
    }
  }

  private void showDeleteView() {
    // A visible bar is left as it is. Otherwise a new PopupWindow is built over the same
    // bottomView each time, and its listeners are reattached.
    if (mPopupWindow != null && mPopupWindow.isShowing())
      return;
    // The bar is MyApp.width wide and 50 dp tall, placed at the bottom of the activity content.
    mPopupWindow = new PopupWindow(bottomView, MyApp.width, AndroidUtils.dp2px(activity, 50));
    mPopupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);
    mPopupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM, MyApp.width, 0);
    mSelectAllRlyt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the row forwards to the checkbox, so both go through allSelectState.
        mSelectAllChcBx.performClick();
      }
    });
    mSelectAllChcBx.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        allSelectState();
      }
    });
    mDeleteRlyt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no connection the tap is only logged, and no request or dialog follows.
        if (!NetUtils.isConnected(activity)) {
          Logger.i("似乎已断开与互联网的连接");
          return;
        }
        // A user flagged as logged out is sent to login instead of deleting.
        if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
          Intent intent = new Intent(activity, LoginActivity.class);
          startActivity(intent);
        } else {

          // The ids are captured before the dialog opens, and deleteData sends exactly this value.
          paramsIds = adapter.getDataArray();
          showDeleteFileCacheDiaLog(adapter.getDeletePosition().size());
        }
      }
    });
  }

  private void showDeleteFileCacheDiaLog(int size){
    // With nothing selected no dialog appears.
    if (size == 0){
      return;
    }
    // Reset on every dialog, with the checkbox shown unchecked (null checked array), so an earlier
    // choice does not carry over.
    isChecked = false;
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.BaseAlterDiaLog_v7);
    alertDialog.setTitle(activity.getString(R.string.delete_book,size+""));
    alertDialog.setMultiChoiceItems(new String[]{"同时删除本地缓存文件"}, null, new DialogInterface.OnMultiChoiceClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        BookShelfFragment.this.isChecked = isChecked;
      }
    });
    alertDialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dia, int which) {
        // Only posts the removal request. Local deletion waits for the success reply in
        // deleteDataAndNotify.
        deleteData();
        dia.dismiss();
      }
    });
    //取消逻辑
    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dia, int which) {
        dia.dismiss();
      }
    });
    AlertDialog alertDialog1 = alertDialog.create();
    alertDialog1.show();
  }
  private void dismissDeleteView() {
    // Clears the adapter's selection count and the bottom controls, so the next edit session
    // starts from zero.
    adapter.countSelect = 0;
    mDeleteImg.setSelected(false);
    mSelectAllChcBx.setChecked(false);
    if (mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    }
  }


  private void allSelectState() {
    // Flips the stored state, then selects or clears every story in the adapter.
    isAllSelect = !isAllSelect;
    mSelectAllChcBx.setChecked(isAllSelect);
    if (isAllSelect) {
      adapter.allSelect();
    } else {
      adapter.cancelSelect();
    }
    adapter.notifyDataSetChanged();
    // The same value is passed for both flags, so the delete icon is active exactly when
    // everything is selected.
    notifyBottomView(isAllSelect, isAllSelect);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * 获取小说详情信息
   *
   * @param storyId storyId
   */
  private void requestNovelDetailsData(String storyId) {
    RequestParams params = new RequestParams();
    params.put("storyId", storyId);
    // Request code 4 is dispatched to getStoryInfoData.
    getData(4, "https://api.novel-app.example/m1/story/get", params);
  }

  private void deleteData(){
    RequestParams params = new RequestParams();
    params.put("storyIds", paramsIds);
    Logger.i(params.toString());
    // Sent as a POST under request code 3, which is handled by deleteDataAndNotify.
    postData(3, "https://api.novel-app.example/m1/shelf/remove", params);
  }

  /**
   * Chapter index handed to ReadActivity. It is set by toReadNovel's cache path or by
   * setChapterListData.
   */
  private int currIndex;
  public void showDialogNovel() {
    // The progress dialog is created once and reused. Each open path in toReadNovel and
    // setChapterListData closes it, except the one that goes on to the code-2 request.
    if (null == mDialogNovel) {
      mDialogNovel = new TipProgressBar(activity);
    }
    if (!mDialogNovel.isShowing()) {
      mDialogNovel.show();
    }
  }

  private View headerView;

  private void inToBanner() {
    if (mBanner == null || mBanner.isEmpty()){
      return;
    }
    // With several banners the index is (next() % size) - 1, and -1 wraps to the last one. For
    // example, with size 3, next() giving 4 selects 0 and next() giving 3 selects 2.
    int i = mBanner.size()<=1 ? 0 : mBookShelfBinnerTv.next() % mBanner.size() - 1;
    if (i<0){
      i=mBanner.size() - 1;
    }
    BannerEntity bannerEntity = mBanner.get(i);
    String weekId = "";
    if(TextUtils.isEmpty(bannerEntity.getBannerName())){
      weekId = "";
    }else{
      weekId = bannerEntity.getBannerName();
    }
    switch (bannerEntity.getTargetType()){//0 h5 1书籍详情 2列表 6充值
      case 0:
        // Web banners need a real login. Users flagged as logged out or in TouristState are sent
        // to LoginActivity instead.
        if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)
            || LocalitionState.getInstance().getmState() instanceof TouristState) {
          Intent intent = new Intent(activity, LoginActivity.class);
          activity.startActivity(intent);
        }else{
          GiveExplainActivity.newInstance(activity, bannerEntity.getLinkUrl(), weekId);
        }
        break;
      case 1:
        NovelDetailsActivity.newInstance(activity, bannerEntity.getTargetId() + "", "书架banner");
        break;
      case 2:
        // A subject list opens only for a positive target id. It is added over the content with a
        // back-stack entry.
        if (!TextUtils.isEmpty(bannerEntity.getTargetId()+"") && bannerEntity.getTargetId()>0){
          SubJectFragment subJectFragment = SubJectFragment.newInstance(bannerEntity.getTargetId() + "", weekId);
          FragmentUtils
              .hideFragment(activity.getSupportFragmentManager())
              .add(android.R.id.content, subJectFragment)
              .addToBackStack(null)
              .commit();
        }

        break;
      case 6:
        RechargeActivity.newInstance(activity,"充值","书架banner");
        break;
      default:
        break;
    }
    // Both tracking calls run for every banner tap, including unhandled target types.
    SensorsDataUtil.trackBannerAndListPage("书架","书架","Banner",weekId,0);
    SensorsDataUtil.trackNovelShelf();

  }

  /**
   * 打开小说阅读
   * @param storyInfo storyInfo
   */
  private void perFormItemClick(StoryVoEntity storyInfo) {
    // isPerfect 2 opens straight from cached files. Otherwise, offline opens from the cache with
    // flag 1, and online first fetches story details (code 4).
    if (storyInfo.getIsPerfect()==2){
      toReadNovel(storyInfo, 2);
    }else {
      if (!NetUtils.isConnected(MyApp.getInstance())) {
        toReadNovel(storyInfo, 1);
        return;
      }
      //获取小说详情
      requestNovelDetailsData(""+storyInfo.getId());
    }
  }

  private void getStoryInfoData(JSONObject response) {
    // The fresh details always take the network path of toReadNovel (flag 1).
    StoryVoEntity storyVoEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), StoryVoEntity.class);
    toReadNovel(storyVoEntity, 1);
  }

  private void toReadNovel(final StoryVoEntity storyInfo, int isNetWorkConn) {
    mStoryInfo = storyInfo;
    // Both caches are read before anything else. setChapterListData uses chapterJson as the old
    // list to compare against.
    volumeJson = FileUtils.readFileData(FileUtils.getNovelChapterList(storyInfo.getId() + "_volume").getAbsolutePath());
    chapterJson = FileUtils.readFileData(FileUtils.getNovelChapterList(storyInfo.getId() + "").getAbsolutePath());
    // 保存至最近阅读
    storyInfo.setTimestamp(System.currentTimeMillis());
    // Flag 1 marks the story isPerfect 1, and flag 2 keeps its stored value.
    if (isNetWorkConn == 1) {
      storyInfo.setIsPerfect(1);
    }
    //更新数据库
    mDBManager.newOrUpdate(storyInfo, MyApp.getInstance().getLocalId());
    // Online with flag 1, the chapter list is fetched (code 2). Otherwise both cache files must be
    // non-empty to open the reader from them. If not, only the dialog is closed.
    if (isNetWorkConn == 1 && NetUtils.isConnected(MyApp.getInstance())) {
      getChapterListData(storyInfo.getId() + "");
    } else if (!"".equals(volumeJson) && !("".equals(chapterJson))) {
      mVolumeList = ParseUtils.getVolumeList(volumeJson);
      VolumeAllEntity volumeAllEntity = new VolumeAllEntity(mVolumeList);

      mChapterList = ParseUtils.getChapterList(chapterJson);
      ChapterAllEntity chapterAllEntity = new ChapterAllEntity(mChapterList);

      // mDialogNovel must already exist, which initContentView ensures through showDialogNovel.
      mDialogNovel.dismissDialogNovel();
      currIndex = (int) SharedPreferencesUtils.getParam(activity,storyInfo.getId()+"-CHAPTER_INDEX",0);
      NovelChapterCache.getCacheInstance().setmChapterAllEntity(chapterAllEntity);
      NovelChapterCache.getCacheInstance().setmVolumeAllEntity(volumeAllEntity);
      ReadActivity.newInstance(activity, storyInfo, currIndex, "书架");
    } else {
      mDialogNovel.dismissDialogNovel();
    }
  }

  @Override
  public void initContentView(final StoryVoEntity storyInfo) {
    // The dialog is shown before any open path runs, because each path closes it when it finishes.
    showDialogNovel();
    perFormItemClick(storyInfo);

  }

  @Override
  public View getAlphaBgView() {
    return mAlphaView;
  }


  /**
   * Opens the file on the calling thread, where an IOException is only printed and work continues.
   * Splitting into chapters runs on a new thread. The database save and shelf refresh then run on
   * the UI thread, save first so that initAdapter reads the new story.
   */
  public void subChapter(final StoryVoEntity storyVoEntity, final String file) {

    final BookPageFactory pageFactory = new BookPageFactory(activity);
    try {
      pageFactory.openbook(file);

    } catch (IOException e) {
      e.printStackTrace();
    }

    Toaster.showLong("正在进行智能分章，请等待！！！");
    new Thread(new Runnable() {
      @Override
      public void run() {
        pageFactory.showGraph(storyVoEntity);

        storyVoEntity.setChapterCount(pageFactory.getChapterNumber());

        //将数据保存到数据库
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            savaAStory(storyVoEntity);
            refreshShelf();
          }
        });

      }
    }).start();
  }

  /**
   * 将这本小说保存到本地
   *
   * @param mStoryInfo 小说
   */
  public void savaAStory(StoryVoEntity mStoryInfo) {
    // 更新数据库
    mDBManager.newOrUpdate(mStoryInfo, MyApp.getInstance().getLocalId());
  }

  /**
   * Reloads the shelf from the database only, with no network request.
   */
  public void refreshShelf() {
    initAdapter();

  }
}
