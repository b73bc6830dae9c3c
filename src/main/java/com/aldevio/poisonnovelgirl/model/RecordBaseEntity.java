/*
 * One page of spending records whose rows are RecordEntitiy objects; the list stays null unless
 * filled.
 */
package com.aldevio.poisonnovelgirl.model;

import com.aldevio.poisonnovelgirl.model.entity.RecordEntitiy;

import java.util.ArrayList;

/**
 * 一页消费记录
 */
public class RecordBaseEntity {
    private ArrayList<RecordEntitiy> list;

    public ArrayList<RecordEntitiy> getList() {
        return list;
    }
}
