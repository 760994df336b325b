package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the adviser's back office: advisor.example (online state, push settings, teacher info,
 * introduction), crm.example (SMS check and mobile change), photo.example (head photo upload,
 * XML reply) and api.example/version. State is seeded from seed.json's "users" and "adviser".
 * Each call is signed: validCode/code/authenticator is the MD5 (lower-case hex) of the signed
 * values and the salt named in "adviser.salts".
 */
public final class AdviserRoutes {

    private static final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> pushSettings = new ConcurrentHashMap<>();
    private static final Map<String, Long> onlineSince = new ConcurrentHashMap<>();
    private static final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();
    /** userID to "mobile|code" of the SMS code last sent. */
    private static final Map<String, String> pendingCodes = new ConcurrentHashMap<>();
    /** userID to the mobile number whose code was checked. */
    private static final Map<String, String> verified = new ConcurrentHashMap<>();
    /** The SMS each mobile number received last: what its owner reads on the phone. */
    private static final Map<String, String> inbox = new ConcurrentHashMap<>();
    private static final AtomicInteger photoIds = new AtomicInteger(7000);
    private static final Random random = new Random();
    private static JsonObject salts;

    private AdviserRoutes() {
    }

    /** The SMS code last sent to {@code mobile}, or null. */
    public static String smsTo(String mobile) {
        return inbox.get(mobile);
    }

    /** The number of online-state heartbeats {@code uid} has sent. */
    public static int heartbeats(String uid) {
        return heartbeats.getOrDefault(uid, 0);
    }

    public static void register(StandInServer server) {
        JsonObject seed = server.seed.getAsJsonObject("adviser");
        salts = seed.getAsJsonObject("salts");
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            String uid = user.get("uid").getAsString();
            JsonObject profile = new JsonObject();
            profile.addProperty("fld_hexunid", uid);
            profile.addProperty("fld_TalriliaAccount", user.get("name").getAsString());
            JsonObject seeded = seed.getAsJsonObject("profiles").getAsJsonObject(uid);
            if (seeded != null) {
                seeded.entrySet().forEach(p -> profile.add(p.getKey(), p.getValue()));
            }
            profiles.put(uid, profile);
            pushSettings.put(uid, seed.getAsJsonObject("push").deepCopy());
        }

        String tg = "advisor.example";
        server.route(tg, "/manage/ajaxresponse/webinterface/UpdateTeacherOnlineState.aspx", ex -> {
            String uid = ex.param("teacherid");
            if (!refused(ex, uid, ex.param("code"), uid + salt("online"))) {
                Long since = onlineSince.putIfAbsent(uid, System.currentTimeMillis());
                heartbeats.merge(uid, 1, Integer::sum);
                ex.json(root("0", since == null ? "上线" : "在线"));
            }
        });
        server.route(tg, "/api/other/tgmang_get_push_info_byuid.ashx", ex -> {
            String uid = ex.param("uid");
            if (!refused(ex, uid, ex.param("validCode"), uid + salt("push"))) {
                JsonObject reply = root("0", "");
                reply.add("set_info", pushSettings.get(uid));
                ex.json(reply);
            }
        });
        server.route(tg, "/api/other/tgmang_push_set.ashx", ex -> {
            String uid = ex.param("uid");
            if (!refused(ex, uid, ex.param("validCode"), uid + ex.param("push") + salt("push"))) {
                JsonObject setting = pushSettings.get(uid);
                for (String key : new String[] {"push", "ring", "shake"}) {
                    setting.addProperty(key, Boolean.parseBoolean(ex.param(key)));
                }
                ex.json(root("0", "设置成功"));
            }
        });
        server.route(tg, "/api/other/tgmang_get_teacher_info_bytid.ashx", ex -> {
            String uid = ex.param("uid");
            if (!refused(ex, uid, ex.param("validCode"), uid + salt("info"))) {
                JsonObject reply = root("0", "");
                reply.add("teacher_info", profiles.get(uid));
                ex.json(reply);
            }
        });
        server.route(tg, "/api/other/IUpdateUserJianjie.ashx", ex -> {
            String uid = ex.param("uid");
            String info = ex.param("info");
            if (!refused(ex, uid, ex.param("code"), uid + salt("intro"))) {
                JsonObject reply = root("0", "");
                // The app URL-encodes the text itself before the form encoding.
                boolean saved = info != null && "3".equals(ex.param("type"));
                if (saved) {
                    profiles.get(uid).addProperty("fld_intro",
                            URLDecoder.decode(info, StandardCharsets.UTF_8));
                }
                reply.addProperty("result", saved ? "1" : "0");
                ex.json(reply);
            }
        });

