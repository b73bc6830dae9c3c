/*
 * Event pairing a RecommendTagEntity with an isAdd flag, both set once by the constructor and
 * publicly mutable.
 */
package com.aldevio.poisonnovelgirl.observer;

import com.aldevio.poisonnovelgirl.model.RecommendTagEntity;

public class EventChangeTag {
    public boolean isAdd;
    public RecommendTagEntity entity;

    public EventChangeTag(boolean isAdd, RecommendTagEntity entity) {
        this.isAdd = isAdd;
        this.entity = entity;
    }
}
