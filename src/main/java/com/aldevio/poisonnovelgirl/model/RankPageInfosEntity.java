/*
 * Combines the paging fields inherited from PageEntity with a list of RankPageInfoEntity rows for
 * one page. The list stays null until setList is called.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RankPageInfosEntity extends PageEntity implements Serializable {
    private ArrayList<RankPageInfoEntity> list;

    public ArrayList<RankPageInfoEntity> getList() {
        return list;
    }

    public void setList(ArrayList<RankPageInfoEntity> list) {
        this.list = list;
    }
    }
