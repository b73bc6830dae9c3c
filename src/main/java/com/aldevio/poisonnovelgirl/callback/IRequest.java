/*
 * Click actions of the novel intro page; beginReading receives a type plus the chapter and volume
 * entities to start from, and initVote receives an int selection.
 */
package com.aldevio.poisonnovelgirl.callback;

import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;

/**
 * 简介页面中的点击事件<br>
 *
 */
public interface IRequest {
    /**
     * 开始阅读
     */
    void beginReading(int type, ChapterAllEntity chapter, VolumeAllEntity volume);

    /**
     * 推荐票
     */
    void initVote(int sel);

    /**
     * 写评论
     */
    void initWrite();

    void addToBookShelf();

    void initMoreComment();

    void toChangeCorrelation();
    
    void showDownloadTv();
}
