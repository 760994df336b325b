/*
 * Handles the push service's broadcasts by storing the registration ID and uploading it when
 * signed in, turning custom messages into system notifications, and opening the main screen when a
 * notification carrying a target URL is tapped. A custom message goes from handleMessage, which
 * parses the JSON payload, through buildNotification, which picks the tap target by message type,
 * to one of two builders chosen by platform version. A static counter gives each notification its
 * own ID and click request code. Other actions are only logged.
 */
package com.talrilia.openstock.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.talrilia.base.log.Logger;
import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.openstock.BaseApplication;
import com.talrilia.openstock.MainActivity;
import com.talrilia.openstock.R;
import com.talrilia.openstock.util.StringUtils;
import com.talrilia.openstock.pojo.PushMessageBean;
import com.talrilia.openstock.teacher.LauncherActivity;
import com.talrilia.openstock.teacher.MainTeacherActivity;
import com.talrilia.openstock.teacher.WebActivity;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.user.UserInfoStore;

import java.net.URLDecoder;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Seeded from the low 32 bits of the current time, so it may be negative. It is incremented
     * after each posted notification, and the same value serves as the PendingIntent request code
     * before that increment.
     */
    private static int notificationId = (int) System.currentTimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // Kept both in memory and in preferences under JPUSH_ID, then handed to the upload,
            // which sends nothing unless a user is signed in.
            UserInfoStore.getInstance().setPushId(regId);
            PreferenceHelper.saveString(context, "JPUSH_ID", regId);
            uploadRegistrationId(regId);
            Log.d("JPush", "Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            handleMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            String toUrl = bundle.getString("to_url");
            // Only a notification carrying a non-empty to_url opens anything, and all of its
            // extras are forwarded so the main screen can read to_type and to_url.
            if (!StringUtils.isEmpty(toUrl)) {
                Intent i = new Intent(context, MainActivity.class);
                i.putExtras(bundle);
                // NEW_TASK is required when starting an activity from a receiver's context, and
                // CLEAR_TOP reuses an existing main screen instead of stacking another.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void handleMessage(Context context, Bundle bundle) {
        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        bundle.getString(JPushInterface.EXTRA_EXTRA);

        PushMessageBean msgBean = null;
        try {
            if (!StringUtils.isEmpty(msg)) {
                // Any failure here, such as malformed JSON or a null message field passed to the
                // decoder, lands in the catch below, and no notification is posted.
                msgBean = JSON.parseObject(msg, PushMessageBean.class);
                Logger.info("msgDecode", "msgDecode=" + URLDecoder.decode(msgBean.message));
            }
            if (msgBean != null) {
                Notification notification = buildNotification(context, "合作者", msgBean);
                // Posting with the current ID and then incrementing gives each message its own
                // notification instead of replacing the previous one.
                BaseApplication.instance.notificationManager.notify(notificationId, notification);
                notificationId++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static Notification buildNotification(final Context context, final String title, PushMessageBean pushMsg) {
        Intent intent;
        // System messages open a web page when a URL is present and the teacher main screen
        // otherwise. qa_ask and qa_kick open the main screen with title, decoded alert, type and
        // URL extras. Any other type relaunches the app as the launcher would.
        if ("TEACHER_SYS_MSG".equals(pushMsg.type)) {
            if (!TextUtils.isEmpty(pushMsg.url)) {
                intent = WebActivity.getStartIntent(context, context.getString(R.string.notification_H5_sys_msg), pushMsg.url);
            } else {
                intent = new Intent(context, MainTeacherActivity.class);
                intent.putExtra("to_type", pushMsg.type);
            }
        } else if ("qa_ask".equals(pushMsg.type) || "qa_kick".equals(pushMsg.type)) {
            // 投顾通知
            intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "投顾管理后台");
            bundle.putString(JPushInterface.EXTRA_ALERT, URLDecoder.decode(pushMsg.message));
            bundle.putString("to_type", pushMsg.type);
            bundle.putString("to_url", pushMsg.url);
            intent.putExtras(bundle);
            intent.putExtra("to_url", pushMsg.url);
        } else {
            intent = new Intent(context, LauncherActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            // With the launcher action and category, these flags bring an existing task to the
            // front the way a launcher tap does.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        // The per-notification request code keeps each PendingIntent distinct. With a shared code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications whose intents
        // match, and tapping one would open the latest message's target.
        PendingIntent clickIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Both builders get the URL-decoded message as ticker and body text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return buildHoneycombNotification(context, title, URLDecoder.decode(pushMsg.message), clickIntent);
        } else {
            return buildLegacyNotification(context, title, URLDecoder.decode(pushMsg.message), clickIntent);
        }
    }

    @TargetApi(11)
    private static Notification buildHoneycombNotification(final Context context, final String title, String content, final PendingIntent clickIntent) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        // Sound and vibration follow the user's push settings. With both off, or nobody signed in
        // (the settings are the user's), only the default lights are used.
        if (!UserSession.getInstance().isLoggedIn()) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        } else if (UserInfoStore.getInstance().isPushMusic() && UserInfoStore.getInstance().isPushVibration()) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else if (UserInfoStore.getInstance().isPushMusic()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (UserInfoStore.getInstance().isPushVibration()) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(content);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(clickIntent);
        // getNotification is the builder's pre-API-16 way of producing the Notification.
        return builder.getNotification();
    }

    @SuppressWarnings("deprecation")
    private static Notification buildLegacyNotification(final Context context, final String title, final String content, final PendingIntent clickIntent) {
        Notification notification = new Notification();
        // AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Same sound and vibration choice as the builder path, read from the stored settings
        // without a sign-in check. For example, music on and vibration off adds only
        // DEFAULT_SOUND.
        if (UserInfoStore.getInstance().isPushMusic() && UserInfoStore.getInstance().isPushVibration()) {
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else if (UserInfoStore.getInstance().isPushMusic()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else if (UserInfoStore.getInstance().isPushVibration()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        notification.icon = R.drawable.ic_launcher;
        notification.when = System.currentTimeMillis();
        notification.tickerText = content;
        // Sets title, text and click intent on the legacy notification, which has no builder.
        notification.setLatestEventInfo(context, title, content, clickIntent);
        return notification;
    }

    /**
     * 已登录时用推送注册ID进行认证
     *
     * @param registrationId
     */
    public void uploadRegistrationId(String registrationId) {
        // Nothing is sent when signed out; the server's answer goes to PushAuthCallback, which
        // holds this receiver.
        if (UserSession.getInstance().isLoggedIn()) {
            TeacherApi.getInstance().checkLogin(registrationId, new PushAuthCallback(this));
        }
    }
}
