/*
 * STAND-IN backend (see StandInBackend): the handlers for the reader, paid chapters, downloads, recharge and records (jobs E, F, L).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 *
 * The chapters of a book are made from its story seed (data/m1/story/get.storyId=ID.json) rather
 * than written out: chapterCount chapters, id = storyId * 1000 + number, in two volumes (chapters
 * 1-20 and the rest); in a book with "isPay": 1 the chapters after the 10th cost 20 gold each and
 * are not bought (the stand-in sells nothing: m1/storyChapter/pay and pays answer unpaid from their
 * seeds). The text of a chapter is its name and its paragraphs in data/texts/STORYID.json (chapter
 * number -> paragraphs); a chapter without them answers "章节不存在". The content of a paid chapter
 * is refused unless the book is limited-free (StandInBackend.story), its preview is the first two
 * paragraphs.
 * Reading records: the chapter each user last read of each book, and when; they start from the
 * "reading" of data/users.json (oldest first) and grow with m1/storyChapter/saveReading. The
 * records (m1/storyChapter/readingRecord, readingRecordLast, m1/story/recentRead) list them newest
 * first.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReaderRoutes {
    /** Chapters after this number are paid in a book whose story seed has "isPay": 1. */
    static final int FREE_CHAPTERS = 10;
    static final int PRICE = 20;
    private static final int FIRST_VOLUME = 20;

    /** userId -> storyId -> {chapterId, readTime} of the chapter last read, the oldest book first. */
    static final Map<String, Map<String, JSONObject>> readings = new HashMap<>();
    /** userId + "/" + storyId -> {status, type} of the auto-subscribe choice (m1/user/autoPay). */
    private static final Map<String, JSONObject> autoPays = new HashMap<>();

    private ReaderRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
        routes.put("m1/storyChapter/getChapters", ReaderRoutes::chapters);
        routes.put("m1/storyChapter/content", ReaderRoutes::content);
        routes.put("m1/storyChapter/contentPreview", ReaderRoutes::preview);
        routes.put("m1/storyChapter/saveReading", ReaderRoutes::saveReading);
        routes.put("m1/storyChapter/readingRecord", r -> StandInBackend.ok(records(StandInBackend.userOf(r))));
        routes.put("m1/storyChapter/readingRecordLast", ReaderRoutes::lastRecord);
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
                .put("state", "2".equals(story.optString("state")) ? "已完本" : "连载中").put("slogan", story.optString("recommendIntroduce"))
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

    /** The chapter's name, then its paragraphs from data/texts/, at most paragraphs of them (the preview); null if none. */
    private static String text(JSONObject story, int n, int paragraphs) throws JSONException {
        String name = "texts/" + story.getString("id");
        JSONArray seeded = Files.isRegularFile(StandInBackend.DIR.resolve("data/" + name + ".json"))
                ? new JSONObject(StandInBackend.seed(name)).optJSONArray(String.valueOf(n)) : null;
        if (seeded == null) {
            return null;
        }
        StringBuilder text = new StringBuilder(name(story, n));
        for (int i = 0; i < Math.min(paragraphs, seeded.length()); i++) {
            text.append("\n\u3000\u3000").append(seeded.getString(i));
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
        if (story.optInt("isPay") == 1 && n > FREE_CHAPTERS && !story.optBoolean("limitFreeStory")) {
            return StandInBackend.fail("2", "本章需要订阅后阅读");
        }
        String text = text(story, n, Integer.MAX_VALUE);
        return text == null ? StandInBackend.fail("1", "章节不存在") : StandInBackend.ok(text);
    }

    private static StandInBackend.Reply preview(StandInBackend.Request r) throws JSONException {
        Object[] chapter = chapter(r.params.get("chapterId"));
        String text = chapter == null ? null : text((JSONObject) chapter[0], (Integer) chapter[1], 2);
        return text == null ? StandInBackend.fail("1", "章节不存在") : StandInBackend.ok(text);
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
        read(user, r.params.get("chapterId"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return StandInBackend.ok("");
    }

    /** Keeps chapterId (storyId * 1000 + number) as the chapter USER read last of its book, at readTime. */
    static void read(String user, String chapterId, String readTime) throws JSONException {
        Map<String, JSONObject> read = readings.computeIfAbsent(user, k -> new LinkedHashMap<>());
        String storyId = String.valueOf(Long.parseLong(chapterId) / 1000);
        read.remove(storyId);
        read.put(storyId, new JSONObject().put("chapterId", chapterId).put("readTime", readTime));
    }

    /** The reading records of USER, newest first, in the shape of ReadListEntity. */
    static JSONArray records(String user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : readings.getOrDefault(user, new HashMap<>()).entrySet()) {
            JSONObject story = StandInBackend.story(entry.getKey());
            String chapterId = entry.getValue().getString("chapterId");
            list.add(0, new JSONObject().put("storyId", entry.getKey()).put("storyName", story.getString("name"))
                    .put("chapterId", chapterId).put("chapterName", name(story, (int) (Long.parseLong(chapterId) % 1000)))
                    .put("readTime", entry.getValue().getString("readTime")).put("cover", story.optString("cover"))
                    .put("introduce", story.optString("introduce")).put("recommendIntroduce", story.optString("recommendIntroduce"))
                    .put("appIntroduce", story.optString("appIntroduce")).put("type", story.optString("type"))
                    .put("channel", story.optString("channel")).put("authorName", story.optString("authorName"))
                    .put("commentable", story.optInt("commentable")).put("isDown", story.optInt("isDown"))
                    .put("limitFreeStory", story.optBoolean("limitFreeStory"))
                    .put("isOnShelf", StandInBackend.shelves.get(user).contains(entry.getKey()) ? 1 : 0));
        }
        return new JSONArray(list);
    }

    private static StandInBackend.Reply lastRecord(StandInBackend.Request r) throws JSONException {
        JSONArray records = records(StandInBackend.userOf(r));
        return records.length() == 0 ? StandInBackend.fail("1", "暂无阅读记录") : StandInBackend.ok(records.get(0));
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
