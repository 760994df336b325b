/*
 * Checks that the two push demo activities show the text they receive. CustomNoticeActivity gets a
 * broadcast of a message and its extras. TestActivity gets a notification title and alert as
 * extras in its starting intent. shown() takes the content frame's last child as the TextView, so
 * it relies on each screen adding its text view last.
 */
package com.talrilia.openstock.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two push demo screens show what they are sent. */
@RunWith(RobolectricTestRunner.class)
public class PushDemoScreensTest {

    static TextView shown(android.app.Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // If the last child is not a TextView, the cast throws ClassCastException.
        return (TextView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void customNoticeShowsTheBroadcastMessage() {
        CustomNoticeActivity activity = Robolectric.buildActivity(CustomNoticeActivity.class).setup().get();
        // The activity is set up before the broadcast so it can receive it; the idle then runs the
        // delivery on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")
                .putExtra("message", "开盘提醒").putExtra("extras", "{\"k\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each field shows as "name : value" on its own line, ending with a newline.
        assertEquals("message : 开盘提醒\nextras : {\"k\":1}\n", shown(activity).getText().toString());
    }

    @Test
    public void testScreenShowsTheNotificationTitleAndAlert() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "投顾管理后台")
                .putExtra(JPushInterface.EXTRA_ALERT, "新的提问");
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        // The title comes first, then a newline and eight spaces, then the alert.
        assertEquals("投顾管理后台\n        新的提问", shown(activity).getText().toString());
    }
}
