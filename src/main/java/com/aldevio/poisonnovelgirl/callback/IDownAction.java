package com.aldevio.poisonnovelgirl.callback;

/**
 * 缓存页面的三个点击事件TextView<br>
 *
 */
public interface IDownAction {
    /**
     * 下载指定章节
     */
    void setSelectChapterTv();

    /**
     * 付费下载
     */
    void setNeedPayTv();

    /**
     * 确认下载
     */
    void setAffirmTv();
}
