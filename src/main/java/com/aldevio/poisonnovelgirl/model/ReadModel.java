/*
 * Holds the reader screen's settings and reading position, and makes the network calls the reader
 * needs. The constructor takes the listener and the read presenter, gets the application context
 * and the shared story from the application object, and loads the settings from SharedPreferences
 * through initConfig. Most setters write the new value to the field and also to SharedPreferences,
 * under a fixed key or, for chapter index and page, under a key prefixed by a story id. Network
 * methods send through HttpUtils and report back to the listener or presenter from their response
 * handlers. Several of them act only when the reply's error code is "0".
 */
package com.aldevio.poisonnovelgirl.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.LogEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.impl.IReadModel;
import com.aldevio.poisonnovelgirl.observer.EventNoob;
import com.aldevio.poisonnovelgirl.persenter.ReadPresenter;
import com.aldevio.poisonnovelgirl.persenter.impl.IListener;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读界面 MODEL
 */
public class ReadModel implements IReadModel {

	/**
	 * Starts at -100 until getAutoPay sets it to 1 or -1 from the server reply; setAutoPayInToNet
	 * adds the type parameter only when it is 1.
	 */
	private int autoPayShowType = -100;
	/**
	 * 监听者
	 */
	private IListener mPersenter;

	/**
	 * 小说实体类
	 */
	private StoryVoEntity mStoryVo;

	/**
	 * 阅读Presenter
	 */
	private ReadPresenter mReadPresenter;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 字体大小
	 */
	private int textSize;

	/**
	 * 行间距
	 */
	private int lineHeight;

	/**
	 * 字体颜色
	 */
	private int textColor;

	/**
	 * 背景
	 */
	private int bgIndex;

	/**
	 * 亮度
	 */
	private int brightness;

	/**
	 * 获取自动购买
	 */
	private boolean isAuto;

	/**
	 * 阅读模式
	 */
	private int readMode;

	/**
	 * 是否跟随系统
	 */
	private boolean isFlowingSystem;

	/**
	 * 是否音量键翻页
	 */
	private boolean isVolume;

	/**
	 * 当前读到的章节数
	 */
	private int currIndex;

	/**
	 * 当前页数
	 */
	private int pageNum;

	/**
	 * Shared database manager, used to rewrite the stored story row and to save chapter log
	 * entries.
	 */
	private DBManager mDBManager;

	/**
	 * Background index kept under BG_SUN_INDEX; on first load it defaults to the current bgIndex,
	 * so the two match until setBeforeBgIndex is called.
	 */
	private int beforeBgIndex;

	/**
	 * 构造方法
	 *
	 * @param listener      Presenter观察者
	 * @param readPresenter 阅读Presenter
	 */
	public ReadModel(IListener listener, ReadPresenter readPresenter) {
		this.mPersenter = listener;
		this.mReadPresenter = readPresenter;
		context = MyApp.getInstance().getApplicationContext();
		// The story may be null here; initConfig then loads only the global settings and leaves
		// currIndex and pageNum at the field default 0, not the -1 page default.
		this.mStoryVo = MyApp.getInstance().shareStoryVo;
		// 初始化数据库管理类，方便讲数据持久化
		this.mDBManager = DBManager.getInstance(context);
		// 配置基础数据
		initConfig();
	}

