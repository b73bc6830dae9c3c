/*
 * Limited-time free section, read-only: a heading, the free stories and a countdown.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.ArrayList;

/**
 * 限时免费栏目
 */
public class FreeEntity {
    private String title;
    private ArrayList<StoryVoEntity> story;
    /**
     * Primitive long, so it reads 0 when the field is absent.
     */
    private long countdownTime; // 限免剩余时间

    public String getTitle() {
        return title;
    }

    public ArrayList<StoryVoEntity> getStory() {
        return story;
    }

    public long getCountdownTime() {
        return countdownTime;
    }
}
