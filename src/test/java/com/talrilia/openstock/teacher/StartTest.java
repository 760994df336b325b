/*
 * Drives the app inside Robolectric from the launch intent the manifest declares, through login,
 * relaunch and the identity choice, and checks the preferences, the session and which activity is
 * started next. Each test either starts with nothing saved or first writes a user, cookies and
 * authority with saveUser, then launches. launch runs the launcher until it finishes routing.
 * follow takes the intent that activity started, checks its target class and builds that activity
 * from the same intent, so a test walks the screens in the order the app opens them.
 */
package com.talrilia.openstock.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.base.http.HttpClient2;
import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.openstock.BaseApplication;
import com.talrilia.openstock.MainActivity;
import com.talrilia.openstock.R;
import com.talrilia.openstock.TestApp;
import com.talrilia.openstock.teacher.bean.Authentication;
import com.talrilia.openstock.teacher.bean.UserAuthority;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.TeacherRoutes;

/** Start, login, relaunch and the identity choice, each from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application Robolectric creates for the test; preferences, the package manager and the
     * push calls all go through it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from what TestApp.fresh sets up rather than
        // from the previous test's saved user or session.
        TestApp.fresh();
    }

    static void await(BooleanSupplier done) {
        // The condition is checked again after TestApp.await returns, so the test fails here if it
        // never came true instead of going on in the wrong state.
        TestApp.await(done);
        assertTrue(done.getAsBoolean());
    }

    /** Opens the activity that {@code from} started, as the system would. */
    static Activity follow(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so a second follow on the same
        // activity reads the next one; if nothing was started the intent is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps its extras, and setup() takes the activity
        // through create, start and resume so its views exist.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The launcher the manifest names, run until it has routed. */
    LauncherActivity launch() {
        // Resolves the manifest's MAIN/LAUNCHER activity; the cast fails if that is no longer
        // LauncherActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LauncherActivity launcher = (LauncherActivity) Robolectric
                .buildActivity(LauncherActivity.class, intent).setup().get();
        // The launcher finishes once it has started its target, so after this wait the started
        // intent is there for follow to read.
        await(launcher::isFinishing);
        return launcher;
    }

    /**
     * Writes the three entries a restored session reads. The flags pick the route: (1,1) gives the
     * identity choice, as in chooseIdentityOpensThatHome, and (1,0) goes straight to MainActivity.
     */
    void saveUser(String uid, int isAdviser, int isTraining) {
        PreferenceHelper.save(app, "user_info", new UserInfo(uid, "用户" + uid, ""));
        PreferenceHelper.save(app, "autherntication_info", new Authentication(uid, "snap-" + uid, "state-" + uid, "1"));
        UserAuthority authority = new UserAuthority();
        authority.setIsAdviser(isAdviser);
        authority.setIsTraining(isTraining);
        PreferenceHelper.save(app, "user_authority", authority);
    }

    /**
     * The failed-authority test expects null here when no authority was stored.
     */
    UserAuthority cachedAuthority() {
        return PreferenceHelper.readObject(app, "user_authority", UserAuthority.class);
    }

    @Test
    public void startWithNoSavedUserOpensTheLoginPage() {
        // Application startup must already have set the user ip, a push registration id and the
        // HTTP client, with nobody signed in.
        assertNotNull(BaseApplication.getUserIp());
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertNotNull(HttpClient2.getInstance());
        assertFalse(UserSession.getInstance().isLoggedIn());
        LoginActivity login = (LoginActivity) follow(launch(), LoginActivity.class);
        assertEquals(View.VISIBLE, login.webView.getVisibility());
        assertTrue(shadowOf(login.webView).getLastLoadedUrl().startsWith("https://reg.stockapp.example/h5/login.aspx"));
    }

    /** The page's own calls into the app, made in its place. */
    LoginActivity loginAs(String uid) {
        // Makes the page's success call directly; the uid is reused as the ids, with cookies
        // "snap-"+uid and "state-"+uid. In these tests the server answers by uid: 1003 has both
        // authorities, 1004 has none and 1009's authority call fails.
        LoginActivity login = (LoginActivity) follow(launch(), LoginActivity.class);
        login.LoginSuccessV3(uid, "", uid, uid, "snap-" + uid, "state-" + uid, "", "1");
        return login;
    }

    @Test
    public void loginSavesTheUserRegistersPushAndRoutesByTheFetchedAuthority() {
        // The push id arrives only after the page was loaded without one.
        app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().clear().commit();
        // The login page is built while the push preferences are empty; the id is only created
        // afterwards by init, so the login must read it at success time.
        LoginActivity login = (LoginActivity) follow(launch(), LoginActivity.class);
        JPushInterface.init(app);
        String pushId = JPushInterface.getRegistrationID(app);
        login.LoginSuccessV3("1003", "李老师", "1003", "1003", "snap-1003", "state-1003", "", "1");
        await(login::isFinishing);
        follow(login, SelectIdentityActivity.class);
        assertEquals("李老师", PreferenceHelper.readObject(app, "user_info", UserInfo.class).getName());
        assertEquals("snap-1003", PreferenceHelper.readObject(app, "autherntication_info", Authentication.class).getSnapCookie());
        // Both flags come from the authority fetched after login, not from the page's arguments.
        assertTrue(cachedAuthority().isAdviser() && cachedAuthority().isTraining());
        // The server binds the push id to the user its cookies tell.
        await(() -> pushId.equals(TeacherRoutes.pushIdOf("1003")));
    }

    @Test
    public void aLoginWithoutAuthorityBringsTheLoginPageBack() {
        LoginActivity login = loginAs("1004");
        // The login page is shown again once the authority reply comes back without rights.
        await(() -> login.webView.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_authority), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.coverImage.getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLoginWhoseAuthorityCallFailsBringsTheLoginPageBackAndLeavesNoUser() {
        LoginActivity login = loginAs("1009");
        await(() -> login.webView.getVisibility() == View.VISIBLE);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(null, cachedAuthority());
        // The loading dialog shown during the authority call must be closed again on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No signed-in user is left behind: the next start opens the login page.
        follow(launch(), LoginActivity.class);
    }

    @Test
    public void aPageAlertShowsInAConfirmDialogAndIsAnswered() {
        LoginActivity login = (LoginActivity) follow(launch(), LoginActivity.class);
        boolean[] answered = {false};
        // The receiver sets the flag when the result is confirmed, so the flag shows whether the
        // dialog's button answered the page.
        JsResult result = new JsResult(r -> answered[0] = true);
        // onJsAlert returning true means the app shows the alert itself instead of the default
        // dialog.
        assertTrue(shadowOf(login.webView).getWebChromeClient().onJsAlert(login.webView, "", "密码错误", result));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码错误", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        await(() -> answered[0]);
        assertFalse(dialog.isShowing());
    }

    /** Receives what the upgrade manager posts. */
    public static class Upgrades {
        /**
         * Each field keeps the last event of its type posted on the default bus.
         */
        TeacherModels.UpgradeConfigHolder config;
        TeacherModels.UpgradeSettingHolder setting;

        public void onEvent(TeacherModels.UpgradeConfigHolder config) {
            this.config = config;
        }

        public void onEvent(TeacherModels.UpgradeSettingHolder setting) {
            this.setting = setting;
        }
    }

    @Test
    public void relaunchRestoresTheUserAndRoutesByTheCachedAuthority() {
        saveUser("1003", 1, 0); // cached as adviser only; the server now says both
        Upgrades upgrades = new Upgrades();
        // Registered before launching so events posted during startup are caught, and unregistered
        // in finally so the default bus does not keep it into later tests.
        EventBus.getDefault().register(upgrades);
        try {
            LauncherActivity launcher = launch();
            // Routing reads the cached adviser-only authority, so the launcher goes to
            // MainActivity even though the fetched authority would offer the choice.
            follow(launcher, MainActivity.class);
            assertEquals("1003", UserSession.getInstance().getUser().getUserId());
            String pushId = JPushInterface.getRegistrationID(app);
            // The restored cookies tell the server who binds the push id; the authority is fetched again.
            await(() -> pushId.equals(TeacherRoutes.pushIdOf("1003")) && cachedAuthority().isTraining()
                    && upgrades.config != null && upgrades.setting != null);
            // The version name comes from the upgrade setting the server returns.
            assertEquals("1.0", upgrades.setting.getSetting().getVersionName());
        } finally {
            EventBus.getDefault().unregister(upgrades);
        }
    }

    @Test
    public void chooseIdentityOpensThatHome() {
        saveUser("1003", 1, 1);
        SelectIdentityActivity select = (SelectIdentityActivity) follow(launch(), SelectIdentityActivity.class);
        // The teacher button must finish the identity screen and start the teacher home.
        select.findViewById(R.id.btn_teacher).performClick();
        assertTrue(select.isFinishing());
        follow(select, MainTeacherActivity.class);
    }
}
