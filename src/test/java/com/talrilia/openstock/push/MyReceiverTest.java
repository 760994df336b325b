/*
 * Exercises the app's push receiver by sending JPush broadcasts to the app's own package, where
 * the manifest routes them. Each test starts from TestApp.fresh(). send() broadcasts and drains
 * the main looper. message() clears notifications, sends a custom message and returns the first
 * one posted. tap() gives the intent a notification would start. The tests cover the registration
 * id, the screen each message type opens, sound settings with and without a signed-in user, broken
 * JSON, and an opened notification.
 */
package com.talrilia.openstock.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.MainActivity;
import com.talrilia.openstock.TestApp;
import com.talrilia.openstock.teacher.LauncherActivity;
import com.talrilia.openstock.teacher.MainTeacherActivity;
import com.talrilia.openstock.teacher.WebActivity;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.user.UserInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TeacherRoutes;

/** The push receiver, reached through the manifest by the push broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * Robolectric builds a new test instance per test, so this is always the current test's
     * application.
     */
    final Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager;

    @Before
    public void setUp() {
        TestApp.fresh();
        // The manager is fetched after fresh() so it belongs to the same application the receiver
        // posts through.
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void send(Intent intent) {
        // setPackage limits the broadcast to this app's package, where the manifest's receiver
        // picks it up.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // An already-true condition makes await run the main looper once and return at once.
        TestApp.await(() -> true);
    }

    /** Sends a custom message; the notification it posts, or null. */
    Notification message(String json) {
        // Clearing first means an empty list afterwards proves this message posted nothing, and
        // index 0 is always this message's notification.
        manager.cancelAll();
        send(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    static Intent tap(Notification notification) {
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent without
        // starting anything.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theRegistrationIdIsSavedAndSent() {
        UserSession.getInstance().setUser(new UserInfo("1001", "adviser", ""));
        // A signed-in user with saved cookies is in place before the id arrives, and the id is
        // then expected on the server under uid 1001.
        UserSession.getInstance().saveCookies("http://api.stockapp.example", "snap-1001", "state-1001", "1001");
        // nanoTime makes the id unique, so a value left on the server by an earlier test cannot
        // pass the check.
        String id = "reg-" + System.nanoTime();
        send(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, id));
        // The id is in the preference file right after the broadcast, before any network reply.
        assertEquals(id, app.getSharedPreferences("preference_helper", Context.MODE_PRIVATE).getString("JPUSH_ID", null));
        // The upload goes over the network, so the test polls until TeacherRoutes has recorded it
        // for 1001.
        TestApp.await(() -> id.equals(TeacherRoutes.pushIdOf("1001")));
        assertEquals(id, TeacherRoutes.pushIdOf("1001"));
    }

    @Test
    public void aCustomMessageBecomesANotificationThatOpensTheScreenItsTypeNames() {
        UserSession.getInstance().setUser(new UserInfo("1002", "teacher", ""));
        // With push music on, the first notification carries DEFAULT_SOUND.
        UserInfoStore.getInstance().setPushMusic(true);
        // The percent-encoded message is expected to show as the asserted text, and the url makes
        // the notification open WebActivity.
        Notification web = message("{\"type\":\"TEACHER_SYS_MSG\",\"message\":\"%E7%B3%BB%E7%BB%9F%E9%80%9A%E7%9F%A5\",\"url\":\"http://m.portal.example/n/1\"}");
        assertEquals("系统通知", shadowOf(web).getContentText().toString());
        assertEquals(Notification.DEFAULT_SOUND, web.defaults);
        assertEquals(WebActivity.class.getName(), tap(web).getComponent().getClassName());
        assertEquals("http://m.portal.example/n/1", tap(web).getStringExtra("url"));
        // Without a url, this type opens the teacher home and passes its type as to_type.
        Intent home = tap(message("{\"type\":\"TEACHER_SYS_MSG\",\"message\":\"m\"}"));
        assertEquals(MainTeacherActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("TEACHER_SYS_MSG", home.getStringExtra("to_type"));
        // A qa_ask message opens MainActivity with its page in to_url.
        Intent adviser = tap(message("{\"type\":\"qa_ask\",\"message\":\"m\",\"url\":\"http://advisor.example/q/9\"}"));
        assertEquals(MainActivity.class.getName(), adviser.getComponent().getClassName());
        assertEquals("http://advisor.example/q/9", adviser.getStringExtra("to_url"));
        // A type the receiver doesn't route falls back to LauncherActivity.
        assertEquals(LauncherActivity.class.getName(),
                tap(message("{\"type\":\"other\",\"message\":\"m\"}")).getComponent().getClassName());
    }

    @Test
    public void aMessageWithNobodySignedInStillNotifiesWithoutSoundOrVibration() {
        // No setUser call here, so after fresh() nobody is signed in.
        Notification notification = message("{\"type\":\"qa_kick\",\"message\":\"m\"}");
        // Only DEFAULT_LIGHTS is set, so defaults holds neither the sound bit nor the vibrate bit.
        assertEquals(Notification.DEFAULT_LIGHTS, notification.defaults);
    }

    @Test
    public void aMessageWhoseJsonIsBrokenPostsNothing() {
        UserSession.getInstance().setUser(new UserInfo("1001", "adviser", ""));
        // JSON cut off mid-object posts no notification, so message returns null.
        assertEquals(null, message("{\"type\":\"qa_ask\",\"message\":"));
    }

    @Test
    public void anOpenedNotificationWithAPageOpensTheAdviserHome() {
        // A receiver is not an activity context, so the activity it starts needs
        // FLAG_ACTIVITY_NEW_TASK, which is checked below.
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra("to_url", "http://advisor.example/q/9"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://advisor.example/q/9", started.getStringExtra("to_url"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
