/*
 * STAND-IN backend (see StandInBackend): the handlers for the author side: stories, volumes, chapters (jobs H).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 *
 * The authors start from data/a/authors.json at every start: a registered number signs in as an
 * author with the code every SMS of the stand-in carries (AccountRoutes.SMS_CODE); the reply's A-I
 * and A-S headers name the author in the requests after it (a number without an author entry gets
 * an empty one). Each author has stories, volumes and chapters; a chapter's "list" says where it
 * is: "draft" (saveDraft), "released" (publish) or "rejected". A new story has no volume and state
 * "7" (请上传有效章节) until it has a chapter. A chapter whose name, content or author's note holds
 * one of SENSITIVE_WORDS is refused by publish and modifyAlreadyReleased with the words found.
 * A volume is made, renamed and removed by a/storyVolume/create, modifyName and remove; a volume
 * that holds chapters is not removed. The chapters' order is that of the author's "chapters"
 * (sortNo counts it per story); modifySort moves a chapter before another, modifySortToEnd to the
 * end of a volume.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AuthorRoutes {
    /** Words the stand-in's content check refuses. */
    static final String[] SENSITIVE_WORDS = {"赌博", "暴力"};

    /** The authors, rebuilt from data/a/authors.json at every start. */
    static JSONArray authors;
    private static long nextId;

    private AuthorRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
        routes.put("m1/sms/codeAuthor", AuthorRoutes::smsCode);
        routes.put("a/author/login", AuthorRoutes::login);
        routes.put("a/story/storyList", AuthorRoutes::storyList);
        routes.put("a/story/createStory", AuthorRoutes::createStory);
        routes.put("a/story/modifyStory", AuthorRoutes::modifyStory);
        routes.put("a/story/applyRelease", AuthorRoutes::applyRelease);
        routes.put("a/storyVolume/getLastStoryVolume", AuthorRoutes::lastVolume);
        routes.put("a/storyVolume/storyVolumePage", AuthorRoutes::volumePage);
        routes.put("a/storyVolume/create", AuthorRoutes::createVolume);
        routes.put("a/storyVolume/modifyName", AuthorRoutes::renameVolume);
        routes.put("a/storyVolume/remove", AuthorRoutes::removeVolume);
        routes.put("a/storyChapter/saveDraft", AuthorRoutes::saveDraft);
        routes.put("a/storyChapter/publish", AuthorRoutes::publish);
        routes.put("a/storyChapter/modifyAlreadyReleased", AuthorRoutes::modifyReleased);
        routes.put("a/storyChapter/getEditInfo", AuthorRoutes::editInfo);
        routes.put("a/storyChapter/removeStoryChapterForDraft", AuthorRoutes::removeDraft);
        routes.put("a/storyChapter/getDraftPage", AuthorRoutes::draftPage);
        routes.put("a/storyChapter/getReleasedPage", AuthorRoutes::releasedPage);
        routes.put("a/storyChapter/getStoryChapterListForVolumeId", AuthorRoutes::volumeChapters);
        routes.put("a/storyChapter/modifySort", r -> sort(r, r.params.get("targetChapterId")));
        routes.put("a/storyChapter/modifySortToEnd", r -> sort(r, null));
        routes.put("a/storyChapter/contentPreview", AuthorRoutes::editInfo);
    }

    /** Forgets the writes; StandInBackend.reset calls it at every start. */
    static void reset() throws JSONException {
        authors = new JSONObject(StandInBackend.seed("a/authors")).getJSONArray("authors");
        nextId = 8001;
    }

    private static StandInBackend.Reply smsCode(StandInBackend.Request r) throws JSONException {
        if (!String.valueOf(r.params.get("mobilePhone")).matches("1\\d{10}")) {
            return StandInBackend.fail("1", "手机号格式不正确");
        }
        return StandInBackend.ok("");
    }

    private static StandInBackend.Reply login(StandInBackend.Request r) throws JSONException {
        String phone = r.params.get("mobilePhone");
        if (StandInBackend.userByPhone(phone) == null) {
            return StandInBackend.fail("1", "该手机号尚未注册");
        }
        if (!AccountRoutes.SMS_CODE.equals(r.params.get("verifyCode"))) {
            return StandInBackend.fail("1", "验证码错误");
        }
        JSONObject author = null;
        for (int i = 0; i < authors.length(); i++) {
            if (authors.getJSONObject(i).getString("mobilephone").equals(phone)) {
                author = authors.getJSONObject(i);
            }
        }
        if (author == null) {
            author = new JSONObject().put("authorId", String.valueOf(nextId++)).put("mobilephone", phone)
                    .put("stories", new JSONArray()).put("volumes", new JSONArray()).put("chapters", new JSONArray());
            authors.put(author);
        }
        String id = author.getString("authorId");
        return StandInBackend.ok("").header("A-I", id).header("A-S", "author-" + id);
    }

    /** The author the A-I and A-S headers name, or null. */
    private static JSONObject author(StandInBackend.Request r) throws JSONException {
        for (int i = 0; i < authors.length(); i++) {
            JSONObject author = authors.getJSONObject(i);
            String id = author.getString("authorId");
            if (id.equals(r.header("A-I")) && ("author-" + id).equals(r.header("A-S"))) {
                return author;
            }
        }
        return null;
    }

    private static StandInBackend.Reply notAuthor() throws JSONException {
        return StandInBackend.fail("401", "请先登录作家账号");
    }

    /** The item of ARRAY whose KEY is VALUE (compared as text), or null. */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(String.valueOf(value))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** The items of ARRAY whose KEY is VALUE and, where LIST is not null, whose "list" is LIST. */
    private static JSONArray filter(JSONArray array, String key, String value, String list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item.optString(key).equals(String.valueOf(value)) && (list == null || list.equals(item.optString("list")))) {
                out.put(item);
            }
        }
        return out;
    }

    private static StandInBackend.Reply storyList(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        return author == null ? notAuthor() : StandInBackend.ok(author.getJSONArray("stories"));
    }

    private static StandInBackend.Reply createStory(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONArray stories = author.getJSONArray("stories");
        JSONObject story = new JSONObject().put("id", String.valueOf(nextId++)).put("name", r.params.get("name"))
                .put("cover", "").put("introduce", r.params.get("introduce")).put("isPay", 0).put("wordNumber", 0)
                .put("state", "7").put("isDel", 0).put("operateDesc", "").put("collectionNum", 0)
                .put("chaptersTotalNum", 0).put("reject", 0).put("type", r.params.get("type"))
                .put("tag", r.params.get("tag")).put("channel", r.params.get("channel"));
        // Newest first, as the author's list shows them.
        JSONArray list = new JSONArray().put(story);
        for (int i = 0; i < stories.length(); i++) {
            list.put(stories.get(i));
        }
        author.put("stories", list);
        return StandInBackend.ok(story);
    }

    private static StandInBackend.Reply modifyStory(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONObject story = find(author.getJSONArray("stories"), "id", r.params.get("id"));
        if (story == null) {
            return StandInBackend.fail("1", "作品不存在");
        }
        story.put("tag", r.params.get("tag")).put("introduce", r.params.get("introduce"));
        return StandInBackend.ok(story);
    }

    private static StandInBackend.Reply applyRelease(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONObject story = find(author.getJSONArray("stories"), "id", r.params.get("storyId"));
        if (story == null) {
            return StandInBackend.fail("1", "作品不存在");
        }
        story.put("state", r.params.get("state"));
        return StandInBackend.ok("");
    }

    /** The story's last volume; an empty object when it has none. */
    private static StandInBackend.Reply lastVolume(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONArray volumes = filter(author.getJSONArray("volumes"), "storyId", r.params.get("storyId"), null);
        return StandInBackend.ok(volumes.length() == 0 ? new JSONObject() : volumes.getJSONObject(volumes.length() - 1));
    }

    private static StandInBackend.Reply volumePage(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        return author == null ? notAuthor()
                : StandInBackend.ok(filter(author.getJSONArray("volumes"), "storyId", r.params.get("storyId"), null));
    }

    /** A new empty volume "name" of the author's story "storyId". */
    private static StandInBackend.Reply createVolume(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        if (find(author.getJSONArray("stories"), "id", r.params.get("storyId")) == null) {
            return StandInBackend.fail("1", "作品不存在");
        }
        long id = nextId++;
        JSONObject volume = new JSONObject().put("id", id).put("volumeId", id).put("storyId", r.params.get("storyId"))
                .put("name", r.params.get("name")).put("chapterCount", 0).put("wordNumber", 0);
        author.getJSONArray("volumes").put(volume);
        return StandInBackend.ok(volume);
    }

    private static StandInBackend.Reply renameVolume(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONObject volume = find(author.getJSONArray("volumes"), "id", r.params.get("volumeId"));
        if (volume == null) {
            return StandInBackend.fail("1", "分卷不存在");
        }
        volume.put("name", r.params.get("volumeName"));
        return StandInBackend.ok("");
    }

    /** Removes a volume that holds no chapter. */
    private static StandInBackend.Reply removeVolume(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONArray volumes = author.getJSONArray("volumes");
        String id = r.params.get("volumeId");
        if (filter(author.getJSONArray("chapters"), "volumeId", id, null).length() > 0) {
            return StandInBackend.fail("1", "该卷下还有章节，不能删除");
        }
        for (int i = 0; i < volumes.length(); i++) {
            if (volumes.getJSONObject(i).optString("id").equals(id)) {
                volumes.remove(i);
                return StandInBackend.ok("");
            }
        }
        return StandInBackend.fail("1", "分卷不存在");
    }

    /** Writes the chapter's name, content, note and volume from the request into CHAPTER. */
    private static void fill(JSONObject author, JSONObject chapter, StandInBackend.Request r) throws JSONException {
        String content = r.params.getOrDefault("content", "");
        chapter.put("name", r.params.get("name")).put("content", content)
                .put("introduce", r.params.getOrDefault("introduce", ""))
                .put("wordNumber", content.replaceAll("\\s", "").length())
                .put("latestRevisionDate", System.currentTimeMillis());
        JSONObject volume = find(author.getJSONArray("volumes"), "id", r.params.get("volumeId"));
        if (volume != null) {
            chapter.put("volumeId", volume.getString("id")).put("volumeName", volume.getString("name"));
        }
    }

    /** A new chapter of the story the request names, added to the author's chapters. */
    private static JSONObject newChapter(JSONObject author, String storyId) throws JSONException {
        JSONObject chapter = new JSONObject().put("id", String.valueOf(nextId++)).put("storyId", storyId)
                .put("isIssue", 0).put("isPay", 0).put("sortNo", filter(author.getJSONArray("chapters"), "storyId", storyId, null).length() + 1);
        author.getJSONArray("chapters").put(chapter);
        return chapter;
    }

    /** Saves a new draft (storyId) or changes one (id); the reply carries the chapter with its id. */
    private static StandInBackend.Reply saveDraft(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        String id = r.params.get("id");
        JSONObject chapter = id == null ? null : find(author.getJSONArray("chapters"), "id", id);
        if (chapter == null) {
            if (find(author.getJSONArray("stories"), "id", r.params.get("storyId")) == null) {
                return StandInBackend.fail("1", "作品不存在");
            }
            chapter = newChapter(author, r.params.get("storyId"));
            chapter.put("list", "draft");
        }
        fill(author, chapter, r);
        return StandInBackend.ok(new JSONObject().put("chapter", chapter));
    }

    /** The words of SENSITIVE_WORDS in the request's name, content and note, in the app's shape; null if none. */
    private static JSONObject sensitiveWords(StandInBackend.Request r) throws JSONException {
        JSONObject found = new JSONObject();
        boolean any = false;
        String[][] fields = {{"chapterName", "name"}, {"content", "content"}, {"introduce", "introduce"}};
        for (String[] field : fields) {
            JSONArray words = new JSONArray();
            for (String word : SENSITIVE_WORDS) {
                if (r.params.getOrDefault(field[1], "").contains(word)) {
                    words.put(word);
                    any = true;
                }
            }
            found.put(field[0], words);
        }
        return any ? found : null;
    }

    private static StandInBackend.Reply publish(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONObject words = sensitiveWords(r);
        if (words != null) {
            return StandInBackend.ok(new JSONObject().put("sensitiveWord", words));
        }
        JSONObject chapter = find(author.getJSONArray("chapters"), "id", r.params.get("id"));
        if (chapter == null) {
            chapter = newChapter(author, r.params.get("storyId"));
        }
        fill(author, chapter, r);
        String time = r.params.get("publishTime");
        chapter.put("list", "released").put("isIssue", time == null ? 1 : 2)
                .put("publishTime", time == null ? System.currentTimeMillis() : Long.parseLong(time));
        JSONObject story = find(author.getJSONArray("stories"), "id", chapter.getString("storyId"));
        if (story != null) {
            story.put("latestChapter", chapter.getString("name"))
                    .put("chaptersTotalNum", filter(author.getJSONArray("chapters"), "storyId", chapter.getString("storyId"), "released").length());
            if ("7".equals(story.optString("state"))) {
                story.put("state", "0");
            }
        }
        return StandInBackend.ok(new JSONObject().put("toDayWordNumber", chapter.getInt("wordNumber")));
    }

    /** Changes a released or rejected chapter; a rejected one goes back to the released list. */
    private static StandInBackend.Reply modifyReleased(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONObject chapter = find(author.getJSONArray("chapters"), "id", r.params.get("chapterId"));
        if (chapter == null) {
            return StandInBackend.fail("1", "章节不存在");
        }
        JSONObject words = sensitiveWords(r);
        if (words != null) {
            return StandInBackend.ok(new JSONObject().put("sensitiveWord", words));
        }
        fill(author, chapter, r);
        String time = r.params.get("publishTime");
        chapter.put("list", "released");
        if (time != null) {
            chapter.put("publishTime", Long.parseLong(time)).put("isIssue", 2);
        }
        return StandInBackend.ok(new JSONObject().put("toDayWordNumber", chapter.getInt("wordNumber")));
    }

    private static StandInBackend.Reply editInfo(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONObject chapter = find(author.getJSONArray("chapters"), "id", r.params.get("chapterId"));
        return chapter == null ? StandInBackend.fail("1", "章节不存在") : StandInBackend.ok(chapter);
    }

    /** The released chapters of the volume volumeId, in order. */
    private static StandInBackend.Reply volumeChapters(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        return author == null ? notAuthor()
                : StandInBackend.ok(filter(author.getJSONArray("chapters"), "volumeId", r.params.get("volumeId"), "released"));
    }

    /** Moves chapterId into the volume targetVolumeId, before the chapter BEFORE, or (null) to the volume's end. */
    private static StandInBackend.Reply sort(StandInBackend.Request r, String before) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONArray chapters = author.getJSONArray("chapters");
        JSONObject chapter = find(chapters, "id", r.params.get("chapterId"));
        JSONObject volume = find(author.getJSONArray("volumes"), "id", r.params.get("targetVolumeId"));
        JSONObject target = before == null ? null : find(chapters, "id", before);
        if (chapter == null || volume == null || before != null && target == null) {
            return StandInBackend.fail("1", "章节不存在");
        }
        chapter.put("volumeId", volume.optString("id")).put("volumeName", volume.optString("name"));
        if (chapter == target) {
            return StandInBackend.ok("");
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < chapters.length(); i++) {
            if (chapters.getJSONObject(i) != chapter) {
                list.add(chapters.getJSONObject(i));
            }
        }
        int at = list.size();
        for (int i = 0; i < list.size(); i++) {
            if (target == null ? list.get(i).optString("volumeId").equals(volume.optString("id")) : list.get(i) == target) {
                at = target == null ? i + 1 : i;
            }
        }
        list.add(at, chapter);
        int sortNo = 0;
        for (JSONObject item : list) {
            if (item.optString("storyId").equals(chapter.optString("storyId"))) {
                item.put("sortNo", ++sortNo);
            }
        }
        author.put("chapters", new JSONArray(list));
        return StandInBackend.ok("");
    }

    private static StandInBackend.Reply removeDraft(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        if (author == null) {
            return notAuthor();
        }
        JSONArray chapters = author.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            if (chapter.optString("id").equals(r.params.get("chapterId")) && "draft".equals(chapter.optString("list"))) {
                chapters.remove(i);
                return StandInBackend.ok("");
            }
        }
        return StandInBackend.fail("1", "草稿不存在");
    }

    private static StandInBackend.Reply draftPage(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        return author == null ? notAuthor()
                : StandInBackend.ok(page(filter(author.getJSONArray("chapters"), "storyId", r.params.get("storyId"), "draft"), r));
    }

    /** Released chapters; with type 3, the rejected ones. */
    private static StandInBackend.Reply releasedPage(StandInBackend.Request r) throws JSONException {
        JSONObject author = author(r);
        String list = "3".equals(r.params.get("type")) ? "rejected" : "released";
        return author == null ? notAuthor()
                : StandInBackend.ok(page(filter(author.getJSONArray("chapters"), "storyId", r.params.get("storyId"), list), r));
    }

    /** The pageNo-th page of pageSize items. */
    private static JSONArray page(JSONArray all, StandInBackend.Request r) throws JSONException {
        int pageNo = Integer.parseInt(r.params.getOrDefault("pageNo", "1"));
        int pageSize = Integer.parseInt(r.params.getOrDefault("pageSize", "20"));
        JSONArray out = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.length(), pageNo * pageSize); i++) {
            out.put(all.get(i));
        }
        return out;
    }
}
