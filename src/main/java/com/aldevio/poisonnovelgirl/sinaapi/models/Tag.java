package com.aldevio.poisonnovelgirl.sinaapi.models;

import org.json.JSONObject;

public class Tag {

    public int id;
    public String tag;

    /**
     * 解析 {@link Tag} 对象。
     *
     * @param json 解析得到的 JSONObject 对象。
     * @return 解析得到的对象。
     */
    public static Tag parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        Tag tag = new Tag();
        // A missing or non-numeric id becomes 0 and a missing tag becomes an empty string.
        tag.id = json.optInt("id", 0);
        tag.tag = json.optString("tag", "");

        return tag;
    }

}
