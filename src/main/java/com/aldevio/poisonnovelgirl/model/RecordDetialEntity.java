/*
 * One purchased chapter: its name and a payTime long that reads 0 when absent.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 消费记录明细：购买的章节
 */
public class RecordDetialEntity {
    private String chapterName;
    private long payTime;

    public String getChapterName() {
        return chapterName;
    }

    public long getPayTime() {
        return payTime;
    }
}
