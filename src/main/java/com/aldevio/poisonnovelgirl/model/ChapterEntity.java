/*
 * Plain bean for one record of seventeen fields, each with a getter and setter and no validation.
 * Unlike most models here it does not implement Serializable. Writing it with ObjectOutputStream
 * therefore throws NotSerializableException, and the same happens for any serializable object that
 * holds one.
 */
package com.aldevio.poisonnovelgirl.model;

public class ChapterEntity {

    /**
     * The ids here are Strings while userId is an int, so matching them against numeric ids held
     * elsewhere needs a conversion.
     */
    private String id;
    private String storyId;
    private int userId;
    private String volumeId;
    private String volumeName;
    private String name;
    private int wordNumber;
    /**
     * These are boxed Long values that stay null when unset, so unboxing an unset one throws
     * NullPointerException.
     */
    private Long publishTime;
    private Long latestRevisionDate;
    /**
     * sortNo, buyNum and the int flags below default to 0 when they are never set.
     */
    private int sortNo;
    private int buyNum;
    /**
     * The is-prefixed values are ints, not booleans, and this class attaches no meaning to any
     * particular value.
     */
    private int isIssue;
    private int isPay;
    private int isLock;
    private String content;

    /**
     * chapterIsLock is stored and read apart from isLock; neither setter touches the other field.
     */
    private int chapterIsLock;
    private String introduce;

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getStoryId() {
        return storyId;
    }

    public int getUserId() {
        return userId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public String getName() {
        return name;
    }

    public int getWordNumber() {
        return wordNumber;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public Long getLatestRevisionDate() {
        return latestRevisionDate;
    }

    public int getSortNo() {
        return sortNo;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getIsIssue() {
        return isIssue;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getIsLock() {
        return isLock;
    }

    public int getChapterIsLock() {
        return chapterIsLock;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWordNumber(int wordNumber) {
        this.wordNumber = wordNumber;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public void setLatestRevisionDate(Long latestRevisionDate) {
        this.latestRevisionDate = latestRevisionDate;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setIsIssue(int isIssue) {
        this.isIssue = isIssue;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setChapterIsLock(int chapterIsLock) {
        this.chapterIsLock = chapterIsLock;
    }
}
