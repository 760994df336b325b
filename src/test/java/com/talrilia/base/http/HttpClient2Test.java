/*
 * Runs HttpClient2 against a local test server whose echo route reports back the method,
 * parameters, cookies, headers and file digests it received. Each test first rebuilds the client
 * through context(), then sends one request through call(). call passes an Outcome as the callback
 * and polls it until a result or an error lands. The checks cover query, form, multipart and
 * Base64 bodies, cookie saving and filtering, raw conversion, error mapping and the offline case.
 * startServer runs once before any test, because every request goes to that server.
 */
package com.talrilia.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.stream.JsonReader;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.talrilia.base.exception.ApiException;
import com.talrilia.base.exception.HttpException;
import com.talrilia.base.exception.RequestError;
import com.talrilia.base.parser.Converter;
import com.talrilia.base.parser.JsonParser;
import com.talrilia.base.parser.Parser;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okio.Buffer;

import standin.BaseRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

    /**
     * The echo route's reply as parsed by JsonParser. files maps each uploaded field name to the
     * digest of the bytes the server received, and the multipart test compares that digest with
     * BaseRoutes.md5.
     */
    public static class Echo implements Serializable {
        String method;
        Map<String, String> params;
        Map<String, String> cookies;
        Map<String, String> headers;
        Map<String, String> files;
    }

    /** Holds what reached a callback. */
    static class Outcome<T> implements ResultCallback<T> {
        /**
         * Both fields stay null until a callback fires.
         */
        T result;
        RequestError error;

        public void onSuccess(T response) {
            result = response;
        }

        public void onError(RequestError error) {
            this.error = error;
        }

        /**
         * Polls every 20 ms for up to 10 s and idles the main looper on each pass so callbacks
         * posted there can run. On timeout it returns with both fields still null, so a caller
         * that reads result gets null.
         */
        Outcome<T> await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (result == null && error == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    private static final URI ECHO = URI.create("http://localhost/echo");

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** A client of this test's application (each test has a new one; the client is one a process). */
    private static Context context() throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the private static instance field by reflection lets init build a new client,
        // so no test reuses the client of an earlier one. init must follow the reset because
        // call() uses getInstance right after.
        Field instance = HttpClient2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HttpClient2.init(context);
        return context;
    }

    private static <T> Outcome<T> call(HttpRequest request, Parser parser) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        HttpClient2.getInstance().request(request, parser, outcome);
        return outcome.await();
    }

    /**
     * Pairs alternate arguments as name then value. The integer division drops an odd trailing
     * argument, so pairs("a", "1", "b") yields one pair.
     */
    private static List<NameValuePair> pairs(String... nameValues) {
        NameValuePair[] pairs = new NameValuePair[nameValues.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new BasicNameValuePair(nameValues[2 * i], nameValues[2 * i + 1]);
        }
        return Arrays.asList(pairs);
    }

    @Test
    public void getIsParsedIntoBeanWithHeadersAndCookies() throws Exception {
        Context context = context();
        Map<String, String> cookies = new HashMap<>();
        cookies.put("userToken", "t1");
        cookies.put("snapCookie", "s1");
        // The cookies are saved for the echo URI before the request, so this checks that saved
        // cookies go out with a later request to the same address.
        HttpClient2.getInstance().saveCookies(ECHO, cookies);
        // The query value holds a space and an ampersand. It only comes back whole if the client
        // encodes both, since a raw & would split it into two parameters.
        HttpRequest request = new HttpRequest.Builder().setUri(ECHO).setMethod("GET")
                .setQueryParams(pairs("q", "a b&c"))
                .setHeaders(CommonHeaders.buildHeaders(context)).build();

        Echo echo = HttpClient2Test.<Echo>call(request, new JsonParser<>(Echo.class)).result;

        assertEquals("GET", echo.method);
        assertEquals("a b&c", echo.params.get("q"));
        assertEquals("t1", echo.cookies.get("userToken"));
        assertEquals("s1", echo.cookies.get("snapCookie"));
        // Compared as whole maps, so the echoed headers must match the common headers name for
        // name, with no extra or missing entry.
        assertEquals(AppInfoHeaders.of(context), echo.headers);
    }

    @Test
    public void cookieFilterLeavesThatCookieOut() throws Exception {
        context();
        HttpClient2.getInstance().saveCookies(ECHO, Map.of("userToken", "t2", "loginStateCookie", "l2"));
        HttpRequest request = new HttpRequest.Builder().setUri(ECHO).setMethod("GET")
                .setCookieFilter("userToken").build();

        Echo echo = HttpClient2Test.<Echo>call(request, new JsonParser<>(Echo.class)).result;

        assertEquals("l2", echo.cookies.get("loginStateCookie"));
        assertTrue(!echo.cookies.containsKey("userToken"));

        // remove returns true only if the store held the cookie. Sending the same request again
        // then shows that cookies are read from the store on every call.
        assertTrue(HttpClient2.getInstance().cookieStore.remove(ECHO, new HttpCookie("loginStateCookie", "l2")));
        echo = HttpClient2Test.<Echo>call(request, new JsonParser<>(Echo.class)).result;
        assertTrue(!echo.cookies.containsKey("loginStateCookie"));
    }

    @Test
    public void formPostArrives() throws Exception {
        context();
        HttpRequest request = new HttpRequest.Builder().setUri(ECHO).setMethod("POST")
                .setBodyType("VALUE_NAME").setFormParams(pairs("comment", "好 +1", "id", "7")).build();

        Echo echo = HttpClient2Test.<Echo>call(request, new JsonParser<>(Echo.class)).result;

        assertEquals("POST", echo.method);
        // Both the non-ASCII text and the plus sign must survive form encoding; an unencoded +
        // would come back as a space.
        assertEquals("好 +1", echo.params.get("comment"));
        assertEquals("7", echo.params.get("id"));
    }

    @Test
    public void multipartAndBase64UploadsArriveIntact() throws Exception {
        context();
        // Since 31 is odd, i * 31 + 7 runs through all 256 byte values over any 256 consecutive
        // indexes, so the 3000 bytes include values that are not valid text.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        File file = File.createTempFile("upload", ".amr");
        Files.write(file.toPath(), data);
        HttpRequest multipart = new HttpRequest.Builder().setUri(ECHO).setMethod("POST")
                .setBodyType("FILE").setFilePath(file.getPath()).setFieldName("file")
                .setFormParams(pairs("md5", "x")).build();
        HttpRequest base64 = new HttpRequest.Builder().setUri(ECHO).setMethod("POST")
                .setBodyType("FILE_BASE64").setFileData(data).setFieldName("postStr")
                .setFormParams(pairs("uid", "1002")).build();

        Echo sent = HttpClient2Test.<Echo>call(multipart, new JsonParser<>(Echo.class)).result;
        Echo encoded = HttpClient2Test.<Echo>call(base64, new JsonParser<>(Echo.class)).result;

        assertEquals(BaseRoutes.md5(data), sent.files.get("file"));
        assertEquals("x", sent.params.get("md5"));
        // Decoding the text the server received must give back every original byte.
        assertArrayEquals(data, Base64.decode(encoded.params.get("postStr"), Base64.DEFAULT));
        assertEquals("1002", encoded.params.get("uid"));
    }

    @Test
    public void unreadableFileFailsTheBase64Upload() throws Exception {
        context();
        // The path does not exist, so reading the file fails and the request must end in onError
        // rather than in a success.
        HttpRequest request = new HttpRequest.Builder().setUri(ECHO).setMethod("POST")
                .setBodyType("FILE_BASE64").setFilePath("/no/such/photo.jpg").setFieldName("postStr")
                .setFormParams(pairs("uid", "1002")).build();

        Outcome<Echo> outcome = call(request, new JsonParser<>(Echo.class));

        assertNotNull(outcome.error);
    }

    @Test
    public void progressBodyWrittenAgainReachesTheNewSink() throws Exception {
        ProgressRequestBody body = new ProgressRequestBody(
                RequestBody.create(MediaType.parse("text/plain"), "postStr=YWJj&uid=1002"), null);
        Buffer first = new Buffer();
        Buffer retry = new Buffer();

        body.writeTo(first);
        // The body is written twice, as a retried request would write it. The second buffer must
        // still receive the whole form text.
        body.writeTo(retry);

        assertEquals("postStr=YWJj&uid=1002", retry.readUtf8());
    }

    @Test
    public void converterGetsTheWholeBody() throws Exception {
        context();
        HttpRequest request = new HttpRequest.Builder().setUri(ECHO).setMethod("GET").build();
        // An identity Converter receives the reply body as text, so the result is the echo JSON
        // unparsed.
        Converter<String> converter = value -> value;

        String body = HttpClient2Test.<String>call(request, converter).result;

        assertTrue(body, body.startsWith("{") && body.contains("\"method\":\"GET\""));
    }

    @Test
    public void missingPageGivesItsStatusCode() throws Exception {
        context();
        HttpRequest request = new HttpRequest.Builder().setUri(URI.create("http://localhost/none"))
                .setMethod("GET").build();

        ConnectionPool pool = ConnectionPool.getDefault();
        // Connections in use are the total minus the idle ones. Counting them before the call lets
        // the test check afterwards, after a short pause, that the 404 reply left no connection
        // held.
        int held = pool.getConnectionCount() - pool.getIdleConnectionCount();

        RequestError error = call(request, new JsonParser<>(Echo.class)).error;

        assertEquals(404, ((HttpException) error).getCode());
        Thread.sleep(100);
        assertTrue(pool.getConnectionCount() - pool.getIdleConnectionCount() <= held);
    }

    @Test
    public void jsonExceptionInTheParserReachesOnError() throws Exception {
        context();
        HttpRequest request = new HttpRequest.Builder().setUri(ECHO).setMethod("GET").build();
        JsonParser<Echo> parser = new JsonParser<Echo>(Echo.class) {
            @Override
            public Echo parse(JsonReader reader) throws JSONException {
                String reply = com.google.gson.JsonParser.parseReader(reader).toString();
                new JSONObject(reply).getJSONObject("params").getString("id");
                return null;
            }
        };

        RequestError error = HttpClient2Test.<Echo>call(request, parser).error;

        assertTrue(error instanceof ApiException);
    }

    @Test
    public void noNetworkFailsAtOnceWithMinusOne() throws Exception {
        Context context = context();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        HttpRequest request = new HttpRequest.Builder().setUri(ECHO).setMethod("GET").build();
        Outcome<Echo> outcome = new Outcome<>();

        // There is no await here: the error, with code -1, must already be set when request
        // returns.
        HttpClient2.getInstance().request(request, new JsonParser<>(Echo.class), outcome);

        assertNotNull(outcome.error);
        assertEquals(-1, ((HttpException) outcome.error).getCode());
    }

    /** The common headers as the server should receive them. */
    static class AppInfoHeaders {
        /**
         * Headers.get returns the last value for a name, so a repeated header keeps only one value
         * in the map.
         */
        static Map<String, String> of(Context context) {
            Headers headers = CommonHeaders.buildHeaders(context);
            Map<String, String> map = new HashMap<>();
            for (String name : headers.names()) {
                map.put(name, headers.get(name));
            }
            return map;
        }
    }
}
