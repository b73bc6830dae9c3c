/*
 * Serializable wrapper that takes a VolumeListEntity list through its constructor and exposes it
 * as the public mVolumeListEntity field.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VolumeAllEntity implements Serializable{
	public ArrayList<VolumeListEntity> mVolumeListEntity;

	public VolumeAllEntity(ArrayList<VolumeListEntity> mVolumeListEntity) {
		super();
		this.mVolumeListEntity = mVolumeListEntity;
	}
	
}
