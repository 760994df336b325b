/*
 * Drives MainActivity, the adviser home, under Robolectric. It covers the page the WebView loads
 * and the loading dialog, the back key, the periodic heartbeat, the page's bridge calls, logout,
 * and the update check run at start. open builds an activity through setup and then idles the main
 * looper. page returns the object the WebView exposes under a bridge name. upgradeOffer waits for
 * the update dialog and checks its text. AdviserScreensTest reuses home and page to reach the
 * settings screens.
 */
package com.talrilia.openstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrilia.openstock.download.SoftUpdateChecker;
import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.teacher.LoginActivity;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.AdviserRoutes;

/** The adviser home (job 26) and the software update it starts with (job 33), as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signIn() {
        TestApp.fresh();
        UserSession.getInstance().setUser(new UserInfo("1001", "adviser", ""));
    }

    static MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static MainActivity home() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static WebView web(MainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** What the page calls: the object it reaches under the bridge's name. */
    static MainActivity page(MainActivity activity, String bridge) {
        // The cast works because the object exposed under the bridge name is the home activity
        // itself.
        return (MainActivity) shadowOf(web(activity)).getJavascriptInterface(bridge);
    }

    static AlertDialog upgradeOffer() {
        AdviserScreensTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版投顾管理后台客户端1.1已上线，请及时更新！", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void loadsThePushedPageOrTheAnswersPageBehindTheLoadingDialog() {
        MainActivity home = home();
        assertEquals(UrlConstants.myAnswerUrl, shadowOf(web(home)).getLastLoadedUrl());
        assertTrue(home.dialog.isShowing());
        // Progress 50 keeps the dialog and progress 80 closes it.
        shadowOf(web(home)).getWebChromeClient().onProgressChanged(web(home), 50);
        assertTrue(home.dialog.isShowing());
        shadowOf(web(home)).getWebChromeClient().onProgressChanged(web(home), 80);
        assertFalse(home.dialog.isShowing());

        // A to_url extra loads that page in place of the answers page and hides the title bar.
        MainActivity pushed = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("to_url", "http://advisor.example/tgwap/ask.aspx?id=7"));
        assertEquals("http://advisor.example/tgwap/ask.aspx?id=7", shadowOf(web(pushed)).getLastLoadedUrl());
        assertEquals(View.GONE, pushed.findViewById(R.id.rlt_title).getVisibility());
    }

    @Test
    public void backGoesBackToTheAnswersPageThenCloses() {
        MainActivity home = home();
        // The answers page loaded, and the user followed a link from it.
        shadowOf(web(home)).pushEntryToHistory(UrlConstants.myAnswerUrl);
        shadowOf(web(home)).pushEntryToHistory("http://advisor.example/tgwap/ask.aspx?id=7");
        shadowOf(web(home)).getWebViewClient().onPageFinished(web(home), web(home).getUrl());
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(home.isFinishing());
        // The first back press goes one page back in the WebView, and the second one closes the
        // home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web(home)).getGoBackInvocations());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void heartbeatEveryFiveMinutesUntilTheHomeCloses() {
        // These counts are the server's totals for user 1001 and may include earlier tests, so
        // only increases are compared.
        int before = AdviserRoutes.heartbeats("1001");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        AdviserScreensTest.waitFor(() -> AdviserRoutes.heartbeats("1001") > before);
        int first = AdviserRoutes.heartbeats("1001");
        long start = System.currentTimeMillis();
        // Five minutes of looper time must bring the next heartbeat. The real time the reply took
        // is kept to size the later wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AdviserScreensTest.waitFor(() -> AdviserRoutes.heartbeats("1001") > first);
        long roundTrip = System.currentTimeMillis() - start;

        home.pause().stop().destroy();
        int last = AdviserRoutes.heartbeats("1001");
        // Ten more minutes would cover two heartbeats if the timer still ran after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Replies need the main looper (Robolectric runs some background calls on it): idle it.
        long deadline = System.currentTimeMillis() + 1000 + 3 * roundTrip;
        TestApp.await(() -> AdviserRoutes.heartbeats("1001") > last || System.currentTimeMillis() > deadline);
        assertEquals(last, AdviserRoutes.heartbeats("1001"));
    }

    @Test
    public void thePagesCallsOpenTheSettingScreens() {
        MainActivity home = home();
        MainActivity page = page(home, "javatojs");
        assertSame(page, page(home, "mySetting"));
        // Each call must start its matching screen, in the same order as the expected classes.
        Runnable[] calls = {page::accSetting, page::pushSetting, page::feedBack, page::versionInfo};
        Class<?>[] expected = {InfoSettingActivity.class, PushSettingActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            assertEquals(expected[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheUserOpensLoginAndClosesTheHome() {
        MainActivity home = home();
        page(home, "mySetting").outLogin();
        // The looper is idled first, so anything the logout call posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(shadowOf(web(home)).wasClearHistoryCalled());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        MainActivity home = home();
        upgradeOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The home closes when the download is done. The progress dialog must then read 100% and
        // be closed.
        AdviserScreensTest.waitFor(home::isFinishing);
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progressformat_percent)).getText().toString());
        assertFalse(progress.isShowing());
        // The installer intent is started from the application and must carry the package MIME
        // type and a non-empty downloaded file.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void aThreePartInstalledVersionIsOfferedTheNewerTwoPartOne() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The installed name 1.0.5 is checked against the offered 1.1. Part by part, 1 equals 1
        // and then 0 is below 1, so the offer must appear even though the installed name has more
        // parts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).versionName = "1.0.5";
        home();
        upgradeOffer();
    }

    @Test
    public void neverRemindIsRemembered() {
        MainActivity home = home();
        AlertDialog offer = upgradeOffer();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());

        // The next start checks again, and offers nothing.
        SoftUpdateChecker.saveUpdateInfo("null");
        home();
        AdviserScreensTest.waitFor(() -> !"null".equals(SoftUpdateChecker.getSavedUpdateInfo()));
        long deadline = System.currentTimeMillis() + 1000;
        // For up to 1 s a new alert would replace the latest one. If the same offer object is
        // still the latest, nothing new was offered.
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != offer || System.currentTimeMillis() > deadline);
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }
}
