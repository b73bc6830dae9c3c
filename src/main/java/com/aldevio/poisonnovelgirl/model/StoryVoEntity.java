/*
 * Central story model shared by the detail page, shelf and reading history; it is filled from
 * server data and stored in local tables. The @Column fields are the stored schema, so adding,
 * renaming or retyping one changes what DBManager creates and reads back. Every other field lives
 * only in memory and returns at its default after a round trip through those tables. Java
 * serialization, used when StoryBaseVoEntity stores this object, keeps all fields. Setters cover
 * reading progress, counts, timestamp, flags and share data, while most server-only data is
 * read-only.
 */
package com.aldevio.poisonnovelgirl.model;

import com.aldevio.poisonnovelgirl.dao.Column;
import com.aldevio.poisonnovelgirl.dao.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 小说实体：书籍详情、书架、阅读记录共用。
 * Stored in the tables StoryVoEntity_0, StoryVoEntity_ALL and StoryVoEntity_&lt;localId&gt;.
 * DBManager creates and reads back only public fields marked with @Column, so every column is
 * public and of type String, int or long; the other fields come from the server only (Gson).
 */
@Table(name = "StoryVoEntity")
public class StoryVoEntity implements Serializable {

    /**
     * Marked as the table's id column. It is a long here, while StoryBaseVoEntity and
     * TitlePageMapBean hold the story ID as a String, so convert before comparing:
     * String.valueOf(42L) equals "42".
     */
    @Column(id = true)
    public long id; // 小说ID
    @Column
    public String name; // 书名
    @Column
    public String cover; // 封面
    @Column
    public String authorName; // 作者笔名
    @Column
    public String type; // 分类
    /**
     * Split on "," to get single tags: "a,b" gives two. tagList is a separate list form that is
     * not stored.
     */
    @Column
    public String tag; // 标签，逗号分隔
    @Column
    public String introduce; // 简介
    @Column
    public String channel; // 频道
    /**
     * Text, so test it with "2".equals(state), which also copes with null.
     */
    @Column
    public String state; // 状态，"2"为完本
    @Column
    public String latestChapter; // 最新章节
    /**
     * Held as display text, not as a number, so it cannot be sorted by time directly.
     */
    @Column
    public String latesetChapterTimeStr; // 最新章节更新时间
    /**
     * 2 marks a local book imported from a .txt file, 1 a book from the server.
     */
    @Column
    public int isPerfect;
    @Column
    public int isDown; // 1为已下架
    @Column
    public int commentable; // 0为评论区关闭
    /**
     * chapterCount, unReadingCount and the reading chapter fields also exist in StoryBaseVoEntity
     * as separate fields; setting one copy does not change the other.
     */
    @Column
    public int chapterCount; // 章节总数
    @Column
    public int unReadingCount; // 未读章节数
    /**
     * Stays 0 until set; readingChapterName stays null until then.
     */
    @Column
    public long readingChapterId; // 正在阅读的章节ID
    @Column
    public String readingChapterName; // 正在阅读的章节名
    /**
     * Time the book was last opened or added; the shelf is ordered by it.
     */
    @Column
    public long timestamp;
    /**
     * Spare columns used by the shelf: extra1 holds the old isDown flag, extra2 the number of
     * chapters in the cached chapter list.
     */
    @Column
    public String extra1;
    /**
     * Held as text even though it counts chapters, so parse it before comparing with chapterCount,
     * e.g. "120" against 120.
     */
    @Column
    public String extra2;

    public boolean limitFreeStory; // 是否限时免费
    public boolean doubleMonthTicket; // 月票是否双倍
    /**
     * Boxed Long that may be null; getMonthMonthTicket returns it as is.
     */
    public Long monthMonthTicket; // 本月月票数
    public Long recommendTicket; // 推荐票数
    public Long rewardTotal; // 打赏数
    public String readTime; // 服务端阅读记录时间

    /**
     * Private server-only fields: author is separate from the stored authorName, so only
     * authorName survives a database round trip.
     */
    private String author;
    private String authorId;
    private String recommendIntroduce;
    private String appIntroduce;
    private String badgeDes;
    private String matchTag;
    private int matchState;
    /**
     * Boxed like fireValue, shareCount and monthable below, so null when absent; unbox only after
     * a check.
     */
    private Long matchVote;
    /**
     * Text as received, not converted to a time.
     */
    private String limitFreeLastTime;
    private int isPay; // 0为收费
    private long wordNumber;
    private Long fireValue;
    /**
     * Boxed, yet setShareCount takes a primitive long, so the setter can change the count but
     * never reset it to null.
     */
    private Long shareCount;
    /**
     * Check for null before comparing with 0, since unboxing null throws NullPointerException.
     */
    private Integer monthable; // 0为不可投月票
    private List<String> tagList;
    /**
     * RankSortEntity is Serializable, so this list does not block serializing the whole object.
     */
    private List<RankSortEntity> rankSortList;
    /**
     * UI state only: these booleans start false and are not stored in the tables.
     */
    private boolean onShelf;
    private boolean firstRead;
    private boolean checked; // 书架编辑时是否选中

