/*
 * STAND-IN backend (see StandInBackend): the handlers for the circle: posts, replies, likes (jobs I).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 *
 * The circle (board 1) starts with the posts of data/m1/forum/comment/findStoryForumComment.json
 * and the replies of data/m1/forum/reply/findStoryForumReply.json (a flat list: "parentId" "0" is
 * a reply to the post, any other value is a reply inside that reply, "楼中楼"). Posts are listed
 * newest first, replies oldest first; a first-level reply carries its first five sub-replies.
 * New posts, replies, likes and deletes are kept until the next start; an uploaded image is
 * answered with a new image address on img.reader-app.example.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CircleRoutes {
    /** Sub-replies shown under a first-level reply in the post's reply list. */
    private static final int SUB_REPLIES = 5;

    /** The posts, newest first (CircleCommentInfoEntity). */
    static final List<JSONObject> posts = new ArrayList<>();
    /** The replies, oldest first (CircleCommentRelysEntity without its "list"). */
    static final List<JSONObject> replies = new ArrayList<>();
    /** userId + "/" + post or reply id: the likes given. */
    private static final Set<String> likes = new HashSet<>();
    private static long nextId;
    private static int uploads;

    private CircleRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
        routes.put("m1/forum/comment/findStoryForumComment", CircleRoutes::postPage);
        routes.put("m1/forum/comment/findStoryForumCommentById", CircleRoutes::postDetail);
        routes.put("m1/forum/comment/saveStoryForumComment", CircleRoutes::savePost);
        routes.put("m1/forum/comment/likeOrDisLike", r -> like(r, posts));
        routes.put("m1/forum/comment/modifyIsDelete", r -> delete(r, posts));
        routes.put("m1/forum/reply/findStoryForumReply", CircleRoutes::replyPage);
        routes.put("m1/forum/reply/findStoryForumSonReply", CircleRoutes::subReplyPage);
        routes.put("m1/forum/reply/saveStoryForumReply", CircleRoutes::saveReply);
        routes.put("m1/forum/reply/likeOrDisLike", r -> like(r, replies));
        routes.put("m1/forum/reply/modifyIsDelete", r -> delete(r, replies));
        routes.put("m1/forum/upload/image", CircleRoutes::upload);
    }

    /** Forgets the writes; StandInBackend.reset calls it at every start. */
    static void reset() throws JSONException {
        posts.clear();
        replies.clear();
        likes.clear();
        uploads = 0;
        nextId = 9001;
        addAll(posts, "m1/forum/comment/findStoryForumComment");
        addAll(replies, "m1/forum/reply/findStoryForumReply");
    }

    private static void addAll(List<JSONObject> to, String seed) throws JSONException {
        JSONArray list = new JSONObject(StandInBackend.seed(seed)).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            to.add(list.getJSONObject(i));
        }
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject item : list) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A copy of a post or reply as user sees it: isLike 1 where user liked it. */
    private static JSONObject seenBy(JSONObject item, String user) throws JSONException {
        return new JSONObject(item.toString()).put("isLike", likes.contains(user + "/" + item.optString("id")) ? 1 : 0);
    }

    private static JSONObject userInfo(String id) throws JSONException {
        JSONObject user = StandInBackend.users.get(id);
        return new JSONObject().put("userId", id).put("nickName", user.optString("nickName"))
                .put("facePic", user.optString("facePic"));
    }

    private static int param(StandInBackend.Request r, String name, int otherwise) {
        String value = r.params.get(name);
        return value == null || !value.matches("\\d+") ? otherwise : Integer.parseInt(value);
    }

    // ------------------------------------------------------------------ posts

    /** One page (pageNo, pageSize) of the posts: a plain list, as CircleTalkFragment reads it. */
    private static StandInBackend.Reply postPage(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        int pageNo = param(r, "pageNo", 1);
        int pageSize = param(r, "pageSize", 10);
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(posts.size(), pageNo * pageSize); i++) {
            page.put(seenBy(posts.get(i), user));
        }
        return StandInBackend.ok(page);
    }

    private static StandInBackend.Reply postDetail(StandInBackend.Request r) throws JSONException {
        JSONObject post = find(posts, r.params.get("id"));
        return post == null ? StandInBackend.fail("1", "帖子不存在") : StandInBackend.ok(seenBy(post, StandInBackend.userOf(r)));
    }

    /** A new post of the logged-in user: content and "files", the image addresses joined by commas. */
    private static StandInBackend.Reply savePost(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        JSONArray images = new JSONArray();
        for (String file : String.valueOf(r.params.getOrDefault("files", "")).split(",")) {
            if (!file.isEmpty()) {
                images.put(file);
            }
        }
        JSONObject post = new JSONObject().put("id", String.valueOf(nextId++)).put("boardId", param(r, "boardId", 1))
                .put("type", 0).put("userId", Integer.parseInt(user)).put("userInfo", userInfo(user))
                .put("content", r.params.get("content")).put("imageFiles", images).put("imageMapFiles", images)
                .put("createTime", System.currentTimeMillis()).put("likesCount", 0).put("replyCount", 0).put("isLike", 0);
        posts.add(0, post);
        return new StandInBackend.Reply(new JSONObject().put("errorCode", "0").put("message", "发布成功")
                .put("data", post).toString());
    }

    /** Likes (isLike 1) or unlikes (0) the post or reply "id" for the logged-in user. */
    private static StandInBackend.Reply like(StandInBackend.Request r, List<JSONObject> list) throws JSONException {
        String user = StandInBackend.userOf(r);
        JSONObject item = find(list, r.params.get("id"));
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        if (item == null) {
            return StandInBackend.fail("1", "内容不存在");
        }
        boolean liked = likes.contains(user + "/" + item.getString("id"));
        if ("1".equals(r.params.get("isLike")) && !liked) {
            likes.add(user + "/" + item.getString("id"));
            item.put("likesCount", item.getInt("likesCount") + 1);
        } else if ("0".equals(r.params.get("isLike")) && liked) {
            likes.remove(user + "/" + item.getString("id"));
            item.put("likesCount", item.getInt("likesCount") - 1);
        }
        return StandInBackend.ok("");
    }

    /** Deletes the logged-in user's own post or reply "id"; a reply also leaves its post's count. */
    private static StandInBackend.Reply delete(StandInBackend.Request r, List<JSONObject> list) throws JSONException {
        String user = StandInBackend.userOf(r);
        JSONObject item = find(list, r.params.get("id"));
        if (item == null) {
            return StandInBackend.fail("1", "内容不存在");
        }
        if (user == null || !user.equals(item.getJSONObject("userInfo").getString("userId"))) {
            return StandInBackend.fail("1", "只能删除自己发布的内容");
        }
        list.remove(item);
        if (list == replies) {
            JSONObject post = find(posts, item.getString("commentId"));
            if (post != null) {
                post.put("replyCount", post.getInt("replyCount") - 1);
            }
        }
        return new StandInBackend.Reply(new JSONObject().put("errorCode", "0").put("message", "删除成功")
                .put("data", "").toString());
    }

    // ------------------------------------------------------------------ replies

    /** The sub-replies of the first-level reply parentId, in ReplysEntity's shape. */
    private static List<JSONObject> subReplies(String parentId, String user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject reply : replies) {
            if (reply.optString("parentId").equals(parentId)) {
                JSONObject sub = seenBy(reply, user);
                String to = reply.optString("toUserId");
                sub.put("toUserInfo", StandInBackend.users.containsKey(to) ? userInfo(to) : JSONObject.NULL);
                list.add(sub);
            }
        }
        return list;
    }

    /** A first-level reply with one page of its sub-replies in "list", and its replyCount. */
    private static JSONObject thread(JSONObject reply, String user, int pageNo, int pageSize) throws JSONException {
        List<JSONObject> subs = subReplies(reply.getString("id"), user);
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(subs.size(), pageNo * pageSize); i++) {
            page.put(subs.get(i));
        }
        return seenBy(reply, user).put("replyCount", subs.size()).put("list", page);
    }

    /** One page of a post's first-level replies: {list}. */
    private static StandInBackend.Reply replyPage(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        int pageNo = param(r, "pageNo", 1);
        int pageSize = param(r, "pageSize", 10);
        List<JSONObject> firsts = new ArrayList<>();
        for (JSONObject reply : replies) {
            if (reply.optString("commentId").equals(r.params.get("commentId")) && "0".equals(reply.optString("parentId"))) {
                firsts.add(reply);
            }
        }
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(firsts.size(), pageNo * pageSize); i++) {
            page.put(thread(firsts.get(i), user, 1, SUB_REPLIES));
        }
        return StandInBackend.ok(new JSONObject().put("list", page));
    }

    /** The first-level reply parentId with one page (pageNo, pageSize) of its sub-replies. */
    private static StandInBackend.Reply subReplyPage(StandInBackend.Request r) throws JSONException {
        JSONObject reply = find(replies, r.params.get("parentId"));
        if (reply == null) {
            return StandInBackend.fail("1", "回复不存在");
        }
        return StandInBackend.ok(thread(reply, StandInBackend.userOf(r), param(r, "pageNo", 1), param(r, "pageSize", 5)));
    }

    /**
     * A reply of the logged-in user to the post commentId (parentId "0"), or inside the
     * first-level reply parentId; the post's replyCount counts both.
     */
    private static StandInBackend.Reply saveReply(StandInBackend.Request r) throws JSONException {
        String user = StandInBackend.userOf(r);
        if (user == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        JSONObject post = find(posts, r.params.get("commentId"));
        String parentId = r.params.getOrDefault("parentId", "0");
        if (post == null || !"0".equals(parentId) && find(replies, parentId) == null) {
            return StandInBackend.fail("1", "帖子不存在");
        }
        JSONObject reply = new JSONObject().put("id", String.valueOf(nextId++)).put("parentId", parentId)
                .put("commentId", post.getString("id")).put("boardId", post.getInt("boardId"))
                .put("userId", Integer.parseInt(user)).put("userInfo", userInfo(user))
                .put("toUserId", r.params.get("toUserId")).put("content", r.params.get("content"))
                .put("createTime", System.currentTimeMillis()).put("likesCount", 0).put("replyCount", 0).put("isLike", 0);
        replies.add(reply);
        post.put("replyCount", post.getInt("replyCount") + 1);
        return StandInBackend.ok(reply);
    }

    /** An uploaded image: {"data": [its address]}. */
    private static StandInBackend.Reply upload(StandInBackend.Request r) throws JSONException {
        return StandInBackend.ok(new JSONArray().put("http://img.reader-app.example/forum/upload" + (++uploads) + ".jpg"));
    }
}
