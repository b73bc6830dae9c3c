package com.aldevio.poisonnovelgirl.model.entity;

/**
 * Former story table, kept only so that DBManager's upgrade drops StoryInfoEntity_0 and
 * StoryInfoEntity_ALL.
 */
public class StoryInfoEntity {
}