    /**
     * Share data: share_type 1 is a book page, 2 a subject, 3 a web page; shareChannel is what
     * EventWebShareNum reports back.
     */
    private int share_type;
    private int shareChannel;
    private String jsShareTitle;
    private String jsShareContent;
    private String jsShareUrl;
    private String jsShareImageUrl;
    /**
     * Image as Base64 text; it is serialized along with the rest of the object.
     */
    private String jsShareImageBase64;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getState() {
        return state;
    }

    public String getLatestChapter() {
        return latestChapter;
    }

    public String getLatesetChapterTimeStr() {
        return latesetChapterTimeStr;
    }

    public int getIsPerfect() {
        return isPerfect;
    }

    public void setIsPerfect(int isPerfect) {
        this.isPerfect = isPerfect;
    }

    public int getIsDown() {
        return isDown;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public void setCommentable(int commentable) {
        this.commentable = commentable;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getUnReadingCount() {
        return unReadingCount;
    }

    public void setUnReadingCount(int unReadingCount) {
        this.unReadingCount = unReadingCount;
    }

    public long getReadingChapterId() {
        return readingChapterId;
    }

    public void setReadingChapterId(long readingChapterId) {
        this.readingChapterId = readingChapterId;
    }

    public String getReadingChapterName() {
        return readingChapterName;
    }

    public void setReadingChapterName(String readingChapterName) {
        this.readingChapterName = readingChapterName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isLimitFreeStory() {
        return limitFreeStory;
    }

    public void setLimitFreeStory(boolean limitFreeStory) {
        this.limitFreeStory = limitFreeStory;
    }

    /**
     * May return null; unboxing the result into a long throws NullPointerException.
     */
    public Long getMonthMonthTicket() {
        return monthMonthTicket;
    }

    public Long getRecommendTicket() {
        return recommendTicket;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getRecommendIntroduce() {
        return recommendIntroduce;
    }

    public void setRecommendIntroduce(String recommendIntroduce) {
        this.recommendIntroduce = recommendIntroduce;
    }

    public String getAppIntroduce() {
        return appIntroduce;
    }

    public String getBadgeDes() {
        return badgeDes;
    }

    public String getMatchTag() {
        return matchTag;
    }

    public int getMatchState() {
        return matchState;
    }

    public Long getMatchVote() {
        return matchVote;
    }

    public String getLimitFreeLastTime() {
        return limitFreeLastTime;
    }

    public int getIsPay() {
        return isPay;
    }

    public long getWordNumber() {
        return wordNumber;
    }

    public void setWordNumber(long wordNumber) {
        this.wordNumber = wordNumber;
    }

    public Long getFireValue() {
        return fireValue;
    }

    public Long getShareCount() {
        return shareCount;
    }

    /**
     * Autoboxes the argument, so after this call shareCount is never null.
     */
    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Returns the boxed value, which is null when absent.
     */
    public Integer getMonthable() {
        return monthable;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public List<RankSortEntity> getRankSortList() {
        return rankSortList;
    }

    public boolean isOnShelf() {
        return onShelf;
    }

    public void setOnShelf(boolean onShelf) {
        this.onShelf = onShelf;
    }

    public boolean isFirstRead() {
        return firstRead;
    }

    public void setFirstRead(boolean firstRead) {
        this.firstRead = firstRead;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getJsShareTitle() {
        return jsShareTitle;
    }

    public void setJsShareTitle(String jsShareTitle) {
        this.jsShareTitle = jsShareTitle;
    }

    public String getJsShareContent() {
        return jsShareContent;
    }

    public void setJsShareContent(String jsShareContent) {
        this.jsShareContent = jsShareContent;
    }

    public String getJsShareUrl() {
        return jsShareUrl;
    }

    public void setJsShareUrl(String jsShareUrl) {
        this.jsShareUrl = jsShareUrl;
    }

    public String getJsShareImageUrl() {
        return jsShareImageUrl;
    }

    public void setJsShareImageUrl(String jsShareImageUrl) {
        this.jsShareImageUrl = jsShareImageUrl;
    }

    public String getJsShareImageBase64() {
        return jsShareImageBase64;
    }

    public void setJsShareImageBase64(String jsShareImageBase64) {
        this.jsShareImageBase64 = jsShareImageBase64;
    }

    /**
     * 扉页信息（章节目录接口的titlePageMap）
     */
    public static class TitlePageMapBean implements Serializable {
        /**
         * Text, while the outer id is a long; parse it before comparing with that id.
         */
        private String storyId;
        private String storyName;
        private String storyCover;
        private String authorName;
        /**
         * Text like the outer state field; the tagList here is a separate list from the outer one.
         */
        private String state;
        private String slogan;
        private List<String> tagList;

        public String getStoryId() {
            return storyId;
        }

        public String getStoryName() {
            return storyName;
        }

        public String getStoryCover() {
            return storyCover;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getState() {
            return state;
        }

        public String getSlogan() {
            return slogan;
        }

        public List<String> getTagList() {
            return tagList;
        }
    }
}
