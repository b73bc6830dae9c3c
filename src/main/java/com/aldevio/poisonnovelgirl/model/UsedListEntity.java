/*
 * Serializable group of HotStoryEntity items, labelled with a numeric column id and a column name,
 * plus an int showType.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UsedListEntity implements Serializable {

    private Long novelColumn;
    private String novelColumnName;

    private int showType;//展示类型
    /**
     * list is typed as ArrayList and is null until setList is called. showType defaults to 0, so a
     * group built without setShowType reports type 0.
     */
    private ArrayList<HotStoryEntity> list;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public ArrayList<HotStoryEntity> getList() {
        return list;
    }

    public void setList(ArrayList<HotStoryEntity> list) {
        this.list = list;
    }


    public Long getNovelColumn() {
        return novelColumn;
    }

    public void setNovelColumn(Long novelColumn) {
        this.novelColumn = novelColumn;
    }

    public String getNovelColumnName() {
        return novelColumnName;
    }

    public void setNovelColumnName(String novelColumnName) {
        this.novelColumnName = novelColumnName;
    }
}
