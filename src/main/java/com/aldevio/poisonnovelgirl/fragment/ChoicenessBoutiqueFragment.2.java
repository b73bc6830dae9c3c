package com.aldevio.poisonnovelgirl.fragment;
import android.text.TextUtils;
import android.view.View;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.EditorRecommendEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorsEntity;
import com.aldevio.poisonnovelgirl.model.FreeEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RankingColumnsEntity;
import com.aldevio.poisonnovelgirl.model.SearchParamsEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.LinearLayoutHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {

    private List<DelegateAdapter.Adapter> adapters;
    private ArrayList<BannerEntity> bannerList;
    private BannerAdapter adapter;
    private ArrayList<BannerEntity> placardList;
    private RankEntity editorEntity;
    private RankEntity mustReadEntity;
    private FreeEntity freeEntity;
    private RankEntity newEntity;
    private RankEntity recommendIpEntity;
    private ArrayList<RankingColumnsEntity> columnsList = new ArrayList<>();
    private int selectedColumnId;
    private ArrayList<StoryNovelEntity> rankingList = new ArrayList<>();
    private FamousAuthorsEntity famousAuthorsEntity;
    private EditorRecommendEntity editorRecommendEntity;
    private   boolean isChoicenessRefresh=true;
    private String lastReadChannel = "2";
    private String selectRankColumnName;
    private DelegateAdapter delegateAdapter;
    private FreeItemAdapter freeAdapter;
    private RankLinearLayoutItemAdapter rankAdapter;

    /**
     * Handles the banner response, or the cached copy when isCache is true. The network path saves
     * the raw array text so that a later cache load can rebuild the same section. An empty or
     * missing cache file returns early, so neither the banner row nor the forum row is added.
     */
    private void getBannerData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_banner").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            bannerList = ParseUtils.getBanner(data);
        }else {
            String arrayData = ResultDataUtils.getArrayData(res);
            bannerList = ParseUtils.getBanner(arrayData);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_banner"),arrayData.toString());
        }

        // The banner row is added only when at least one banner was parsed. The forum row below is
        // always added once this point is reached, and it always comes after the banner.
        if (bannerList != null && bannerList.size() > 0) {
            adapter = new BannerAdapter();
            addBannerItem();
        }
        addForumItem();
    }

    private void addBannerItem() {
        BannerItemAdapter bannerItem = new BannerItemAdapter(activity, new LinearLayoutHelper());
        adapters.add(bannerItem);
        // Every section re-sets the whole list on delegateAdapter, so rows appear in the order
        // their handlers run, not the order they were requested.
        delegateAdapter.setAdapters(adapters);
    }

    private void addForumItem() {
        ForumItemAdapter forumItem = new ForumItemAdapter(activity, new LinearLayoutHelper());
        adapters.add(forumItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestPlacardData() {
        RequestParams params = new RequestParams();
        // A fixed column id selects the placard banner list.
        params.put("columnId", "9100");
        getData(2, "https://api.bookshelf.example/m1/banner/list", params);
    }


    private void getPlacardData(JSONObject res, boolean isCache) {

        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_placard").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            placardList=ParseUtils.getBanner(data);
        }else {
            String arrayData = ResultDataUtils.getArrayData(res);
            placardList = ParseUtils.getBanner(arrayData);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_placard"),arrayData.toString());
        }
            // Unlike the other sections, the placard row is added even when the parsed list is
            // null or empty.
            addPlacardItem();

    }

    private void addPlacardItem() {
        PlacardItemAdapter placardItem = new PlacardItemAdapter(activity, new LinearLayoutHelper());
        adapters.add(placardItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestEditorData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8239");
        params.put("pageNo", 1);
        params.put("pageSize", 8);
        postData(3, "https://api.bookshelf.example/m1/recommend/listpageNew", params);
    }

    /**
     * Handles the editor section in the same cache-or-network way. The section is shown only when
     * its list has at least one entry. An empty server title falls back to a fixed label, and
     * title type 0 marks this section.
     */
    private void getEditorData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_Editordata").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            editorEntity = ParseUtils.getPerson(data, RankEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            editorEntity = ParseUtils.getPerson(obj, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_Editordata"),obj.toString());
        }

        if (editorEntity != null && editorEntity.getList() != null && editorEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(editorEntity.getTitle())) {
                addTitleItem(editorEntity.getTitle(), 0);
            }else {
                addTitleItem("付费精品", 0);
            }
            addEditorItem();

        }
    }

    private void addEditorItem() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        HorzontalItemAdapter horzontalItem = new HorzontalItemAdapter(activity, helper);
        // Horizontal item type 1 is passed as is to HorzontalItemAdapter.
        horzontalItem.setHorzontalItemType(1);
        adapters.add(horzontalItem);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * The must-read column is filtered by lastReadChannel, which defaults to "2", and asks for the
     * first page of 6.
     */
    private void reuqestMustReadData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8231");
        params.put("channel",  lastReadChannel);
        params.put("pageNo", 1);
        params.put("pageSize", 6);
        postData(4, "https://api.bookshelf.example/m1/recommend/listpageNew", params);

    }

    private void getMustReadData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_mustread_data").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            mustReadEntity = ParseUtils.getPerson(data, RankEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            mustReadEntity = ParseUtils.getPerson(obj, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_mustread_data"),obj.toString());
        }

        if (mustReadEntity != null && mustReadEntity.getList() != null && mustReadEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(mustReadEntity.getTitle())) {
                addTitleItem(mustReadEntity.getTitle(), 1);
            }else {
                addTitleItem("本期必读", 1);
            }

            // The 6 matches the pageSize requested for this section. The same holds for the super
            // IP section, which requests 3 and passes 3.
            addGridItem(mustReadEntity, 6);
        }
    }

    private void addTitleItem(String title, int type) {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        TitleItemAdapter titleItem = new TitleItemAdapter(activity, helper, title, type);
        adapters.add(titleItem);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * The grid is always 3 columns wide. spanCount goes only to GridItemAdapter. Margins on both
     * sides and the horizontal gap are each 21dp.
     */
    private void addGridItem(RankEntity entity, int spanCount) {
        GridLayoutHelper helper = new GridLayoutHelper(3);
        helper.setAutoExpand(false);
        helper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        helper.setHGap(AndroidUtils.dp2px(activity, 21));
        GridItemAdapter gridItem = new GridItemAdapter(activity, helper, entity,spanCount);

        adapters.add(gridItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestFreeData() {
        RequestParams params = new RequestParams();
        // The channel is fixed at "7" here, and lastReadChannel is sent under "sb" instead.
        params.put("channel",  "7");
        params.put("sb", lastReadChannel);
        getData(7, "https://api.bookshelf.example/m1/limitfree/list", params);
    }
    private void getFreeData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_free").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
               return;
            }
            freeEntity = ParseUtils.getPerson(data, FreeEntity.class);
        }else{
            String obj = ResultDataUtils.getData(res);
            freeEntity = ParseUtils.getPerson(obj, FreeEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_free"),obj.toString());
        }

        // The free section checks getStory(), not getList(), before showing the title and grid.
        if (freeEntity != null && freeEntity.getStory() != null && freeEntity.getStory().size() > 0) {
            if (!TextUtils.isEmpty(freeEntity.getTitle())) {
                addTitleItem(freeEntity.getTitle(), 2);
            }else {
                addTitleItem("限时免费", 2);
            }

            addFreeItem();
        }
    }

    private void addFreeItem() {
        GridLayoutHelper helper = new GridLayoutHelper(3);
        helper.setAutoExpand(false);
        helper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        helper.setHGap(AndroidUtils.dp2px(activity, 21));
        // The adapter is kept in a field so it can be reached after it has been added.
        freeAdapter =new FreeItemAdapter(activity, helper, freeEntity);

        adapters.add(freeAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestNewData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8232");
        params.put("channel",  lastReadChannel);
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        postData(6, "https://api.bookshelf.example/m1/recommend/listpageNew", params);
    }

    private void getNewData(JSONObject res, boolean isCache) {

        // newEntity is reset before loading. If the cache is empty, it stays as this blank entity
        // instead of keeping its earlier value.
        newEntity=new RankEntity();
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_new").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            newEntity = ParseUtils.getPerson(data, RankEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            newEntity = ParseUtils.getPerson(obj, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_new"),obj.toString());
        }

        if (newEntity != null && newEntity.getList() != null && newEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(newEntity.getTitle())) {
                addTitleItem(newEntity.getTitle(), 3);
            }else {
                addTitleItem("完本热荐", 3);
            }

            addNewLinearLayoutItem();
        }

    }

    private void addNewLinearLayoutItem() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        NewLinearLayoutItemAdapter newLinearItem = new NewLinearLayoutItemAdapter(activity, helper);

        adapters.add(newLinearItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestEditorRecommendData() {
        getData(8, "https://api.bookshelf.example/m1/recommend/smallCompile", null);
    }

    private void getEditorRecommendData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_editor_recommend").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            editorRecommendEntity = ParseUtils.getPerson(data, EditorRecommendEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            editorRecommendEntity = ParseUtils.getPerson(obj, EditorRecommendEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_editor_recommend"),obj.toString());
        }

        // Only a null check is made here. The title and row are added even if the entity carries
        // no items.
        if (editorRecommendEntity != null) {
            if (!TextUtils.isEmpty(editorRecommendEntity.getTitle())) {
                addTitleItem(editorRecommendEntity.getTitle(), 4);
            }else {
                addTitleItem("小编推荐", 4);
            }

            addEditerRecommendLinearLayoutItem();
        }
    }

    private void addEditerRecommendLinearLayoutItem() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        EditerRecommendLinearLayoutItemAdapter editerItem = new EditerRecommendLinearLayoutItemAdapter(activity, helper);

        adapters.add(editerItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestRankingColumnsData() {
        RequestParams params = new RequestParams();
        // A channel of "1" maps to 1, and any other value, including the default "2", maps to 2.
        if (lastReadChannel.equals("1")){
            params.put("channel", 1);
        }else {
            params.put("channel", 2);
        }
        getData(10, "https://api.bookshelf.example/m1/ranking/newColumns", params);
    }

    /**
     * isCache is ignored. This always parses res, so there is no cached path for the ranking
     * columns.
     */
    private void getColumsData(JSONObject res, boolean isCache) {
            String array = ResultDataUtils.getArrayData(res);
            columnsList = ParseUtils.getRankingColumnsEntity(array);
        if (columnsList != null && columnsList.size() > 0) {
            // use the key of the first column's default search parameter
            int key=0;
            // There is no break, so if several search params are flagged as default, the last one
            // wins. If none is flagged, key stays 0.
            for (int i=0;i<columnsList.get(0).getSearchParams().size();i++) {
                SearchParamsEntity paramsEntity = (SearchParamsEntity) columnsList.get(0).getSearchParams().get(i);
                if(paramsEntity.isDefault()){
                    key=paramsEntity.getKey();
                }
            }


            selectedColumnId = columnsList.get(0).getColumnId();
            selectRankColumnName = columnsList.get(0).getName();

            // The ranking request goes out before the first column is marked selected and before
            // the title and column rows are added.
            requestRankingData(key);
            columnsList.get(0).setSelected(true);

            addTitleItem("星云榜", 5);
            addColumsItem();

        }
    }

    private void addColumsItem() {

        // The number of columns in the grid is the column count capped at 5. For example, 3
        // columns give 3 spans, and 7 columns give 5 spans, which wraps into two rows.
        GridLayoutHelper helper = new GridLayoutHelper(columnsList.size()<=5?columnsList.size():5);
        helper.setAutoExpand(false);
        helper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        ColumeItemAdapter columeItem = new ColumeItemAdapter(activity, helper);

        adapters.add(columeItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestRankingData(int key) {
        RequestParams params = new RequestParams();
        params.put("columnId", selectedColumnId);
        params.put("pageNo", 1);
        params.put("key", key);

        getData(11, "https://api.bookshelf.example/m1/ranking/page", params);
    }

    /**
     * Like the column data, this always reads res and ignores isCache. rankingList is replaced
     * even when the new list is null or empty. In that case no row is added or refreshed.
     */
    private void getRankingData(JSONObject res, boolean isCache) {
        String obj = ResultDataUtils.getData(res);
        RankEntity entity = ParseUtils.getPerson(obj, RankEntity.class);
        if (entity != null) {
            rankingList = entity.getList();
            if (rankingList != null && rankingList.size() > 0) {
                // While isChoicenessRefresh is true, each response appends a new rank row even if
                // one already exists. Otherwise the existing row is told to redraw from
                // rankingList.
                if (rankAdapter!=null){
                    if (isChoicenessRefresh){
                        addRankItem();
                    }else {
                        rankAdapter.notifyDataSetChanged();
                    }
                }else {
                    addRankItem();
                }
            }
        }
    }

    private void addRankItem() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // The new adapter replaces rankAdapter, so later refreshes notify only the latest rank
        // row.
        rankAdapter = new RankLinearLayoutItemAdapter(activity, helper);

        adapters.add(rankAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestFamousAuthorData() {
        RequestParams params = new RequestParams();

        params.put("channel", lastReadChannel);
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        // This uses request code 11, the same code that requestRankingData uses.
        getData(11, "https://api.bookshelf.example/m1/author/famousAuthorPageList", params);
    }
    private void getFamousAuthorData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_famous_data").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            famousAuthorsEntity = ParseUtils.getPerson(data, FamousAuthorsEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            famousAuthorsEntity = ParseUtils.getPerson(obj, FamousAuthorsEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_famous_data"),obj.toString());
        }
        // The section is shown only with at least one author. An empty server title falls back to
        // a fixed label.
        if (famousAuthorsEntity != null && famousAuthorsEntity.getList() != null && famousAuthorsEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(famousAuthorsEntity.getTitle())) {
                addTitleItem(famousAuthorsEntity.getTitle(), 6);
            }else {
                addTitleItem("本期主打作家", 6);
            }

            amousAuthorItem();
        }
    }

    private void amousAuthorItem() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        FamousAuthorLinearLayoutItemAdapter authorItem = new FamousAuthorLinearLayoutItemAdapter(activity, helper);

        adapters.add(authorItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestRecommenIpData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8402");
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        postData(12, "https://api.bookshelf.example/m1/recommend/listpageNew", params);
    }

    private void getRecommenIpData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_recommend_ip").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            recommendIpEntity = ParseUtils.getPerson(data, RankEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            recommendIpEntity = ParseUtils.getPerson(obj, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_recommend_ip"),obj.toString());
        }

        if (recommendIpEntity != null && recommendIpEntity.getList() != null && recommendIpEntity.getList().size() > 0) {
            // The title is always this fixed label. The server title is not read for this section.
            addTitleItem("超级IP", 7);
            addGridItem(recommendIpEntity, 3);
        }
    }

    public void requestCommentData() {
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        // This uses request code 12, the same code that requestRecommenIpData uses.
        getData(12, "https://api.bookshelf.example/m1/comment/commentSquarePage", params);
    }

    private void requestNewPublishData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8212");
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        postData(13, "https://api.bookshelf.example/m1/recommend/listpageNew", params);
    }
}
