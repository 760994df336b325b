/*
 * Logs the user out of MainActivity. It clears stored user info, the web view's children and
 * history, the preferences and the session. It then posts LoggedOut on the default EventBus, opens
 * LoginActivity and finishes the main screen.
 */
package com.talrilia.openstock;

import android.content.Intent;

import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.openstock.teacher.LoginActivity;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.user.UserInfoStore;

class LogoutTask implements Runnable {

    final MainActivity activity;

    LogoutTask(MainActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	UserInfoStore.getInstance().clearUserInfo();
	activity.webView.removeAllViews();
	activity.webView.clearHistory();
	PreferenceHelper.clear(activity);
	UserSession.getInstance().clear();
	// Posted after every store is cleared, so subscribers already see the logged-out state.
	de.greenrobot.event.EventBus.getDefault().post(new TeacherModels.LoggedOut());
	Intent loginIntent = new Intent();
	loginIntent.setClass(activity, LoginActivity.class);
	activity.startActivity(loginIntent);
	activity.finish();
    }
}
