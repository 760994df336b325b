/*
 * Keeps cookies per host in the "CookiePrefsFile" preferences and in an in-memory map rebuilt from
 * them. Each host key holds a comma-separated list of cookie names. Each name's value is stored
 * under "cookie_" plus the name, so hosts that list the same name share one stored value.
 * saveCookies and clearStore reload the map after writing, while remove and removeAll edit it
 * directly. buildCookieHeader turns the map into the Cookie header that RequestRunnable sends.
 */
package com.talrilia.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsCookieStore implements Handler.Callback, CookieStore {

    /**
     * Maps the exact host string from URI.getHost to a map from cookie name to cookie.
     */
    private final HashMap<String, ConcurrentHashMap<String, HttpCookie>> cookies;
    private final SharedPreferences prefs;

    public PrefsCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        cookies = new HashMap();
        loadCookies();
    }

    /**
     * Treats every preference key without the "cookie_" prefix and with a non-empty value as a
     * host. Names without a stored value are skipped. Example: "a.com" -> "sid,uid" with only
     * "cookie_sid" -> "1" gives a.com: {sid=1}. The casts assume every entry is a String, which
     * holds for what this class writes.
     */
    private void loadCookies() {
        cookies.clear();
        Set<? extends Map.Entry<String, ?>> entries = prefs.getAll().entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            String host = entry.getKey();
            boolean noNames = TextUtils.isEmpty((String) entry.getValue());
            boolean valueKey = host.startsWith("cookie_");
            if (noNames || valueKey) {
                continue;
            }
            String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
            for (String cookieName : cookieNames) {
                String cookieValue = prefs.getString("cookie_" + cookieName, null);
                if (TextUtils.isEmpty(cookieValue)) {
                    continue;
                }
                HttpCookie cookie = new HttpCookie(cookieName, cookieValue);
                if (cookie != null) {
                    if (!cookies.containsKey(host)) {
                        cookies.put(host, new ConcurrentHashMap<String, HttpCookie>());
                    }
                    cookies.get(host).put(cookieName, cookie);
                }
            }
        }
    }

    public void add(URI uri, HttpCookie cookie) {

    }


    /**
     * The cookie's bare name, the key the cache and the prefs use. Example: sid gives sid.
     */
    protected String cookieKey(URI uri, HttpCookie cookie) {
        return cookie.getName();
    }


    /**
     * 组合缓存的cookies
     *
     * @param host 这次连接的主机
     * @param filterKey 不加入请求头的cookie名
     */
    public String buildCookieHeader(String host, String filterKey){
        String cookieHeader = "";
        if (!cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for(Map.Entry<String,ConcurrentHashMap<String, HttpCookie>> entry : cookies.entrySet()){
                // Hosts match case-insensitively, and a null host gives an empty header.
                if (host == null || !host.equalsIgnoreCase(entry.getKey())) continue;
                Map<String, HttpCookie> hostCookies = entry.getValue();
                for(Map.Entry<String, HttpCookie> e : hostCookies.entrySet()){
                    String value = e.getValue().getValue();
                    String name = e.getKey();
                    // Example: with sid=1 and uid=2 under the host and filterKey "uid", only
                    // "sid=1; " is appended. Cookies with empty values are skipped as well.
                    if ((filterKey!=null&&name.equals(filterKey))||TextUtils.isEmpty(value))continue;
                    sb.append(name).append("=").append(value).append("; ");
                }
            }
            if (sb.length() > 0) {
                // Drops the trailing "; ", so "sid=1; uid=2; " becomes "sid=1; uid=2". With
                // nothing appended the result stays "".
                cookieHeader = sb.substring(0, sb.length() - 2);
            }
        }
        return cookieHeader;
    }


    @Override
    public List<HttpCookie> get(URI uri) {
        // Returns a new empty list for every uri, so CookieManager adds no cookies to requests by
        // itself.
        return new ArrayList();
    }


    @Override
    public boolean removeAll() {
        // Clears the whole preferences file, host lists and values alike, and then the map. It
        // always returns true.
        SharedPreferences.Editor prefsWriter = prefs.edit();
        prefsWriter.clear();
        prefsWriter.commit();
        cookies.clear();
        return true;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Uses only the cookie's name, so any cookie named like a stored one for the uri's host
        // matches.
        String cookieKey = cookieKey(uri, cookie);
        boolean removeFromCache =
                cookies.containsKey(uri.getHost()) && cookies.get(uri.getHost()).containsKey(cookieKey);

        if (removeFromCache) {
            cookies.get(uri.getHost()).remove(cookieKey);
            SharedPreferences.Editor prefsWriter = prefs.edit();

            if (prefs.contains("cookie_" + cookieKey)) {
                prefsWriter.remove("cookie_" + cookieKey);
            }
            // Rewrites the host's name list from the names left in the map. If none are left, the
            // host key holds "".
            prefsWriter.putString(uri.getHost(),
                    TextUtils.join(",", cookies.get(uri.getHost()).keySet()));
            prefsWriter.commit();
        }

        return removeFromCache;

    }

    @Override
    public List<HttpCookie> getCookies() {
        ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();

        java.util.Set<String> hosts = this.cookies.keySet();
        for (String host : hosts) {
            cookies.addAll(this.cookies.get(host).values());
        }
        return cookies;
    }

    @Override
    public List<URI> getURIs() {
        ArrayList<URI> uris = new ArrayList<URI>();
        java.util.Set<String> hosts = this.cookies.keySet();
        for (String host : hosts) {
            try {
                // A bare host such as a.com parses as a relative URI whose path is a.com, with no
                // scheme or host part.
                uris.add(new URI(host));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return uris;
    }

    /**
     * Example: the first cookie sid for a host writes host=sid, and an existing name only rewrites
     * its value. A new name uid is appended, so "sid" becomes "sid,uid". Each branch commits its
     * own edit synchronously.
     */
    private static void persistCookie(SharedPreferences prefs, String host, String cookieName,
                                      String cookieValue) {
        String existingCookies = prefs.getString(host, null);

        if (TextUtils.isEmpty(existingCookies)) {
            prefs.edit()
                    .putString(host, cookieName)
                    .putString("cookie_" + cookieName, cookieValue).commit();
        }else {
            if (Arrays.asList(TextUtils.split(existingCookies, ",")).contains(cookieName)) {
                prefs.edit().putString("cookie_" + cookieName, cookieValue).commit();
            } else {
                prefs.edit()
                        .putString(host, existingCookies + "," + cookieName)
                        .putString("cookie_" + cookieName, cookieValue).commit();
            }
        }

    }





    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run after the reload.
        loadCookies();
        return false;
    }

    /**
     * Does nothing if any argument is null. It writes through the given context to the same file
     * name and then reloads the map, so buildCookieHeader sees the new cookies at once. Each
     * cookie is written in its own commit.
     */
    public void saveCookies(Context context,URI uri,Map<String,String> cookies) {
        if (context == null || uri == null || cookies == null) {
            return;
        }
        Set<Map.Entry<String, String>> entrySet = cookies.entrySet();
        SharedPreferences prefs = context.getSharedPreferences(
                "CookiePrefsFile", Context.MODE_PRIVATE);
        String host = uri.getHost();
        for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator
                .hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            persistCookie(prefs, host, entry.getKey(), entry.getValue());
        }
        loadCookies();
    }

    /**
     * Wipes every host list and value, and the reload that follows leaves the map empty.
     */
    public void clearStore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "CookiePrefsFile", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        loadCookies();
    }

}
