/*
 * STAND-IN backend (see StandInBackend): the handlers for novel details, comments, votes and rewards, follows (jobs D, G 51-53).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 *
 * A story's counts (recommend tickets, month tickets, rewards) start from its story seed and grow
 * with the votes; a vote or reward spends the voter's account (recommendTicket, monthTicket,
 * gold + voucher, vouchers spent first) and is refused when the account holds too little, with
 * the messages the app tells apart: "月票余额不足" only shows, "火星币余额不足" offers recharge.
 * The recommend tickets of the month are the seed's monthRecommendTicket plus this run's votes. A
 * book's rank on the vote pages is computed from the counts of all the story seeds, with the gap
 * to the nearest book above. An author's title on the author page is the author user's "title"
 * (data/users.json, or the story seed's "authorTitle").
 * The comments start from data/m1/comment/page.json (the shape of the book page's list:
 * resourceId = story, userVo = writer); a reader's own page shows the same comments in its shape.
 * A follow marks the followed user as followed (focusStatus 1) and moves both users' counts.
 * The replies to a comment start from data/m1/comment/replies.json and grow with the replies
 * written (LibraryRoutes.addReply); the comment square lists every book comment, the most liked
 * (type 2) or the newest (type 1) first.
 * A reader's recent reading is the reader's records (ReaderRoutes.records).
 * MoreCommentActivity's lists page the same comments: all of a book, its reviews (no "chapterId"),
 * a chapter's; "hot" puts the most liked first; a like moves greatNum, a user deletes only their
 * own comments (type 1) and replies (type 2). A user's comment messages
 * (m1/message/getMyCommentNew) are the replies others wrote to the user's comments, newest first;
 * m1/comment/get answers a comment or reply by id.
 * The follow lists: the users the one asking follows (focusStatus 1 above) and their fans
 * (data/m1/focus/fans.json at the start); the batch follow offers data/m1/focus/showBatchFocusList.json
 * less those followed, until turned off for the day; a voucher goes once to each fan / from each
 * followed user.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DetailsRoutes {
    /** storyId -> {recommend, month, reward} counts, from the story seed plus the votes. */
    private static final Map<String, JSONObject> counts = new HashMap<>();
    /** storyId -> the votes and rewards given, newest first, in the records' shape (TicketEntity). */
    private static final Map<String, JSONArray> records = new HashMap<>();
    /**
     * The follow lists: a user followed by the one who asks has focusStatus 1 (focus above); the
     * fans of each user at the start are in data/m1/focus/fans.json. Vouchers given to fans and
     * received from the followed, and the users who turned the batch follow off for the day.
     */
    private static final Map<String, List<String>> fans = new HashMap<>();
    private static final List<String> given = new ArrayList<>();
    private static final List<String> received = new ArrayList<>();
    private static final List<String> batchOff = new ArrayList<>();
    /** Every comment, in the book page's shape (CommentInfoEntity), newest first. */
    static final List<JSONObject> comments = new ArrayList<>();
    /**
     * The replies to comments (CommentDetailsActivity), oldest first: resourceId = the comment
     * answered; from data/m1/comment/replies.json plus the ones written (LibraryRoutes.addReply).
     */
    static final List<JSONObject> replies = new ArrayList<>();

    private DetailsRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
        routes.put("m1/story/get", DetailsRoutes::story);
        routes.put("m1/recommend/ticket", DetailsRoutes::recommendTicket);
        routes.put("m1/monthOrder/ticket", DetailsRoutes::monthTicket);
        routes.put("m1/reward/get", DetailsRoutes::rewardTotal);
        routes.put("m1/recommend/add", r -> vote(r, "recommendTicket", "recommend", "推荐票不足"));
        routes.put("m1/monthOrder/add", r -> vote(r, "monthTicket", "month", "月票余额不足"));
        routes.put("m1/reward/add", DetailsRoutes::rewardAdd);
        routes.put("m1/monthOrder/story", r -> records(r, "月票"));
        routes.put("m1/reward/story", r -> records(r, null));
        routes.put("m1/comment/page", r -> resourcePage(r, comments, "storyId"));
        routes.put("m1/comment/personalCommentPage", DetailsRoutes::personalCommentPage);
        routes.put("m1/author/findAuthorinFormation", DetailsRoutes::authorInfo);
        routes.put("m1/focus/focusOrCancelFocus", DetailsRoutes::focus);
        routes.put("m1/story/recentRead", DetailsRoutes::recentRead);
        routes.put("m1/user/updateShowCommentState", DetailsRoutes::showCommentState);
        // The comment lists of MoreCommentActivity; likes and deletes of one's own comments.
        routes.put("m1/comment/hotPage", r -> storyComments(r, null, true));
        routes.put("m1/comment/story/page", r -> storyComments(r, false, false));
        routes.put("m1/comment/story/hotPage", r -> storyComments(r, false, true));
        routes.put("m1/chapter/comment/page", r -> storyComments(r, true, false));
        routes.put("m1/chapter/comment/hotPage", r -> storyComments(r, true, true));
        routes.put("m1/chapter/comment/getChapterListForComment", DetailsRoutes::chaptersForComment);
        routes.put("m1/comment/praise", DetailsRoutes::praise);
        routes.put("m1/comment/removeSelfComment", DetailsRoutes::removeSelfComment);
        routes.put("m1/comment/get", DetailsRoutes::getComment);
        routes.put("m1/message/getMyCommentNew", DetailsRoutes::commentMessages);
        // The replies to a comment (CommentDetailsActivity) and the comment square (CommentSquareActivity).
        routes.put("m1/comment/reply/page", r -> resourcePage(r, replies, "resourceId"));
        routes.put("m1/comment/commentSquarePage", DetailsRoutes::commentSquare);
        // The follow and fan lists (FocusOrFansListActivity) and the batch follow (FocusRecommendActivity).
        routes.put("m1/focus/focusOrFanslist", DetailsRoutes::focusOrFansList);
        routes.put("m1/focus/showBatchFocusList", DetailsRoutes::showBatchFocusList);
        routes.put("m1/focus/batchFocus", DetailsRoutes::batchFocus);
        routes.put("m1/focus/cancelTodayShowBatchFocusList", DetailsRoutes::cancelBatchFocusList);
        routes.put("m1/focus/giveVoucher", r -> voucher(r, "fansUid", given));
        routes.put("m1/focus/receiveVoucher", r -> voucher(r, "focusUid", received));
    }

    /** Forgets the writes; StandInBackend.reset calls it at every start. */
    static void reset() throws JSONException {
        counts.clear();
        records.clear();
        fans.clear();
        given.clear();
        received.clear();
        batchOff.clear();
        JSONObject seededFans = new JSONObject(StandInBackend.seed("m1/focus/fans")).getJSONObject("data");
        for (java.util.Iterator<String> ids = seededFans.keys(); ids.hasNext(); ) {
            String id = ids.next();
            List<String> list = new ArrayList<>();
            for (int i = 0; i < seededFans.getJSONArray(id).length(); i++) {
                list.add(seededFans.getJSONArray(id).getString(i));
            }
            fans.put(id, list);
        }
        comments.clear();
        JSONArray list = new JSONObject(StandInBackend.seed("m1/comment/page")).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            comments.add(list.getJSONObject(i));
        }
        replies.clear();
        JSONArray seeded = new JSONObject(StandInBackend.seed("m1/comment/replies")).getJSONArray("data");
        for (int i = 0; i < seeded.length(); i++) {
            replies.add(seeded.getJSONObject(i));
        }
    }

    /** The story seed, with the counts so far and, for the user asking, onShelf and firstRead. */
    private static StandInBackend.Reply story(StandInBackend.Request r) throws JSONException {
        String storyId = r.params.containsKey("storyId") ? r.params.get("storyId") : r.params.get("id");
        JSONObject story = storyId == null ? null : StandInBackend.story(storyId);
        if (story == null) {
            return StandInBackend.fail("404", "该小说已下架");
        }
        JSONObject count = counts(story);
        String user = StandInBackend.userOf(r);
        Map<String, JSONObject> read = user == null ? null : ReaderRoutes.readings.get(user);
        return StandInBackend.ok(story.put("recommendTicket", count.getLong("recommend"))
                .put("monthMonthTicket", count.getLong("month")).put("rewardTotal", count.getLong("reward"))
                .put("onShelf", user != null && StandInBackend.shelves.get(user).contains(storyId))
                .put("firstRead", read == null || !read.containsKey(storyId)));
    }

    private static JSONObject counts(JSONObject story) throws JSONException {
        String id = story.getString("id");
        if (!counts.containsKey(id)) {
            counts.put(id, new JSONObject().put("recommend", story.optLong("recommendTicket"))
                    .put("recommendMonth", story.optLong("monthRecommendTicket"))
                    .put("month", story.optLong("monthMonthTicket")).put("reward", story.optLong("rewardTotal")));
        }
        return counts.get(id);
    }

    /**
     * The rank of a story among all the story seeds by its COUNT (books with more rank above it,
     * books with as many share its rank), and how many it lacks to the nearest book above (0 at
     * the top).
     */
    private static long[] rank(String storyId, String count) throws JSONException {
        long mine = counts(StandInBackend.story(storyId)).getLong(count);
        long rank = 1;
        long above = Long.MAX_VALUE;
        for (JSONObject story : StandInBackend.stories()) {
            long other = counts(story).getLong(count);
            if (other > mine) {
                rank++;
                above = Math.min(above, other);
            }
        }
        return new long[]{rank, rank == 1 ? 0 : above - mine};
    }

    /** The counts of the story the request names, or null. */
    private static JSONObject counts(StandInBackend.Request r) throws JSONException {
        JSONObject story = StandInBackend.story(String.valueOf(r.params.get("storyId")));
        return story == null ? null : counts(story);
    }

    private static StandInBackend.Reply recommendTicket(StandInBackend.Request r) throws JSONException {
        JSONObject count = counts(r);
        if (count == null) {
            return StandInBackend.fail("1", "书籍不存在");
        }
        long[] rank = rank(r.params.get("storyId"), "recommend");
        return StandInBackend.ok(new JSONObject().put("storyId", r.params.get("storyId")).put("allRecommendTicket", count.getLong("recommend"))
                .put("monthRecommendTicket", count.getLong("recommendMonth")).put("ranking", rank[0]).put("previousCount", rank[1]));
    }

    private static StandInBackend.Reply monthTicket(StandInBackend.Request r) throws JSONException {
        JSONObject count = counts(r);
        if (count == null) {
            return StandInBackend.fail("1", "书籍不存在");
        }
        long[] rank = rank(r.params.get("storyId"), "month");
        return StandInBackend.ok(new JSONObject().put("monthType", 1).put("storyId", r.params.get("storyId"))
                .put("monthNum", count.getLong("month")).put("ranking", rank[0]).put("cha", rank[1]));
    }

    /** The reward total is the bare "data" number. */
    private static StandInBackend.Reply rewardTotal(StandInBackend.Request r) throws JSONException {
        JSONObject count = counts(r);
        return count == null ? StandInBackend.fail("1", "书籍不存在") : StandInBackend.ok(count.getLong("reward"));
    }

    /** The voter's account, or null when the request carries no session. */
    private static JSONObject account(StandInBackend.Request r) {
        String user = StandInBackend.userOf(r);
        return user == null ? null : StandInBackend.accounts.get(user);
    }

    private static int number(StandInBackend.Request r, String name) {
        try {
            return Integer.parseInt(String.valueOf(r.params.get(name)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void record(StandInBackend.Request r, String product, int num) throws JSONException {
        String user = StandInBackend.userOf(r);
        JSONObject voter = StandInBackend.users.get(user);
        JSONArray list = records.computeIfAbsent(r.params.get("storyId"), k -> new JSONArray());
        JSONObject record = new JSONObject().put("username", voter.optString("nickName")).put("imageurl", voter.optString("facePic"))
                .put("message", r.params.getOrDefault("remark", "")).put("time", System.currentTimeMillis())
                .put("num", num).put("pname", product);
        JSONArray newest = new JSONArray().put(record);
        for (int i = 0; i < list.length(); i++) {
            newest.put(list.get(i));
        }
        records.put(r.params.get("storyId"), newest);
    }

    /**
     * A vote of voteNum tickets of the account's TICKET balance, added to the book's COUNT;
     * month tickets are also kept among the book's records.
     */
    private static StandInBackend.Reply vote(StandInBackend.Request r, String ticket, String count, String shortage)
            throws JSONException {
        JSONObject account = account(r);
        JSONObject counts = counts(r);
        int votes = number(r, "voteNum");
        if (account == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        if (counts == null || votes <= 0) {
            return StandInBackend.fail("1", "投票失败");
        }
        if (account.optInt(ticket) < votes) {
            return StandInBackend.fail("1", shortage);
        }
        account.put(ticket, account.optInt(ticket) - votes);
        counts.put(count, counts.getLong(count) + votes);
        if ("recommend".equals(count)) {
            counts.put("recommendMonth", counts.getLong("recommendMonth") + votes);
        }
        if ("month".equals(count)) {
            record(r, "月票", votes);
        }
        return message("投票成功");
    }

    private static StandInBackend.Reply rewardAdd(StandInBackend.Request r) throws JSONException {
        JSONObject account = account(r);
        JSONObject count = counts(r);
        int number = number(r, "number");
        if (account == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        JSONObject product = null;
        JSONArray products = new JSONObject(StandInBackend.seed("m1/reward/rewardProducts")).getJSONArray("data");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("id").equals(r.params.get("pid"))) {
                product = products.getJSONObject(i);
            }
        }
        if (count == null || product == null || number <= 0) {
            return StandInBackend.fail("1", "打赏失败");
        }
        long price = product.getLong("goldPrice") * number;
        long voucher = account.optLong("voucher");
        long gold = account.optLong("gold");
        if (gold + voucher < price) {
            return StandInBackend.fail("1", "火星币余额不足");
        }
        long fromVoucher = Math.min(voucher, price);
        account.put("voucher", voucher - fromVoucher).put("gold", gold - (price - fromVoucher));
        count.put("reward", count.getLong("reward") + number);
        record(r, product.getString("name"), number);
        return message("打赏成功");
    }

    /** Month-ticket records (PRODUCT "月票") or reward records (the others), a page of them. */
    private static StandInBackend.Reply records(StandInBackend.Request r, String product) throws JSONException {
        JSONArray all = records.getOrDefault(r.params.get("storyId"), new JSONArray());
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if ("月票".equals(product) == "月票".equals(all.getJSONObject(i).getString("pname"))) {
                list.put(all.get(i));
            }
        }
        return StandInBackend.ok(page(list, r));
    }

    /** A success whose message the app shows. */
    private static StandInBackend.Reply message(String message) throws JSONException {
        return new StandInBackend.Reply(new JSONObject().put("errorCode", "0").put("message", message).put("data", "").toString());
    }

    /** The page pageNo (from 1) of pageSize items. */
    static JSONArray page(JSONArray list, StandInBackend.Request r) throws JSONException {
        int size = number(r, "pageSize") > 0 ? number(r, "pageSize") : 10;
        int from = (Math.max(number(r, "pageNo"), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + size, list.length()); i++) {
            page.put(list.get(i));
        }
        return page;
    }

    /**
     * The comments of the user "uid", else of the user asking, in the reader page's shape; none
     * of a user "uid" who hides them (isShowComment 0).
     */
    private static StandInBackend.Reply personalCommentPage(StandInBackend.Request r) throws JSONException {
        String user = r.params.containsKey("uid") ? r.params.get("uid") : StandInBackend.userOf(r);
        JSONArray list = new JSONArray();
        JSONObject writer = StandInBackend.users.get(user);
        if (r.params.containsKey("uid") && writer != null && writer.optInt("isShowComment", 1) == 0) {
            return StandInBackend.ok(new JSONObject().put("list", list));
        }
        for (JSONObject comment : comments) {
            JSONObject vo = comment.getJSONObject("userVo");
            JSONObject story = StandInBackend.story(comment.optString("resourceId"));
            if (vo.optString("userId").equals(user) && story != null) {
                list.put(personal(comment, story));
            }
        }
        return StandInBackend.ok(new JSONObject().put("list", page(list, r)));
    }

    /** A comment in the shape of a reader's page and of the comment square (PersonalCommentEntity). */
    private static JSONObject personal(JSONObject comment, JSONObject story) throws JSONException {
        JSONObject vo = comment.getJSONObject("userVo");
        return new JSONObject().put("id", comment.getString("id")).put("userId", vo.optString("userId"))
                .put("nickname", vo.optString("nickName")).put("faceAddress", vo.optString("facePic"))
                .put("level", vo.optInt("level")).put("commentBody", comment.getString("commentBody"))
                .put("createDate", comment.optLong("createDate")).put("upNum", comment.optInt("greatNum"))
                .put("isPraise", comment.optInt("isPraise")).put("replayNum", comment.optInt("replyNum"))
                .put("type", 1).put("storyId", story.getLong("id")).put("storyName", story.getString("name"))
                .put("storyAuthor", story.optString("authorName")).put("storyCover", story.optString("cover"))
                .put("storyType", story.optString("type")).put("fireValue", story.optLong("fireValue"))
                .put("isDown", 0);
    }

    /** The comment square: every book comment, type 2 (hot) by likes, type 1 (new) newest first. */
    private static StandInBackend.Reply commentSquare(StandInBackend.Request r) throws JSONException {
        List<JSONObject> all = new ArrayList<>(comments);
        final boolean hot = !"1".equals(r.params.get("type"));
        all.sort((a, b) -> hot ? b.optInt("greatNum") - a.optInt("greatNum") : Long.compare(b.optLong("createDate"), a.optLong("createDate")));
        JSONArray list = new JSONArray();
        for (JSONObject comment : all) {
            JSONObject story = StandInBackend.story(comment.optString("resourceId"));
            if (story != null) {
                list.put(personal(comment, story));
            }
        }
        return StandInBackend.ok(new JSONObject().put("list", page(list, r)));
    }

    /** The author's public information, made from the story seeds of the author. */
    private static StandInBackend.Reply authorInfo(StandInBackend.Request r) throws JSONException {
        String authorId = String.valueOf(r.params.get("authorId"));
        JSONArray stories = new JSONArray();
        JSONObject newest = null;
        long words = 0;
        for (JSONObject story : StandInBackend.stories()) {
            if (authorId.equals(story.optString("authorId"))) {
                stories.put(new JSONObject().put("storyId", story.getLong("id")).put("story", story)
                        .put("name", story.getString("name")).put("cover", story.optString("cover"))
                        // the author's page (AuthorPersonActivity) lists the works with these
                        .put("id", story.getString("id")).put("type", story.optString("type")).put("tag", story.optString("tag"))
                        .put("introduce", story.optString("introduce")).put("fireValue", story.optString("fireValue"))
                        .put("isDown", story.optInt("isDown")));
                words += story.optLong("wordNumber");
                newest = story;
            }
        }
        if (newest == null) {
            return StandInBackend.fail("1", "作者不存在");
        }
        // Each author is a user too (StandInBackend.reset): his signature, counts, face and whether he is followed.
        JSONObject user = StandInBackend.users.get(authorId);
        return StandInBackend.ok(new JSONObject().put("authorId", Long.parseLong(authorId))
                .put("userId", Long.parseLong(authorId)).put("authorName", newest.optString("authorName"))
                .put("title", user.optString("title")).put("signature", user.optString("signature")).put("wordNumber", words)
                .put("focusCount", user.optInt("focusCount")).put("fansCount", user.optInt("fansCount"))
                .put("faceUrl", user.optString("facePic")).put("newestStoryId", newest.getLong("id")).put("storyList", stories)
                .put("focusStatus", user.optInt("focusStatus")));
    }

    /** action 1 follows focusUid, 2 stops following. */
    private static StandInBackend.Reply focus(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        JSONObject followed = StandInBackend.users.get(r.params.get("focusUid"));
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        if (followed == null) {
            return StandInBackend.fail("1", "用户不存在");
        }
        boolean follow = "1".equals(r.params.get("action"));
        if ((followed.optInt("focusStatus") == 1) != follow) {
            JSONObject me = StandInBackend.users.get(user);
            int step = follow ? 1 : -1;
            followed.put("focusStatus", follow ? 1 : 0).put("fansCount", followed.optInt("fansCount") + step);
            me.put("focusCount", me.optInt("focusCount") + step);
        }
        return StandInBackend.ok("");
    }

    /** The reading records (ReaderRoutes.records) of the user "uid", else of the user asking. */
    private static StandInBackend.Reply recentRead(StandInBackend.Request r) throws JSONException {
        String user = r.params.containsKey("uid") ? r.params.get("uid") : StandInBackend.userOf(r);
        if (r.params.containsKey("uid") && !StandInBackend.users.containsKey(user)) {
            return StandInBackend.fail("1", "用户不存在");
        }
        return StandInBackend.ok(ReaderRoutes.records(user));
    }

    /** showCommentState 1 shows the user's comments on the user's page, 0 hides them. */
    private static StandInBackend.Reply showCommentState(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        StandInBackend.users.get(user).put("isShowComment", number(r, "showCommentState"));
        return StandInBackend.ok("");
    }

    // ------------------------------------------------------------------ MoreCommentActivity

    /**
     * One page of a story's comments: all of them (ofChapters null), the book reviews (comments
     * without a "chapterId"), or the comments of the chapter "chapterId"; hot = most liked first.
     */
    private static StandInBackend.Reply storyComments(StandInBackend.Request r, Boolean ofChapters, boolean hot) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : comments) {
            String chapter = comment.optString("chapterId", "");
            boolean onChapter = !chapter.isEmpty() && !"0".equals(chapter);
            if (comment.optString("resourceId").equals(r.params.get("storyId")) && (ofChapters == null
                    || (ofChapters ? chapter.equals(r.params.get("chapterId")) : !onChapter))) {
                found.add(comment);
            }
        }
        if (hot) {
            found.sort((a, b) -> b.optInt("greatNum") - a.optInt("greatNum"));
        }
        JSONArray list = new JSONArray(found);
        return StandInBackend.ok(new JSONObject().put("total", list.length()).put("list", page(list, r)));
    }

    /** The story's chapters (ids as ReaderRoutes makes them) with their comment counts, and the totals. */
    private static StandInBackend.Reply chaptersForComment(StandInBackend.Request r) throws JSONException {
        String storyId = String.valueOf(r.params.get("storyId"));
        JSONObject story = StandInBackend.story(storyId);
        if (story == null) {
            return StandInBackend.fail("1", "书籍不存在");
        }
        Map<String, Integer> perChapter = new HashMap<>();
        int all = 0;
        int reviews = 0;
        for (JSONObject comment : comments) {
            if (comment.optString("resourceId").equals(storyId)) {
                all++;
                String chapter = comment.optString("chapterId", "");
                if (chapter.isEmpty() || "0".equals(chapter)) {
                    reviews++;
                } else {
                    perChapter.merge(chapter, 1, Integer::sum);
                }
            }
        }
        JSONArray chapters = new JSONArray();
        for (int n = 1; n <= story.getInt("chapterCount"); n++) {
            String id = String.valueOf(Long.parseLong(storyId) * 1000 + n);
            chapters.put(new JSONObject().put("id", Long.parseLong(id)).put("name", "第" + n + "章")
                    .put("commentCount", perChapter.getOrDefault(id, 0)));
        }
        return StandInBackend.ok(new JSONObject().put("chapterList", new JSONObject().put("list", chapters))
                .put("allCommentCount", all).put("allStoryCommentCount", reviews));
    }

    static JSONObject comment(String id) {
        return find(comments, id);
    }

    static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject item : list) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static StandInBackend.Reply getComment(StandInBackend.Request r) throws JSONException {
        JSONObject comment = comment(r.params.get("id")) != null ? comment(r.params.get("id")) : find(replies, r.params.get("id"));
        return comment == null ? StandInBackend.fail("1", "评论不存在") : StandInBackend.ok(comment);
    }

    /** The replies others wrote to the comments of the user asking, newest first, one page, in MsgCommentsEntity's shape. */
    private static StandInBackend.Reply commentMessages(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        JSONArray list = new JSONArray();
        for (int i = replies.size() - 1; i >= 0; i--) {
            JSONObject reply = replies.get(i);
            JSONObject comment = comment(reply.optString("resourceId"));
            JSONObject story = comment == null ? null : StandInBackend.story(comment.optString("resourceId"));
            if (story != null && comment.getJSONObject("userVo").optString("userId").equals(user)
                    && !reply.optString("userId").equals(user)) {
                JSONObject writer = reply.getJSONObject("userVo");
                list.put(new JSONObject().put("source", 1).put("time", reply.optLong("createDate"))
                        .put("messageUser", new JSONObject().put("userId", writer.optLong("userId"))
                                .put("nickName", writer.optString("nickName")).put("facePic", writer.optString("facePic")))
                        .put("messageMap", new JSONObject().put("id", reply.optLong("id")).put("parentId", comment.getString("id"))
                                .put("commentId", comment.getString("id")).put("content", reply.optString("commentContext")))
                        .put("messageResource", new JSONObject().put("id", comment.optLong("id")).put("boardId", 0)
                                .put("commentId", comment.getString("id")).put("content", comment.optString("commentBody"))
                                .put("resourceType", 1).put("storyVo", new JSONObject().put("id", story.getLong("id"))
                                        .put("name", story.optString("name")).put("author", story.optString("authorName"))
                                        .put("cover", story.optString("cover")).put("type", story.optString("type"))
                                        .put("isDown", story.optInt("isDown")))));
            }
        }
        return StandInBackend.ok(new JSONObject().put("pageNo", Math.max(number(r, "pageNo"), 1))
                .put("pageSize", number(r, "pageSize")).put("totalCount", list.length()).put("list", page(list, r)));
    }

    /** Likes (isUseful 1) or unlikes (0) the comment resourceId: its greatNum and isPraise. */
    private static StandInBackend.Reply praise(StandInBackend.Request r) throws JSONException {
        JSONObject comment = comment(r.params.get("resourceId"));
        if (StandInBackend.userOf(r) == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        if (comment == null) {
            return null; // not one of these comments: the seed's plain success
        }
        int like = "1".equals(r.params.get("isUseful")) ? 1 : 0;
        if (comment.optInt("isPraise") != like) {
            comment.put("isPraise", like).put("greatNum", comment.optInt("greatNum") + (like == 1 ? 1 : -1));
        }
        return StandInBackend.ok("");
    }

    /** Deletes a comment (type 1) or a reply (type 2) "id" of the user asking. */
    private static StandInBackend.Reply removeSelfComment(StandInBackend.Request r) throws JSONException {
        List<JSONObject> list = "2".equals(r.params.get("type")) ? replies : comments;
        JSONObject comment = find(list, r.params.get("id"));
        String user = StandInBackend.userOf(r);
        if (comment == null || user == null || !user.equals(comment.getJSONObject("userVo").optString("userId"))) {
            return StandInBackend.fail("1", "只能删除自己的评论");
        }
        list.remove(comment);
        JSONObject answered = list == replies ? comment(comment.optString("resourceId")) : null;
        if (answered != null) {
            answered.put("replyNum", answered.optInt("replyNum") - 1);
        }
        return new StandInBackend.Reply(new JSONObject().put("errorCode", "0").put("message", "删除成功").put("data", "").toString());
    }

    // ------------------------------------------------------------------ follows and fans

    private static boolean followed(String id) {
        JSONObject user = StandInBackend.users.get(id);
        return user != null && (user.optInt("focusStatus") == 1 || user.optInt("focusStatus") == 3);
    }

    /**
     * The users the one asking follows (type 1) or who follow them (type 2), one page; focusStatus
     * 1 followed, 2 a fan not followed back, 3 both. Another reader's lists ("uid") are empty.
     */
    private static StandInBackend.Reply focusOrFansList(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        JSONArray list = new JSONArray();
        List<String> myFans = fans.getOrDefault(user, new ArrayList<>());
        for (JSONObject other : StandInBackend.users.values()) {
            String id = other.getString("userId");
            boolean follows = followed(id);
            boolean fan = myFans.contains(id);
            if (id.equals(user) || r.params.containsKey("uid") || !("1".equals(r.params.get("type")) ? follows : fan)) {
                continue;
            }
            list.put(new JSONObject().put("userId", Long.parseLong(id)).put("nickName", other.optString("nickName"))
                    .put("faceAddress", other.optString("facePic")).put("level", other.optInt("level", 1))
                    .put("focusStatus", follows && fan ? 3 : follows ? 1 : 2).put("readTogether", 0)
                    .put("isReceive", received.contains(user + "/" + id) ? 1 : follows ? 0 : -1)
                    .put("isGive", given.contains(user + "/" + id) ? 1 : 0).put("isDown", 0));
        }
        return StandInBackend.ok(new JSONObject().put("list", page(list, r)));
    }

    /** The readers suggested for a batch follow, less those followed; none once turned off today. */
    private static StandInBackend.Reply showBatchFocusList(StandInBackend.Request r) throws JSONException {
        JSONObject batch = new JSONObject(StandInBackend.seed("m1/focus/showBatchFocusList")).getJSONObject("data");
        JSONArray suggested = new JSONArray();
        for (int i = 0; !batchOff.contains(StandInBackend.userOf(r)) && i < batch.getJSONArray("storyUserList").length(); i++) {
            JSONObject other = batch.getJSONArray("storyUserList").getJSONObject(i);
            if (!followed(other.getString("userId"))) {
                suggested.put(other);
            }
        }
        return StandInBackend.ok(batch.put("storyUserList", suggested));
    }

    /** Follows each user of focusUidStr (ids joined by commas). */
    private static StandInBackend.Reply batchFocus(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        for (String id : String.valueOf(r.params.get("focusUidStr")).split(",")) {
            JSONObject other = StandInBackend.users.get(id);
            if (other != null && !followed(id)) {
                other.put("focusStatus", 1).put("fansCount", other.optInt("fansCount") + 1);
                JSONObject me = StandInBackend.users.get(user);
                me.put("focusCount", me.optInt("focusCount") + 1);
            }
        }
        return StandInBackend.ok("");
    }

    private static StandInBackend.Reply cancelBatchFocusList(StandInBackend.Request r) throws JSONException {
        batchOff.add(StandInBackend.userOf(r));
        return StandInBackend.ok("");
    }

    /** A voucher given to a fan (fansUid) or received from a followed user (focusUid): one a pair. */
    private static StandInBackend.Reply voucher(StandInBackend.Request r, String other, List<String> done) throws JSONException {
        String user = StandInBackend.userOf(r);
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        String pair = user + "/" + r.params.get(other);
        if (done.contains(pair)) {
            return StandInBackend.fail("1", "fansUid".equals(other) ? "已经赠送过了" : "已经领取过了");
        }
        done.add(pair);
        return StandInBackend.ok("");
    }

    /** The ITEMS whose resourceId is the request's parameter KEY, the pageNo-th page of pageSize, with their total. */
    private static StandInBackend.Reply resourcePage(StandInBackend.Request r, List<JSONObject> items, String key)
            throws JSONException {
        JSONArray all = new JSONArray();
        for (JSONObject item : items) {
            if (item.optString("resourceId").equals(r.params.get(key))) {
                all.put(item);
            }
        }
        return StandInBackend.ok(new JSONObject().put("total", all.length()).put("list", page(all, r)));
    }

    /** Keeps a reply by USERID to the comment RESOURCEID (to the user COMMENTUSERID, "0" for the comment's writer). */
    static JSONObject addReply(String userId, String resourceId, String commentId, String commentUserId, String content)
            throws JSONException {
        JSONObject writer = StandInBackend.users.get(userId);
        long now = System.currentTimeMillis();
        JSONObject reply = new JSONObject().put("id", String.valueOf(now)).put("resourceId", Long.parseLong(resourceId))
                .put("userId", Long.parseLong(userId)).put("userVo", new JSONObject().put("userId", userId)
                        .put("nickName", writer.optString("nickName")).put("facePic", writer.optString("facePic"))
                        .put("level", writer.optInt("level")).put("badgeDes", writer.optString("badgeDes"))
                        .put("badgeLevel", writer.optInt("badgeLevel")))
                .put("level", writer.optInt("level")).put("commentContext", content).put("greatNum", 0).put("replyNum", 0)
                .put("isPraise", 0).put("commentable", 1).put("type", 0).put("commentDate", now).put("createDate", now);
        if (commentId != null && !"0".equals(commentId)) {
            reply.put("commentId", Long.parseLong(commentId));
        }
        JSONObject answered = StandInBackend.users.get(String.valueOf(commentUserId));
        if (answered != null) {
            reply.put("commentUserVo", new JSONObject().put("userId", commentUserId).put("nickName", answered.optString("nickName")));
        }
        replies.add(reply);
        return reply;
    }
}
