package com.aldevio.poisonnovelgirl.fragment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RecentReadRecommendEntity;
import com.aldevio.poisonnovelgirl.model.SubjectEntity;
import com.aldevio.poisonnovelgirl.model.UsedListEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.model.match.GameEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.LinearLayoutHelper;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Page of stacked sections. Each section appends its own adapter to one DelegateAdapter, so the
 * order in which responses arrive is the order the sections appear on screen.
 */
public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {

    private SimpleRefreshLayout mSimpleRefreshLayout;
    /**
     * Page number shared by the contest and topic sections. Only page 1 writes the cache and adds
     * a section title; a later page that comes back empty ends load-more.
     */
    private int pageNoStaggered = 1;//单条目翻页
    /**
     * Page size sent only with the topic request; the contest and type requests always ask for 3
     * items.
     */
    private int pageSize = 10;//单条目翻页
    private List<DelegateAdapter.Adapter> adapters;
    private DelegateAdapter delegateAdapter;
    private ViewPagerHander handlerViewPager;
    private RankEntity typeEntity;
    private RankEntity newPublishEntity;
    private ArrayList<UsedListEntity> usedListEntity;
    private RecentReadRecommendEntity recentReadRecommendEntities;
    private ArrayList<BannerEntity> centerBannerList;
    private GameEntity gameEntity;//大赛作品
    private SubjectEntity subjectEntity;//专题
    /**
     * Records whether the last mid-page banner 1 response had entries; reset to false when it
     * comes back empty.
     */
    private boolean isHaveCenterBannerOne = false;//banner中1是否有数据，默认没有
    private boolean isHaveCenterBannerTwo = false;//banner中2是否有数据，默认没有
    private String lastReadChannel = "2";
    private TypeLinearLayoutItemAdapter typeAdapter;
    private boolean isChangeType;
    private boolean isChangeRank;
    /**
     * Stays true until the topic response arrives, which is the last step of the chain. While
     * true, getTypeData appends a new list adapter instead of refreshing the existing one.
     */
    private boolean isChoicenessRefresh = true;

    /**
     * 获取最新出版数据
     */
    private void getNewPublishData(JSONObject object, boolean isLocal) {
        // Reset first, so an empty cache leaves an empty entity rather than the previous one.
        newPublishEntity = new RankEntity();
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_new_publish");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            newPublishEntity = ParseUtils.getPerson(cache, RankEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            newPublishEntity = ParseUtils.getPerson(responseData, RankEntity.class);
            //缓存最新出版数据
            File file = FileUtils.getChoicenessCacheFile("boutique_new_publish");
            // Only the network path writes the cache, so the local path replays the last
            // successful response.
            FileUtils.writeTextFile(file, responseData.toString());
        }
        // Nothing is added for a null, missing or empty list, so the section is left out entirely.
        if (newPublishEntity != null && newPublishEntity.getList() != null && newPublishEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(newPublishEntity.getTitle())) {
                addTitleItem(newPublishEntity.getTitle(), 9);
            } else {
                addTitleItem("最新出版", 9);
            }
            addGridItem(newPublishEntity, 3);
        }
    }

    /**
     * 添加最新出版布局
     */
    private void addNewPublishItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        NewPublishItemAdapter adapter = new NewPublishItemAdapter(activity, linearLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 获取本周强推
     */
    public void requestRecentReadData() {
        RequestParams params = new RequestParams();
        params.put("channel", lastReadChannel);
        getData(8, "https://api2.novelapp.example/m1/story/recentReadRecommend", params);
    }

    /**
     * 获取本周强推数据
     */
    private void getRecentReadData(JSONObject object, boolean isLocal) {
        // Reset first, as in getNewPublishData.
        recentReadRecommendEntities = new RecentReadRecommendEntity();
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_recent_read");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            recentReadRecommendEntities = ParseUtils.getPerson(cache, RecentReadRecommendEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            recentReadRecommendEntities = ParseUtils.getPerson(responseData, RecentReadRecommendEntity.class);
            //缓存本周强推
            File file = FileUtils.getChoicenessCacheFile("boutique_recent_read");
            FileUtils.writeTextFile(file, responseData.toString());
        }
        if (recentReadRecommendEntities != null && recentReadRecommendEntities.getList() != null && recentReadRecommendEntities.getList().size() > 0) {
            addTitleItem("本周强推", 10);
            addRecentReadLinearLayoutItem();
        }
    }

    /**
     * 添加本周强推布局
     */
    private void addRecentReadLinearLayoutItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        RecentReadLinearLayoutItemAdapter adapter = new RecentReadLinearLayoutItemAdapter(activity, linearLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 获取自定义模块列表信息
     */
    public void requestUsedListData() {
        RequestParams params = new RequestParams();
        params.put("channel", lastReadChannel);
        // The request code 6 is the same one onJSONObjectSuccess routes to the completed-books
        // handler.
        params.put("model", "女频精选");
        getData(6, "https://api2.novelapp.example/m1/novelColumnFree/getUsedList", params);
    }

    /**
     * 获取模块列表信息
     */
    private void getUsedListData(JSONObject object, boolean isLocal) {
        usedListEntity = new ArrayList<>();
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_used_list");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            usedListEntity = ParseUtils.getUsedList(cache);
        } else {
            String responseData = ResultDataUtils.getArrayData(object);
            usedListEntity = ParseUtils.getUsedList(responseData);
            //缓存自定义模板信息
            File file = FileUtils.getChoicenessCacheFile("boutique_used_list");
            FileUtils.writeTextFile(file, responseData.toString());
        }
        if (usedListEntity != null && usedListEntity.size() > 0) {
            for (int i = 0; i < usedListEntity.size(); i++) {
                UsedListEntity entity = usedListEntity.get(i);
                if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                    // showType 1 is a titled three-column grid; any other value is a plain list
                    // with no title.
                    if (entity.getShowType() == 1) {
                        if (!TextUtils.isEmpty(entity.getNovelColumnName())) {
                            addTitleItem(entity.getNovelColumnName(), 11);
                        } else {
                            addTitleItem("自定义模块", 11);
                        }
                        addUsedGridLayoutItem(entity);
                    } else {
                        addUsedLinearLayoutItem(entity);
                    }
                }
            }
        }
    }

    /**
     * 添加模块布局
     */
    private void addUsedGridLayoutItem(UsedListEntity entity) {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        // With auto-expand off, a last row with fewer than 3 items keeps its cell width instead of
        // stretching.
        gridLayoutHelper.setAutoExpand(false);
        // Leaves 21 dp on the left and right of the grid.
        gridLayoutHelper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        gridLayoutHelper.setHGap(AndroidUtils.dp2px(activity, 21));
        UsedGridItemAdapter adapter = new UsedGridItemAdapter(activity, gridLayoutHelper, entity);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 添加模块布局
     */
    private void addUsedLinearLayoutItem(UsedListEntity entity) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        UsedLinearLayoutItemAdapter adapter = new UsedLinearLayoutItemAdapter(activity, linearLayoutHelper, entity);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 大赛作品列表
     */
    private void requestGameData() {
        RequestParams params = new RequestParams();
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        getData(21, "https://api2.novelapp.example/m1/recommend/match", params);
    }

    /**
     * 获大赛作品列表
     */
    private void getGameData(JSONObject object, boolean isLocal) {
        // Unlike the sections that reset their entity, an empty cache returns and keeps the
        // previous gameEntity.
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_game");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            gameEntity = ParseUtils.getPerson(cache, GameEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            gameEntity = ParseUtils.getPerson(responseData, GameEntity.class);
            //缓存大赛作品
            if (pageNoStaggered == 1) {
                File file = FileUtils.getChoicenessCacheFile("boutique_game");
                FileUtils.writeTextFile(file, responseData.toString());
            }
        }
        if (gameEntity != null && gameEntity.getList() != null && gameEntity.getList().size() > 0) {
            // The title is added only once, above the first page; later pages append items under
            // it.
            if (pageNoStaggered == 1) {
                if (!TextUtils.isEmpty(gameEntity.getTitle())) {
                    addTitleItem(gameEntity.getTitle(), 14);
                } else {
                    addTitleItem("大赛作品", 14);
                }
            }
            addGameItem();
        } else {
            // An empty later page means the list is exhausted. An empty page 1 adds nothing and
            // shows no message.
            if (pageNoStaggered > 1) {
                Toaster.showShort("已加载全部数据");
                mSimpleRefreshLayout.onLoadMoreComplete();
            }
        }
    }

    /**
     * 添加大赛作品布局
     */
    private void addGameItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        GameLinearLayoutItemAdapter adapter = new GameLinearLayoutItemAdapter(activity, linearLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 精品---专题
     */
    private void requestSubjectData() {
        RequestParams params = new RequestParams();
        params.put("channel", lastReadChannel);
        params.put("page", pageNoStaggered);
        params.put("pageSize", pageSize);
        getData(12, "https://api2.novelapp.example/m1/topic/listnew", params);
    }

    /**
     * 获精品专题
     */
    private void getSubjectData(JSONObject object, boolean isLocal) {
        // An empty cache returns and keeps the previous subjectEntity.
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_subject");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            subjectEntity = ParseUtils.getPerson(cache, SubjectEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            subjectEntity = ParseUtils.getPerson(responseData, SubjectEntity.class);
            //缓存专题
            if (pageNoStaggered == 1) {
                File file = FileUtils.getChoicenessCacheFile("boutique_subject");
                FileUtils.writeTextFile(file, responseData.toString());
            }
        }
        if (subjectEntity != null && subjectEntity.getList() != null && subjectEntity.getList().size() > 0) {
            if (pageNoStaggered == 1) {
                if (!TextUtils.isEmpty(subjectEntity.getTitle())) {
                    addTitleItem(subjectEntity.getTitle(), 12);
                } else {
                    addTitleItem("专题", 12);
                }
            }
            addSubjectItem();
        } else {
            if (pageNoStaggered > 1) {
                Toaster.showShort("已加载全部数据");
                mSimpleRefreshLayout.onLoadMoreComplete();
            }
        }
    }

    /**
     * 添加专题布局
     */
    private void addSubjectItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        HorzontalItemAdapter adapter = new HorzontalItemAdapter(activity, linearLayoutHelper);
        adapter.setHorzontalItemType(2);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
        // Topics are the last section built in the chain, so their arrival ends the
        // pull-to-refresh spinner.
        mSimpleRefreshLayout.onRefreshComplete();
    }

    /**
     * 获取类型数据
     *
     * @param position 类型序号 0-3
     */
    private void requestTypeData(int position) {
        RequestParams params = new RequestParams();
        // A position outside 0-3 sends the request with no columnId.
        switch (position) {
            case 0:
                params.put("columnId", "8233");
                break;
            case 1:
                params.put("columnId", "8234");
                break;
            case 2:
                params.put("columnId", "8235");
                break;
            case 3:
                params.put("columnId", "8236");
                break;
            default:
                break;
        }
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        postData(4, "https://api2.novelapp.example/m1/recommend/listpageNew", params);
    }

    /**
     * 获取精品推荐数据
     */
    private void getTypeData(final String category, JSONObject object, boolean isLocal) {
        typeEntity = new RankEntity();
        if (isLocal) {
            // The category is part of the cache name, so each category has its own cache file. The
            // one caller in this class always passes "现言".
            File reOr = FileUtils.getChoicenessCacheFile("boutique-" + category);
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            typeEntity = ParseUtils.getPerson(cache, RankEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            typeEntity = ParseUtils.getPerson(responseData, RankEntity.class);
            //缓存精品推荐
            File file = FileUtils.getChoicenessCacheFile("boutique-" + category);
            FileUtils.writeTextFile(file, responseData.toString());
        }
        // On the first build, the title, the column row and the list are added in that order.
        // Later calls only replace or refresh the list.
        if (!isChangeType) {
            addTitleItem("热门精选", 13);
            addTypeColumnsItem();
            addTypeLinearLayoutItem();
        } else {
            // During a refresh the adapter list is built again, so a new list adapter is appended.
            // Otherwise the existing one is notified in place.
            if (typeAdapter != null) {
                if (isChoicenessRefresh) {
                    addTypeLinearLayoutItem();
                } else {
                    typeAdapter.notifyDataSetChanged();
                }
            } else {
                addTypeLinearLayoutItem();
            }
        }
    }

    /**
     * 添加精品推荐布局
     */
    private void addTypeColumnsItem() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        TypeColumnsLinearLayoutItemAdapter adapter = new TypeColumnsLinearLayoutItemAdapter(activity, gridLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 添加类型布局
     */
    private void addTypeLinearLayoutItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        typeAdapter = new TypeLinearLayoutItemAdapter(activity, linearLayoutHelper);
        adapters.add(typeAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 专题中部banner业务接口
     *
     * @param position 请求码：5 中部banner1；9 中部banner2
     */
    public void requestCenterBannerData(int position, String columnId) {
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        getData(position, "https://api2.novelapp.example/m1/banner/list", params);
    }

    /**
     * 获取专题中部：Banner列表
     */
    private void getCenterBannerData(JSONObject object, boolean isLocal, int position, int loction) {
        // An empty cache returns without touching either banner flag.
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_center_banner" + position);
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            centerBannerList = ParseUtils.getBanner(cache);
        } else {
            String responseData = ResultDataUtils.getArrayData(object);
            centerBannerList = ParseUtils.getBanner(responseData);
            //缓存中部banner
            File file = FileUtils.getChoicenessCacheFile("boutique_center_banner" + position);
            FileUtils.writeTextFile(file, responseData.toString());
        }
        if (centerBannerList != null && centerBannerList.size() > 0) {
            if (position == 5) {
                isHaveCenterBannerOne = true;
            } else {
                isHaveCenterBannerTwo = true;
            }
            addCenterBannerLayoutItem(centerBannerList, loction);
        } else {
            if (position == 5) {
                isHaveCenterBannerOne = false;
            } else {
                isHaveCenterBannerTwo = false;
            }
        }
    }

    /**
     * 添加中部banner列表布局
     *
     * @param loction 1：中部banner1 2：中部banner2
     */
    private void addCenterBannerLayoutItem(ArrayList<BannerEntity> centerBannerList, int loction) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        CenterBannerLayoutItemAdapter adapter = new CenterBannerLayoutItemAdapter(activity, linearLayoutHelper, centerBannerList, loction);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    @Override
    protected void onJSONObjectSuccess(int statusCode, Header[] headers, JSONObject response) {
        final String errorCode = ResultDataUtils.getErrorCode(response);
        // Any errorCode other than "0" shows the server message and stops the chain, so the later
        // sections are never requested.
        if ("0".equals(errorCode)) {
            switch (statusCode) {
                case 21://大赛作品
                    Logger.i("大赛作品" + response.toString());
                    getGameData(response, false);
                    requestTypeData(0);
                    break;
                case 12://精品（专题）
                    Logger.i("专题" + response.toString());
                    getSubjectData(response, false);
                    isChoicenessRefresh = false;
                    break;
                case 4://类型
                    Logger.i("现言" + response.toString());
                    getTypeData("现言", response, false);
                    // Banner 1 and everything after it are requested only on the first build, not
                    // when the type is switched.
                    if (!isChangeType) {
                        requestCenterBannerData(5, "8237");//获取中部banner1
                    }
                    break;
                case 3:
                    Logger.i("付费精品" + response.toString());
                    getEditorData(response, false);
                    requestGameData();
                    break;
                case 5://banner1
                    Logger.i("banner中1" + response.toString());
                    getCenterBannerData(response, false, 5, 1);
                    requestNewData();
                    break;
                case 6:
                    Logger.i("完本热荐" + response.toString());
                    getNewData(response, false);
                    requestFreeData();
                    break;
                case 1:
                    Logger.i("Bannner" + response.toString());
                    getBannerData(response, false);
                    requestEditorData();
                    break;
                case 20:
                    Logger.i("埋点统计" + response.toString());
                    break;
                case 7://限时免费
                    Logger.i("限时免费" + response.toString());
                    getFreeData(response, false);
                    // When IS_OUT_LOGIN is true, this-week picks and banner 2 are skipped and the
                    // chain goes straight to the ranking columns.
                    if ((Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                        requestRankingColumnsData();
                    } else {
                        requestRecentReadData();
                    }
                    break;
                case 8://本周强推
                    Logger.i("本周强推" + response.toString());
                    getRecentReadData(response, false);
                    requestCenterBannerData(9, "8238");//获取中部banner2
                    break;
                case 9://banner2
                    Logger.i("banner中2" + response.toString());
                    getCenterBannerData(response, false, 9, 2);
                    requestRankingColumnsData();
                    break;
                case 10:
                    Logger.i("排行榜栏目信息" + response.toString());
                    getColumsData(response, false);
                    break;
                case 11:
                    Logger.i("排行榜" + response.toString());
                    getRankingData(response, false);
                    // Switching the ranking tab reloads only the ranking; topics are requested
                    // only on the full build.
                    if (!isChangeRank) {
                        requestSubjectData();
                    }
                    break;

                default:
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    @Override
    protected void onFail(int statusCode) {
        super.onFail(statusCode);
        // A failure at any step stops the chain, so the spinner is ended here or it would keep
        // spinning.
        mSimpleRefreshLayout.onRefreshComplete();
        Toaster.showShort(activity.getString(R.string.data_fail));
    }

    /**
     * Auto-advances the banner pager by one page every 7000 ms. Each message schedules the next
     * one, so the loop runs until its messages are removed.
     */
    private static class ViewPagerHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int nowItem = bannerVp.getCurrentItem() + 1;
            // Jumps back to the middle index, 1073741823, so the item index stays below
            // Integer.MAX_VALUE.
            if (nowItem >= Integer.MAX_VALUE) {
                nowItem = Integer.MAX_VALUE / 2;
            }
            bannerVp.setCurrentItem(nowItem);
            sendEmptyMessageDelayed(0, 7000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (handlerViewPager != null) {
            // Removing the queued message breaks the 7-second self-rescheduling loop after the
            // view is destroyed.
            handlerViewPager.removeCallbacksAndMessages(null);
        }
    }
}
