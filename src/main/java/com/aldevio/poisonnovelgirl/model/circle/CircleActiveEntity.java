/*
 * Serializable holder for a list of CircleActiveslistEntity items; the getter returns the stored
 * list itself and the setter replaces it whole.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleActiveEntity implements Serializable {

	private ArrayList<CircleActiveslistEntity> data;

	public ArrayList<CircleActiveslistEntity> getData() {
		return data;
	}

	public void setData(ArrayList<CircleActiveslistEntity> data) {
		this.data = data;
	}


}
