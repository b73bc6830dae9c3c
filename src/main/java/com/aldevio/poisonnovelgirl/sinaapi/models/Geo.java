/*
 * Holds a location record and builds it from JSON text or a JSONObject; the string overload parses
 * the text and delegates to the JSONObject overload, which copies nine string keys one to one into
 * the public fields of the same names.
 */
package com.aldevio.poisonnovelgirl.sinaapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理信息对象。
 */
public class Geo {

    /**
     * 经度坐标
     */
    public String longitude;

    /**
     * 纬度坐标
     */
    public String latitude;

    /**
     * 城市编码
     */
    public String city;

    /**
     * 省份编码
     */
    public String province;

    /**
     * 城市名称
     */
    public String city_name;

    /**
     * 省份名称
     */
    public String province_name;

    /**
     * 地址
     */
    public String address;

    /**
     * 拼音
     */
    public String pinyin;

    /**
     * 更多信息
     */
    public String more;

    /**
     * 解析 {@link Geo} 对象。
     *
     * @param jsonData 对象内容字符串。
     * @return 解析得到的对象。
     */
    public static Geo parse(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        // geo stays null if the JSONObject constructor throws, so malformed text returns null
        // after the stack trace is printed instead of throwing to the caller.
        Geo geo = null;
        try {
            geo = parse(new JSONObject(jsonData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geo;
    }

    /**
     * 解析 {@link Geo} 对象。
     *
     * @param json 解析得到的 JSONObject 对象。
     * @return 解析得到的对象。
     */
    public static Geo parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        Geo geo = new Geo();
        // optString never throws, and a missing key becomes an empty string, so a JSON object
        // holding only "city" fills city and leaves the other eight fields as empty strings.
        geo.longitude = json.optString("longitude");
        geo.latitude = json.optString("latitude");
        geo.city = json.optString("city");
        geo.province = json.optString("province");
        geo.city_name = json.optString("city_name");
        geo.province_name = json.optString("province_name");
        geo.address = json.optString("address");
        geo.pinyin = json.optString("pinyin");
        geo.more = json.optString("more");

        return geo;
    }

}
