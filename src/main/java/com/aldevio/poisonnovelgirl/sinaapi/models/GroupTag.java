package com.aldevio.poisonnovelgirl.sinaapi.models;

import org.json.JSONObject;

public class GroupTag {

    public String tag;

    /**
     * 解析 {@link GroupTag} 对象。
     *
     * @param json 解析得到的 JSONObject 对象。
     * @return 解析得到的对象。
     */
    public static GroupTag parse(JSONObject json) {
        // The tag field is never read from json, so it stays null on the returned object.
        if (json == null) {
            return null;
        }
        GroupTag groupTag = new GroupTag();
        return groupTag;
    }

}
