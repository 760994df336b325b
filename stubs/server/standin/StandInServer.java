package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app calls (the *.stockapp.example APIs, advisor.example,
 * crm.example, photo.example, api.example, ...), which can't be had here. One small HTTP server
 * on port 80 of the address that stubs/hosts gives localhost (127.0.0.1), and the same on port 443
 * over TLS for the hosts the app calls by https, with the self-signed certificate in standin.p12
 * (made once with the JDK's keytool; the tests trust it as their trust store); stubs/hosts points
 * each of those host names at this machine. It routes by the Host header and the path, keeps
 * its state in memory seeded from seed.json, and serves uploads back at the URLs it hands out. Started once per JVM, by the tests and the start.
 */
public final class StandInServer {

    /** One endpoint. */
    public interface Route {
        void handle(Exchange ex) throws IOException;
    }

    private static StandInServer instance;

    /** The seed data: users with their authority, rooms, teacher profiles. */
    public final JsonObject seed;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileIds = new AtomicInteger();
    private final Set<String> httpsHosts = ConcurrentHashMap.newKeySet();

    private StandInServer(JsonObject seed) {
        this.seed = seed;
    }

    /** Starts the server on its first call; later calls hand back the same one. */
    public static synchronized StandInServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            String data = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                    StandardCharsets.UTF_8);
            StandInServer server = new StandInServer(JsonParser.parseString(data).getAsJsonObject());
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("localhost"), 80), 50);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            http.createContext("/", server::dispatch);
            HttpsServer https = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName("localhost"), 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.setExecutor(http.getExecutor());
            https.createContext("/", server::dispatch);
            // Each area's endpoints:
            BaseRoutes.register(server);
            TeacherRoutes.register(server);
            AdviserRoutes.register(server);
            TeacherHomeRoutes.register(server);

            http.start();
            https.start();
            instance = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** TLS with the key and certificate in standin.p12. */
    private static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream("stubs/server/standin.p12")) {
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Serves {@code route} at http://host/path and https://host/path. */
    public void route(String host, String path, Route route) {
        routes.put(host + path.toLowerCase(), route);
    }

    /** Serves the routes of these hosts over https only, as their real servers do. */
    public void httpsOnly(String... hosts) {
        httpsHosts.addAll(Arrays.asList(hosts));
    }

    /** Keeps an upload and returns the URL that serves it back on {@code host}. */
    public String store(String host, String name, byte[] data) {
        String path = "/files/" + fileIds.incrementAndGet() + "/" + name;
        files.put(host + path, data);
        return "http://" + host + path;
    }

    /** The bytes behind a URL that {@link #store} handed out, or null. */
    public byte[] stored(String url) {
        return files.get(url.replaceFirst("^https?://", ""));
    }

    private void dispatch(com.sun.net.httpserver.HttpExchange http) throws IOException {
        Exchange ex = new Exchange(http);
        try {
            byte[] file = files.get(ex.host + ex.path);
            Route route = routes.get(ex.host + ex.path.toLowerCase());
            if (file != null) {
                ex.send(200, "application/octet-stream", file);
            } else if (route != null && httpsHosts.contains(ex.host) && !(http instanceof HttpsExchange)) {
                ex.text(403, "https only: " + ex.host);
            } else if (route != null) {
                route.handle(ex);
            } else {
                ex.text(404, "no route for " + ex.host + ex.path);
            }
        } catch (RuntimeException e) {
            ex.text(500, String.valueOf(e));
        } finally {
            http.close();
        }
    }
}
