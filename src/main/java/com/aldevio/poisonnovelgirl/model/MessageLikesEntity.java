/*
 * Pairs the paging state inherited from PageEntity with one page of MeassageLikeEntity items.
 * getList returns null until setList runs.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageLikesEntity extends PageEntity implements Serializable {
    private ArrayList<MeassageLikeEntity> list;

    public ArrayList<MeassageLikeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<MeassageLikeEntity> list) {
        this.list = list;
    }
}
