/*
 * Callback set for reader results: chapter lists, chapter content, previews, single and batch
 * payment, discounts, recharge and a general failure, most of them receiving the raw JSONObject
 * response.
 */
package com.aldevio.poisonnovelgirl.persenter.impl;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface IListener {
	public void onChpterSuccess(JSONObject response);
	public void onChpterFail();
	public void getChapterListData(JSONObject response);
	public void onContentSuccess(JSONObject responses, int offset, String title, int id);
	public void onContentFail();
	public void previewSuccess(String content, int offset, String title, int id);
	public void showNovelDialog();
	/**
	 * Batch payment passes its price ids as a list, while onPaySuccess takes prices keyed by
	 * integer; both also pass the page.
	 */
	public void onBatchPaySuccess(JSONObject response, List<String> priceID, int page);
	public void onBatchPayChange(JSONObject response);
	public void onBatchPayFail();
	public void onPaySuccess(JSONObject response, HashMap<Integer, String> price, int page);
	public void onPayFail();
	public void autoPayRefresh();
	public void favorableSuccess(JSONObject response);
	public void rechargeSuccess(JSONObject response);
	public void onFailure(String failStatus, int errorCode, String message, int position);
}
