/*
 * Reads StandInBackend's seed replies through the same two steps the screens use. First
 * ResultDataUtils.getArrayData or getData takes out the data part, then a ParseUtils method maps
 * it to beans. seed loads a reply by a key made of the request path plus its query, and the tests
 * compare the resulting beans with the seeded values. The last case shows which bad inputs give
 * null and which throw JsonSyntaxException, so callers know what they must handle.
 */
package com.aldevio.poisonnovelgirl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RankingColumnsEntity;
import com.aldevio.poisonnovelgirl.model.StoryBaseVoEntity;
import com.aldevio.poisonnovelgirl.model.TaskEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInBackend;

/**
 * The replies of the stand-in (its seed files) read the way the screens read them:
 * ResultDataUtils takes "data" out, ParseUtils builds the entities.
 */
public class ParseUtilsTest {

    private static JSONObject seed(String name) throws Exception {
        // The name is the request path with its parameters after a dot, for example
        // m1/banner/list.columnId=8310.
        return new JSONObject(StandInBackend.seed(name));
    }

    @Test
    public void arrayRepliesGiveFlatNestedAndListHoldingEntities() throws Exception {
        // flat beans: the shelf notice banners
        ArrayList<BannerEntity> banners = ParseUtils.getBanner(
                ResultDataUtils.getArrayData(seed("m1/banner/list.columnId=8310")));
        assertEquals(83101, banners.get(0).getId());
        assertEquals("书架公告", banners.get(0).getBannerName());

        // beans holding a nested entity: the server shelf (m1/shelf/myStories), one story in each
        JSONObject story = seed("m1/story/get.storyId=1001").getJSONObject("data");
        // The shelf reply is built here around the seeded story 1001, so storyVo is a full nested
        // story object inside each shelf bean.
        JSONObject shelfReply = new JSONObject().put("errorCode", "0").put("data", new JSONArray()
                .put(new JSONObject().put("id", 1).put("storyId", "1001").put("storyVo", story).put("chapterCount", 126)));
        ArrayList<StoryBaseVoEntity> shelf = ParseUtils.getStoryBaseVoEntity(ResultDataUtils.getArrayData(shelfReply));
        assertEquals(1001, shelf.get(0).getStoryVo().getId());
        assertEquals("星河入梦", shelf.get(0).getStoryVo().getName());
        // The tag array comes out as a list of strings, in seed order.
        assertEquals(List.of("甜宠", "都市"), shelf.get(0).getStoryVo().getTagList());
        assertEquals(126, shelf.get(0).getChapterCount());

        // beans holding a list: the ranking columns with their periods
        ArrayList<RankingColumnsEntity> columns = ParseUtils.getRankingColumnsEntity(
                ResultDataUtils.getArrayData(seed("m1/ranking/newColumns")));
        assertEquals(301, columns.get(0).getColumnId());
        assertEquals("周榜", columns.get(0).getSearchParams().get(1).getName());
        // The second search parameter is the one marked as the default period.
        assertTrue(columns.get(0).getSearchParams().get(1).isDefault());
    }

    @Test
    public void objectRepliesGiveTheEntityWithItsList() throws Exception {
        // getPerson takes the bean class as an argument, here TaskEntity together with its task
        // list.
        TaskEntity tasks = ParseUtils.getPerson(ResultDataUtils.getData(seed("m1/storyTask/list.taskType=1")), TaskEntity.class);
        assertEquals(3, tasks.getList().size());
        assertEquals("完善资料", tasks.getList().get(0).getName());
        assertEquals(10, tasks.getList().get(0).getGiveGold());
        assertEquals(1, tasks.getList().get(2).getStatus());
    }

    @Test
    public void discountRepliesGiveChapterCountToPercentMaps() throws Exception {
        List<Map<Integer, Integer>> discounts = ParseUtils.getDiscounts(
                ResultDataUtils.getArrayData(seed("m1/storyChapter/getDiscounts")));
        // Each map goes from a chapter count to a percent; for example, 20 chapters map to 90 in
        // the first map and 100 chapters to 70 in the third.
        assertEquals(Integer.valueOf(90), discounts.get(0).get(20));
        assertEquals(Integer.valueOf(70), discounts.get(2).get(100));
    }

    @Test
    public void brokenRepliesGiveNullOrThrow() throws Exception {
        // an error reply has no "data" to parse: the parsers get null and give null
        JSONObject error = new JSONObject("{\"errorCode\":\"1\",\"message\":\"余额不足\",\"data\":\"\"}");
        // When data is an empty string, both the array and the object path end in null rather than
        // an empty bean.
        assertNull(ParseUtils.getBanner(ResultDataUtils.getArrayData(error)));
        assertNull(ParseUtils.getPerson(ResultDataUtils.getData(error), UserEntity.class));
        // An empty string gives null but "[]" gives an empty list, so a caller has to handle both.
        assertNull(ParseUtils.getStoryBaseVoEntity(""));
        assertTrue(ParseUtils.getStoryBaseVoEntity("[]").isEmpty());

        String[] broken = {
            "[{\"id\":1,\"storyVo\":", // cut off
            "{\"id\":1}",               // an object where a list belongs
            "[{\"id\":\"abc\"}]",       // a text where a number belongs
        };
        // Each input must throw JsonSyntaxException; returning a partial list fails the test.
        for (String json : broken) {
            try {
                ParseUtils.getStoryBaseVoEntity(json);
                fail("parsed " + json);
            } catch (JsonSyntaxException expected) {
                // the caller's request handler gets the exception
            }
        }
        try {
            // Map keys are read as Integer, so a key that is not numeric throws.
            ParseUtils.getDiscounts("[{\"二十\":90}]");
            fail("a key that is no chapter count");
        } catch (JsonSyntaxException expected) {
            // keys must be numbers
        }
    }
}
