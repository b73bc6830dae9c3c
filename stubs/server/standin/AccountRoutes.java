/*
 * STAND-IN backend (see StandInBackend): the handlers for login, register, binding, profile, messages, feedback (jobs G, J, N).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 *
 * Register and bind (RegisterFragment): the SMS code for a number is refused when the number is
 * already registered; binding gives the logged-in guest the number, nickname and password (any
 * code is taken); logout ends the session of the X-S header.
 * SMS-code login (LoginActivity): every SMS "sent" by m1/sms/code carries SMS_CODE;
 * m1/user/loginVerifyCode signs a registered number in with it.
 * Profile (ChangeUserInfoActivity): modifyInfo writes the fields of its JSON body into the user;
 * bindingPhone gives the user of the session a number not in use, with SMS_CODE. Badges come from
 * data/m1/badge/badges.json by user id; the worn one is the one whose text is the user's badgeDes.
 * Picture uploads (the profile's face, feedback pictures) each get an address of their own:
 * upload/USER-N.jpg, N counting the uploads of this run.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class AccountRoutes {
    /** The code every SMS of the stand-in "sends" (m1/sms/code). */
    static final String SMS_CODE = "246810";

    /** The users whose notices were cleared (m1/message/deleteMyAdvice). */
    private static final Set<String> noticesCleared = new HashSet<>();

    private AccountRoutes() { }

    /** The support tickets each user bought with gold (m1/match/exchangeTicket), newest first. */
    private static final Map<String, JSONArray> ticketExchanges = new HashMap<>();
    /** The pictures uploaded (user/upload_image_s.do). */
    private static int uploads;

    /** Forgets the writes; StandInBackend.reset calls it at every start. */
    static void reset() {
        noticesCleared.clear();
        ticketExchanges.clear();
        uploads = 0;
    }

    /** An uploaded picture: its address is the first item of "message". */
    private static StandInBackend.Reply upload(StandInBackend.Request r) throws JSONException {
        String address = "http://img.reader-app.example/upload/" + StandInBackend.userOf(r) + "-" + (++uploads) + ".jpg";
        return new StandInBackend.Reply(new JSONObject().put("errorCode", "0").put("message", new JSONArray().put(address)).toString());
    }

    /** No notices once the user cleared them; else the seed data/m1/message/getMyAdvice*.json. */
    private static StandInBackend.Reply notices(StandInBackend.Request r) throws JSONException {
        return noticesCleared.contains(StandInBackend.userOf(r)) ? StandInBackend.ok(new JSONArray()) : null;
    }

    private static StandInBackend.Reply recoverPassword(StandInBackend.Request r) throws JSONException {
        JSONObject user = StandInBackend.userByPhone(r.params.get("mobilePhone"));
        if (user == null) {
            return StandInBackend.fail("1", "该手机号尚未注册");
        }
        if (!SMS_CODE.equals(r.params.get("clientCode"))) {
            return StandInBackend.fail("1", "验证码错误");
        }
        StandInBackend.passwords.put(user.getString("userId"), r.params.get("password"));
        return StandInBackend.ok("");
    }

    private static StandInBackend.Reply clearNotices(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        noticesCleared.add(id);
        return StandInBackend.ok("");
    }

    static void register(Map<String, StandInBackend.Route> routes) {
        routes.put("m1/sms/code/register", AccountRoutes::registerCode);
        routes.put("m1/user/binding", AccountRoutes::bind);
        routes.put("m1/user/logout", AccountRoutes::logout);
        routes.put("m1/sms/code", AccountRoutes::smsCode);
        routes.put("m1/user/loginVerifyCode", AccountRoutes::loginVerifyCode);
        // Profile, phone binding and badges (ChangeUserInfoActivity, BindMobileActivity, BadgeListActivity).
        routes.put("m1/user/modifyInfo", AccountRoutes::modifyInfo);
        routes.put("m1/user/bindingPhone", AccountRoutes::bindPhone);
        routes.put("m1/badge/page", AccountRoutes::badgePage);
        routes.put("m1/badge/wearing", AccountRoutes::wearBadge);
        routes.put("m1/match/exchangeTicket", AccountRoutes::exchangeTicket);
        routes.put("m1/match/exchangeLog", AccountRoutes::exchangeLog);
        // Notices (MsgAdviceFragment): "clear" empties the user's notices until the next start.
        routes.put("m1/message/getMyAdvice", AccountRoutes::notices);
        routes.put("m1/message/deleteMyAdvice", AccountRoutes::clearNotices);
        // Password recovery (FindPassWordFragment): a registered number with SMS_CODE gets the new
        // password, which the next password login takes.
        routes.put("m1/user/recoverPwd", AccountRoutes::recoverPassword);
        routes.put("user/upload_image_s.do", AccountRoutes::upload);
    }

    private static StandInBackend.Reply registerCode(StandInBackend.Request r) throws JSONException {
        if (StandInBackend.userByPhone(r.params.get("mobilePhone")) != null) {
            return StandInBackend.fail("1", "该手机号已注册");
        }
        return StandInBackend.ok("");
    }

    /** Binds the number to the guest of the session; the reply is the user, with the session headers. */
    private static StandInBackend.Reply bind(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        String phone = r.params.get("mobilePhone");
        if (StandInBackend.userByPhone(phone) != null) {
            return StandInBackend.fail("1", "该手机号已注册");
        }
        JSONObject user = StandInBackend.users.get(id).put("mobilephone", phone).put("isBinding", 1)
                .put("nickName", r.params.get("nickName"));
        StandInBackend.passwords.put(id, r.params.get("password"));
        return StandInBackend.ok(user).header("X-I", id).header("X-S", r.header("X-S"));
    }

    private static StandInBackend.Reply logout(StandInBackend.Request r) throws JSONException {
        StandInBackend.sessions.remove(String.valueOf(r.header("X-S")));
        return StandInBackend.ok("");
    }

    /** Sends SMS_CODE to a well-formed number. */
    private static StandInBackend.Reply smsCode(StandInBackend.Request r) throws JSONException {
        if (!String.valueOf(r.params.get("mobilePhone")).matches("1\\d{10}")) {
            return StandInBackend.fail("1", "手机号格式不正确");
        }
        return StandInBackend.ok("");
    }

    /** SMS-code login (LoginActivity): a registered number with SMS_CODE; the reply is a login. */
    private static StandInBackend.Reply loginVerifyCode(StandInBackend.Request r) throws JSONException {
        JSONObject user = StandInBackend.userByPhone(r.params.get("mobile"));
        if (user == null) {
            return StandInBackend.fail("1", "该手机号尚未注册");
        }
        if (!SMS_CODE.equals(r.params.get("verifyCode"))) {
            return StandInBackend.fail("1", "验证码错误");
        }
        return StandInBackend.loggedIn(user);
    }

    /** Writes the profile fields of the JSON body into the user of the session. */
    private static StandInBackend.Reply modifyInfo(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        JSONObject user = StandInBackend.users.get(id);
        for (String key : new String[]{"nickName", "facePic", "sex", "birthday", "area", "signature"}) {
            if (r.params.containsKey(key)) {
                user.put(key, r.params.get(key));
            }
        }
        return StandInBackend.ok("");
    }

    /** Gives the user of the session the number the SMS code was sent to; a number in use is refused. */
    private static StandInBackend.Reply bindPhone(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        String phone = r.params.get("mobilePhone");
        JSONObject owner = StandInBackend.userByPhone(phone);
        if (owner != null && !owner.getString("userId").equals(id)) {
            return StandInBackend.fail("1", "该手机号已被绑定");
        }
        if (!SMS_CODE.equals(r.params.get("clientCode"))) {
            return StandInBackend.fail("1", "验证码错误");
        }
        StandInBackend.users.get(id).put("mobilephone", phone).put("isBinding", 1);
        return StandInBackend.ok("");
    }

    /**
     * The badges of the user of the session (data/m1/badge/badges.json, by user id); the one whose
     * text the user wears (badgeDes of the user) is the worn one.
     */
    private static JSONArray badges(String id) throws JSONException {
        JSONArray badges = new JSONObject(StandInBackend.seed("m1/badge/badges")).optJSONArray(String.valueOf(id));
        badges = badges == null ? new JSONArray() : badges;
        String worn = id == null ? "" : StandInBackend.users.get(id).optString("badgeDes");
        for (int i = 0; i < badges.length(); i++) {
            JSONObject badge = badges.getJSONObject(i);
            badge.put("wearStatus", !worn.isEmpty() && worn.equals(badge.optString("badgeDes")) ? 1 : 0);
        }
        return badges;
    }

    private static StandInBackend.Reply badgePage(StandInBackend.Request r) throws JSONException {
        return StandInBackend.ok(new JSONObject().put("list", badges(StandInBackend.userOf(r))));
    }

    /** isWearing 1 puts the badge on (its text becomes the user's badgeDes), 0 takes it off. */
    private static StandInBackend.Reply wearBadge(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        JSONArray badges = badges(id);
        for (int i = 0; i < badges.length(); i++) {
            JSONObject badge = badges.getJSONObject(i);
            if (badge.optString("badgeId").equals(r.params.get("badgeId"))) {
                boolean on = "1".equals(r.params.get("isWearing"));
                StandInBackend.users.get(id).put("badgeDes", on ? badge.getString("badgeDes") : "")
                        .put("badgeLevel", on ? badge.getInt("level") : 0);
                return StandInBackend.ok("");
            }
        }
        return StandInBackend.fail("1", "徽章不存在");
    }

    /** Gold a support ticket costs (m1/match/exchangeTicket). */
    static final int TICKET_PRICE = 10;

    /** Buys ticketNum support tickets with gold; the reply is the account after it. */
    private static StandInBackend.Reply exchangeTicket(StandInBackend.Request r) throws JSONException {
        String id = StandInBackend.userOf(r);
        if (id == null) {
            return StandInBackend.fail("401", "请先登录");
        }
        int tickets = Integer.parseInt(r.params.get("ticketNum"));
        JSONObject account = StandInBackend.accounts.get(id);
        long cost = (long) tickets * TICKET_PRICE;
        if (tickets <= 0 || account.getLong("gold") < cost) {
            return StandInBackend.fail("1", "火星币不足");
        }
        account.put("gold", account.getLong("gold") - cost).put("supportTicket", account.optLong("supportTicket") + tickets);
        JSONArray log = new JSONArray().put(new JSONObject().put("ticket", tickets).put("goldCost", cost)
                .put("exchangeTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
        JSONArray old = ticketExchanges.getOrDefault(id, new JSONArray());
        for (int i = 0; i < old.length(); i++) {
            log.put(old.get(i));
        }
        ticketExchanges.put(id, log);
        return StandInBackend.ok(StandInBackend.account(id));
    }

    private static StandInBackend.Reply exchangeLog(StandInBackend.Request r) throws JSONException {
        // One page holds them all.
        JSONArray log = "1".equals(r.params.get("pageNo"))
                ? ticketExchanges.getOrDefault(String.valueOf(StandInBackend.userOf(r)), new JSONArray()) : new JSONArray();
        return StandInBackend.ok(new JSONObject().put("list", log));
    }
}
