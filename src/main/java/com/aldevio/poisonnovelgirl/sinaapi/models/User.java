/*
 * Parses a Weibo user JSON object into six public string fields. The String overload returns null
 * for empty or malformed input and otherwise delegates to the JSONObject overload. That overload
 * copies idstr, screen_name, location, description, gender and avatar_large.
 */
package com.aldevio.poisonnovelgirl.sinaapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息对象。
 */
public class User {

    /**
     * 字符串型的用户 UID
     */
    public String idstr;

    /**
     * 用户昵称
     */
    public String screen_name;

    /**
     * 用户所在地
     */
    public String location;

    /**
     * 用户个人描述
     */
    public String description;

    /**
     * 性别，m：男、f：女、n：未知
     */
    public String gender;

    /**
     * 用户大头像地址
     */
    public String avatar_large;

    /**
     * 解析 {@link User} 对象。
     *
     * @param jsonData 对象内容字符串。
     * @return 解析得到的对象。
     */
    public static User parse(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        User user = null;
        try {
            // On a JSONException the stack trace is printed and user stays null, so malformed
            // input looks the same as empty input to the caller.
            user = parse(new JSONObject(jsonData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 解析 {@link User} 对象。
     *
     * @param json 解析得到的 JSONObject 对象。
     * @return 解析得到的对象。
     */
    public static User parse(JSONObject json) {
        // Only a null object returns null here. An object without the expected keys still yields a
        // User.
        if (json == null) {
            return null;
        }

        User user = new User();
        // Every field falls back to the given default when its key is missing, so after parsing no
        // field is null and callers need no null checks on them.
        user.idstr = json.optString("idstr", "");
        user.screen_name = json.optString("screen_name", "");
        user.location = json.optString("location", "");
        user.description = json.optString("description", "");
        user.gender = json.optString("gender", "");
        user.avatar_large = json.optString("avatar_large", "");

        return user;
    }

}
