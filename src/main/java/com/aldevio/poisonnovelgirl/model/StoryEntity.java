/*
 * Serializable record of one story. It holds a string id and an owning numeric userId, display
 * text such as name, cover and introduce, and counters for words, collections, chapters and
 * rejections. It also holds the classification strings type, tag and channel. Every field has a
 * plain getter and setter with no validation or derived values. The flags isPay and isDel are
 * stored as ints, and this class attaches no meaning to their values.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 故事实体
 */
public class StoryEntity implements Serializable {
    /**
     * id is a String while userId is a Long, so code relating stories to users cannot compare the
     * two directly.
     */
    private String id; // 故事标志ID
    private Long userId; // 用户标志ID
    private String name;// 书名
    private String cover; // 封面
    private String introduce;// 简介
    /**
     * The int fields (isPay, wordNumber, isDel, collectionNum, chaptersTotalNum, reject) read 0 on
     * a fresh object. The boxed userId and latestChapterTime read null.
     */
    private int isPay;// 是否收费
    private int wordNumber;// 字数
    private String state;// 状态
    private int isDel; // 是否删除
    private String latestChapter;// 最新章节
    /**
     * The unit and epoch of latestChapterTime are not fixed by this class, and it stays null when
     * never set.
     */
    private Long latestChapterTime;//更新時間

    private String operateDesc;//操作描述
    private int collectionNum;//收藏数
    private int chaptersTotalNum;//章节的总数
    private int reject; //驳回次数
    private String type;//分类
    private String tag;//标签
    private String channel;//栏目
    /**
     * authorName is held apart from userId, and nothing here keeps the two consistent.
     */
    private String authorName;

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getWordNumber() {
        return wordNumber;
    }

    public String getState() {
        return state;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getLatestChapter() {
        return latestChapter;
    }

    public Long getLatestChapterTime() {
        return latestChapterTime;
    }

    public String getOperateDesc() {
        return operateDesc;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public int getChaptersTotalNum() {
        return chaptersTotalNum;
    }

    public int getReject() {
        return reject;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Setters assign directly with no range check; for example setWordNumber(-5) stores -5 and
     * setReject(-1) stores -1.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setWordNumber(int wordNumber) {
        this.wordNumber = wordNumber;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setLatestChapter(String latestChapter) {
        this.latestChapter = latestChapter;
    }

    public void setLatestChapterTime(Long latestChapterTime) {
        this.latestChapterTime = latestChapterTime;
    }

    public void setOperateDesc(String operateDesc) {
        this.operateDesc = operateDesc;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public void setChaptersTotalNum(int chaptersTotalNum) {
        this.chaptersTotalNum = chaptersTotalNum;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
