/*
 * Imitates a teacher-facing HTTP API in memory, across several hosts, with rooms, moments,
 * comments, chat messages, agree counts and reports held in maps seeded from the server's seed
 * JSON. register builds one instance and binds each handler to a host and an exact path. It also
 * registers the paths that carry ids once for each seeded user and each seeded moment, and publish
 * adds the same routes for every new moment. The caller is taken from the userToken cookie, or
 * else from snapCookie with its "snap-" prefix removed, and counts only when it names a seeded
 * uid. The moment, room, chat and comment handlers are synchronized on the instance. The comment
 * host's handlers answer status 1 on success and 0 on failure, the reverse of the moment and room
 * handlers.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the teacher API (TeacherApi's 20 calls) on the *.stockapp.example hosts: rooms, moments,
 * comments, reports, favours, chat messages, uploads, unread counts, the login authority,
 * checklogin and the upgrade config and setting. State is seeded from seed.json's "teacher" key
 * and "users". The caller is told by its cookies: the sign-in stand-in gives userToken = the uid,
 * snapCookie = "snap-" + uid and loginStateCookie = "state-" + uid.
 */
public final class TeacherRoutes {

    static final String CD = "api.cd.stockapp.example";
    static final String CHAT = "api.chat.stockapp.example";
    static final String COMMENT = "comment.zq.stockapp.example";

    private final StandInServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    /** Moments by id, ascending. */
    private final Map<Long, JsonObject> articles = new LinkedHashMap<>();
    private final Map<Long, List<JsonObject>> comments = new HashMap<>();
    private final Map<Integer, List<JsonObject>> messages = new HashMap<>();
    private final Map<Long, Set<String>> agreed = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, String> pushIds = new HashMap<>();
    private long nextArticleId = 1;
    private long nextCommentId = 1;
    private long nextMessageId = 1;

