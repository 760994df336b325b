/*
 * Restores a saved login at launch by reading cached UserInfo and Authentication objects from
 * preferences. When authentication exists, it restores the session cookies and token. With a
 * stored user, it installs the user in UserSession, hands it to the launcher and registers push.
 * Without one, it opens LoginActivity and finishes the launcher.
 */
package com.talrilia.openstock.teacher;

import android.content.Intent;

import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.openstock.teacher.bean.Authentication;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;

/***
 * 初始化数据任务
 */
class LauncherInitTask implements Runnable {

    final LauncherActivity activity;

    LauncherInitTask(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserInfo userInfo = PreferenceHelper.readObject(activity, "user_info", UserInfo.class);
        Authentication authentication = PreferenceHelper.readObject(activity, "autherntication_info", Authentication.class);
        if (authentication != null) {
            // This step does not depend on userInfo, so cookies can be restored even when the
            // login screen is shown next.
            UserSession.getInstance().saveCookies("http://api.stockapp.example", authentication.getSnapCookie(),
                    authentication.getStateCookie(), authentication.getToken());
        }
        if (userInfo != null) {
            UserSession.getInstance().setUser(userInfo);
            activity.handleUserInfo(userInfo);
            UserSession.getInstance().registerPush();
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
