/*
 * Runs a novel search screen. Typing in the title bar's edit box requests keyword suggestions as
 * you type, and the keyboard search key or a tag tap runs a paged keyword search. Search sends the
 * requests and reports back through the ISearchResult callbacks. History stores past keywords, and
 * TagLayoutUtils turns strings into clickable tags whose taps come back through getClickTxt.
 * Suggestion and result fragments are stacked in mSearchFlyt with back-stack entries, and clearing
 * or tapping the edit box pops them to show history again. The isCanSearch flag lets code set the
 * edit text without firing a suggestion request.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ISearchResult;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.fragment.search.History;
import com.aldevio.poisonnovelgirl.fragment.search.Search;
import com.aldevio.poisonnovelgirl.fragment.search.SearchKeyWordFragment;
import com.aldevio.poisonnovelgirl.fragment.search.SearchResultFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.AllSearchEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.PermissionsUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TagLayout;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, ISearchResult, View.OnClickListener, ITagCallBack, SearchResultFragment.IHistory, SearchKeyWordFragment.IKeyWord {

    private ImageView mBackImg;
    private EditText mSearchEdtTxt;
    private ImageButton mSearchClear;
    private TextView mSearchInSharkTv;
    private TextView mCancle;
    private TagLayout mSeatchHistoryTagLt;
    private TextView mHistoryDelTv;

    /**
     * Each request's response comes back to this activity through allSearchData, dispatachKeyWord
     * or dispatachData.
     */
    private Search mSearch;
    private History mHistory;
    private TagLayoutUtils mTagLayoutUtils;

    private SearchResultFragment mResultFragment;
    /**
     * Page number for the next request. It is reset to 1 for each new keyword and advanced by
     * dispatachData after every result.
     */
    private int page = 1;
    private SearchKeyWordFragment mKeyWordFragment;
    private TagLayout mSeatchAllTagLt;


    /**
     * Keyword of the current search, URL-encoded before it is sent; from the keyboard action it
     * keeps its untrimmed text.
     */
    private String currSearchTag;
    /**
     * True only when the search came from setCurrSearchTag; it is passed to a newly created result
     * fragment.
     */
    private boolean isRecommend;

    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * setUpData reads the title back, and initView places it in the edit box without triggering a
     * suggestion request.
     */
    public static void newInstance(Context context, String searchTitle) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchTitle", searchTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    private String searchTitle;

    @Override
    protected void setUpData() {
        Intent intent = getIntent();
        // A null intent yields an empty string, while a missing extra yields null;
        // TextUtils.isEmpty in initView treats both alike.
        searchTitle = intent == null ? "" : intent.getStringExtra("searchTitle");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    public void initTitleBar() {
        // Finds the title bar views; initView later uses mSearchEdtTxt, so this must run before
        // initialize.
        mBackImg = (ImageView) findViewById(R.id._back);
        mBackImg.setOnClickListener(this);
        mSearchEdtTxt = (EditText) findViewById(R.id.mSearchEdtTxt);
        mSearchEdtTxt.addTextChangedListener(new MaxLengthWatcher(mSearchEdtTxt));
        mSearchClear = (ImageButton) findViewById(R.id.mSearchClear);
        mSearchClear.setOnClickListener(this);
        mCancle = (TextView) findViewById(R.id._right);
        mCancle.setOnClickListener(this);
        mSearchInSharkTv = (TextView) findViewById(R.id.mSearchInSharkTv);
        mSearchInSharkTv.setOnClickListener(this);
    }


    @Override
    protected void initialize() {
        initView();
        initErrorNetView();
        // When offline only the error view is shown and nothing is requested; mReLoadTv later
        // retries through initData.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            initData();
        }
    }

    private void initView() {
        // The activity passes itself as the callback to each helper, so all responses land in the
        // interface methods below.
        mSearch = new Search(this);
        mHistory = new History(this);
        mTagLayoutUtils = new TagLayoutUtils(this, this);
        mHistoryDelTv = (TextView) findViewById(R.id.mHistoryDelTv);
        mSeatchAllTagLt = (TagLayout) findViewById(R.id.mSeatchAllTagLt);
        mSeatchHistoryTagLt = (TagLayout) findViewById(R.id.mSeatchHistoryTagLt);
        mSearchEdtTxt.setOnEditorActionListener(this);
        mSearchEdtTxt.setOnClickListener(this);
        mHistoryDelTv.setOnClickListener(this);

        // isCanSearch is lowered before setText so the synchronous onTextChanged skips the
        // suggestion request; the watcher then raises it again.
        if (!TextUtils.isEmpty(searchTitle)) {
            isCanSearch = false;
            mSearchEdtTxt.setText(searchTitle);
            mSearchEdtTxt.setSelection(mSearchEdtTxt.length());
        }
    }

    private TextView mReLoadTv;
    private ViewStub mRecordErrorVs;
    private View errorView;

    private void initErrorNetView() {
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        if (mRecordErrorVs != null) {
            // The inflated view is kept in errorView so initialize can show it and allSearchData
            // can hide it.
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    /**
     * Requests the popular keyword list and redraws history from local storage. It runs at start
     * when online and from the reload button.
     */
    private void initData() {
        mSearch.allUserSearchNovel();
        showHistory();
    }

    @Override
    public void allSearchData(JSONObject object) {
        // A response means the network is reachable, so the error view is hidden.
        errorView.setVisibility(View.GONE);
        ArrayList<AllSearchEntity> arrayList = ParseUtils.getAllSearch(ResultDataUtils.getArrayData(object));
        notifyAllsearchDataChange(arrayList);
    }

    /**
     * Cleared after the first popular-keyword response so that a later reload does not add the
     * same tags again.
     */
    private boolean isFirstAdd = true;

    private void notifyAllsearchDataChange(ArrayList<AllSearchEntity> arrayList) {
        // Entries with empty keywords are skipped. On later responses isFirstAdd is false and
        // nothing is added: a reload that returns 5 keywords leaves the existing tags alone.
        for (int i = 0; i < arrayList.size(); i++) {
            if (!TextUtils.isEmpty(arrayList.get(i).getKeyWord()) && isFirstAdd) {
                mTagLayoutUtils.addToTagLayout(arrayList.get(i).getKeyWord(), R.color.search_activity_tag_text_color, R.drawable.shape_tag_back, mSeatchAllTagLt);
            }
        }
        isFirstAdd = false;
    }


    private void showHistory() {
        ArrayList<String> strings = mHistory.getHistory();
        // With no stored history the tag area is emptied and the delete-history text is hidden.
        if (strings != null && !strings.isEmpty()) {
            notifyHistoryDataChange(strings);
            mHistoryDelTv.setVisibility(View.VISIBLE);
        } else {
            mSeatchHistoryTagLt.removeAllViews();
            mHistoryDelTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void dispatachKeyWord(JSONObject object) {
        Logger.i("搜索", object.toString());
        ArrayList<String> mKeyWords = ParseUtils.getString(ResultDataUtils.getArrayData(object));
        // An existing suggestion fragment is updated in place with the current text and the new
        // list. Otherwise a new one is created and stacked in mSearchFlyt with a back-stack entry.
        if (mKeyWordFragment != null && mKeyWordFragment.isAdded()) {
            mKeyWordFragment.setKeyWordStr(mSearchEdtTxt.getText().toString());
            mKeyWordFragment.setKeyWords(mKeyWords);
        } else {
            // On API 17 and above, a response that arrives after the activity is destroyed is
            // dropped instead of committing a transaction.
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                return;
            }
            mKeyWordFragment = new SearchKeyWordFragment();
            mKeyWordFragment.setKeyWordStr(mSearchEdtTxt.getText().toString());
            mKeyWordFragment.setKeyWords(mKeyWords);
            FragmentUtils.hideFragment(getSupportFragmentManager()).add(R.id.mSearchFlyt, mKeyWordFragment).
                    addToBackStack(null).show(mKeyWordFragment).commitAllowingStateLoss();
        }
    }

    private void notifyHistoryDataChange(ArrayList<String> strings) {
        // History tags are rebuilt from scratch on each call, unlike the popular tags, which are
        // added once.
        mSeatchHistoryTagLt.removeAllViews();
        for (String s : strings) {
            if (!TextUtils.isEmpty(s)) {
                mTagLayoutUtils.addToTagLayout(s, R.color.mSubtitleTextColor, R.drawable.shape_tag_back, mSeatchHistoryTagLt);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions fall through. Returning false lets the editor run its default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            page = 1;
            String s = v.getText().toString();
            currSearchTag = s;
            // Whitespace-only input shows a toast saying the content cannot be empty. Otherwise
            // the trimmed text goes into history, while currSearchTag keeps the raw text.
            if (TextUtils.isEmpty(s.trim())) {
                Toaster.showShort("搜索内容不能为空");
            } else {
                setHistory(s.trim());
                isRecommend = false;
                searchData();
            }
        }
        return false;
    }

    /**
     * Requests page `page` of ten results for currSearchTag; the response arrives in
     * dispatachData, which advances page.
     */
    public void searchData() {
        RequestParams params = new RequestParams();
        params.put("keyword", AndroidUtils.encodeParams(currSearchTag));
        params.put("pageNo", page + "");
        params.put("pageSize", "10");//默认10条
        mSearch.searchNovel("https://api.novel.example/m1/search/searchByWord", params);
    }

    @Override
    public void setCurrSearchTag(String currSearchTag) {
        this.currSearchTag = currSearchTag;
        isCanSearch = false;
        isRecommend = true;
        mSearchEdtTxt.setText(currSearchTag);
        setHistory(currSearchTag);
        searchData();
        int length = currSearchTag.length();
        mSearchEdtTxt.setSelection(length);
        isCanSearch = true;
    }

    @Override
    public void dispatachData(JSONObject object) {
        // If a result fragment is already added, it receives the new data, such as a further page.
        // Otherwise a new one is created with the encoded keyword and isRecommend.
        String array = ResultDataUtils.getData(object);
        if (mResultFragment != null && mResultFragment.isAdded()) {
            mResultFragment.setStory(array);
        } else {
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                return;
            }
            AndroidUtils.encodeParams(currSearchTag);
            Log.i("", "msg");
            mResultFragment = SearchResultFragment.newInstance(array, AndroidUtils.encodeParams(currSearchTag), isRecommend);
            FragmentUtils.hideFragment(getSupportFragmentManager()).add(R.id.mSearchFlyt, mResultFragment)
                    .addToBackStack(null).show(mResultFragment).commitAllowingStateLoss();
        }
        // A first search sends pageNo 1 and leaves page at 2, so the next searchData asks for the
        // following page.
        page++;
    }


    @Override
    public void onFailure() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                // The right-hand text runs the same path as the keyboard search key.
                onEditorAction(mSearchEdtTxt, EditorInfo.IME_ACTION_SEARCH, null);
                break;
            case R.id.mSearchClear:
                // With isCanSearch true, setText("") also runs the watcher's empty-text branch.
                // Each result or suggestion fragment that is present then gets one back-stack pop,
                // and history is shown again.
                mSearchEdtTxt.setText("");
                if (mResultFragment != null && mResultFragment.isAdded()) {
                    getSupportFragmentManager().popBackStack();
                    showHistory();
                }
                if (mKeyWordFragment != null && mKeyWordFragment.isAdded()) {
                    getSupportFragmentManager().popBackStack();
                    showHistory();
                }
                page = 1;
                break;
            case R.id.mReLoadTv:
                initData();
                break;
            case R.id.mSearchEdtTxt:
                // Tapping the edit box returns from the result or suggestion view to the history
                // view and restarts paging.
                if (mResultFragment != null && mResultFragment.isAdded()) {
                    getSupportFragmentManager().popBackStack();
                    showHistory();
                }
                if (mKeyWordFragment != null && mKeyWordFragment.isAdded()) {
                    getSupportFragmentManager().popBackStack();
                    showHistory();
                }
                page = 1;
                break;
            case R.id.mSearchInSharkTv:
                // If the stored IS_OUT_LOGIN flag is set, the user is sent to login. Otherwise
                // SensorActivity opens only once VIBRATE is granted; the permission is requested
                // here with code 7.
                if ((Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!PermissionsUtil.checkSelfPermission(this, Manifest.permission.VIBRATE)) {
                        PermissionsUtil.requestPermissions(this, Manifest.permission.VIBRATE, 7);
                    } else {
                        Intent intent = new Intent(this, SensorActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // Any other view handled here (the delete-history text is the one without its own
            // case) clears stored history and hides the history area.
            default:
                mHistory.clearHistory();
                showHistory();
                break;
        }
    }

    //点击标签搜索
    @Override
    public String getClickTxt(String txt) {
        // Searches for a tapped tag with the same parameters that searchData builds, resetting
        // paging first. The returned value is always null.
        setHistory(txt);
        page = 1;
        currSearchTag = txt;
        isRecommend = false;
        isCanSearch = false;
        mSearchEdtTxt.setText(txt);
        mSearchClear.setVisibility(View.VISIBLE);
        mSearchEdtTxt.setSelection(mSearchEdtTxt.length());
        RequestParams params = new RequestParams();
        params.put("keyword", AndroidUtils.encodeParams(currSearchTag));
        params.put("pageNo", page + "");
        //默认每页10条
        params.put("pageSize", "10");
        mSearch.searchNovel("https://api.novel.example/m1/search/searchByWord", params);
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops a back-stack entry and redraws history, then still passes the event on
        // to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getFragmentManager().popBackStack();
            showHistory();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setHistory(String keyWord) {
        mHistory.setHistory(keyWord);
    }

    /**
     * When false, the next text change is treated as programmatic and skips suggestions.
     */
    private boolean isCanSearch = true;

    /**
     * Typing non-empty text shows the clear button and requests encoded suggestions. Emptying the
     * text hides the button and pops the suggestion fragment.
     */
    public class MaxLengthWatcher implements TextWatcher {
        private EditText editText = null;

        public MaxLengthWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isCanSearch) {
                // Each change sends its own request: typing "ab" asks for "a", then for "ab".
                if (s.toString().trim().length() > 0) {
                    mSearchClear.setVisibility(View.VISIBLE);
                    String s1 = AndroidUtils.encodeParams(s.toString());
                    mSearch.searchKeyWord(s1);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                    if (mKeyWordFragment != null && mKeyWordFragment.isAdded()) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            }
            // Reset after every change, so only the one change that follows a programmatic setText
            // is skipped.
            isCanSearch = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
