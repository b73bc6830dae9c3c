/*
 * Receives search outcomes: three JSONObject callbacks for success data and one no-argument
 * onFailure.
 */
package com.aldevio.poisonnovelgirl.callback;

import org.json.JSONObject;

/**
 * 搜索页面结果的处理<br>
 *
 */
public interface ISearchResult {

	/**请求成功时获得到的数据*/
	void allSearchData(JSONObject jsonObject);

	/**分类的数据*/
	void dispatachData(JSONObject jsonObject);

	/**获取分类数据*/
	void dispatachKeyWord(JSONObject jsonObject);

	void onFailure();
}