        server.route("crm.example", "/MobileValidate.ashx", ex -> {
            String uid = ex.param("userID");
            String mobile = ex.param("mobileNumber");
            if (refused(ex, uid, ex.param("authenticator"), uid + salt("crm"))) {
                return;
            }
            if (usedByOther(uid, mobile)) {
                ex.json(root("2", "此手机号已经使用"));
            } else if ("0".equals(ex.param("action"))) {
                String code = String.format("%06d", random.nextInt(1000000));
                pendingCodes.put(uid, mobile + "|" + code);
                inbox.put(mobile, code);
                ex.json(root("0", "验证码已发送"));
            } else if ("1".equals(ex.param("action"))
                    && (mobile + "|" + ex.param("checkCode")).equals(pendingCodes.get(uid))) {
                pendingCodes.remove(uid);
                verified.put(uid, mobile);
                ex.json(root("1", "验证成功"));
            } else {
                ex.json(root("3", "验证码错误"));
            }
        });
        server.route("crm.example", "/ModifyUserService.ashx", ex -> {
            String uid = ex.param("userID");
            String mobile = ex.param("mobileNumber");
            if (refused(ex, uid, ex.param("authenticator"), uid + salt("crm"))) {
                return;
            }
            if (mobile == null || !mobile.equals(verified.remove(uid))) {
                ex.json(root("4", "手机号未验证"));
            } else {
                profiles.get(uid).addProperty("fld_Mobile", mobile);
                ex.json(root("0", "修改成功"));
            }
        });

        server.route("photo.example", "/upload/logoCutStreamForBase64.aspx", ex -> {
            // postStr: uid|type|appid|base64 image
            String[] parts = String.valueOf(ex.param("postStr")).split("\\|", 4);
            byte[] image;
            try {
                image = parts.length == 4 ? Base64.getMimeDecoder().decode(parts[3]) : new byte[0];
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (!profiles.containsKey(parts[0]) || image.length == 0) {
                ex.text(400, "bad postStr");
                return;
            }
            String url = server.store("photo.example", "head_" + parts[0] + "." + parts[1], image);
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><TalriLiaMobileUserFace>"
                    + "<PhotoID>" + photoIds.incrementAndGet() + "</PhotoID><PhotoUrl>" + url
                    + "</PhotoUrl></TalriLiaMobileUserFace>";
            ex.send(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        });

        JsonObject version = seed.getAsJsonObject("version");
        String ver = version.get("ver").getAsString();
        String apkUrl = server.store("api.example", "openstock-" + ver + ".apk", apk(ver));
        server.route("api.example", "/version", ex -> {
            JsonObject reply = root("0", "");
            // ver$|platform$|apkUrl$|versionName
            reply.addProperty("updateStr", ver + "$|android$|" + apkUrl + "$|"
                    + version.get("name").getAsString());
            ex.json(reply);
        });
    }

    private static String salt(String name) {
        return salts.get(name).getAsString();
    }

    /** Answers and returns true for an unknown user or a wrong check value. */
    private static boolean refused(Exchange ex, String uid, String check, String signed)
            throws IOException {
        if (uid == null || !profiles.containsKey(uid)) {
            ex.json(root("1002", "用户不存在"));
            return true;
        }
        if (!md5(signed).equals(check)) {
            ex.json(root("1001", "校验码错误"));
            return true;
        }
        return false;
    }

    private static boolean usedByOther(String uid, String mobile) {
        return profiles.entrySet().stream().anyMatch(p -> !p.getKey().equals(uid)
                && p.getValue().has("fld_Mobile")
                && p.getValue().get("fld_Mobile").getAsString().equals(mobile));
    }

    private static JsonObject root(String code, String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("desc", desc);
        return reply;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small zip standing in for the new version's APK. */
    private static byte[] apk(String ver) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(ver.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
