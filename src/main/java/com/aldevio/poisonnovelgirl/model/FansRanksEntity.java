/*
 * Serializable wrapper around a list of FansRankEntity; getList returns the stored reference, or
 * null when unset.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.List;

public class FansRanksEntity implements Serializable {
    private List<FansRankEntity> list;

    public List<FansRankEntity> getList() {
        return list;
    }

    public void setList(List<FansRankEntity> list) {
        this.list = list;
    }
}
