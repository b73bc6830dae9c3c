/*
 * STAND-IN for the app's backend, used by the tests and the start command only. The real backend
 * can't be had, so this small JDK server answers the app's requests with the JSON shapes the app's
 * code reads (ResultDataUtils: "errorCode" "0" = success, "message", "data"; the Gson entities in
 * model/; the optString calls of the screens). It is not a content platform: it knows a handful of
 * books and users.
 *
 * - Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https; self-signed key in
 *   stubs/server/standin.p12, made once with keytool). The hosts file stubs/server/hosts, passed
 *   to the test JVM as -Djdk.net.hosts.file, points every host name the code uses here; routing
 *   goes by path (m1/..., a/..., m/...), whatever the host.
 * - Each request is answered by the first of: a reply a test set with set(path, json); an image
 *   (a path ending in .png, .jpg, ...: a solid colour per name); a handler in ROUTES (the writes
 *   kept in memory: users, logins, accounts, shelves); the seed file data/PATH.NAME=VALUE.json for
 *   the first request parameter NAME that has one (e.g. data/m1/banner/list.columnId=8310.json),
 *   else data/PATH.json; else {"errorCode":"404"} and a log line naming the path.
 * - Tests: try (StandInBackend backend = StandInBackend.start()) { ... }. Every start begins from
 *   the seeds again; requests() lists what was asked (path, parameters, body).
 * - A new route is mostly a new seed file under data/; a write gets a small handler in ROUTES.
 * Files are read from stubs/server under the working directory (Maven's base directory), or from
 * the directory named by -Dstandin.dir.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs two loopback listeners whose acceptor threads give each connection its own daemon thread.
 * serve parses every request into a Request. respond records it and, for a path that is not an
 * image, calls answer while holding LOCK, so the route handlers and reset share the static user,
 * account, shelf and session maps under that one lock. Both ports are fixed, so one instance must
 * be closed before the next start binds them again.
 */
public final class StandInBackend implements AutoCloseable {
    static final Path DIR = Paths.get(System.getProperty("standin.dir", "stubs/server"));
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String IMG = "http://img.reader-app.example";

