/*
 * Event wrapping a StoryVoEntity in mStotyInfo, stored exactly as passed to the constructor.
 */
package com.aldevio.poisonnovelgirl.observer;

import com.aldevio.poisonnovelgirl.model.StoryVoEntity;

public class EventVoteComplete {

    public StoryVoEntity mStotyInfo;

    public EventVoteComplete(StoryVoEntity obj) {
        mStotyInfo = obj;
    }
}
