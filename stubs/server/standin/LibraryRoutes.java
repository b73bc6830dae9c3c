/*
 * STAND-IN backend (see StandInBackend): the handlers for the library, search, rankings, topics, sign-in and tasks (jobs B, K).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 *
 * Sign-in: the month of data/m1/sign/get.json (today is the day with "isToday": 1); m1/sign/do
 * signs today (no date) or makes up a missed day (date yyyyMMdd, 20 gold), and gives one lucky
 * draw. Tasks: the lists of data/m1/storyTask/list.taskType=N.json; claiming a task (status 1)
 * makes it status 2 and adds its reward to the vouchers; the sign-in gifts likewise.
 * Lucky draw: each draw won by signing in gives the first amount of the month's amountList in
 * vouchers. Shake: a user's first shake wins SHAKE_PRIZE gold (a prize token to claim with
 * m1/lucky/getPrizetoken), the next ones a book, in turn the stories of SHAKE_STORIES. Custom
 * tabs: the user's channels, types and tags start as the ones data/m1/recommendtag/edit.json marks
 * chosen; m1/recommendtag/save replaces them.
 * The library's filter (m1/story/listpageNew, m1/recommendtag/search): the story seeds of the
 * type, tags, free / paid, finished / new, word count and update time picked, in the order picked.
 * Comments written (WriteCommentFragment, CommentBlurActivity): a comment goes first into
 * DetailsRoutes.comments, the list the book pages read, under its chapter when it names one, as a
 * plain comment (type 0); a reply counts on the comment it answers and is kept in
 * DetailsRoutes.replies, the comment's replies.
 * Rankings: 完本榜 lists the finished story seeds, by popularity.
 * Search (by word, tag or type): the books of the story seeds whose name, author, tags or type
 * hold the word (the keyword comes URL-encoded once more than the form encoding).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LibraryRoutes {
    /** What the first shake wins, and the books the next shakes find. */
    static final int SHAKE_PRIZE = 10;
    static final String[] SHAKE_STORIES = {"1006", "1004", "1007"};
    /** What a make-up sign-in costs. */
    static final int MAKE_UP_GOLD = 20;

    /** userId -> the dates (yyyyMMdd) signed in this run. */
    private static final Map<String, Set<Integer>> signed = new HashMap<>();
    /** userId -> the lucky draws won by signing in and not used yet. */
    private static final Map<String, Integer> draws = new HashMap<>();
    /** userId -> the shakes done (m1/lucky/doRock2); the prize tokens given and not yet claimed. */
    private static final Map<String, Integer> shakes = new HashMap<>();
    private static final Set<String> prizeTokens = new HashSet<>();
    /** userId -> the ids of the channels, types and tags of the user's own tabs (m1/recommendtag/save). */
    private static final Map<String, Set<Long>> customTags = new HashMap<>();
    /** userId -> the task ids (taskUserId) and sign-in gift ids (userSignTaskId) claimed. */
    private static final Map<String, Set<Long>> claimed = new HashMap<>();

    /** The word counts [from, to) and the days since the latest chapter that the filter's names pick. */
    private static final Map<String, long[]> WORDS = Map.of("30万以下", new long[]{0, 300000},
            "30-100万", new long[]{300000, 1000000}, "100万以上", new long[]{1000000, Long.MAX_VALUE});
    private static final Map<String, Integer> DAYS = Map.of("三日内", 3, "七日内", 7, "半月内", 15);
    /** The orders of the filter's sortList names: the most popular, the newest, the longest first. */
    private static final Map<String, Comparator<JSONObject>> SORTS = Map.of(
            "人气", Comparator.comparingLong((JSONObject s) -> s.optLong("fireValue")).reversed(),
            "更新", Comparator.comparing((JSONObject s) -> s.optString("latesetChapterTimeStr")).reversed(),
            "字数", Comparator.comparingLong((JSONObject s) -> s.optLong("wordNumber")).reversed());

    private LibraryRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
        routes.put("m1/sign/get", LibraryRoutes::signGet);
        routes.put("m1/sign/do", LibraryRoutes::signDo);
        routes.put("m1/sign/signGiftTaskList", LibraryRoutes::signGifts);
        routes.put("m1/sign/receiveSignGift", LibraryRoutes::receiveSignGift);
        routes.put("m1/storyTask/list", LibraryRoutes::tasks);
        routes.put("m1/storyTaskUser/receive", LibraryRoutes::receiveTask);
        routes.put("m1/search/searchByWord", LibraryRoutes::searchByWord);
        routes.put("m1/search/searchNames", LibraryRoutes::searchNames);
        routes.put("m1/search/searchByTags", r -> page(found(r.params.get("tags")), r));
        routes.put("m1/search/searchByType", r -> page(found(r.params.get("type")), r));
        routes.put("m1/comment/add", LibraryRoutes::addComment);
        routes.put("m1/comment/reply/add", LibraryRoutes::addReply);
        routes.put("m1/story/listpageNew", LibraryRoutes::filtered);
        routes.put("m1/recommendtag/search", LibraryRoutes::filtered);
        routes.put("m1/sign/luckDraw", LibraryRoutes::luckDraw);
        routes.put("m1/lucky/doRock2", LibraryRoutes::shake);
        routes.put("m1/lucky/getPrizetoken", LibraryRoutes::claimPrize);
        routes.put("m1/recommendtag/storyUserCustomTagTags", LibraryRoutes::myTags);
        routes.put("m1/recommendtag/edit", LibraryRoutes::allTags);
        routes.put("m1/recommendtag/save", LibraryRoutes::saveTags);
        routes.put("m1/ranking/page", LibraryRoutes::finishedRanking);
    }

    /** Forgets the writes; StandInBackend.reset calls it at every start. */
    static void reset() {
        signed.clear();
        draws.clear();
        customTags.clear();
        shakes.clear();
        prizeTokens.clear();
        claimed.clear();
    }

    private static <T> Set<T> setOf(Map<String, Set<T>> map, String userId) {
        return map.computeIfAbsent(userId, k -> new HashSet<>());
    }

    private static JSONObject seedData(String name) throws JSONException {
        return new JSONObject(StandInBackend.seed(name)).getJSONObject("data");
    }

    private static JSONArray seedArray(String name) throws JSONException {
        return new JSONObject(StandInBackend.seed(name)).getJSONArray("data");
    }

    // ------------------------------------------------------------------ sign-in

    /** The month, with the days signed in this run. */
    private static StandInBackend.Reply signGet(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        JSONObject month = seedData("m1/sign/get");
        JSONArray days = month.getJSONArray("storySignInfos");
        Set<Integer> dates = setOf(signed, id);
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            if (dates.contains(day.getInt("date"))) {
                day.put("status", 1);
                if (day.getInt("isToday") == 1) {
                    month.put("todaySign", 1).put("conDays", month.getInt("conDays") + 1);
                }
            }
        }
        return StandInBackend.ok(month.put("times", draws.getOrDefault(id, 0)));
    }

    /** Signs today (no date, or today's), or the missed day "date" for MAKE_UP_GOLD; the reply is the day signed. */
    private static StandInBackend.Reply signDo(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        String date = r.params.get("date");
        JSONArray days = seedData("m1/sign/get").getJSONArray("storySignInfos");
        JSONObject day = null;
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            if (date == null ? d.getInt("isToday") == 1 : String.valueOf(d.getInt("date")).equals(date)) {
                day = d;
            }
        }
        if (day == null || day.getInt("status") == 1 || setOf(signed, id).contains(day.getInt("date"))) {
            return StandInBackend.fail("1", "该日已签到");
        }
        if (day.getInt("isToday") != 1) {
            JSONObject account = StandInBackend.accounts.get(id);
            if (day.getInt("status") != 2 || account.getInt("gold") <= MAKE_UP_GOLD) {
                return StandInBackend.fail("1", "金币不足，无法补签");
            }
            account.put("gold", account.getInt("gold") - MAKE_UP_GOLD);
        }
        setOf(signed, id).add(day.getInt("date"));
        draws.put(id, draws.getOrDefault(id, 0) + 1);
        return StandInBackend.ok(day.put("status", 1).put("times", draws.get(id)).put("addTimes", 0));
    }

    private static StandInBackend.Reply signGifts(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        JSONArray gifts = seedArray("m1/sign/signGiftTaskList");
        for (int i = 0; id != null && i < gifts.length(); i++) {
            JSONObject gift = gifts.getJSONObject(i);
            if (setOf(claimed, id).contains(gift.getLong("userSignTaskId"))) {
                gift.put("status", 2);
            }
        }
        return StandInBackend.ok(gifts);
    }

    private static StandInBackend.Reply receiveSignGift(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        setOf(claimed, id).add(Long.parseLong(r.params.get("userSignTaskId")));
        return StandInBackend.ok("");
    }

    // ------------------------------------------------------------------ tasks

    /** The task list of one taskType (1 newbie, 2 daily, 3 reading), with the claims applied. */
    private static JSONObject taskList(String userId, String taskType) throws JSONException {
        JSONObject list = seedData("m1/storyTask/list.taskType=" + taskType);
        JSONArray tasks = list.getJSONArray("list");
        for (int i = 0; userId != null && i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            if (setOf(claimed, userId).contains(task.getLong("taskUserId"))) {
                task.put("status", 2);
            }
        }
        return list;
    }

    private static StandInBackend.Reply tasks(StandInBackend.Request r) throws JSONException {
        return StandInBackend.ok(taskList(StandInBackend.userOf(r), r.params.get("taskType")));
    }

    /**
     * Claims the task taskUserId, or (reading tasks, receiveType 1) every reading milestone that
     * waits; the reply is the claimed task's list again.
     */
    private static StandInBackend.Reply receiveTask(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        String type = "1".equals(r.params.get("receiveType")) ? "3" : r.params.get("taskType");
        JSONArray tasks = taskList(id, type).getJSONArray("list");
        JSONObject account = StandInBackend.accounts.get(id);
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            boolean chosen = "3".equals(type) || String.valueOf(task.getLong("taskUserId")).equals(r.params.get("taskUserId"));
            if (chosen && task.getInt("status") == 1) {
                setOf(claimed, id).add(task.getLong("taskUserId"));
                account.put("voucher", account.getInt("voucher") + task.getInt("giveGold"));
            }
        }
        return StandInBackend.ok(taskList(id, type));
    }

    // ------------------------------------------------------------------ search

    /** The story seeds whose name, author, tags or type hold the keyword. */
    private static JSONArray found(String keyword) throws JSONException {
        String word = URLDecoder.decode(String.valueOf(keyword), StandardCharsets.UTF_8).trim();
        JSONArray found = new JSONArray();
        for (JSONObject story : StandInBackend.stories()) {
            if (!word.isEmpty() && (story.optString("name").contains(word)
                    || story.optString("authorName").contains(word) || story.optString("tag").contains(word)
                    || story.optString("type").equals(word))) {
                found.put(story);
            }
        }
        return found;
    }

    private static StandInBackend.Reply searchByWord(StandInBackend.Request r) throws JSONException {
        return page(found(r.params.get("keyword")), r);
    }

    /** One page (pageNo, pageSize) of the books found: {list, total}. */
    private static StandInBackend.Reply page(JSONArray found, StandInBackend.Request r) throws JSONException {
        int pageNo = Integer.parseInt(r.params.getOrDefault("pageNo", "1"));
        int pageSize = Integer.parseInt(r.params.getOrDefault("pageSize", "10"));
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.length(), pageNo * pageSize); i++) {
            page.put(found.get(i));
        }
        return StandInBackend.ok(new JSONObject().put("list", page).put("total", found.length()));
    }

    /**
     * The books of a filter (m1/story/listpageNew, m1/recommendtag/search): type and tags (ids
     * joined by commas; a book has them all) by the id of data/m1/recommendtag/getOne.json or by
     * name, a name with 全部 filtering nothing; option 32 free, 33 paid; model (the tag filter
     * sends it as updateState) 2 finished, 1 (new) and 4 being written; wordNumber and updateTime
     * (the latest chapter's, counted from now) a range of WORDS and DAYS; sort an order of SORTS.
     */
    private static StandInBackend.Reply filtered(StandInBackend.Request r) throws JSONException {
        String type = tagName("categorys", r.params.get("type"));
        Set<String> tags = new HashSet<>();
        for (String id : r.params.getOrDefault("tag", "").split(",")) {
            tags.add(tagName("tags", id));
        }
        tags.removeIf(tag -> tag.isEmpty() || tag.contains("全部"));
        String option = String.valueOf(r.params.get("option"));
        String model = String.valueOf(r.params.containsKey("model") ? r.params.get("model") : r.params.get("updateState"));
        long[] words = WORDS.getOrDefault(tagName("wordNumber", r.params.get("wordNumber")), new long[]{0, Long.MAX_VALUE});
        Integer days = DAYS.get(tagName("updateTime", r.params.get("updateTime")));
        String since = days == null ? "" : LocalDateTime.now().minusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject story : StandInBackend.stories()) {
            boolean finished = "2".equals(story.optString("state"));
            if ((type.isEmpty() || type.contains("全部") || story.optString("type").equals(type))
                    && Arrays.asList(story.optString("tag").split(",")).containsAll(tags)
                    && !("32".equals(option) && story.optInt("isPay") == 1) && !("33".equals(option) && story.optInt("isPay") == 0)
                    && !("2".equals(model) && !finished) && !(("1".equals(model) || "4".equals(model)) && finished)
                    && story.optLong("wordNumber") >= words[0] && story.optLong("wordNumber") < words[1]
                    && story.optString("latesetChapterTimeStr").compareTo(since) >= 0) {
                found.add(story);
            }
        }
        found.sort(SORTS.getOrDefault(tagName("sortList", r.params.get("sort")), (a, b) -> 0));
        return page(new JSONArray(found), r);
    }

    /** The name of the entry ID of the LIST of data/m1/recommendtag/getOne.json, else ID itself ("" for none). */
    private static String tagName(String list, String id) throws JSONException {
        JSONArray entries = seedData("m1/recommendtag/getOne").getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString("id").equals(id)) {
                return entries.getJSONObject(i).getString("name");
            }
        }
        return id == null ? "" : id;
    }

    /**
     * The ranking column named 完本榜 in data/m1/ranking/newColumns.json: the finished story seeds
     * (state 2), the most popular (fireValue) first, one page. The other columns answer from their
     * seeds.
     */
    private static StandInBackend.Reply finishedRanking(StandInBackend.Request r) throws JSONException {
        JSONArray columns = seedArray("m1/ranking/newColumns");
        boolean finishedColumn = false;
        for (int i = 0; i < columns.length(); i++) {
            finishedColumn |= columns.getJSONObject(i).optString("columnId").equals(r.params.get("columnId"))
                    && "完本榜".equals(columns.getJSONObject(i).optString("name"));
        }
        if (!finishedColumn) {
            return null;
        }
        List<JSONObject> finished = new ArrayList<>();
        for (JSONObject story : StandInBackend.stories()) {
            if ("2".equals(story.optString("state"))) {
                finished.add(story);
            }
        }
        finished.sort(SORTS.get("人气"));
        JSONArray list = new JSONArray();
        for (JSONObject story : finished) {
            list.put(new JSONObject().put("id", story.getString("id")).put("storyId", story.getLong("id")).put("story", story)
                    .put("name", story.getString("name")).put("cover", story.optString("cover"))
                    .put("author", story.optString("authorName")).put("position", list.length())
                    .put("isDown", story.optInt("isDown")).put("topValue", story.optString("fireValue")));
        }
        return StandInBackend.ok(new JSONObject().put("title", "完本榜").put("list", DetailsRoutes.page(list, r)));
    }

    /** The names of the books found, as suggestions while typing. */
    private static StandInBackend.Reply searchNames(StandInBackend.Request r) throws JSONException {
        JSONArray found = found(r.params.get("keyword"));
        JSONArray names = new JSONArray();
        for (int i = 0; i < found.length(); i++) {
            names.put(found.getJSONObject(i).getString("name"));
        }
        return StandInBackend.ok(names);
    }

    // ------------------------------------------------------------------ lucky draw, custom tabs

    /**
     * Spends one of the draws won by signing in; the prize, the first amount of the month's
     * amountList, goes to the vouchers. The reply's data is the amount.
     */
    private static StandInBackend.Reply luckDraw(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        if (draws.getOrDefault(id, 0) <= 0) {
            return StandInBackend.fail("1", "今日抽奖次数已用完");
        }
        draws.put(id, draws.get(id) - 1);
        int amount = seedData("m1/sign/get").getJSONArray("amountList").getInt(0);
        JSONObject account = StandInBackend.accounts.get(id);
        account.put("voucher", account.optLong("voucher") + amount);
        return StandInBackend.ok(amount);
    }

    /** The ids of the user's tabs: those saved, else the ones data/m1/recommendtag/edit.json marks chosen. */
    private static Set<Long> tagIds(StandInBackend.Request r) throws JSONException {
        String id = String.valueOf(StandInBackend.userOf(r));
        if (!customTags.containsKey(id)) {
            Set<Long> chosen = new HashSet<>();
            JSONObject all = seedData("m1/recommendtag/edit");
            for (String list : new String[]{"channelList", "typeList", "tagList"}) {
                JSONArray tags = all.getJSONArray(list);
                for (int i = 0; i < tags.length(); i++) {
                    if (tags.getJSONObject(i).getBoolean("chooseFlag")) {
                        chosen.add(tags.getJSONObject(i).getLong("id"));
                    }
                }
            }
            customTags.put(id, chosen);
        }
        return customTags.get(id);
    }

    /** All the tags, chooseFlag saying which are the user's; with mineOnly, just the user's. */
    private static JSONObject tags(StandInBackend.Request r, boolean mineOnly) throws JSONException {
        Set<Long> mine = tagIds(r);
        JSONObject all = seedData("m1/recommendtag/edit");
        for (String list : new String[]{"channelList", "typeList", "tagList"}) {
            JSONArray tags = all.getJSONArray(list);
            JSONArray out = new JSONArray();
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i).put("chooseFlag", mine.contains(tags.getJSONObject(i).getLong("id")));
                if (!mineOnly || tag.getBoolean("chooseFlag")) {
                    out.put(tag);
                }
            }
            all.put(list, out);
        }
        return all;
    }

    private static StandInBackend.Reply myTags(StandInBackend.Request r) throws JSONException {
        return StandInBackend.ok(tags(r, true));
    }

    private static StandInBackend.Reply allTags(StandInBackend.Request r) throws JSONException {
        return StandInBackend.ok(tags(r, false));
    }

    /** channel, type and tag are JSON lists of tags; those with chooseFlag become the user's tabs. */
    private static StandInBackend.Reply saveTags(StandInBackend.Request r) throws JSONException {
        Set<Long> chosen = new HashSet<>();
        for (String list : new String[]{"channel", "type", "tag"}) {
            JSONArray tags = new JSONArray(r.params.getOrDefault(list, "[]"));
            for (int i = 0; i < tags.length(); i++) {
                if (tags.getJSONObject(i).optBoolean("chooseFlag")) {
                    chosen.add(tags.getJSONObject(i).getLong("id"));
                }
            }
        }
        customTags.put(String.valueOf(StandInBackend.userOf(r)), chosen);
        return StandInBackend.ok("");
    }

    // ------------------------------------------------------------------ shake

    private static StandInBackend.Reply shake(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        int n = shakes.getOrDefault(id, 0);
        shakes.put(id, n + 1);
        if (n == 0) {
            String token = "prize-" + id;
            prizeTokens.add(token);
            return StandInBackend.ok(new JSONObject().put("isPrize", "1").put("prizeToken", token));
        }
        JSONObject story = StandInBackend.story(SHAKE_STORIES[(n - 1) % SHAKE_STORIES.length]);
        return StandInBackend.ok(new JSONObject().put("isPrize", "0").put("storyInfo", story));
    }

    private static StandInBackend.Reply claimPrize(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        if (!prizeTokens.remove(String.valueOf(r.params.get("prizeToken")))) {
            return StandInBackend.fail("1", "奖品已领取");
        }
        JSONObject account = StandInBackend.accounts.get(id);
        account.put("gold", account.optLong("gold") + SHAKE_PRIZE);
        return StandInBackend.ok("");
    }

    // ------------------------------------------------------------------ comments

    private static StandInBackend.Reply addComment(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        JSONObject user = StandInBackend.users.get(id);
        long now = System.currentTimeMillis();
        String chapterId = r.params.getOrDefault("chapterId", "");
        JSONObject comment = new JSONObject().put("id", String.valueOf(now)).put("resourceId", Long.parseLong(r.params.get("storyId")))
                .put("chapterId", chapterId.isEmpty() ? "0" : chapterId)
                .put("userId", Long.parseLong(id)).put("userVo", new JSONObject().put("userId", id)
                        .put("nickName", user.optString("nickName")).put("facePic", user.optString("facePic"))
                        .put("level", user.optInt("level")).put("badgeLevel", 0))
                .put("level", user.optInt("level")).put("commentBody", r.params.get("content")).put("greatNum", 0)
                .put("replyNum", 0).put("isPraise", 0).put("commentable", 1).put("type", 0).put("commentDate", now)
                .put("createDate", now).put("badgeLevel", 0).put("titleIcon", 0).put("title", "");
        DetailsRoutes.comments.add(0, comment);
        return StandInBackend.ok(comment);
    }

    /**
     * A reply to the comment resourceId; without one (a reply from the comment messages), to the
     * comment that commentId names, or to the comment of the reply it names.
     */
    private static StandInBackend.Reply addReply(StandInBackend.Request r) throws JSONException {
        if (StandInBackend.userOf(r) == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        String resourceId = r.params.get("resourceId");
        JSONObject answered = DetailsRoutes.find(DetailsRoutes.replies, r.params.get("commentId"));
        if (resourceId == null) {
            resourceId = answered == null ? r.params.get("commentId") : answered.optString("resourceId");
        }
        if (DetailsRoutes.comment(resourceId) == null) {
            return StandInBackend.fail("1", "评论不存在");
        }
        DetailsRoutes.addReply(StandInBackend.userOf(r), resourceId, r.params.get("commentId"),
                r.params.get("commentUserId"), r.params.get("content"));
        for (JSONObject comment : DetailsRoutes.comments) {
            if (comment.optString("id").equals(resourceId)) {
                comment.put("replyNum", comment.optInt("replyNum") + 1);
            }
        }
        return StandInBackend.ok("");
    }
}
