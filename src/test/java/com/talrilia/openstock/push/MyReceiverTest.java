package com.talrilia.openstock.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.MainActivity;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push receiver, reached through the manifest by the push broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    final Application app = RuntimeEnvironment.getApplication();

    void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRegistrationIdIsKept() {
        send(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        assertEquals("reg-42", app.getSharedPreferences("preference_helper", Context.MODE_PRIVATE).getString("JPUSH_ID", null));
    }

    @Test
    public void aQuestionBecomesANotificationOpeningTheAdviserHome() {
        UserSession.getInstance().setUser(new UserInfo("1001", "adviser", ""));
        send(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"type\":\"qa_ask\",\"message\":\"%E6%96%B0%E7%9A%84%E6%8F%90%E9%97%AE\",\"url\":\"http://advisor.example/q/9\"}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新的提问", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://advisor.example/q/9", tap.getStringExtra("to_url"));
    }

    @Test
    public void anOpenedNotificationWithAPageOpensTheAdviserHome() {
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra("to_url", "http://advisor.example/q/9"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://advisor.example/q/9", started.getStringExtra("to_url"));
    }
}