    private TeacherRoutes(StandInServer server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("teacher");
        for (JsonElement u : server.seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("uid").getAsString(), u.getAsJsonObject());
        }
        for (JsonElement r : seed.getAsJsonArray("rooms")) {
            rooms.put(r.getAsJsonObject().get("_id").getAsInt(), r.getAsJsonObject().deepCopy());
        }
        for (JsonElement a : seed.getAsJsonArray("articles")) {
            addArticle(a.getAsJsonObject().deepCopy());
        }
    }

    public static void register(StandInServer server) {
        TeacherRoutes t = new TeacherRoutes(server);
        server.route("appversion.stockapp.example", "/upgrade/setting", ex -> ex.json(t.ok("appInfo", t.seed.get("appInfo"))));
        server.route("appversion.stockapp.example", "/upgrade/config", ex -> ex.json(t.ok("appConfig", t.seed.get("appConfig"))));
        server.route("uploadmedia.wiapi.stockapp.example", "/upload", t::uploadMedia);
        server.route("post.photo.stockapp.example", "/Upload/UploadPhoto.aspx", t::uploadPhoto);
        server.route("reg.tool.stockapp.example", "/wapreg/checklogin.aspx", t::checkLogin);
        server.httpsOnly("reg.tool.stockapp.example", CD, CHAT, COMMENT, "post.photo.stockapp.example",
                "uploadmedia.wiapi.stockapp.example", "appversion.stockapp.example");
        server.route(CD, "/cq/financearticle/add", t::publish);
        server.route(CD, "/cq/financearticle/delete", t::deleteArticle);
        server.route(CD, "/cq/financearticle/agree", t::agree);
        server.route(CD, "/unread/getcount/teacher", t::unread);
        server.route(CHAT, "/api/GetRoomInfosByTeacherid.aspx", t::roomsOfTeacher);
        server.route(CHAT, "/api/GetRoomInfoByRoomID.aspx", t::roomInfo);
        server.route(CHAT, "/api/UpdateRoomZT.aspx", t::updateSubject);
        server.route(CHAT, "/sendmsg.aspx", t::sendMessage);
        server.route(COMMENT, "/Comment/GetComment.do", t::getComments);
        server.route(COMMENT, "/Comment/PostComment.do", t::postComment);
        server.route(COMMENT, "/Comment/deletecomment.do", t::deleteComment);
        server.route(COMMENT, "/ReportMessage/addReportMessage.do", t::report);
        // The server routes exact paths: the paths that carry ids are registered for each user
        // (the login authority, the first page of moments) and each moment (its detail, the page
        // after it).
        for (String uid : t.users.keySet()) {
            server.route(CD, "/teacher/login/" + uid + "/1", ex -> t.login(ex, uid));
            t.routeMomentsPage(uid, 0);
        }
        for (long id : t.articles.keySet()) {
            t.routeArticle(id);
        }
        instance = t;
    }

    /** The routes last registered, for tests that look at the server's state. */
    static TeacherRoutes instance;

    /** The push id checklogin last bound to {@code uid}, or null. */
    public static String pushIdOf(String uid) {
        return instance.pushIds.get(uid);
    }

    // ---- helpers

    private JsonObject status(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (error != null) {
            o.addProperty("error", error);
        }
        o.addProperty("serverTime", System.currentTimeMillis());
        return o;
    }

    private JsonObject ok(String key, JsonElement value) {
        JsonObject o = status(0, null);
        o.add(key, value);
        return o;
    }

    /** The user the cookies tell, or null. */
    private String caller(Exchange ex) {
        String token = ex.cookies.get("userToken");
        if (token == null && ex.cookies.get("snapCookie") != null) {
            token = ex.cookies.get("snapCookie").replaceFirst("^snap-", "");
        }
        return token != null && users.containsKey(token) ? token : null;
    }

    private long longParam(Exchange ex, String name) {
        String v = ex.param(name);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private synchronized void addArticle(JsonObject a) {
        long id = a.has("id") ? a.get("id").getAsLong() : nextArticleId;
        a.addProperty("id", id);
        nextArticleId = Math.max(nextArticleId, id + 1);
        if (!a.has("commentCount")) a.addProperty("commentCount", 0);
        if (!a.has("agreeCount")) a.addProperty("agreeCount", 0);
        if (a.has("content") && !a.has("brief")) a.addProperty("brief", a.get("content").getAsString());
        articles.put(id, a);
        comments.put(id, new ArrayList<>());
    }

    private void routeArticle(long id) {
        server.route(CD, "/cq/financearticle/" + id, ex -> getArticle(ex, id));
        routeMomentsPage(articles.get(id).get("userID").getAsString(), id);
    }

    private void routeMomentsPage(String uid, long startId) {
        server.route(CD, "/cq/financearticle/" + uid + "/" + startId + "/0/20", ex -> moments(ex, uid, startId, 20));
    }

    // ---- upgrade, uploads, sign-in

    private void uploadMedia(Exchange ex) throws IOException {
        byte[] data = ex.files.get("fid");
        JsonObject o = new JsonObject();
        if (data == null || !md5(data).equals(ex.param("fmd5"))
                || data.length != longParam(ex, "fsize")) {
            o.addProperty("code", "0");
            o.addProperty("msg", "文件校验失败");
        } else {
            o.addProperty("code", "1");
            o.addProperty("url", server.store("vod.wiapi.stockapp.example", "audio.mp4", data));
        }
        ex.json(o);
    }

    private void uploadPhoto(Exchange ex) throws IOException {
        JsonObject o = new JsonObject();
        byte[] data;
        try {
            data = Base64.getDecoder().decode(String.valueOf(ex.param("postStr")));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) {
            o.addProperty("code", "0");
        } else {
            o.addProperty("code", "1");
            o.addProperty("url", server.store("post.photo.stockapp.example", "photo." + ex.param("extName"), data));
        }
        ex.json(o);
    }

    /** Answers the Authentication of the user the cookies tell, and binds the push id to it. */
    private void checkLogin(Exchange ex) throws IOException {
        String uid = caller(ex);
        JsonObject o = new JsonObject();
        if (uid == null) {
            o.addProperty("status", "0");
        } else {
            pushIds.put(uid, ex.param("pushid"));
            o.addProperty("token", uid);
            o.addProperty("snapCookie", "snap-" + uid);
            o.addProperty("stateCookie", "state-" + uid);
            o.addProperty("status", "1");
        }
        ex.json(o);
    }

    private void login(Exchange ex, String uid) throws IOException {
        JsonObject info = new JsonObject();
        info.add("isAdviser", users.get(uid).get("isAdviser"));
        info.add("isTraining", users.get(uid).get("isTraining"));
        ex.json(ok("teacherInfo", info));
    }

    // ---- moments

    private synchronized void publish(Exchange ex) throws IOException {
        String uid = caller(ex);
        String content = ex.param("content");
        String pics = ex.param("piclists");
        String audio = ex.param("audiourl");
        if (uid == null) {
            ex.json(status(1, "请先登录"));
            return;
        }
        if (content == null && pics == null && audio == null) {
            ex.json(status(1, "内容为空"));
            return;
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextArticleId);
        a.addProperty("userID", Long.parseLong(uid));
        if (content != null) a.addProperty("content", content);
        if (audio != null) {
            a.addProperty("audioUrl", audio);
            a.addProperty("audioDuration", longParam(ex, "audioduration"));
        }
        if (pics != null) {
            JsonArray list = new JsonArray();
            for (String p : pics.split(";")) list.add(p);
            a.add("picLists", list);
        }
        a.addProperty("postTimeStamp", System.currentTimeMillis());
        addArticle(a);
        routeArticle(a.get("id").getAsLong());
        ex.json(ok("article", a));
    }

    private synchronized void deleteArticle(Exchange ex) throws IOException {
        JsonObject a = articles.get(longParam(ex, "id"));
        if (a == null || !a.get("userID").getAsString().equals(caller(ex))) {
            ex.json(status(1, a == null ? "观点不存在" : "无权删除"));
            return;
        }
        articles.remove(a.get("id").getAsLong());
        ex.json(status(0, null));
    }

    private synchronized void getArticle(Exchange ex, long id) throws IOException {
        JsonObject a = articles.get(id);
        ex.json(a == null ? status(1, "观点不存在") : ok("articles", a));
    }

    /** A teacher's moments, newest first, older than startId when it is set. */
    private synchronized void moments(Exchange ex, String uid, long startId, int pageSize) throws IOException {
        List<JsonObject> list = new ArrayList<>(articles.values());
        JsonArray page = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && page.size() < pageSize; i--) {
            JsonObject a = list.get(i);
            if (a.get("userID").getAsString().equals(uid) && (startId == 0 || a.get("id").getAsLong() < startId)) {
                page.add(a);
            }
        }
        JsonObject o = ok("financearticles", page);
        o.add("teachersimpleinfo", seed.getAsJsonObject("profiles").get(uid));
        ex.json(o);
    }

    private synchronized void agree(Exchange ex) throws IOException {
        JsonObject a = articles.get(longParam(ex, "articleid"));
        if (a == null) {
            ex.json(status(1, "观点不存在"));
            return;
        }
        Set<String> devices = agreed.computeIfAbsent(a.get("id").getAsLong(), k -> new HashSet<>());
        boolean changed = "-1".equals(ex.param("agreetype"))
                ? devices.remove(ex.param("deviceid")) : devices.add(ex.param("deviceid"));
        if (changed) {
            a.addProperty("agreeCount", a.get("agreeCount").getAsInt() + ("-1".equals(ex.param("agreetype")) ? -1 : 1));
        }
        JsonObject o = status(0, null);
        o.add("agreeCount", a.get("agreeCount"));
        ex.json(o);
    }

    /** Counts what others left for the caller: comments on its moments, messages in its rooms. */
    private synchronized void unread(Exchange ex) throws IOException {
        String uid = caller(ex);
        if (uid == null) {
            ex.json(status(1, "请先登录"));
            return;
        }
        int articleComments = 0;
        for (JsonObject a : articles.values()) {
            if (a.get("userID").getAsString().equals(uid)) {
                for (JsonObject c : comments.get(a.get("id").getAsLong())) {
                    if (!c.get("userid").getAsString().equals(uid)) articleComments++;
                }
            }
        }
        int chatComments = 0;
        for (JsonObject r : rooms.values()) {
            if (r.get("teacherId").getAsString().equals(uid)) {
                for (JsonObject m : messages.getOrDefault(r.get("_id").getAsInt(), new ArrayList<>())) {
                    if (!m.get("userid").getAsString().equals(uid)) chatComments++;
                }
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("articleCount", 0);
        counts.add("systemCount", seed.get("systemCount"));
        counts.addProperty("chatCommentCount", chatComments);
        counts.addProperty("articleCommentCount", articleComments);
        ex.json(ok("unRead", counts));
    }

    // ---- rooms and chat

    private synchronized void roomsOfTeacher(Exchange ex) throws IOException {
        if (!users.containsKey(ex.param("teacherid"))) {
            ex.json(status(1, "老师不存在"));
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : rooms.values()) {
            if (r.get("teacherId").getAsString().equals(ex.param("teacherid"))) list.add(r);
        }
        ex.json(ok("RoomInfos", list));
    }

    private synchronized void roomInfo(Exchange ex) throws IOException {
        JsonObject r = rooms.get((int) longParam(ex, "roomid"));
        if (r == null) {
            ex.json(status(1, "房间不存在"));
            return;
        }
        JsonObject info = r.deepCopy();
        JsonElement teacher = seed.getAsJsonObject("profiles").get(r.get("teacherId").getAsString());
        if (teacher != null) info.add("ToUserName", teacher.getAsJsonObject().get("teacherName"));
        info.add("ToUserID", r.get("teacherId"));
        info.addProperty("ReplyCount", messages.getOrDefault(r.get("_id").getAsInt(), new ArrayList<>()).size());
        ex.json(ok("Obj", info));
    }

    private synchronized void updateSubject(Exchange ex) throws IOException {
        JsonObject r = rooms.get((int) longParam(ex, "roomid"));
        if (r == null || !r.get("teacherId").getAsString().equals(caller(ex))) {
            ex.json(status(1, r == null ? "房间不存在" : "只有房间的老师能修改主题"));
            return;
        }
        r.addProperty("ZhuTi", ex.param("content"));
        ex.json(status(0, null));
    }

    private synchronized void sendMessage(Exchange ex) throws IOException {
        String uid = caller(ex);
        int roomId = (int) longParam(ex, "roomid");
        String content = ex.param("content");
        if (uid == null || !rooms.containsKey(roomId) || content == null || content.trim().isEmpty()) {
            ex.json(status(1, uid == null ? "请先登录" : !rooms.containsKey(roomId) ? "房间不存在" : "内容为空"));
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", nextMessageId++);
        m.addProperty("userid", uid);
        m.addProperty("content", content);
        m.addProperty("contenttype", ex.param("contenttype"));
        m.addProperty("replaymsgid", longParam(ex, "replaymsgid"));
        m.addProperty("soundtime", longParam(ex, "soundtime"));
        messages.computeIfAbsent(roomId, k -> new ArrayList<>()).add(m);
        ex.json(status(0, null));
    }

    /** The messages sent to a room, for tests. */
    synchronized List<JsonObject> messages(int roomId) {
        return messages.getOrDefault(roomId, new ArrayList<>());
    }

    // ---- comments (status 1 = success here)

    private synchronized void getComments(Exchange ex) throws IOException {
        List<JsonObject> all = comments.get(longParam(ex, "articleid"));
        if (all == null) {
            ex.json(status(0, "观点不存在"));
            return;
        }
        int size = (int) Math.max(1, longParam(ex, "pagesize"));
        int from = (int) Math.max(0, longParam(ex, "pagenum") - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1 - from; i >= 0 && page.size() < size; i--) {
            page.add(all.get(i));
        }
        JsonObject rev = new JsonObject();
        rev.add("data", page);
        JsonObject o = status(1, null);
        o.add("revdata", rev);
        ex.json(o);
    }

    private synchronized void postComment(Exchange ex) throws IOException {
        String uid = caller(ex);
        JsonObject a = articles.get(longParam(ex, "articleid"));
        // The app URL-encodes comment and title before the form encoding.
        String raw = ex.param("comment");
        String text = raw == null ? "" : URLDecoder.decode(raw, StandardCharsets.UTF_8);
        if (uid == null || a == null || text.trim().isEmpty()) {
            ex.json(status(0, uid == null ? "请先登录" : a == null ? "观点不存在" : "评论内容为空"));
            return;
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCommentId++);
        c.addProperty("articleid", a.get("id").getAsLong());
        c.addProperty("userid", Long.parseLong(uid));
        c.addProperty("username", users.get(uid).get("name").getAsString());
        c.addProperty("posttime", System.currentTimeMillis());
        c.addProperty("content", text);
        long parentId = longParam(ex, "parentid");
        for (JsonObject p : comments.get(a.get("id").getAsLong())) {
            if (parentId > 0 && p.get("id").getAsLong() == parentId) {
                c.add("parentuserid", p.get("userid"));
                c.add("parentusername", p.get("username"));
            }
        }
        comments.get(a.get("id").getAsLong()).add(c);
        a.addProperty("commentCount", a.get("commentCount").getAsInt() + 1);
        JsonObject rev = new JsonObject();
        rev.add("data", c);
        JsonObject o = status(1, null);
        o.add("revdata", rev);
        ex.json(o);
    }

    private JsonObject findComment(long id) {
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject c : list) {
                if (c.get("id").getAsLong() == id) return c;
            }
        }
        return null;
    }

    /** The comment's writer or the moment's teacher may delete it. */
    private synchronized void deleteComment(Exchange ex) throws IOException {
        JsonObject c = findComment(longParam(ex, "commentid"));
        String uid = caller(ex);
        JsonObject a = c == null ? null : articles.get(c.get("articleid").getAsLong());
        if (c == null || uid == null || !(c.get("userid").getAsString().equals(uid)
                || (a != null && a.get("userID").getAsString().equals(uid)))) {
            ex.json(status(0, c == null ? "评论不存在" : "无权删除"));
            return;
        }
        comments.get(c.get("articleid").getAsLong()).remove(c);
        if (a != null) a.addProperty("commentCount", a.get("commentCount").getAsInt() - 1);
        ex.json(status(1, null));
    }

    private synchronized void report(Exchange ex) throws IOException {
        if (findComment(longParam(ex, "commentId")) == null) {
            ex.json(status(0, "评论不存在"));
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("commentId", longParam(ex, "commentId"));
        r.addProperty("userId", ex.param("userId"));
        r.addProperty("reportType", ex.param("reportType"));
        r.addProperty("reportMessage", ex.param("reportMessage"));
        reports.add(r);
        ex.json(status(1, null));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
