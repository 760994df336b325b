/*
 * Runs push setup and login for the login screen. If no push registration ID is cached on the
 * activity, it fetches one from JPush and, when that is non-empty, asks the server to check it. It
 * then always logs in with the alias.
 */
package com.talrilia.openstock.teacher;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.teacher.common.TeacherApi;

/**
 * 推送注册
 */
class PushRegisterRunnable implements Runnable {

    final LoginActivity activity;
    final String alias;
    final String tag;

    PushRegisterRunnable(LoginActivity activity, String alias, String tag) {
        this.activity = activity;
        this.alias = alias;
        this.tag = tag;
    }

    @Override
    public void run() {
        // pushId is cached on the activity, so a later run skips both the lookup and the
        // checkLogin call.
        if (TextUtils.isEmpty(activity.pushId)) {
            activity.pushId = JPushInterface.getRegistrationID(activity);
            if (!TextUtils.isEmpty(activity.pushId)) {
                TeacherApi.getInstance().checkLogin(activity.pushId, new AuthenticationCallback(this));
            }
        }

        TeacherApi.getInstance().login(alias, new UserAuthorityCallback(this));
    }
}
