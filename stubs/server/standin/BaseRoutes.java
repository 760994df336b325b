package standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in server: http://localhost/echo answers with what it received (method, parameters, cookies, the app's
 * common headers, and the MD5 of each uploaded file), for checking the HTTP layer.
 */
public final class BaseRoutes {

    public static void register(StandInServer server) {
        server.route("localhost", "/echo", ex -> {
            Map<String, Object> reply = new HashMap<>();
            reply.put("method", ex.method);
            reply.put("params", ex.params);
            reply.put("cookies", ex.cookies);
            Map<String, String> headers = new HashMap<>();
            for (String name : new String[] {"AppVersion", "deviceId", "User-Agent"}) {
                headers.put(name, ex.header(name));
            }
            reply.put("headers", headers);
            Map<String, String> files = new HashMap<>();
            ex.files.forEach((name, data) -> files.put(name, md5(data)));
            reply.put("files", files);
            ex.json(reply);
        });
    }

    /** Lower-case hex MD5 of data. */
    public static String md5(byte[] data) {
        try {
            return String.format("%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
