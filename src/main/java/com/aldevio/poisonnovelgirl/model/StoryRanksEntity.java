/*
 * Serializable ranking page that holds a list of StoryRankEntity alongside two separate figures,
 * mytotal and myrank.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryRanksEntity implements Serializable {
     private Long mytotal;
     private Integer myrank;
     /**
      * Declared as ArrayList rather than List, so setList accepts only ArrayList instances; list
      * is null until set.
      */
     private ArrayList<StoryRankEntity> list;

    public Long getMytotal() {
        return mytotal;
    }

    public Integer getMyrank() {
        return myrank;
    }

    public ArrayList<StoryRankEntity> getList() {
        return list;
    }

    public void setMytotal(Long mytotal) {
        this.mytotal = mytotal;
    }

    public void setMyrank(Integer myrank) {
        this.myrank = myrank;
    }

    public void setList(ArrayList<StoryRankEntity> list) {
        this.list = list;
    }
}
