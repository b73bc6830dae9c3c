/*
 * Caches response text as files in FileUtils.getCacheFile(), one file per url-plus-param key built
 * by getCacheDecodeString. setUrlCache writes the file, and getUrlCache returns it only while the
 * file's age fits the current network type.
 */
package com.aldevio.poisonnovelgirl.util;

import android.util.Log;

import com.aldevio.poisonnovelgirl.MyApp;

import java.io.File;

/**
 * 加载网络数据时候，临时缓存
 * Url数据读取时间保存的参数<br/>
 */
public class ConfigCache {
	private static final String TAG = ConfigCache.class.getName();

	/**
	 * 缓存时间 【使用,有效期毫秒】
	 * 当前Wifi时间
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = (int) (5 * 10 * 60 * 1000);
	/**
	 * 缓存时间 【使用,有效期毫秒】
	 * 当前3G时间
	 */
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = (int) (10 * 60 * 60 * 1000);


	/**
	 * 从缓存中获取Url
	 *
	 * @param url
	 * @param param
	 * @return
	 */
	public static String getUrlCache(String url,  String param) {
		if (url == null) {
			return null;
		}
		String result = null;
		// A null param adds the text null to the key. Because several characters all become +,
		// different url and param pairs can map to the same file.
		File urlFile = new File(FileUtils.getCacheFile(),	getCacheDecodeString(url + param));
		if (urlFile.exists() && urlFile.isFile()) {
			// The age is negative when the file's timestamp lies in the future; under network type
			// 0 such a file is still read.
			long expiredTime = System.currentTimeMillis() - urlFile.lastModified();
			Log.d(TAG, urlFile.getAbsolutePath() + " expiredTime:" + expiredTime / (60 * 1000) + "min");
			//网络类型不为0且文件修改时间晚于当前时间时不使用缓存
			if (NetUtils.getNetWorkType(MyApp.getInstance()) != 0) {
				if (expiredTime < 0) {
					return null;
				}
			}
			//存储时长依网络类型而定
			if (NetUtils.getNetWorkType(MyApp.getInstance()) == 4) {
				// Type 4 allows 5*10*60*1000 = 3,000,000 ms (fifty minutes) and type 3 allows
				// 36,000,000 ms (ten hours); under any other type the file is read regardless of
				// age.
				if (expiredTime > ConfigCache.CONFIG_CACHE_WIFI_TIMEOUT) {
					return null;
				}
			}
			if (NetUtils.getNetWorkType(MyApp.getInstance()) == 3) {
				if (expiredTime > ConfigCache.CONFIG_CACHE_MOBILE_TIMEOUT) {
					return null;
				}
			}
			result = FileUtils.readFileData(urlFile.getAbsolutePath());
		}
		return result;
	}


	/**
	 * 把URL存储到缓存
	 *
	 * @param url
	 */
	public static void setUrlCache(String content, String url,
			String param) {
		File dataFile = new File(FileUtils.getCacheFile(),	getCacheDecodeString(url + param));
		FileUtils.writeTextFile(dataFile, content);
	}

	/**
	 * 取得保存的文件文本类型字符串
	 *
	 * @param url
	 * @return
	 */
	public static String getCacheDecodeString(String url) {
		return url != null ? url.replaceAll("[.:/,%?&=]", "+").replaceAll(
				"[+]+", "+") : null;
	}


}