    /** Replies that do more than read a seed: the writes a job's result depends on. */
    private static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        ROUTES.put("m1/user/register/guest", StandInBackend::registerGuest);
        ROUTES.put("m1/user/register", StandInBackend::registerPhone);
        ROUTES.put("m1/user/login", StandInBackend::loginPhone);
        ROUTES.put("m1/user/autoLogin", StandInBackend::autoLogin);
        ROUTES.put("m1/user/get", StandInBackend::userInfo);
        ROUTES.put("m1/account/get", StandInBackend::account);
        ROUTES.put("m1/shelf/myStories", StandInBackend::myStories);
        ROUTES.put("m1/shelf/add", StandInBackend::shelfAdd);
        ROUTES.put("m1/shelf/remove", StandInBackend::shelfRemove);
        // The writes of each part of the app, one class a part.
        LibraryRoutes.register(ROUTES);
        DetailsRoutes.register(ROUTES);
        ReaderRoutes.register(ROUTES);
        AccountRoutes.register(ROUTES);
        AuthorRoutes.register(ROUTES);
        CircleRoutes.register(ROUTES);
        StartRoutes.register(ROUTES);
    }

    private static final Map<String, String> OVERRIDES = new ConcurrentHashMap<>();
    private static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    private static volatile long lastRequestNanos = System.nanoTime();

    // In-memory state, rebuilt from data/users.json at every start.
    static final Object LOCK = new Object();
    static JSONObject templates;
    static final Map<String, JSONObject> users = new LinkedHashMap<>();
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, JSONObject> accounts = new HashMap<>();
    static final Map<String, List<String>> shelves = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    private static int nextUserId;
    /** When the stand-in started, in milliseconds. */
    private static long started;

    private final ServerSocket https;
    private final ServerSocket http;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    /** Starts both servers with the state of the seeds. Close it before starting another. */
    public static StandInBackend start() throws Exception {
        reset();
        return new StandInBackend();
    }

    private StandInBackend() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("standin.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = listen(ssl.getServerSocketFactory().createServerSocket(), 443, "https");
        http = listen(new ServerSocket(), 80, "http");
    }

    /**
     * A plain HTTP/1.1 server on sockets rather than com.sun.net.httpserver, which sends header
     * names as "X-i": the app reads the login headers by exact name ("X-I", "X-S").
     */
    private ServerSocket listen(ServerSocket server, int port, String scheme) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    connections.add(socket);
                    Thread connection = new Thread(() -> serve(socket, scheme), "standin-" + scheme);
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException closed) {
                    // close() ends the loop
                }
            }
        }, "standin-accept-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    /** Stops both servers and forgets the replies set with set(). */
    @Override
    public void close() {
        try {
            https.close();
            http.close();
            for (Socket socket : connections) {
                socket.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        OVERRIDES.clear();
    }

    /** Answers PATH (e.g. "m1/message/notice") with JSON until close(); null removes it again. */
    public static void set(String path, String json) {
        if (json == null) {
            OVERRIDES.remove(path);
        } else {
            OVERRIDES.put(path, json);
        }
    }

    /** The text of data/NAME.json, e.g. seed("m1/message/notice.over99"). */
    public static String seed(String name) {
        try {
            return new String(Files.readAllBytes(DIR.resolve("data/" + name + ".json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The requests served since start(), in arrival order. */
    public static List<Request> requests() {
        return new ArrayList<>(REQUESTS);
    }

    /** System.nanoTime() of the last answer, to wait until the app has gone quiet. */
    public static long lastRequestNanos() {
        return lastRequestNanos;
    }

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String scheme;
        public final String host;
        /** Without the leading slash, e.g. "m1/banner/list". */
        public final String path;
        /** Query and form parameters (top-level keys of a JSON body too). */
        public final Map<String, String> params;
        public final String body;
        private final Map<String, String> headers;

        Request(String method, String scheme, String target, Map<String, String> headers, byte[] bytes) {
            this.method = method;
            this.scheme = scheme;
            this.headers = headers;
            this.host = String.valueOf(headers.get("Host")).replaceFirst(":\\d+$", "");
            int q = target.indexOf('?');
            this.path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/", "");
            Map<String, String> map = new LinkedHashMap<>();
            addForm(map, q < 0 ? null : target.substring(q + 1));
            String type = String.valueOf(headers.get("Content-Type"));
            String text = new String(bytes, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/")) {
                text = "<multipart, " + bytes.length + " bytes>";
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                addForm(map, text);
            } else if (text.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(text);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, json.optString(key));
                    }
                } catch (JSONException e) {
                    // not JSON after all: kept as body text only
                }
            }
            this.params = Collections.unmodifiableMap(map);
            this.body = text;
        }

        public String header(String name) {
            return headers.get(name);
        }

        private static void addForm(Map<String, String> map, String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        @Override
        public String toString() {
            return method + " " + scheme + "://" + host + "/" + path + (params.isEmpty() ? "" : " " + params)
                    + (params.isEmpty() && !body.isEmpty() ? " " + body : "");
        }
    }

    interface Route {
        /** The reply, or null to fall through to the seed files. */
        Reply answer(Request r) throws Exception;
    }

    static final class Reply {
        final String json;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(String json) {
            this.json = json;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static Reply ok(Object data) throws JSONException {
        return new Reply(new JSONObject().put("errorCode", "0").put("message", "").put("data", data).toString());
    }

    /** A refusal; the message is also at res.data.error, where ResultDataUtils.getResultError reads it. */
    static Reply fail(String errorCode, String message) throws JSONException {
        return new Reply(new JSONObject().put("errorCode", errorCode).put("message", message).put("data", "")
                .put("res", new JSONObject().put("data", new JSONObject().put("error", message))).toString());
    }

    // ------------------------------------------------------------------ serving

    /** Reads requests from one connection and answers them, until either side closes it. */
    private void serve(Socket socket, String scheme) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line;
            // An HTTP/1.0 request line ends the connection after its reply, even when the client
            // asked for keep-alive, so such a client gets one request per connection.
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String[] request = line.split(" ");
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String h; !(h = readLine(in)).isEmpty(); ) {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                respond(out, new Request(request[0], scheme, request[1], headers, body));
                if ("close".equalsIgnoreCase(headers.get("Connection")) || line.endsWith("HTTP/1.0")) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client or close() hung up, maybe in the middle of a request
        } finally {
            connections.remove(socket);
        }
    }

    private static void respond(OutputStream out, Request r) throws IOException {
        REQUESTS.add(r);
        String type = "application/json; charset=utf-8";
        Map<String, String> headers = Collections.emptyMap();
        byte[] body;
        int status = 200;
        try {
            // Every image path is answered with a generated PNG and the type image/png, also for
            // .jpg, .gif and .webp names, where a real image host would send the file in its own
            // format.
            if (r.path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
                type = "image/png";
                body = png(r.path);
            } else {
                Reply reply;
                synchronized (LOCK) {
                    reply = answer(r);
                }
                if (reply == null) {
                    System.out.println("StandInBackend: no route for " + r);
                    reply = fail("404", "stand-in: no route for " + r.path);
                }
                headers = reply.headers;
                body = reply.json.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            System.out.println("StandInBackend: failed on " + r);
            e.printStackTrace(System.out);
            status = 500;
            type = "text/plain";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        // Only the statuses 200 and 500 are ever sent, and 500 carries the reason phrase Error. A
        // path with no route still goes out as HTTP 200, with its 404 only in the JSON errorCode.
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n");
        head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\n");
        for (Map.Entry<String, String> h : headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
        lastRequestNanos = System.nanoTime();
    }

    /** One line without its CRLF; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            // Trailer fields after the last chunk are read and dropped; they are never added to
            // the request headers.
            while (!readLine(in).isEmpty()) {
                // trailers
            }
            return body.toByteArray();
        }
        String length = headers.get("Content-Length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }

    private static Reply answer(Request r) throws Exception {
        String set = OVERRIDES.get(r.path);
        if (set != null) {
            return new Reply(set);
        }
        Route route = ROUTES.get(r.path);
        if (route != null) {
            Reply reply = route.answer(r);
            if (reply != null) {
                return reply;
            }
        }
        Path seed = seedFile(r);
        if (seed == null) {
            return null;
        }
        String json = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        JSONObject reply = new JSONObject(json);
        // A refusing seed (the unpaid payments) carries its message as fail() does.
        return "0".equals(reply.optString("errorCode")) ? new Reply(json) : fail(reply.optString("errorCode"), reply.optString("message"));
    }

    /** data/PATH.NAME=VALUE.json for the first parameter that has one, else data/PATH.json. */
    private static Path seedFile(Request r) {
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (p.getValue().matches("[\\w.,-]{1,64}")) {
                Path file = DIR.resolve("data/" + r.path + "." + p.getKey() + "=" + p.getValue() + ".json");
                if (Files.isRegularFile(file)) {
                    return file;
                }
            }
        }
        Path file = DIR.resolve("data/" + r.path + ".json");
        return Files.isRegularFile(file) ? file : null;
    }

    /** A 90x120 PNG of one colour, taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[90 * 120];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        img.setRGB(0, 0, 90, 120, pixels, 0, 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ users and shelves

    private static void reset() throws IOException, JSONException {
        synchronized (LOCK) {
            REQUESTS.clear();
            users.clear();
            passwords.clear();
            accounts.clear();
            shelves.clear();
            sessions.clear();
            StartRoutes.reset();
            ReaderRoutes.reset();
            LibraryRoutes.reset();
            AuthorRoutes.reset();
            DetailsRoutes.reset();
            CircleRoutes.reset();
            AccountRoutes.reset();
            nextUserId = 20001;
            templates = new JSONObject(seed("users"));
            JSONArray registered = templates.getJSONArray("registered");
            for (int i = 0; i < registered.length(); i++) {
                JSONObject entry = registered.getJSONObject(i);
                JSONObject user = merge(templates.getJSONObject("user"), entry.getJSONObject("user"));
                String id = user.getString("userId");
                users.put(id, user);
                accounts.put(id, merge(templates.getJSONObject("account"), entry.getJSONObject("account")).put("userId", id));
                passwords.put(id, entry.getString("password"));
                List<String> shelf = new ArrayList<>();
                JSONArray ids = entry.getJSONArray("shelf");
                for (int j = 0; j < ids.length(); j++) {
                    shelf.add(ids.getString(j));
                }
                shelves.put(id, shelf);
                JSONArray reading = entry.optJSONArray("reading");
                for (int j = 0; reading != null && j < reading.length(); j++) {
                    ReaderRoutes.read(id, reading.getJSONObject(j).getString("chapterId"), reading.getJSONObject(j).getString("readTime"));
                }
            }
            started = System.currentTimeMillis();
            // Each author the story seeds name is a user too, unless users.json has him.
            for (JSONObject story : stories()) {
                String id = story.optString("authorId");
                if (!id.isEmpty() && !users.containsKey(id)) {
                    users.put(id, merge(templates.getJSONObject("user"), new JSONObject().put("userId", id)
                            .put("nickName", story.optString("authorName")).put("authorId", Long.parseLong(id))
                            .put("facePic", IMG + "/face/a" + id + ".png").put("title", story.optString("authorTitle"))));
                    accounts.put(id, new JSONObject(templates.getJSONObject("account").toString()).put("userId", id));
                    shelves.put(id, new ArrayList<>());
                }
            }
        }
    }

    private static JSONObject merge(JSONObject template, JSONObject values) throws JSONException {
        JSONObject merged = new JSONObject(template.toString());
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            merged.put(key, values.get(key));
        }
        return merged;
    }

    private static JSONObject newUser(JSONObject values) throws JSONException {
        String id = String.valueOf(nextUserId++);
        JSONObject user = merge(templates.getJSONObject("user"), values)
                .put("userId", id).put("facePic", IMG + "/face/" + id + ".png");
        if (user.optString("nickName").isEmpty()) {
            user.put("nickName", "书友" + id);
        }
        users.put(id, user);
        accounts.put(id, new JSONObject(templates.getJSONObject("account").toString()).put("userId", id));
        shelves.put(id, new ArrayList<>());
        return user;
    }

    /** A login reply: the user, with the session in the X-I and X-S headers. */
    static Reply loggedIn(JSONObject user) throws JSONException {
        String id = user.getString("userId");
        String token = "standin-" + id + "-" + (sessions.size() + 1);
        sessions.put(token, id);
        return ok(user).header("X-I", id).header("X-S", token);
    }

    /** The user named by the userId parameter, else the one logged in with the X-S header. */
    static String userOf(Request r) {
        String id = r.params.get("userId");
        if (id != null && users.containsKey(id)) {
            return id;
        }
        return sessions.get(String.valueOf(r.header("X-S")));
    }

    static JSONObject userByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (user.optString("mobilephone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static Reply registerGuest(Request r) throws JSONException {
        return loggedIn(newUser(new JSONObject()));
    }

    private static Reply registerPhone(Request r) throws JSONException {
        String phone = r.params.get("mobilePhone");
        if (userByPhone(phone) != null) {
            return fail("1", "该手机号已注册");
        }
        JSONObject user = newUser(new JSONObject().put("mobilephone", phone).put("isBinding", 1)
                .put("nickName", r.params.getOrDefault("nickName", "")));
        passwords.put(user.getString("userId"), r.params.get("password"));
        return loggedIn(user);
    }

    private static Reply loginPhone(Request r) throws JSONException {
        JSONObject user = userByPhone(r.params.get("name"));
        if (user == null) {
            return fail("1", "该手机号尚未注册");
        }
        if (!String.valueOf(r.params.get("password")).equals(passwords.get(user.getString("userId")))) {
            return fail("1", "账号或密码错误");
        }
        return loggedIn(user);
    }

    private static Reply autoLogin(Request r) throws JSONException {
        String id = sessions.get(String.valueOf(r.header("X-S")));
        if (id == null || !id.equals(r.header("X-I"))) {
            return fail("401", "登录已失效，请重新登录");
        }
        return ok(users.get(id)).header("X-I", id).header("X-S", r.header("X-S"));
    }

    /** The user "userId", else the one logged in. */
    private static Reply userInfo(Request r) throws JSONException {
        String id = r.params.containsKey("userId") ? r.params.get("userId") : userOf(r);
        if (id == null || !users.containsKey(id)) {
            return fail("1", "用户不存在");
        }
        return ok(new JSONObject(users.get(id).toString()).put("gold", accounts.get(id).get("gold")));
    }

    /**
     * The account of a user as the screens read it: gold and vouchers apart; availableGlod is the
     * gold (DownLoadActivity, ReadPresenter add the vouchers to it).
     */
    static JSONObject account(String id) throws JSONException {
        JSONObject account = accounts.get(id);
        return new JSONObject(account.toString()).put("availableGlod", account.getLong("gold"));
    }

    private static Reply account(Request r) throws JSONException {
        String id = userOf(r);
        return id == null ? fail("401", "请先登录") : ok(account(id));
    }

    /**
     * Story seed data/m1/story/get.storyId=ID.json, the "data" part; null if there is none. A
     * limited-free book (limitFreeStory) is free for the seed's limitFreeLastTime seconds from the
     * start: the story tells the seconds left, and is no longer limited-free once they are over.
     */
    static JSONObject story(String storyId) throws JSONException {
        Path file = DIR.resolve("data/m1/story/get.storyId=" + storyId + ".json");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        JSONObject story = new JSONObject(seed("m1/story/get.storyId=" + storyId)).getJSONObject("data");
        if (story.optBoolean("limitFreeStory")) {
            long left = story.optLong("limitFreeLastTime") - (System.currentTimeMillis() - started) / 1000;
            story.put("limitFreeStory", left > 0).put("limitFreeLastTime", left > 0 ? String.valueOf(left) : "");
        }
        return story;
    }

    /** Every story seed, by id. */
    static List<JSONObject> stories() throws JSONException {
        List<Long> ids = new ArrayList<>();
        try (java.util.stream.Stream<Path> files = Files.list(DIR.resolve("data/m1/story"))) {
            files.map(f -> f.getFileName().toString()).filter(f -> f.matches("get\\.storyId=\\d+\\.json"))
                    .forEach(f -> ids.add(Long.parseLong(f.replaceAll("\\D", ""))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Collections.sort(ids);
        List<JSONObject> stories = new ArrayList<>();
        for (long id : ids) {
            stories.add(story(String.valueOf(id)));
        }
        return stories;
    }

    private static Reply myStories(Request r) throws JSONException {
        String id = userOf(r);
        JSONArray list = new JSONArray();
        if (id != null) {
            int n = 0;
            for (String storyId : shelves.get(id)) {
                JSONObject story = story(storyId);
                list.put(new JSONObject().put("id", ++n).put("storyId", storyId).put("storyVo", story)
                        .put("chapterCount", story.getInt("chapterCount")).put("readingChapterId", 0)
                        .put("readingChapterName", "").put("unReadingCount", story.getInt("chapterCount")));
            }
        }
        return ok(list);
    }

    private static Reply shelfAdd(Request r) throws JSONException {
        String id = userOf(r);
        String storyId = r.params.get("storyId");
        if (id == null) {
            return fail("401", "请先登录");
        }
        if (storyId == null || story(storyId) == null) {
            return fail("1", "书籍不存在");
        }
        List<String> shelf = shelves.get(id);
        shelf.remove(storyId);
        shelf.add(0, storyId);
        return ok("");
    }

    private static Reply shelfRemove(Request r) throws JSONException {
        String id = userOf(r);
        if (id == null) {
            return fail("401", "请先登录");
        }
        // "storyIds" is a comma list with a trailing comma (BookShelfAdapter.getDataArray).
        shelves.get(id).removeAll(Arrays.asList(String.valueOf(r.params.get("storyIds")).split(",")));
        return ok("");
    }
}
