/*
 * One work of a featured author; isShelf is its only writable field, so a held row can be updated
 * in place.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 名家的作品：storyId、storyName、cover来自EditorRecommendEntity，isShelf为1时已在书架
 */
public class FamousAuthorStoryEntity extends EditorRecommendEntity {
    private int isShelf;

    public int getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }
}
