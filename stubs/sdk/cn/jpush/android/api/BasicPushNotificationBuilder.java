package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for JPush's BasicPushNotificationBuilder: the notification style fields it is given. */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    /**
     * The context is ignored and nothing here builds a notification from these fields, whereas
     * JPush shapes its notifications with them.
     */
    public BasicPushNotificationBuilder(Context context) {
    }
}
