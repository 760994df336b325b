package com.talrilia.openstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.teacher.LoginActivity;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.StandInServer;

/** The adviser home: its web page, the page's calls into the app, and log out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        UserSession.getInstance().setUser(new UserInfo("1001", "adviser", ""));
    }

    static MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String loaded(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void loadsThePushedPageOrTheAnswersPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        assertEquals(UrlConstants.myAnswerUrl, loaded(open(intent)));
        MainActivity pushed = open(intent.putExtra("to_url", "http://advisor.example/tgwap/ask.aspx?id=7"));
        assertEquals("http://advisor.example/tgwap/ask.aspx?id=7", loaded(pushed));
        assertEquals(View.GONE, pushed.findViewById(R.id.rlt_title).getVisibility());
    }

    @Test
    public void thePagesCallsOpenTheSettingScreens() {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Runnable[] calls = {activity::accSetting, activity::pushSetting, activity::feedBack, activity::versionInfo};
        Class<?>[] expected = {InfoSettingActivity.class, PushSettingActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            assertEquals(expected[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.outLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.updateVersion();
        AdviserScreensTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版投顾管理后台客户端1.1已上线，请及时更新！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdviserScreensTest.waitFor(activity::isFinishing);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
