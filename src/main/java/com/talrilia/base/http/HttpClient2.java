/*
 * Holds one process-wide OkHttp client, a main-thread handler and a background HandlerThread, with
 * cookies kept in a PrefsCookieStore. init must run once before getInstance. request checks
 * connectivity and then posts a RequestRunnable to the background thread. That runnable builds the
 * OkHttp request and passes it back to enqueue. OkHttp reports the result to a ResponseCallback,
 * and postError sends failures to the main thread through an ErrorRunnable.
 */
package com.talrilia.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.talrilia.base.exception.HttpException;
import com.talrilia.base.parser.Parser;
import com.talrilia.base.log.AppInfo;
import com.talrilia.base.log.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 使用Okhttp请求时使用的客户端工具类
 */

public final class HttpClient2 {
    private static HttpClient2 instance;
    private Context context;
    private OkHttpClient client;
    PrefsCookieStore cookieStore;
    Handler mainHandler;
    /**
     * Static, but created in the constructor, so they exist only once init has run.
     */
    private static  HandlerThread workThread;
    private static  Handler workHandler;


    /**
     * Only the first call builds the client. Later calls are ignored, even with a different
     * context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (HttpClient2.class) {
                if (instance == null) {
                    instance = new HttpClient2(context);
                }
            }
        }
    }

    private HttpClient2(Context context) {
        this.context = context;
        cookieStore = new PrefsCookieStore(this.context);
        client = new OkHttpClient();
        // With ACCEPT_ALL, CookieManager offers each response cookie to cookieStore.add, which has
        // an empty body there. Stored cookies come only from saveCookies and reach requests
        // through buildCookieHeader.
        client.setCookieHandler(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
        mainHandler = new Handler(Looper.getMainLooper());
        workThread = new HandlerThread("HTTP_WORK");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Throws NullPointerException until init has run.
     */
    public static HttpClient2 getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NullPointerException("TalriLiaHttpClient not init");
    }

    public void saveCookies(URI uri, Map<String, String> cookies){
        cookieStore.saveCookies(context,uri,cookies);
    }

    public void clearCookies(){
        cookieStore.clearStore(context);
    }

    /**
     * With no network, onError gets HttpException(-1, "") at once on the caller's thread, and
     * nothing is posted to the background thread.
     */
    public void request(HttpRequest request, Parser parser, ResultCallback callback) {
        if (!AppInfo.isNetworkAvailable(context)) {
            callback.onError(new HttpException(-1, ""));
        } else {
            RequestRunnable runnable = new RequestRunnable(this, request, parser, callback);
            workHandler.post(runnable);
        }
    }

    /**
     * Called from RequestRunnable on the background thread. OkHttp runs the call on its own
     * threads and reports to the ResponseCallback.
     */
    final void enqueue(Request request, Parser parser, ResultCallback callback) {
        Call call = this.client.newCall(request);
        ResponseCallback responseCallback = new ResponseCallback(this,  callback, parser,request);
        call.enqueue(responseCallback);
    }

    void postError(Request request, Exception exception, ResultCallback callback){
        ErrorRunnable errorRunnable = new ErrorRunnable(this,exception,callback);
        mainHandler.post(errorRunnable);
    }


    /**
     * Appends the pairs after '?' (after '&' if the url has a query already), joined by '&'. Only
     * values are URL-encoded and names go in raw. Example: q="a b", p="1" gives ?q=a+b&p=1. If the
     * result is not a valid URI, the original url is returned.
     */
    URI appendParams(URI url, List<NameValuePair> listParams) {
        StringBuilder sb = new StringBuilder(url.toString());
        if (listParams != null) {
            int count = listParams.size();
            if (count > 0) {
                sb.append(url.getRawQuery() == null ? "?" : "&");
                int index = 0;
                for(NameValuePair pair : listParams){
                    // URLEncoder.encode(String) uses the platform default charset and writes a
                    // space as '+'.
                    sb.append(String.format("%1$s=%2$s", pair.getName(),URLEncoder.encode(pair.getValue())));
                    if(count>(++index))
                        sb.append("&");
                }
            }
        }
        try {
            url = new URI(sb.toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Logs the built string even when parsing it failed and the original url is returned.
        Logger.debug("url",sb.toString());

        return url;
    }

}
