/*
 * Serializable batch of LogEntity entries, along with device, user, app version and ip fields.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsEntity implements Serializable {

	/**
	 * device_id and ip default to empty, v to 1.0 and num to 0. toString leaves v out.
	 */
	public String device_id = "",v="1.0";
	public ArrayList<LogEntity> logs;
	public String android;
	public String user_id;
	public String num = "0";
	public String appv;
	public String ip = "";

	@Override
	public String toString() {
		return "StatisticsEntity [android=" + android + ", logs=" + logs
				+ ", device_id=" + device_id + ", user_id=" + user_id
				+ ", num=" + num + ", appv=" + appv + ", ip=" + ip + "]";
	}

}