	/**
	 * 向网络获取用户是否设置自动购买
	 */
	public void requestAutoPay() {
		// On error code "0" the reply goes to getAutoPay. Any other code, or a failure, changes
		// nothing, and the presenter's initAutoPayCheck is then never called.
		RequestParams params = new RequestParams();
		params.put("storyId", mStoryVo.getId());
		HttpUtils.get("https://api.reader.example/m1/user/getNewAutoPay", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Logger.i("查询用户对小说是否设置了自动购买 " + response.toString());
						String errcode = ResultDataUtils.getErrorCode(response);
						if ("0".equals(errcode)) {
							// 处理查询结果
							getAutoPay(response);
						}
					}
				});
	}

	/**
	 * 处理自动购买查询结果
	 *
	 * @param response JSON
	 */
	private void getAutoPay(JSONObject response) {
		String data = ResultDataUtils.getData(response);
		AutoPayEntity autoPayEntity = ParseUtils.getPerson(data, AutoPayEntity.class);
		// Status 1 sets isAuto and show type 1 and tells the listener. Status 0 clears isAuto,
		// with show type 1 when type is -1 and -1 otherwise. Any other status leaves both fields
		// as they were, but the presenter below is still told.
		int isUser = autoPayEntity.getStatus();
		int type = autoPayEntity.getType();
		if (isUser == 1) { // 设置了自动购买
			isAuto = true;
			autoPayShowType = 1;
			// 监听者刷新自动购买状态
			mPersenter.autoPayRefresh();
		} else if (isUser == 0) { // 未设置自动购买
			if (type == -1) {
				isAuto = false;
				autoPayShowType = 1;
			} else {
				isAuto = false;
				autoPayShowType = -1;
			}
		}
		// 通知阅读Presenter，查询是否自动购买结束，刷新界面
		mReadPresenter.initAutoPayCheck();
	}

	/*
	 * 初始化基础数据
	 * 字体大小，背景，阅读模式等
	 */
	private void initConfig() {
		// Each read falls back to a default when its key is missing, such as mode 1, text size 19,
		// background 3 and brightness 150. Each cast expects the stored value to have the same
		// type as its default.
		readMode = (Integer) SharedPreferencesUtils.getParam(context,
				"READ_MODE", 1);
		isVolume = (Boolean) SharedPreferencesUtils.getParam(context, "VOLUME",
				false);
		textSize = (Integer) SharedPreferencesUtils.getParam(context,
				"TXT_SIZE", 19);
		textColor = (Integer) SharedPreferencesUtils.getParam(context,
				"TXT_COLOR_INDEX", 0);
		bgIndex = (Integer) SharedPreferencesUtils.getParam(context,
				"BG_INDEX", 3);
		beforeBgIndex = (Integer) SharedPreferencesUtils.getParam(context,
				"BG_SUN_INDEX", bgIndex);
		brightness = (Integer) SharedPreferencesUtils.getParam(context,
				"BRIGHTNESS", 150);
		isFlowingSystem = (Boolean) SharedPreferencesUtils.getParam(context,
				"FLOWING_SYSYTEM", true);
		// Line height is derived, not stored: the default size 19 gives 30 here, while setTextSize
		// uses an offset of 8, so a size set to 19 gives 27 until the next load.
		lineHeight = textSize + 11;
		if (mStoryVo == null){
			return;
		}
		// Position is stored per story, under the story id followed by -CHAPTER_INDEX or
		// -CHAPTER_PAGE; a page of -1 means no saved page.
		currIndex = (Integer) SharedPreferencesUtils.getParam(context,
				mStoryVo.getId() + "-CHAPTER_INDEX", 0);
		pageNum = (Integer) SharedPreferencesUtils.getParam(context,
				mStoryVo.getId() + "-CHAPTER_PAGE", -1);
	}

	@Override
	public void downChapterContent(final String chapterId, final int which,
								   final int mode) {
		// Offline, the listener shows its dialog and gets onContentFail, and no request is sent.
		if (!NetUtils.isConnected(MyApp.getInstance())) {
			mPersenter.showNovelDialog();
			mPersenter.onContentFail();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("chapterId", chapterId);
		Logger.i(params.toString());
		HttpUtils.get("https://api.reader.example/m1/storyChapter/content", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// On a transport failure only a toast is shown; the listener gets no
						// callback for this chapter.
						Toaster.showShort("加载失败，请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						Logger.i("章节内容" + response.toString());
						String errcode = ResultDataUtils.getErrorCode(response);
						// A non-zero code shows the server message, or a default toast when that
						// is empty. The response still goes on to onContentSuccess with the same
						// which, chapterId and mode, so the listener has to check the code itself.
						if (!"0".equals(errcode)) {
							String message = ResultDataUtils.getMessage(response);
							if (!TextUtils.isEmpty(message)) {
								Toaster.showShort(message + "");
							} else {
								Toaster.showShort("加载失败，请重试");
							}
						}
						mPersenter.onContentSuccess(response, which, chapterId,
								mode);
					}

				});
	}

	/**
	 * 批量付费章节
	 *
	 * @param chapterIdMap map
	 * @param which        付费位置of Menu
	 */
	@Override
	public synchronized void payChapterContent(
			HashMap<Integer, String> chapterIdMap, final int which) {
		// The dialog is shown before the connection check; offline the listener is told through
		// onPayFail.
		mPersenter.showNovelDialog();
		if (!NetUtils.isConnected(MyApp.getInstance())) {
			mPersenter.onPayFail();
			return;
		}
		StringBuffer cids = new StringBuffer();
		List<String> chapterIds = new ArrayList<String>();
		// Only the map values are sent, in the map's iteration order. For values a, b and c the
		// loop below builds "a,b,c" with no trailing comma; an empty map sends an empty string.
		for (Map.Entry<Integer, String> entry : chapterIdMap.entrySet()) {
			chapterIds.add(entry.getValue());
		}
		for (int i = 0; i < chapterIds.size(); i++) {
			if (i == (chapterIds.size() - 1)) {
				cids.append(chapterIds.get(i));
			} else {
				cids.append(chapterIds.get(i) + ",");
			}
		}
		RequestParams params = new RequestParams();
		params.put("cids", cids.toString());
		Logger.i(params.toString());
		HttpUtils.post("https://api.reader.example/m1/storyChapter/pay", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
										  Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						mPersenter.onPayFail();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// The same map and which are handed back so the listener can match the
						// result to its request.
						mPersenter.onPaySuccess(response, chapterIdMap, which);
					}
				});
	}

	/**
	 * 章节内容预览
	 */
	public void previewContent(final String chapterId, final int which,
							   final int mode) {
		// Unlike downChapterContent there is no connection check and no error-code test; the
		// string taken by ResultDataUtils.getString goes straight to previewSuccess.
		RequestParams params = new RequestParams();
		params.put("chapterId", chapterId);
		Logger.i(params.toString());
		HttpUtils.get("https://api.reader.example/m1/storyChapter/contentPreview", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
										  Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// A failure reports an empty message with the same chapter arguments.
						mPersenter.onFailure("", which, chapterId, mode);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String previewContent = ResultDataUtils.getString(response);
						mPersenter.previewSuccess(previewContent, which, chapterId, mode);
					}
				});
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		// Line height is recomputed as size plus 8 and kept only in memory; only the size is
		// saved.
		setLineHeight(textSize + 8);
		SharedPreferencesUtils.setParam(context, "TXT_SIZE", textSize);
	}

	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Not saved; initConfig recomputes it from the saved size at the next load.
	 */
	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		SharedPreferencesUtils
				.setParam(context, "TXT_COLOR_INDEX", textColor);
	}

	public int getBgIndex() {
		return bgIndex;
	}

	public void setBgIndex(int bgIndex) {
		this.bgIndex = bgIndex;
		SharedPreferencesUtils.setParam(context, "BG_INDEX", bgIndex);
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
		SharedPreferencesUtils.setParam(context, "BRIGHTNESS", brightness);
	}

	public boolean isAutoPay() {
		return isAuto;
	}

	/**
	 * Memory only; setAutoPayInToNet is the call that sends a change to the server.
	 */
	public void setAutoPay(boolean is) {
		this.isAuto = is;
	}

	public int getAutoPayShowType(){
		return autoPayShowType;
	}

	public void setAutoPayShowType(int autoPayShowType){
		this.autoPayShowType = autoPayShowType;
	}

	public boolean isVolume() {
		return isVolume;
	}

	public void setVolume(boolean isVolume) {
		this.isVolume = isVolume;
		SharedPreferencesUtils.setParam(context, "VOLUME", isVolume);
	}

	public int getCurrIndex() {
		return currIndex;
	}

	/**
	 * The key is built from the nid argument, not from the current story, so the caller decides
	 * which story's slot is written. The page is only logged here, not changed.
	 */
	public void setCurrIndex(long nid, int currIndex) {
		this.currIndex = currIndex;
		SharedPreferencesUtils.setParam(context, nid + "-CHAPTER_INDEX",
				currIndex);
		Logger.i("mModel   :   " + currIndex);
		Logger.i("mModel   :   " + pageNum);
	}

	public int getPageNum() {
		return pageNum;
	}

	/**
	 * Saved under nid followed by -CHAPTER_PAGE, the key initConfig reads back for that story.
	 */
	public void setPageNum(long nid, int pageNum) {
		this.pageNum = pageNum;
		SharedPreferencesUtils.setParam(context, nid + "-CHAPTER_PAGE",
				pageNum);

	}

	/**
	 * The name is set on the shared story object in memory. The database row is rewritten only
	 * when one already exists for the local user id and story id, so a story that is not stored is
	 * never inserted here.
	 */
	public void setChapterName(long nid, String readingChapterName) {
		mStoryVo.setReadingChapterName(readingChapterName);
		StoryVoEntity queryById = mDBManager.queryById(StoryVoEntity.class,
				MyApp.getInstance().getLocalId(), mStoryVo.getId() + "");
		if (queryById != null) {
			mDBManager.newOrUpdate(mStoryVo, MyApp.getInstance().getLocalId());
		}

	}

	/**
	 * Same pattern as setChapterName: memory is always updated, and the database only when the
	 * story row already exists.
	 */
	public void setUnReadingCount(long nid, int unReadingCount) {
		mStoryVo.setUnReadingCount(unReadingCount);
		StoryVoEntity queryById = mDBManager.queryById(StoryVoEntity.class,
				MyApp.getInstance().getLocalId(), mStoryVo.getId() + "");
		if (queryById != null) {
			mDBManager.newOrUpdate(mStoryVo, MyApp.getInstance().getLocalId());
		}

	}

	/**
	 * Returns 0 until setGuidance stores 1 under READ_GUIDANCE.
	 */
	public int getGuidance() {
		return (Integer) SharedPreferencesUtils.getParam(context,
				"READ_GUIDANCE", 0);
	}

	public void setGuidance() {
		SharedPreferencesUtils.setParam(context, "READ_GUIDANCE", 1);
	}

	/**
	 * Stored with an empty string as the owner id, where the story methods pass the local user id.
	 */
	public void upDateChapterLog(LogEntity logEntity) {
		mDBManager.newOrUpdate(logEntity, "");

	}

	public int getReadMode() {
		return readMode;
	}

	public void setReadMode(int mode) {
		readMode = mode;
		SharedPreferencesUtils.setParam(context, "READ_MODE", mode);
	}

	/**
	 * Saved under BG_SUN_INDEX, the key initConfig reads, falling back to bgIndex.
	 */
	public void setBeforeBgIndex(int beforeIndex) {
		beforeBgIndex = beforeIndex;
		SharedPreferencesUtils.setParam(context, "BG_SUN_INDEX",
				beforeIndex);

	}

	public int getBeforeBgIndex() {
		return beforeBgIndex;
	}

	public boolean isFlowingSystem() {

		return isFlowingSystem;
	}

	/**
	 * The key must stay the exact string initConfig reads, or the saved choice would not be found
	 * at the next load.
	 */
	public void setFlowingSystem(boolean is) {
		isFlowingSystem = is;
		SharedPreferencesUtils.setParam(context, "FLOWING_SYSYTEM", is);

	}

	/**
	 * Tells the server which chapter is now being read; the reply is only logged and failures are
	 * ignored.
	 */
	public void updatChapterId(long currChapterId) {
		RequestParams params = new RequestParams();
		params.put("chapterId", currChapterId + "");
		HttpUtils.post("https://api.reader.example/m1/storyChapter/saveReading", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Logger.i("updatChapterId  " + response.toString());

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}

	/**
	 * No parameters are sent; only a reply with code "0" reaches favorableSuccess, and failures
	 * are silent.
	 */
	public void requestFavorable() {
		HttpUtils.get("https://api.reader.example/m1/storyChapter/getDiscounts", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String errcode = ResultDataUtils.getErrorCode(response);
						if ("0".equals(errcode)) {
							mPersenter.favorableSuccess(response);
						}
					}
				});
	}

	/**
	 * Asks for gold products for the fixed platform value ANDROID_GIRL; only a code "0" reply
	 * reaches rechargeSuccess.
	 */
	public void requestRecharge() {
		RequestParams params = new RequestParams();
		params.put("plat", "ANDROID_GIRL");
		HttpUtils.get("https://api.reader.example/m1/gold/goldProducts", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						Logger.i("page " + responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Logger.i("page " + response.toString());
						String errcode = ResultDataUtils.getErrorCode(response);
						if ("0".equals(errcode)) {
							mPersenter.rechargeSuccess(response);
						}
					}
				});
	}

	/**
	 * Shows the dialog, then returns without any listener callback when offline. The ids are
	 * joined as in payChapterContent, but in list order.
	 */
	public void batchSubscibeToPay(List<String> chapterIds, final int which) {
		mPersenter.showNovelDialog();
		if (!NetUtils.isConnected(MyApp.getInstance())) {
			return;
		}
		StringBuffer cids = new StringBuffer();

		for (int i = 0; i < chapterIds.size(); i++) {
			if (i == (chapterIds.size() - 1)) {
				cids.append(chapterIds.get(i));
			} else {
				cids.append(chapterIds.get(i) + ",");
			}
		}
		RequestParams params = new RequestParams();
		params.put("cids", cids.toString());
		Logger.i(params.toString());
		HttpUtils.post("https://api.reader.example/m1/storyChapter/pays",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						mPersenter.onPayFail();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Logger.i(response.toString());
						String errcode = ResultDataUtils.getErrorCode(response);
						// Code "0" goes to onBatchPaySuccess with the same ids and which; any
						// other code hands the response to onBatchPayChange.
						if ("0".equals(errcode)) {
							mPersenter.onBatchPaySuccess(response, chapterIds,
									which);
						} else {
							mPersenter.onBatchPayChange(response);
						}

					}

				});
	}

	/**
	 * Only a code "0" reply reaches getChapterListData; failures are just logged.
	 */
	public void requestChapterList(String mStoryId) {
		RequestParams params = new RequestParams();
		params.put("storyId", mStoryId);
		Logger.i(params.toString());
		HttpUtils.get("https://api.reader.example/m1/storyChapter/getChapters", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Logger.i(String.valueOf(errorResponse));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Logger.i(response.toString());
						String errcode = ResultDataUtils.getErrorCode(response);
						if ("0".equals(errcode)) {
							mPersenter.getChapterListData(response);
						}
					}

				});
	}

	/**
	 * Sends 1 or 0 for the checked state. The type is added only when getAutoPay last set the show
	 * type to 1. The reply is only logged, and isAuto is not changed here.
	 */
	public void setAutoPayInToNet(boolean isChecked) {
		RequestParams params = new RequestParams();
		params.put("storyId", mStoryVo.getId() + "");
		params.put("autoPayChapter", isChecked ? 1 : 0);
		Log.i("", "" + autoPayShowType);
		if (autoPayShowType == 1) {
			params.put("type ", autoPayShowType);
		}
		HttpUtils.post("https://api.reader.example/m1/user/autoPay", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Logger.i(response.toString());
					}

				});

	}

	/**
	 * Each entry adds its getJsonObject result; the array goes out with flag 5 and the reply is
	 * only logged. An empty list sends an empty array.
	 */
	public void postStartup(ArrayList<StartupChapterEntity> mChapterList) {
		JSONArray startArray = new JSONArray();
		for (int i = 0; i < mChapterList.size(); i++) {
			startArray.put(mChapterList.get(i).getJsonObject());
		}
		RequestParams params = new RequestParams();
		params.put("flag", 5);
		params.put("data", startArray);
		HttpUtils.post("https://api.reader.example/m1/statistics/startup", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Logger.i(response.toString());
					}

				});

	}

	/**
	 * Builds one reading-time record with storyId, optional channel, userId, start and end, and
	 * appends it to the records kept under READ_TIME while offline. Offline, the array is saved
	 * under READ_TIME again; online, it is posted with flag 6 and READ_TIME emptied.
	 */
	public void postTimeStartup(long mStoryId, String mStoryChannel,
								long start, long end) {
		// A stored value that fails to parse is dropped, and the array starts empty, so the new
		// record is saved or sent alone.
		JSONArray mJSONArray = new JSONArray();
		String readTimeData = (String) SharedPreferencesUtils.getParam(context,
				"READ_TIME", "");
		if (!TextUtils.isEmpty(readTimeData)) {
			try {
				mJSONArray = new JSONArray(readTimeData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject object = new JSONObject();
		try {
			object.put("storyId", mStoryId);

			if (!TextUtils.isEmpty(mStoryChannel)) {
				object.put("channel", mStoryChannel);
			}
			// Without a local id, the userId is the string "0".
			if (!TextUtils.isEmpty(MyApp.getInstance().getLocalId())) {
				object.put("userId", MyApp.getInstance().getLocalId());
			} else {
				object.put("userId", "0");
			}
			object.put("startTime", start);
			object.put("endTime", end);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mJSONArray.put(object);

		if (!NetUtils.isConnected(context)) {
			SharedPreferencesUtils.setParam(context, "READ_TIME",
					mJSONArray.toString());
		} else {

			RequestParams params = new RequestParams();
			params.put("flag", 6);
			// READ_TIME is emptied only in onSuccess, so after a failed post the earlier offline
			// records stay stored for the next call.
			params.put("data", mJSONArray);
			HttpUtils.post("https://api.reader.example/m1/statistics/startup", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Logger.i(response.toString());
							// The times kept while offline went with this post.
							SharedPreferencesUtils.setParam(context, "READ_TIME", "");
						}

					});
		}

	}

	/**
	 * Posts the given value as userId; the reply is only logged and failures are ignored.
	 */
	public void toRecharge(String refrenceValue) {

		RequestParams params = new RequestParams();
		params.put("userId", refrenceValue);
		HttpUtils.post("https://api.reader.example/m1/limitfree/toRecharge", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Logger.i(response.toString());

					}

				});
	}

	/**
	 * 缓存该本小说的数据
	 */
	public void saveOutData(StoryVoEntity mStoryVo, int mIndex, VolumeAllEntity volumeVo, ChapterAllEntity chapterAllEntity) {
		// Nothing is written unless the model's own story has isPerfect 1. The check uses that
		// field, while the data written comes from the mStoryVo parameter.
		if (this.mStoryVo.isPerfect != 1) {
			return;
		}
		Gson mGson = new Gson();
		String json = mGson.toJson(mStoryVo);
		// Story JSON goes to the read cache file and the index to OUT_INDEX. The volume and
		// chapter lists go to two files named by story id, the volume one with suffix _volume.
		FileUtils.writeTextFile(FileUtils.getReadCacheFile(), json);
		SharedPreferencesUtils
				.setParam(context, "OUT_INDEX", mIndex);
		String cacheVolumeJson = mGson.toJson(volumeVo.mVolumeListEntity);
		String cacheChapterJson = mGson
				.toJson(chapterAllEntity.chapterList);
		FileUtils.writeTextFile(
				FileUtils.getNovelOutChapterList(mStoryVo.id
						+ "_volume"), cacheVolumeJson);
		FileUtils.writeTextFile(
				FileUtils.getNovelOutChapterList(mStoryVo.id + ""),
				cacheChapterJson);
	}

	/**
	 * 清除缓存数据
	 */
	public void clearOutData(String novelId) {
		// Clears the cache file and the whole chapter-list directory, not just one story's files,
		// sets OUT_INDEX to -1, and then clears the given novel's free cache file.
		FileUtils.clearFile(FileUtils.getReadCacheFile());
		FileUtils.clearFile(FileUtils
				.getNovelOutChapterListDir());
		SharedPreferencesUtils
				.setParam(context, "OUT_INDEX", -1);
		FileUtils.clearFile(FileUtils.getNovelCacheFreeFile(novelId));

	}

	public void requestNoobInfo() {
		// Returns silently when offline or when no user entity is set.
		if (!NetUtils.isConnected(context)) {
			return;
		}
		if (MyApp.getInstance().getUserEntity() == null) {
			return;
		}
        RequestParams params = new RequestParams();
        params.put("userId", MyApp.getInstance().getUserEntity().getUserId());
        HttpUtils.post("https://api.reader.example/m1/user/newbie", params,
                new JsonHttpResponseHandler() {
                  @Override
                  public void onFailure(int statusCode, Header[] headers,
                                    Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                  }

                  @Override
                  public void onSuccess(int statusCode, Header[] headers,
                                        JSONObject response) {
                      super.onSuccess(statusCode, headers, response);
                      Logger.i(response.toString());
                      // The reply is stored on the application object before EventNoob is posted,
                      // so subscribers can read it as soon as the event arrives.
                      MyApp.getInstance().setNoob(response);
                      EventBus.getDefault().post(new EventNoob());
                  }

                });
	}

}
