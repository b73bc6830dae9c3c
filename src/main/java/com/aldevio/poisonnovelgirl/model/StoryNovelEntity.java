/*
 * One row of a ranking, recommendation or topic list, flattened so one type covers every row
 * shape. A single book sits in story, a group in stories, and a person in userId, nickName,
 * facePic, level and the reading fields. Fields of the other shapes keep their defaults, null or
 * 0, so readers must check which shape they hold. Every field is read-only.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 榜单、推荐、专题书单中的一行：一本小说(story)、一组小说(stories)或一位读者/作家。
 */
public class StoryNovelEntity implements Serializable {
    /**
     * Text id of the row, separate from the numeric storyId.
     */
    private String id;
    private long storyId;
    /**
     * Null unless the data carried a single story; stories likewise stays null when there is no
     * group.
     */
    private StoryVoEntity story;
    private List<StoryVoEntity> stories;
    private String name;
    private String cover;
    private String pic;
    private String author;
    private String type;
    private String tag;
    private String introduce;
    private String recommendIntroduce;
    private String appIntroduceEditor;
    private String recommendTitle;
    private String linkUrl;
    private int targetType;
    private int position;
    private int isDown;
    /**
     * Text here, while HotStoryEntity and StorySearchVoEntity keep fireValue as a Long, so parse
     * it before any numeric comparison.
     */
    private String fireValue;
    private String topValue; // 榜单值
    private String totalPv;
    /**
     * Boxed, so null when absent; unboxing it into a long throws NullPointerException.
     */
    private Long commentCount;
    private Long userId;
    private String nickName;
    private String facePic;
    private Integer level;
    /**
     * Primitive, so 0 when absent, whereas readingStoryName stays null.
     */
    private long readingStoryId;
    private String readingStoryName;

    public String getId() {
        return id;
    }

    public long getStoryId() {
        return storyId;
    }

    public StoryVoEntity getStory() {
        return story;
    }

    public List<StoryVoEntity> getStories() {
        return stories;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPic() {
        return pic;
    }

    public String getAuthor() {
        return author;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getRecommendIntroduce() {
        return recommendIntroduce;
    }

    public String getAppIntroduceEditor() {
        return appIntroduceEditor;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getPosition() {
        return position;
    }

    public int getIsDown() {
        return isDown;
    }

    public String getFireValue() {
        return fireValue;
    }

    public String getTopValue() {
        return topValue;
    }

    public String getTotalPv() {
        return totalPv;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public Long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFacePic() {
        return facePic;
    }

    public Integer getLevel() {
        return level;
    }

    public long getReadingStoryId() {
        return readingStoryId;
    }

    public String getReadingStoryName() {
        return readingStoryName;
    }
}
