/*
 * Wraps one page of vote records as a plain list, with no paging fields.
 */
package com.aldevio.poisonnovelgirl.model.match;

import java.util.ArrayList;

/**
 * 一页投票记录
 */
public class TicketTouDataEntity {
    private ArrayList<TicketTouLogEntity> list;

    public ArrayList<TicketTouLogEntity> getList() {
        return list;
    }
}
