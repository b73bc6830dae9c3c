/*
 * Wraps one page of exchange records as a plain list, with no paging fields.
 */
package com.aldevio.poisonnovelgirl.model.match;

import java.util.ArrayList;

/**
 * 一页助力票兑换记录
 */
public class RechangeDataEntity {
    private ArrayList<RechangeLogEntity> list;

    public ArrayList<RechangeLogEntity> getList() {
        return list;
    }
}
