/*
 * Holds seven lists of TagEntity and an int channel. The lists are categorys, freeList, overList,
 * tags, sortList, wordNumber and updateTime. The only constructor copies from another instance: it
 * walks five of the lists in a fixed order and adds the result of each element's clone() to the
 * matching list here. wordNumber, updateTime and channel are not copied, so a new instance has
 * them at null, null and 0.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypeNEntity implements Serializable {

    /**
     * These lists start empty rather than null. The copy constructor relies on that when it calls
     * add on them.
     */
    private List<TagEntity> categorys = new ArrayList<>();
    private List<TagEntity> freeList = new ArrayList<>();
    private List<TagEntity> overList = new ArrayList<>();
    private List<TagEntity> tags = new ArrayList<>();

    public List<TagEntity> getWordNumber() {
        return wordNumber;
    }

    public void setWordNumber(List<TagEntity> wordNumber) {
        this.wordNumber = wordNumber;
    }

    public List<TagEntity> getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(List<TagEntity> updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * wordNumber and updateTime have no initialiser, so they stay null until setWordNumber or
     * setUpdateTime runs.
     */
    private List<TagEntity> wordNumber;
    private List<TagEntity> updateTime;

    public List<TagEntity> getFreeList() {
        return freeList;
    }

    public void setFreeList(List<TagEntity> freeList) {
        this.freeList = freeList;
    }

    public List<TagEntity> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<TagEntity> categorys) {
        this.categorys = categorys;
    }

    public List<TagEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
    }

    /**
     * channel reads 0 until setChannel is called. sortList starts as an empty list like the four
     * declared above.
     */
    private int channel;
    private List<TagEntity> sortList = new ArrayList<>();

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public List<TagEntity> getOverList() {
        return overList;
    }

    public void setOverList(List<TagEntity> overList) {
        this.overList = overList;
    }

    public List<TagEntity> getSortList() {
        return sortList;
    }

    public void setSortList(List<TagEntity> sortList) {
        this.sortList = sortList;
    }


    /**
     * The argument and its five copied lists must be non-null; a null one throws
     * NullPointerException at the first size() call. For example, a source with 2 categorys and 3
     * tags yields a copy whose categorys holds 2 clones and tags holds 3 clones, in the same
     * order.
     */
    public TypeNEntity(TypeNEntity typeNEntity) {
        for (int i = 0; i < typeNEntity.getCategorys().size(); i++) {
            // The TagEntity created here is replaced at once by the clone result on the next line,
            // so the element added is the clone.
            TagEntity tagEntity = new TagEntity();
            tagEntity = typeNEntity.getCategorys().get(i).clone();
            categorys.add(tagEntity);
        }
        for (int i = 0; i < typeNEntity.getFreeList().size(); i++) {
            TagEntity tagEntity = new TagEntity();
            tagEntity = typeNEntity.getFreeList().get(i).clone();
            freeList.add(tagEntity);
        }
        for (int i = 0; i < typeNEntity.getOverList().size(); i++) {
            TagEntity tagEntity = new TagEntity();
            tagEntity = typeNEntity.getOverList().get(i).clone();
            overList.add(tagEntity);
        }
        for (int i = 0; i < typeNEntity.getTags().size(); i++) {
            TagEntity tagEntity = new TagEntity();
            tagEntity = typeNEntity.getTags().get(i).clone();
            tags.add(tagEntity);
        }
        // sortList is copied last. The copy's lists reflect the source's contents at construction
        // time, and later adds or removes on the source's lists do not show in the copy.
        for (int i = 0; i < typeNEntity.getSortList().size(); i++) {
            TagEntity tagEntity = new TagEntity();
            tagEntity = typeNEntity.getSortList().get(i).clone();
            sortList.add(tagEntity);
        }

    }
}
