/*
 * Checks the equality that the screens' record-keeping depends on: indexOf finds an earlier record
 * equal to a new one, and the new one replaces it in place, otherwise it is appended. Banner
 * records match on id alone, while chapter records match only when both storyId and chapterId
 * agree, so equal chapter ids in different books stay apart.
 */
package com.aldevio.poisonnovelgirl.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/** The page-view records LookAroundActivity and ReadPresenter collect: one record a banner / chapter. */
public class StartupEntityTest {

    /** What the screens do with each new record: replace the one it equals, else append. */
    private static <T> void record(ArrayList<T> list, T entry) {
        // indexOf compares with equals, so these tests in effect check the entities' equals; a
        // replaced entry keeps its position in the list.
        int index = list.indexOf(entry);
        if (index != -1) {
            list.set(index, entry);
        } else {
            list.add(entry);
        }
    }

    @Test
    public void bannerRecordReplacesTheEarlierOneOfTheSameBanner() throws Exception {
        ArrayList<StartupEntity> list = new ArrayList<>();
        record(list, new StartupEntity(new JSONObject().put("id", 83101L).put("clickNum", 0).put("pv", 1)));
        record(list, new StartupEntity(new JSONObject().put("id", 83102L).put("clickNum", 0).put("pv", 1)));
        // Same id 83101 as the first record: it replaces index 0, the list stays at two, and index
        // 0 now holds pv 2 and clickNum 1.
        record(list, new StartupEntity(new JSONObject().put("id", 83101L).put("clickNum", 1).put("pv", 2)));

        assertEquals(2, list.size());
        assertEquals(2, list.get(0).getJsonObject().getInt("pv"));
        assertEquals(1, list.get(0).getJsonObject().getInt("clickNum"));
    }

    @Test
    public void chapterRecordReplacesTheEarlierOneOfTheSameChapterOfTheSameBook() throws Exception {
        ArrayList<StartupChapterEntity> list = new ArrayList<>();
        record(list, new StartupChapterEntity(new JSONObject().put("storyId", 1001L).put("chapterId", 1001001L).put("pv", 1)));
        record(list, new StartupChapterEntity(new JSONObject().put("storyId", 1001L).put("chapterId", 1001002L).put("pv", 1)));
        // Same chapterId as the first record but storyId 1002, so it does not match and is
        // appended as a third record.
        record(list, new StartupChapterEntity(new JSONObject().put("storyId", 1002L).put("chapterId", 1001001L).put("pv", 1)));
        // Matches index 0 on both ids; the list stays at three and index 0 now has pv 2.
        record(list, new StartupChapterEntity(new JSONObject().put("storyId", 1001L).put("chapterId", 1001001L).put("pv", 2)));

        assertEquals(3, list.size());
        assertEquals(2, list.get(0).getJsonObject().getInt("pv"));
    }
}
