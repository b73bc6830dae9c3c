/*
 * Wraps one banner statistic as a JSONObject and bases both equality and hash on its id value
 * alone, so collections treat records for the same banner as one.
 */
package com.aldevio.poisonnovelgirl.model;

import org.json.JSONObject;

/**
 * 随便看看的浏览统计：一条banner的id、点击数、浏览数。
 * Two records are equal when they are about the same banner id, so a newer record replaces the
 * older one in the upload list.
 */
public class StartupEntity {
    private JSONObject jsonObject;

    public StartupEntity(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StartupEntity)) return false;
        // optString turns numbers into text, so an id of 7 and an id of "7" compare equal.
        return jsonObject.optString("id").equals(((StartupEntity) o).jsonObject.optString("id"));
    }

    @Override
    public int hashCode() {
        // Uses only id, matching equals; changing id after the record is added to a hash set
        // breaks lookups.
        return jsonObject.optString("id").hashCode();
    }
}
