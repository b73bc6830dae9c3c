/*
 * Serializable record of the prizeToken and isPrize strings plus a StoryVoEntity.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import com.aldevio.poisonnovelgirl.model.StoryVoEntity;

import java.io.Serializable;

public class SharkEntity implements Serializable{
	
public String prizeToken;
public StoryVoEntity storyInfo;
public String isPrize;


}
