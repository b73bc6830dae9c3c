/*
 * Holds a flat list of tasks plus the week's reading time as text. Each DataBean carries a task's
 * name, note, reward amount and integer codes for its status, reward kind and target page. No
 * field has a setter.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.List;

/**
 * 任务列表（每日、阅读、新手任务）
 */
public class TaskEntity {
    private List<DataBean> list;
    private String readingTime; // 本周阅读时长

    public List<DataBean> getList() {
        return list;
    }

    public String getReadingTime() {
        return readingTime;
    }

    /**
     * 一个任务。status为领取状态，goType为去完成时跳转的页面，goldType为奖励种类。
     */
    public static class DataBean {
        private long id;
        /**
         * taskUserId is an int while id is a long, so keep both types in mind when matching them
         * against other ids.
         */
        private int taskUserId;
        private String name;
        private String note;
        /**
         * giveGold is the reward amount; what it is paid in depends on goldType.
         */
        private int giveGold;
        private int goldType;
        private int goType;
        /**
         * status, goldType and goType are raw codes that this class never interprets.
         */
        private int status;

        public long getId() {
            return id;
        }

        public int getTaskUserId() {
            return taskUserId;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public int getGiveGold() {
            return giveGold;
        }

        public int getGoldType() {
            return goldType;
        }

        public int getGoType() {
            return goType;
        }

        public int getStatus() {
            return status;
        }
    }
}
