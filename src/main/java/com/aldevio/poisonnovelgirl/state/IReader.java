/*
 * Two ways to load reader data: from the local database or from the network.
 */
package com.aldevio.poisonnovelgirl.state;

public interface IReader {
	
	/**
	 * 本地获取数据库
	 */
	public void getDataFromDB();
	
	/**
	 * 网络获取数据
	 */
	public void getDataFromService();
}
