/*
 * Reports user actions as Umeng analytics events through MobclickAgent.onEvent, using the context
 * held by ContextHolder. Each method builds a new string-to-string map from the entities or values
 * it is given, then sends it under a fixed event name; trackVotesAndReward instead uses its event
 * argument as the name. Empty strings are usually skipped, and codes are turned into Chinese
 * labels before they go into the map. Calls share no state and can come in any order. The two task
 * methods send nothing when the task entity or its list is null; every other method always sends
 * exactly one event, even with an empty map.
 */
package com.aldevio.poisonnovelgirl.util;

import android.text.TextUtils;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.model.CommentEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.TaskEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SensorsDataUtil {


    /**
     * 书籍详情
     * @param storyVoEntityJson
     * 书籍信息
     * @param commentEntityJson
     * 书籍评论列表
     * @param channelName
     * 点击了哪个渠道的书籍"CHANNEL_RECOMMEND_HOT热门、CHANNEL_RECOMMEND_NEW最新、CHANNEL_RECOMMEND_CHOICE精选榜单、书架顶部推荐、书架阅读历史、全部书籍、底部推荐"
     */
    public static void trackBookDetail(StoryVoEntity storyVoEntityJson, CommentEntity commentEntityJson, String channelName) {
        // A null story still sends a "BookDetail" event, carrying only the comment count and canal
        // when those are present.
        Map<String, String> map = new HashMap<>();

            if(storyVoEntityJson != null){
                if(!TextUtils.isEmpty(storyVoEntityJson.getName())){
                    map.put("bookName", storyVoEntityJson.getName());
                }
                // The id is written on every non-null story as text made by string concatenation,
                // while name, author and tag are skipped when empty.
                map.put("bookId", storyVoEntityJson.getId() + "");
                if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorName())){
                    map.put("authorName", storyVoEntityJson.getAuthorName());
                }
                if(!TextUtils.isEmpty(storyVoEntityJson.getTag())){
                    map.put("tag", storyVoEntityJson.getTag());
                }
                if(!TextUtils.isEmpty(storyVoEntityJson.getChannel())){
                    // A channel of "1" is labelled 男频. Any other non-empty value, such as "2" or
                    // "0", is labelled 女频.
                    if(storyVoEntityJson.getChannel().equals("1")){
                        map.put("channel1", "男频");
                    } else {
                        map.put("channel1", "女频");
                    }
                }
                if(!TextUtils.isEmpty(storyVoEntityJson.getType())){
                    map.put("channel2", storyVoEntityJson.getType());
                }
                // An isPay value of 0 is recorded as 是, and every other value as 否.
                map.put("isPay2", storyVoEntityJson.getIsPay() == 0 ? "是" : "否");
                map.put("wordNumber2", storyVoEntityJson.getWordNumber() + "");
                if(!TextUtils.isEmpty(storyVoEntityJson.getState())){
                    // A state of "1" is 连载中. Any other non-empty state is recorded as 已完本.
                    if("1".equals(storyVoEntityJson.getState())){
                        map.put("state", "连载中");
                    } else {
                        map.put("state", "已完本");
                    }
                }
                if(!TextUtils.isEmpty(storyVoEntityJson.getLatesetChapterTimeStr())){
                    map.put("latestRevisionDate", storyVoEntityJson.getLatesetChapterTimeStr());
                }
                // The counters are skipped only when null, so a count of zero is still sent as
                // "0".
                if(storyVoEntityJson.getRecommendTicket() != null){
                    map.put("recommentNumTotal2", storyVoEntityJson.getRecommendTicket() + "");
                }
                if(storyVoEntityJson.getMonthMonthTicket() != null){
                    map.put("monthNum2", storyVoEntityJson.getMonthMonthTicket() + "");
                }
                if(storyVoEntityJson.getShareCount() != null){
                    map.put("shareCount", storyVoEntityJson.getShareCount() + "");
                }

            }
                // The comment total is read apart from the story, so it is sent even when the
                // story is null.
                if(commentEntityJson != null){
                    map.put("comment", commentEntityJson.getTotal() + "");
                }


        if(!TextUtils.isEmpty(channelName)){
            map.put("canal", channelName);
        }
        MobclickAgent.onEvent(ContextHolder.getContext(),"BookDetail",map);
    }

    /**
     * 加入书架
     * @param storyVoEntityJson
     * 书籍信息
     * @param channelName
     * 点击了哪个渠道"CHANNEL_DETAIL下载、阅读历史、CHANNEL_DETAIL_CLICK_ADD加入书架、书架阅读历史、书架顶部推荐"
     */
    public static void trackAddBookShelves(StoryVoEntity storyVoEntityJson, String channelName) {
        // Carries authorId, which trackBookDetail leaves out, but no ticket, share or comment
        // counters.
        Map<String, String> map = new HashMap<>();

        if(storyVoEntityJson != null){
            if(!TextUtils.isEmpty(storyVoEntityJson.getName())){
                map.put("bookName", storyVoEntityJson.getName());
            }
            map.put("bookId", storyVoEntityJson.getId() + "");
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorName())){
                map.put("authorName", storyVoEntityJson.getAuthorName());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorId())){
                map.put("authorId", storyVoEntityJson.getAuthorId());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getTag())){
                map.put("tag", storyVoEntityJson.getTag());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getChannel())){
                if(storyVoEntityJson.getChannel().equals("1")){
                    map.put("channel1", "男频");
                } else {
                    map.put("channel1", "女频");
                }
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getType())){
                map.put("channel2", storyVoEntityJson.getType());
            }
            map.put("isPay2", storyVoEntityJson.getIsPay() == 0 ? "是" : "否");
            map.put("wordNumber2", storyVoEntityJson.getWordNumber() + "");
            if(!TextUtils.isEmpty(storyVoEntityJson.getState())){
                if("1".equals(storyVoEntityJson.getState())){
                    map.put("state", "连载中");
                } else {
                    map.put("state", "已完本");
                }
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getLatesetChapterTimeStr())){
                map.put("latestRevisionDate", storyVoEntityJson.getLatesetChapterTimeStr());
            }

            // The source is put even when channelName is null or empty, but only for a non-null
            // story. A null story sends "AddBookShelves" with an empty map.
            map.put("source", channelName);

        }

        MobclickAgent.onEvent(ContextHolder.getContext(),"AddBookShelves",map);
    }

    /**
     * 投推荐票和打月票
     * @param storyVoEntityJson
     * 书籍信息
     * @param event
     * 打的哪个事件投推荐票：RecommendedVotes月票投递：MonthVotes打赏投：RewardBook
     * @param channelName
     * 点击来源投推荐票：Recommend1刷新推荐投推荐票：Recommend2榜单推荐月票投递：Monthly1刷新推荐月票投递：Monthly2榜单推荐打赏投：Reward1阅读器打赏投：Reward2提交打赏投：Reward3推荐读者
     */
    public static void trackVotesAndReward(StoryVoEntity storyVoEntityJson, String event, String channelName) {
        // Builds the same book fields as the detail event plus authorId, and places the source
        // under a key chosen by the event name.
        Map<String, String> map = new HashMap<>();

        if(storyVoEntityJson != null){
            if(!TextUtils.isEmpty(storyVoEntityJson.getName())){
                map.put("bookName", storyVoEntityJson.getName());
            }
            map.put("bookId", storyVoEntityJson.getId() + "");
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorName())){
                map.put("authorName", storyVoEntityJson.getAuthorName());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorId())){
                map.put("authorId", storyVoEntityJson.getAuthorId());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getTag())){
                map.put("tag", storyVoEntityJson.getTag());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getChannel())){
                if(storyVoEntityJson.getChannel().equals("1")){
                    map.put("channel1", "男频");
                } else {
                    map.put("channel1", "女频");
                }
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getType())){
                map.put("channel2", storyVoEntityJson.getType());
            }
            map.put("isPay2", storyVoEntityJson.getIsPay() == 0 ? "是" : "否");
            map.put("wordNumber2", storyVoEntityJson.getWordNumber() + "");
            if(storyVoEntityJson.getRecommendTicket() != null){
                map.put("recommentNumTotal2", storyVoEntityJson.getRecommendTicket() + "");
            }
            if(storyVoEntityJson.getMonthMonthTicket() != null){
                map.put("monthNum2", storyVoEntityJson.getMonthMonthTicket() + "");
            }

            if(!TextUtils.isEmpty(storyVoEntityJson.getState())){
                if("1".equals(storyVoEntityJson.getState())){
                    map.put("state", "连载中");
                } else {
                    map.put("state", "已完本");
                }
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getLatesetChapterTimeStr())){
                map.put("latestRevisionDate", storyVoEntityJson.getLatesetChapterTimeStr());
            }

            if(!TextUtils.isEmpty(channelName)) {
                // The event argument picks the source key: RecommendedVotes goes to
                // recommendSource, MonthVotes to monthSource and RewardBook to rewardSource. Any
                // other name adds no source key. The event must be non-null here, because
                // switching on a null String throws NullPointerException.
                switch (event) {
                    case "RecommendedVotes":
                        map.put("recommendSource", channelName);
                        break;
                    case "MonthVotes":
                        map.put("monthSource", channelName);
                        break;
                    case "RewardBook":
                        map.put("rewardSource", channelName);
                        break;
                }
            }

            // Recorded as 是 or 否 here, whereas trackBookRead writes "true" or "false" under the
            // same key.
            map.put("isFirst", storyVoEntityJson.isFirstRead() ? "是" : "否");

        }

        // The caller's event string is also the Umeng event name, so one map layout serves several
        // events.
        MobclickAgent.onEvent(ContextHolder.getContext(),event,map);
    }
    /**
     * 最终搜索页
     * @param storyVoEntityJson
     * 书籍信息
     * @param keyWord
     * 关键字
     * @param position
     * 搜索结果中的第几个
     * @param isRecommended
     * 搜索结果第一条data为空时是否展示了推荐书籍
     */
    public static void trackAfterSearch(StoryVoEntity storyVoEntityJson, String keyWord, int position, boolean isRecommended) {
        // Uses click-prefixed keys. Keyword, position and isRecommend are recorded only when a
        // story was clicked, so a null story sends an empty "AfterSearch" event.
        Map<String, String> map = new HashMap<>();

        if(storyVoEntityJson != null){
            if(!TextUtils.isEmpty(storyVoEntityJson.getName())){
                map.put("clickBookName", storyVoEntityJson.getName());
            }
            map.put("clickBookId", storyVoEntityJson.getId() + "");
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorName())){
                map.put("clickBookAuthorName", storyVoEntityJson.getAuthorName());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getChannel())){
                if(storyVoEntityJson.getChannel().equals("1")){
                    map.put("channel1", "男频");
                } else {
                    map.put("channel1", "女频");
                }
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getType())){
                map.put("channel2", storyVoEntityJson.getType());
            }
            if(!TextUtils.isEmpty(keyWord)){
                map.put("keyWord", keyWord);
            }
            // The position is sent as given, so 3 becomes "3". isRecommend becomes "true" or
            // "false" rather than 是 or 否.
            map.put("searchNum2", position + "");
            map.put("isRecommend", isRecommended + "");
        }


        MobclickAgent.onEvent(ContextHolder.getContext(),"AfterSearch",map);
    }

    /**
     * 书籍点评
     * @param bookId
     * 点评的是
     * position
     * 点了第几
     */
    public static void trackVotesBookReview(String bookId, int position) {
        // bookId is put without an empty check. A position of 2 is sent as "2".
        Map<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        map.put("reviewNum", position + "");
        MobclickAgent.onEvent(ContextHolder.getContext(),"BookReview",map);
    }

    /**
     * 书籍阅读
     * @param storyVoEntityJson
     * 书籍信息
     * @param userChapterEntityJson
     * 章节信息
     * @param channelName
     * 点击了哪个渠道的阅读阅读页打开："READ_FROM_PREV上次阅读、CHANNEL_DETAIL详情、阅读历史、书架顶部推荐、书架阅读历史"
     */
    public static void trackBookRead(StoryVoEntity storyVoEntityJson, ArrayList<ChapterListEntity> userChapterEntityJson, ReadContract.Presenter mPresenter, String channelName) {
        // Combines book fields, the chapter the presenter is on, and the opening channel into one
        // "BookRead" event.
        Map<String, String> map = new HashMap<>();

        if(storyVoEntityJson != null){
            if(!TextUtils.isEmpty(storyVoEntityJson.getName())){
                map.put("bookName", storyVoEntityJson.getName());
            }
            map.put("bookId", storyVoEntityJson.getId() + "");
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorName())){
                map.put("authorName", storyVoEntityJson.getAuthorName());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorId())){
                map.put("authorId", storyVoEntityJson.getAuthorId());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getTag())){
                map.put("tag", storyVoEntityJson.getTag());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getChannel())){
                if(storyVoEntityJson.getChannel().equals("1")){
                    map.put("channel1", "男频");
                } else {
                    map.put("channel1", "女频");
                }
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getType())){
                map.put("channel2", storyVoEntityJson.getType());
            }
            map.put("isPay2", storyVoEntityJson.getIsPay() == 0 ? "是" : "否");
            map.put("wordNumber2", storyVoEntityJson.getWordNumber() + "");


            if(!TextUtils.isEmpty(storyVoEntityJson.getState())){
                if("1".equals(storyVoEntityJson.getState())){
                    map.put("state", "连载中");
                } else {
                    map.put("state", "已完本");
                }
            }
            // isFirst is sent as "true" or "false". The two counters have no null check here,
            // unlike in trackBookDetail, so a null count is sent as the text "null".
            map.put("isFirst", storyVoEntityJson.isFirstRead() + "");
            map.put("recommentNumTotal2", storyVoEntityJson.getRecommendTicket() + "");
            map.put("monthNum2", storyVoEntityJson.getMonthMonthTicket() + "");
        }
        // Only reads the chapter name when both the chapter list and the presenter exist. The
        // name is read only when the presenter's current index lies inside the list.
        if(userChapterEntityJson != null && mPresenter != null && mPresenter.getCurrIndex() >= 0 && mPresenter.getCurrIndex() < userChapterEntityJson.size())
            if(userChapterEntityJson.get(mPresenter.getCurrIndex()) != null ){
                // The chapter name is added only when that list entry has a non-empty name.
                if(!TextUtils.isEmpty(userChapterEntityJson.get(mPresenter.getCurrIndex()).name)){
                    map.put("chapterName", userChapterEntityJson.get(mPresenter.getCurrIndex()).name);
                }
            }

        // The opening channel goes under "canal", the same key that trackBookDetail uses.
        if(!TextUtils.isEmpty(channelName)){
            map.put("canal", channelName);
        }

        MobclickAgent.onEvent(ContextHolder.getContext(),"BookRead",map);
    }

    /**
     * 书籍退出
     * @param storyVoEntityJson
     * 书籍信息
     * @param userChapterEntityJson
     * 书籍章节
     * @param type
     * 退出阅读器的途径：0跳转页面、1退出阅读、2app进入后台
     */
    public static void trackBookExit(StoryVoEntity storyVoEntityJson, ArrayList<ChapterListEntity> userChapterEntityJson, ReadContract.Presenter mPresenter, int type) {
        // Matches trackBookRead, but adds whether the reader left on the latest chapter and how
        // they left.
        Map<String, String> map = new HashMap<>();

        if(storyVoEntityJson != null){
            if(!TextUtils.isEmpty(storyVoEntityJson.getName())){
                map.put("bookName", storyVoEntityJson.getName());
            }
            map.put("bookId", storyVoEntityJson.getId() + "");
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorName())){
                map.put("authorName", storyVoEntityJson.getAuthorName());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getAuthorId())){
                map.put("authorId", storyVoEntityJson.getAuthorId());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getTag())){
                map.put("tag", storyVoEntityJson.getTag());
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getChannel())){
                if(storyVoEntityJson.getChannel().equals("1")){
                    map.put("channel1", "男频");
                } else {
                    map.put("channel1", "女频");
                }
            }
            if(!TextUtils.isEmpty(storyVoEntityJson.getType())){
                map.put("channel2", storyVoEntityJson.getType());
            }
            map.put("isPay2", storyVoEntityJson.getIsPay() == 0 ? "是" : "否");
            map.put("wordNumber2", storyVoEntityJson.getWordNumber() + "");


            if(!TextUtils.isEmpty(storyVoEntityJson.getState())){
                if("1".equals(storyVoEntityJson.getState())){
                    map.put("state", "连载中");
                } else {
                    map.put("state", "已完本");
                }
            }
            // Written as 是 or 否, unlike the "true" or "false" form in trackBookRead.
            map.put("isFirst", storyVoEntityJson.isFirstRead() ? "是" : "否");
            map.put("recommentNumTotal2", storyVoEntityJson.getRecommendTicket() + "");
            map.put("monthNum2", storyVoEntityJson.getMonthMonthTicket() + "");
        }
        // This if has no braces, so it guards only the nested chapter lookup. The exitType switch
        // below runs whatever the chapter check gives.
        if(userChapterEntityJson != null && mPresenter != null && mPresenter.getCurrIndex() >= 0 && mPresenter.getCurrIndex() < userChapterEntityJson.size())
            if(userChapterEntityJson.get(mPresenter.getCurrIndex()) != null ){
                if(!TextUtils.isEmpty(userChapterEntityJson.get(mPresenter.getCurrIndex()).name)){
                    map.put("chapterName", userChapterEntityJson.get(mPresenter.getCurrIndex()).name);

                    // lastChapter is 是 only when the current chapter's name exactly equals the
                    // book's latest-chapter text. It is computed only after chapterName has been
                    // recorded.
                    if(storyVoEntityJson != null && !TextUtils.isEmpty(storyVoEntityJson.getLatestChapter())){
                        map.put("lastChapter", storyVoEntityJson.getLatestChapter().equals(userChapterEntityJson.get(mPresenter.getCurrIndex()).name) ? "是" : "否");
                    }
                }
            }

            // Type 0 means leaving for another page, 1 means exiting the reader and 2 means the
            // app going to the background. Any other value adds no exitType key.
            switch (type) {
                case 0:
                    map.put("exitType", "跳转页面");
                    break;
                case 1:
                    map.put("exitType", "退出阅读");
                    break;
                case 2:
                    map.put("exitType", "app进入后台");
                    break;
            }

        MobclickAgent.onEvent(ContextHolder.getContext(),"BookExit",map);
    }

    /**
     * 访问付费
     * @param channelName
     * 点击了哪个渠道"BOOKSHELF_BOTTOM_PAY书架底部付费跳转到充值界面、PAY购标点击购买、PAY_HELP帮助、  PAY_XIANGXI物品兑换立即兑换、ME最后点击了哪个view"
     */
    public static void trackVisitPay(String channelName) {
        // Records only the channel that led to the payment screen. An empty channel sends the
        // event with no properties.
        HashMap<String, String> sensorsData = new HashMap<>();

        if(!TextUtils.isEmpty(channelName)){
            sensorsData.put("canal", channelName);
        }

        MobclickAgent.onEvent(ContextHolder.getContext(),"VisitPay",sensorsData);
    }

    /**
     * 任务点击
     * @param taskEntity
     * 置顶任务信息
     * @param clickPosition
     * 任务列表的下标
     * @param taskType
     * "阅读任务"或"日常任务"
     */
    public static void trackTaskClick(TaskEntity taskEntity, int clickPosition, String taskType) {
        // Nothing is sent when the task entity or its list is null.
        Map<String, String> map = new HashMap<>();
        if (taskEntity!=null&&taskEntity.getList()!=null) {
            if(!TextUtils.isEmpty(taskType) && taskType.equals("阅读任务")){

                // For 阅读任务 the caller's position is ignored and the last entry is used, so a list
                // of 4 gives index 3. An empty list would give index -1.
                clickPosition = taskEntity.getList().size() - 1;

            }
            TaskEntity.DataBean dataBean = taskEntity.getList().get(clickPosition);
            if(dataBean != null){
                if(!TextUtils.isEmpty(dataBean.getName())){
                    map.put("taskName", dataBean.getName());
                }
                map.put("taskId", dataBean.getId() + "");
                if(!TextUtils.isEmpty(taskType) && taskType.equals("阅读任务")) {
                    int giveGold = 0;
                    // Reading tasks report the sum of every entry's gold, so 10, 20 and 30 give
                    // "60". Other task types report only the chosen entry's gold.
                    for (int i = 0; i < taskEntity.getList().size(); i++) {
                        giveGold += taskEntity.getList().get(i).getGiveGold();
                    }
                    map.put("giveGold", giveGold + "");
                } else {
                    map.put("giveGold", dataBean.getGiveGold() + "");
                }
                // The currency label comes from the chosen entry only: goldType 0 is 火星币 and any
                // other value is 火星券.
                if(dataBean.getGoldType() == 0){
                    map.put("goldType", "火星币" );
                } else {
                    map.put("goldType", "火星券" );
                }

                if(!TextUtils.isEmpty(taskType)) {
                    map.put("taskType", taskType);
                }

            }

            // The event is sent even when the chosen entry is null, with an empty map in that
            // case.
            MobclickAgent.onEvent(ContextHolder.getContext(),"TaskClick",map);
        }

    }

    /**
     * 任务领奖
     * @param taskEntity
     * 置顶任务信息
     * @param clickPosition
     * 任务列表的下标
     * @param taskType
     * "阅读任务"或"日常任务"
     */
    public static void trackTasktRewards(TaskEntity taskEntity, int clickPosition, String taskType) {
        // Chooses the entry and totals the gold the same way as trackTaskClick, but uses
        // tasktName, tasktId, tasktRewards and tasktType keys under the "TasktRewards" event.
        Map<String, String> map = new HashMap<>();
        if (taskEntity!=null&&taskEntity.getList()!=null) {
            if (!TextUtils.isEmpty(taskType) && taskType.equals("阅读任务")) {

                clickPosition = taskEntity.getList().size() - 1;

            }
            TaskEntity.DataBean dataBean = taskEntity.getList().get(clickPosition);
            if(dataBean != null){
                if(!TextUtils.isEmpty(dataBean.getName())){
                    map.put("tasktName", dataBean.getName());
                }
                map.put("tasktId", dataBean.getId() + "");

                // The amount and currency are joined into one value, so 60 with goldType 0 becomes
                // "60火星币".
                int giveGold = 0;

                if(!TextUtils.isEmpty(taskType) && taskType.equals("阅读任务")) {
                    for (int i = 0; i < taskEntity.getList().size(); i++) {
                        giveGold += taskEntity.getList().get(i).getGiveGold();
                    }
                } else {
                    giveGold = dataBean.getGiveGold();
                }

                if(dataBean.getGoldType() == 0){
                    map.put("tasktRewards", giveGold + "火星币");
                } else {
                    map.put("tasktRewards",  giveGold + "火星券");
                }

                if(!TextUtils.isEmpty(taskType)) {
                    map.put("tasktType", taskType);
                }
            }


            MobclickAgent.onEvent(ContextHolder.getContext(),"TasktRewards",map);
        }

    }

    /**
     * 新手礼包领取
     * @param giftBagPosition
     * 礼包列表的下标
     */
    public static void trackNewbieGiftBag(String giftBagPosition) {
        // userId is added only when MyApp holds a user entity with a non-empty id, so a logged-out
        // user still sends the event.
        HashMap<String, String> sensorsData = new HashMap<>();

        if(MyApp.getInstance().getUserEntity() != null){
            if(!TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getUserId())){
                sensorsData.put("userId", MyApp.getInstance().getUserEntity().getUserId());
            }


        }

        if(!TextUtils.isEmpty(giftBagPosition)){
            sensorsData.put("giftBagId", giftBagPosition);
        }

        // The receive date is the current time in milliseconds, formatted by
        // DateUtils.time2DateStr.
        sensorsData.put("receiveDate", DateUtils.time2DateStr(new Date().getTime()));

        MobclickAgent.onEvent(ContextHolder.getContext(),"NewbieGiftBag",sensorsData);
    }
    /**
     * 男女生筛选
     * @param channelName
     * 点击了哪个筛选
     */
    public static void trackScreening(String channelName) {
        // Records which filter button was pressed, leaving the key out when the name is empty.
        HashMap<String, String> sensorsData = new HashMap<>();


        if(!TextUtils.isEmpty(channelName)){
            sensorsData.put("buttonName", channelName);
        }

        MobclickAgent.onEvent(ContextHolder.getContext(),"Screening",sensorsData);
    }
    /**
     * 广告和首页列表位置
     * @param channelName
     "AFTER_SEARCH_RECOMMEND推荐书籍、HOME_SEARCH首页搜索、CHANNEL_RECOMMEND_HEADER书城推荐页Banner广告、
     CHANNEL_RECOMMEND_CHOICE书城精选榜单、CHANNEL_RECOMMEND_HOT书城热门榜单、CHANNEL_RECOMMEND_NEW书城新书榜单、CHANNEL_DETAIL_START_GIFT书籍详情免费起点卡、CHANNEL_DETAIL_GUESS书籍详情猜你喜欢、
     SEARCH_BY_HOT搜索页热门搜索书籍、BOOKSHELF_NOTICE书城顶部公告、BOOKSHELF_RECOMMEND_BOOK书架顶部推荐、
     BOOKSHELF_RECOMMEND书籍页推荐广告、READ_PASSING_NOTICE阅读器最下方轮播广告、READ_HALF_FUL阅读器中部全屏弹出广告"
     * @param channelId
     * 点击了哪个广告或者位置id
     * @param channelName1
     * native广告和首页列表位置"点击的native广告的id、networkType与状态码拼接、书籍本身的id"
     * @param channelName2
     * 点击了native的广告的标题
     * @param transientId
     * 点击类型 0为点击native广告，1为点击书籍信息，2为点击重新加载，3为点击关闭native广告
     */

    public static void trackBannerAndListPage(String  channelName, String channelId, String channelName1, String channelName2, int transientId) {
        // module, page and area are skipped when empty. title and type are always put, and title
        // may be null.
        HashMap<String, String> sensorsData = new HashMap<>();


        if(!TextUtils.isEmpty(channelName)){
            sensorsData.put("module", channelName);
        }

        if(!TextUtils.isEmpty(channelId)){
            sensorsData.put("page", channelId);
        }
        if(!TextUtils.isEmpty(channelName1)){
            sensorsData.put("area", channelName1);
        }
        sensorsData.put("title", channelName2);
        // The click type is sent as its number, so 3 (closing a native ad) becomes "3".
        sensorsData.put("type", transientId + "");

        MobclickAgent.onEvent(ContextHolder.getContext(),"BannerAndListPage",sensorsData);
    }

    /**
     * 底部导航栏用户点击标题统计
     * @param position
     * 分别是0书架1书城2福利3我的
     */
    public static void trackBottomOfTheNavigation(int position) {
        HashMap<String, String> sensorsData = new HashMap<>();
        // A position outside 0 to 3 still sends the event, with an empty map.
        switch (position) {
            case 0:
                sensorsData.put("title", "书架");
                break;
            case 1:
                sensorsData.put("title", "书城");
                break;
            case 2:
                sensorsData.put("title", "福利");
                break;
            case 3:
                sensorsData.put("title", "我的");
                break;
        }

        MobclickAgent.onEvent(ContextHolder.getContext(),"BottomOfTheNavigation",sensorsData);
    }
    /**
     * 业务点击离埋点
     * @param name
     * 页面名称
     * @param position
     * 模块名称
     * @param serialNumber
     * 点击流水号
     */
    public static void trackSelect(String name, String position, String serialNumber) {
        // Builds page, module and title from the same parts, each longer than the one before.
        HashMap<String, String> sensorsData = new HashMap<>();


        if(!TextUtils.isEmpty(name)){
            sensorsData.put("page", name);
        }

        if(!TextUtils.isEmpty(position)){
            // The module prefixes the page name, so "Home" and "Banner" give "Home-Banner". A null
            // name would appear as "null".
            sensorsData.put("module", name + "-" + position);
        }

        if(!TextUtils.isEmpty(serialNumber)){
            // The title joins all three parts even when position is empty, so name "Home", a null
            // position and serial "5" give "Home-null-5".
            sensorsData.put("title", name + "-" + position + "-" + serialNumber);
        }

        MobclickAgent.onEvent(ContextHolder.getContext(),"Select",sensorsData);
    }
    /**
     * 书架数据
     */
    public static void trackNovelShelf() {
        HashMap<String, String> sensorsData = new HashMap<>();

        // Takes no input and always sends the fixed title "banner".
        sensorsData.put("title", "banner");

        MobclickAgent.onEvent(ContextHolder.getContext(),"NovelShelf",sensorsData);
        }
    /**
     * 我的邀请活动页面监听时点击数据
     */
    public static void trackMine() {
        HashMap<String, String> sensorsData = new HashMap<>();

        // Always sends the fixed title 邀请有奖 under the "Mine" event.
        sensorsData.put("title", "邀请有奖");

        MobclickAgent.onEvent(ContextHolder.getContext(),"Mine",sensorsData);
        }
}
