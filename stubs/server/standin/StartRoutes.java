/*
 * STAND-IN backend (see StandInBackend): the handlers of the start and the main shell (jobs A,
 * 55): the newbie gift. Reads are seed files under data/; a handler is for a write whose result a
 * later read shows.
 *
 * The newbie state (m1/user/newbie) answers from data/m1/user/newbie[.userId=ID].json until the
 * user claims a gift part (m1/user/getGift); from then on it answers that part.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class StartRoutes {
    private StartRoutes() { }

    /** The newbie gift part each user has claimed. */
    private static final Map<String, Integer> newbieParts = new HashMap<>();

    static void register(Map<String, StandInBackend.Route> routes) {
        routes.put("m1/user/newbie", StartRoutes::newbie);
        routes.put("m1/user/getGift", StartRoutes::getGift);
    }

    static void reset() {
        newbieParts.clear();
    }

    private static StandInBackend.Reply newbie(StandInBackend.Request r) throws JSONException {
        Integer part = newbieParts.get(r.params.get("userId"));
        return part == null ? null : StandInBackend.ok(state(part));
    }

    private static StandInBackend.Reply getGift(StandInBackend.Request r) throws JSONException {
        String id = r.params.get("userId");
        if (id == null || !StandInBackend.users.containsKey(id)) {
            return StandInBackend.fail("1", "用户不存在");
        }
        int part = Integer.parseInt(r.params.get("part"));
        newbieParts.put(id, part);
        return StandInBackend.ok(state(part));
    }

    private static JSONObject state(int part) throws JSONException {
        return new JSONObject(StandInBackend.seed("m1/user/newbie")).getJSONObject("data").put("part", part);
    }
}
