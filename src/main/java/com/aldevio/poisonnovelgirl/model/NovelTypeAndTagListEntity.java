/*
 * Holds four string lists: two tag lists and two type lists. Each getter returns the stored list
 * itself rather than a copy, so a caller that modifies it changes this object.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NovelTypeAndTagListEntity implements Serializable {
    /**
     * Every list is null until its setter runs, so readers must check for null before iterating.
     */
    private ArrayList<String> girlTag;

    public ArrayList<String> getGirlTag() {
        return girlTag;
    }

    public ArrayList<String> getGirlType() {
        return girlType;
    }

    public ArrayList<String> getBoyTag() {
        return boyTag;
    }

    public ArrayList<String> getBoyType() {
        return boyType;
    }

    public void setGirlTag(ArrayList<String> girlTag) {
        this.girlTag = girlTag;
    }

    public void setGirlType(ArrayList<String> girlType) {
        this.girlType = girlType;
    }

    public void setBoyTag(ArrayList<String> boyTag) {
        this.boyTag = boyTag;
    }

    public void setBoyType(ArrayList<String> boyType) {
        this.boyType = boyType;
    }

    private ArrayList<String> girlType;
    private ArrayList<String> boyTag;
    private ArrayList<String> boyType;
}
