/*
 * Serializable wrapper around a list of FocusOrFansEntity; getList returns the stored list, or
 * null when unset.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.List;

public class FocusOrFansListEntity implements Serializable {
    private List<FocusOrFansEntity> list;

    public List<FocusOrFansEntity> getList() {
        return list;
    }

    public void setList(List<FocusOrFansEntity> list) {
        this.list = list;
    }
}
