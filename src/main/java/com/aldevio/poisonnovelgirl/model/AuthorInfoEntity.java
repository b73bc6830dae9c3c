/*
 * Serializable bean of twelve values describing one record, with one getter and setter per field
 * and no validation or defaults. Getters return the stored references directly, so a caller that
 * changes the list from getStoryList also changes this object's list.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.List;

public class AuthorInfoEntity implements Serializable {
    /**
     * The Long and Integer fields stay null until they are set, so unboxing them, as in long id =
     * getUserId(), throws NullPointerException.
     */
    private Long userId;
    private Long authorId;
    private String authorName;
    private String title;
    private String signature;
    private Long wordNumber;
    /**
     * The primitive counters default to 0, so a missing count cannot be told apart from a real
     * zero.
     */
    private int focusCount;
    private int fansCount;
    private String faceUrl;
    private Long newestStoryId;
    /**
     * Java serialization of this object also writes this list and each StoryNovelEntity element in
     * it.
     */
    private List<StoryNovelEntity> storyList;
    /**
     * Unlike the int counters this is boxed, so null stays distinct from every numeric value.
     */
    private Integer focusStatus;

    public Long getUserId() {
        return userId;
    }

    public Integer getFocusStatus() {
        return focusStatus;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setFocusStatus(Integer focusStatus) {
        this.focusStatus = focusStatus;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getTitle() {
        return title;
    }

    public String getSignature() {
        return signature;
    }

    public Long getWordNumber() {
        return wordNumber;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public Long getNewestStoryId() {
        return newestStoryId;
    }

    public List<StoryNovelEntity> getStoryList() {
        return storyList;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setWordNumber(Long wordNumber) {
        this.wordNumber = wordNumber;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setNewestStoryId(Long newestStoryId) {
        this.newestStoryId = newestStoryId;
    }

    public void setStoryList(List<StoryNovelEntity> storyList) {
        this.storyList = storyList;
    }
}
