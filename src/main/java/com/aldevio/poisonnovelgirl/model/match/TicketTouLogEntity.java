/*
 * Holds one vote record as a ready-made message and a creation time that is kept as text.
 */
package com.aldevio.poisonnovelgirl.model.match;

/**
 * 投票记录
 */
public class TicketTouLogEntity {
    private String message;
    private String createTime;

    public String getMessage() {
        return message;
    }

    public String getCreateTime() {
        return createTime;
    }
}
