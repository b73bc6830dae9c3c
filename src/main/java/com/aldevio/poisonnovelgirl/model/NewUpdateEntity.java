/*
 * Latest-update section: a heading and its stories, each a StoryEntity extended with a storyId.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.List;

/**
 * 最新更新栏目
 */
public class NewUpdateEntity {
    private String title;
    private List<NewUpdateStoryEntity> list;

    public String getTitle() {
        return title;
    }

    public List<NewUpdateStoryEntity> getList() {
        return list;
    }
}
