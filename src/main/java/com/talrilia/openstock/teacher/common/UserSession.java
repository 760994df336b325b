/*
 * Process-wide holder of the signed-in user, built once from the application context by init.
 * getInstance returns null until then, and the static getAudioPlayer would throw before it. Login
 * fills the user with setUser and spreads the login cookies through saveCookies and
 * setTokenCookie; registerPush then ties the device's push id to that user. clear drops the user
 * and the HTTP cookies and stops playback. The audio player is created on first request and reused
 * afterwards.
 */
package com.talrilia.openstock.teacher.common;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.HttpClient2;
import com.talrilia.base.http.ResultCallback;
import com.talrilia.openstock.audio.PlaybackManager;
import com.talrilia.openstock.audio.RecordManager;
import com.talrilia.openstock.teacher.bean.Authentication;
import com.talrilia.openstock.teacher.bean.UserInfo;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user and its cookies, over the application context. Set up once by
 * BaseApplication through init. It hands out the context rather than being one: a Context's own
 * getUser() (a UserHandle) would clash with getUser() here.
 */
public class UserSession {

    /** The hosts of the teacher API, under the login cookies' domain. */
    private static final String[] API_HOSTS = {"api.cd.", "api.chat.", "comment.zq.", "reg.tool.",
            "post.photo.", "uploadmedia.wiapi.", "appversion."};

    /**
     * Set only by init and never reset, so one instance lives as long as the process.
     */
    private static UserSession instance;

    private UserInfo user;
    private PlaybackManager audioPlayer;

    private final Context context;

    private UserSession(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Looper getMainLooper() {
        return context.getMainLooper();
    }

    public Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    /**
     * Later calls do nothing, so the first context wins; it is not synchronized, so it belongs
     * before any other thread can reach getInstance.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new UserSession(context.getApplicationContext());
        }
    }

    public static UserSession getInstance() {
        return instance;
    }

    /** The one player every clip view shares. */
    public static synchronized PlaybackManager getAudioPlayer() {
        // Needs init to have run, or instance is null and this throws a NullPointerException;
        // synchronized on the class so two first callers can't create two players.
        if (instance.audioPlayer == null) {
            instance.audioPlayer = new PlaybackManager(instance.context);
        }
        return instance.audioPlayer;
    }

    /** The recorded voice segments of the clip being composed. */
    public static RecordManager getRecordManager() {
        return RecordManager.getInstance();
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Logged in means only that a UserInfo has been set; cookies are not checked.
     */
    public boolean isLoggedIn() {
        return user != null;
    }

    /**
     * Keeps the login cookies for url's host and for every teacher API host in its domain, so
     * they reach each call.
     */
    public void saveCookies(String url, String snapCookie, String stateCookie, String token) {
        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put("snapCookie", snapCookie);
        cookies.put("loginStateCookie", stateCookie);
        cookies.put("userToken", token);
        URI uri = URI.create(url);
        // Drops the host's first label: for a url on login.example.com the domain is example.com,
        // and "api.cd." becomes api.cd.example.com. A host with no dot gives indexOf -1, so the
        // whole host is kept; a url without a host makes getHost null and this throws.
        String domain = uri.getHost().substring(uri.getHost().indexOf('.') + 1);
        // The same three cookies go first to the login page's own host, then to each API host over
        // plain http.
        HttpClient2.getInstance().saveCookies(uri, cookies);
        for (String host : API_HOSTS) {
            HttpClient2.getInstance().saveCookies(URI.create("http://" + host + domain), cookies);
        }
    }

    /** Gives the H5 pages the user's token. */
    public void setTokenCookie(String token) {
        // Goes into the WebView's cookie store, which is separate from HttpClient2's, under the
        // fixed domain rather than the login url's.
        android.webkit.CookieManager.getInstance().setCookie(".stockapp.example", "userToken=" + token);
    }

    /** Binds this device's push id to the signed-in user. */
    public void registerPush() {
        String pushId = JPushInterface.getRegistrationID(context);
        // Skips when no user is set or the push id is still empty.
        if (isLoggedIn() && !TextUtils.isEmpty(pushId)) {
            // The reply is ignored either way, and a failed bind is not retried here.
            TeacherApi.getInstance().checkLogin(pushId, new ResultCallback<Authentication>() {
                @Override
                public void onSuccess(Authentication response) {
                }

                @Override
                public void onError(RequestError error) {
                }
            });
        }
    }

    public void logout() {
        clear();
    }

    /** Forgets the user and its cookies, and stops any clip. */
    public void clear() {
        // The WebView cookie set by setTokenCookie is not touched here; the audio player is
        // stopped but kept for reuse.
        user = null;
        HttpClient2.getInstance().clearCookies();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }
}
