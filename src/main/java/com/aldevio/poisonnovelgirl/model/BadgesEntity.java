/*
 * Adds one list of BadgeEntity items to the fields inherited from PageEntity; getList returns null
 * until setList is called.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BadgesEntity extends PageEntity implements Serializable {

    private ArrayList<BadgeEntity> list;

    public ArrayList<BadgeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<BadgeEntity> list) {
        this.list = list;
    }
}
