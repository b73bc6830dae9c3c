/*
 * Wraps one chapter reading statistic as a JSONObject and bases equality on its storyId and
 * chapterId. Sets and list lookups therefore treat two records for the same chapter as one.
 */
package com.aldevio.poisonnovelgirl.model;

import org.json.JSONObject;

/**
 * 章节阅读统计：storyId、chapterId、浏览数。
 * Two records are equal when they are about the same chapter of the same story, so a newer record
 * replaces the older one in the upload list.
 */
public class StartupChapterEntity {
    private JSONObject jsonObject;

    public StartupChapterEntity(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StartupChapterEntity)) return false;
        JSONObject other = ((StartupChapterEntity) o).jsonObject;
        return jsonObject.optString("storyId").equals(other.optString("storyId"))
                && jsonObject.optString("chapterId").equals(other.optString("chapterId"));
    }

    @Override
    public int hashCode() {
        // The "/" keeps the two ids apart: story 1 chapter 23 gives "1/23" and story 12 chapter 3
        // gives "12/3". Changing either id after the record is added to a hash set breaks lookups.
        return (jsonObject.optString("storyId") + "/" + jsonObject.optString("chapterId")).hashCode();
    }
}
