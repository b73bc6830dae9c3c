/*
 * One sign-in gift task, read-only. id and userSignTaskId are boxed Longs that may be null, while
 * type and status are ints that read 0 when absent.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 签到礼包任务
 */
public class SignGiftTaskEntity {
    private Long id;
    private Long userSignTaskId;
    private int type;
    private int status; // 领取状态
    private String title;

    public Long getId() {
        return id;
    }

    public Long getUserSignTaskId() {
        return userSignTaskId;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
