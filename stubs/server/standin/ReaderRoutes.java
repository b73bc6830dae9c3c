/*
 * STAND-IN backend (see StandInBackend): the handlers for the reader, paid chapters, downloads, recharge and records (jobs E, F, L).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 *
 * The chapters of a book are made from its story seed (data/m1/story/get.storyId=ID.json) rather
 * than written out: chapterCount chapters, id = storyId * 1000 + number, in two volumes (chapters
 * 1-20 and the rest); in a book with "isPay": 1 the chapters after the 10th cost 20 gold each and
 * are not bought (the stand-in sells nothing: m1/storyChapter/pay and pays answer unpaid from their
 * seeds). The text of a chapter is its name and a few paragraphs; the content of a paid chapter is
 * refused, its preview is the first two paragraphs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class ReaderRoutes {
    /** Chapters after this number are paid in a book whose story seed has "isPay": 1. */
    static final int FREE_CHAPTERS = 10;
    static final int PRICE = 20;
    private static final int FIRST_VOLUME = 20;

    private static final String[] PARAGRAPHS = {
        "夜色一点点沉下来，街角的路灯亮了，橘黄色的光落在湿漉漉的石板路上，像一层薄薄的蜜。",
        "她把围巾往上拉了拉，抬头看了一眼天空。云层很厚，看不见星星，可她知道它们都在那里。",
        "“你又在发呆了。”身后传来熟悉的声音，带着一点笑意，也带着一点无可奈何的温柔。",
        "她没有回头，只是轻轻地应了一声。风从巷子深处吹过来，卷起几片落叶，在脚边打了个转。",
        "很多年以后，她仍然记得这个晚上：空气里有桂花的味道，远处有人在唱一首很老的歌。",
        "那时候她还不知道，命运已经悄悄地换了方向，而她正一步一步，走向一个全新的故事。",
    };

    /** userId -> storyId -> the chapter the user last read (m1/storyChapter/saveReading). */
    static final Map<String, Map<String, String>> readings = new HashMap<>();
    /** userId + "/" + storyId -> {status, type} of the auto-subscribe choice (m1/user/autoPay). */
    private static final Map<String, JSONObject> autoPays = new HashMap<>();

    private ReaderRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
        routes.put("m1/storyChapter/getChapters", ReaderRoutes::chapters);
        routes.put("m1/storyChapter/content", ReaderRoutes::content);
        routes.put("m1/storyChapter/contentPreview", ReaderRoutes::preview);
        routes.put("m1/storyChapter/saveReading", ReaderRoutes::saveReading);
        routes.put("m1/user/getNewAutoPay", ReaderRoutes::getAutoPay);
        routes.put("m1/user/autoPay", ReaderRoutes::setAutoPay);
    }

    /** Forgets the writes; StandInBackend.reset calls it at every start. */
    static void reset() {
        readings.clear();
        autoPays.clear();
    }

    private static StandInBackend.Reply chapters(StandInBackend.Request r) throws JSONException {
        String storyId = r.params.get("storyId");
        JSONObject story = storyId == null ? null : StandInBackend.story(storyId);
        if (story == null) {
            return StandInBackend.fail("1", "书籍不存在");
        }
        JSONArray volumes = new JSONArray();
        JSONArray chapters = new JSONArray();
        int count = story.getInt("chapterCount");
        for (int volume = 1; volume <= (count > FIRST_VOLUME ? 2 : 1); volume++) {
            volumes.put(new JSONObject().put("id", storyId + "0" + volume).put("idStr", storyId + "0" + volume)
                    .put("storyId", storyId).put("name", volume == 1 ? "第一卷" : "第二卷").put("introduce", "")
                    .put("createDate", 1716163200000L).put("latestRevisionDate", 1716163200000L));
        }
        for (int n = 1; n <= count; n++) {
            boolean paid = story.optInt("isPay") == 1 && n > FREE_CHAPTERS;
            chapters.put(new JSONObject().put("id", Long.parseLong(storyId) * 1000 + n).put("storyId", storyId)
                    .put("volumeId", storyId + "0" + (n <= FIRST_VOLUME ? 1 : 2)).put("name", name(story, n))
                    .put("wordNumber", 2000 + n).put("price", paid ? PRICE : 0).put("isPay", paid ? 1 : 0)
                    .put("payed", false).put("sortNo", n).put("createDate", "2024-05-01 08:00")
                    .put("updateDate", "2024-05-01 08:00").put("publishTime", "2024-05-01 08:00"));
        }
        JSONObject titlePage = new JSONObject().put("storyId", storyId).put("storyName", story.getString("name"))
                .put("storyCover", story.optString("cover")).put("authorName", story.optString("authorName"))
                .put("state", story.optString("state")).put("slogan", story.optString("recommendIntroduce"))
                .put("tagList", story.optJSONArray("tagList"));
        return StandInBackend.ok(new JSONObject().put("volumeList", volumes).put("chapterList", chapters)
                .put("titlePageMap", titlePage));
    }

    private static String name(JSONObject story, int n) {
        return n == story.optInt("chapterCount") ? story.optString("latestChapter") : "第" + n + "章";
    }

    /** The chapter of a chapter id (storyId * 1000 + number): {story, number}, or null. */
    private static Object[] chapter(String chapterId) throws JSONException {
        if (chapterId == null || !chapterId.matches("\\d{4,}")) {
            return null;
        }
        long id = Long.parseLong(chapterId);
        JSONObject story = StandInBackend.story(String.valueOf(id / 1000));
        int n = (int) (id % 1000);
        return story == null || n < 1 || n > story.getInt("chapterCount") ? null : new Object[]{story, n};
    }

    /** The chapter's name, then paragraphs; paragraphs limits them (the preview). */
    private static String text(JSONObject story, int n, int paragraphs) {
        StringBuilder text = new StringBuilder(name(story, n));
        for (int i = 0; i < paragraphs; i++) {
            text.append("\n\u3000\u3000").append(PARAGRAPHS[(n + i) % PARAGRAPHS.length]);
        }
        return text.toString();
    }

    private static StandInBackend.Reply content(StandInBackend.Request r) throws JSONException {
        Object[] chapter = chapter(r.params.get("chapterId"));
        if (chapter == null) {
            return StandInBackend.fail("1", "章节不存在");
        }
        JSONObject story = (JSONObject) chapter[0];
        int n = (Integer) chapter[1];
        if (story.optInt("isPay") == 1 && n > FREE_CHAPTERS) {
            return StandInBackend.fail("2", "本章需要订阅后阅读");
        }
        return StandInBackend.ok(text(story, n, 24));
    }

    private static StandInBackend.Reply preview(StandInBackend.Request r) throws JSONException {
        Object[] chapter = chapter(r.params.get("chapterId"));
        return chapter == null ? StandInBackend.fail("1", "章节不存在")
                : StandInBackend.ok(text((JSONObject) chapter[0], (Integer) chapter[1], 2));
    }

    private static StandInBackend.Reply saveReading(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        Object[] chapter = chapter(r.params.get("chapterId"));
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        if (chapter == null) {
            return StandInBackend.fail("1", "章节不存在");
        }
        readings.computeIfAbsent(user, k -> new HashMap<>())
                .put(((JSONObject) chapter[0]).getString("id"), r.params.get("chapterId"));
        return StandInBackend.ok("");
    }

    /** Nothing chosen yet: status 0 with type -1. */
    private static StandInBackend.Reply getAutoPay(StandInBackend.Request r) throws JSONException {
        JSONObject choice = autoPays.get(StandInBackend.userOf(r) + "/" + r.params.get("storyId"));
        return StandInBackend.ok(choice != null ? choice : new JSONObject().put("status", 0).put("type", -1));
    }

    private static StandInBackend.Reply setAutoPay(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        int on = "1".equals(r.params.get("autoPayChapter")) ? 1 : 0;
        autoPays.put(user + "/" + r.params.get("storyId"), new JSONObject().put("status", on).put("type", on));
        return StandInBackend.ok("");
    }
}
