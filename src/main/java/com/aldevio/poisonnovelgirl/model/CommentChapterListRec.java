/*
 * Serializable wrapper around one list whose getter never returns null.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentChapterListRec implements Serializable {
    private ArrayList<CommentChapterListListRec> list;

    public ArrayList<CommentChapterListListRec> getList() {
        // When the list is unset, each call returns a new empty ArrayList that is not stored, so
        // anything added to it is lost.
        if(list == null){
            return new ArrayList<>();
        }
        return list;
    }

    public void setList(ArrayList<CommentChapterListListRec> list) {
        this.list = list;
    }
}
