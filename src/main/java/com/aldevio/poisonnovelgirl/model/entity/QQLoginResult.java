/*
 * Login result holding a code, JSON data, a message, an openid and an accesstoken.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import org.json.JSONObject;

public class QQLoginResult {
	/**
	 * SUCSESS and FIAL are the two code values, 1 and -1.
	 */
	public static final int SUCSESS=1;
	public static final int FIAL=-1;
	public int code;
	public JSONObject data;
	public String msg;
	public String openid,accesstoken;
}
