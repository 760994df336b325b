/*
 * Finishes a login for the LoginActivity reached through the PushRegisterRunnable. It hides the
 * loading indicator, reads UserAuthority from the reply, caches it, and opens a screen based on
 * the adviser and training flags. A missing authority is treated as an error, which clears
 * preferences, logs the session out and brings the login page back with a toast.
 */
package com.talrilia.openstock.teacher;

import android.view.View;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.MainActivity;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.bean.UserAuthority;
import com.talrilia.openstock.teacher.common.ResultCallback;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.util.LoadingHelper;

/**
 * 登录后权限回调: caches the authority and routes as the launcher does: both roles choose an
 * identity, one role opens its main screen, neither stays on the login page.
 */
class UserAuthorityCallback implements ResultCallback {

    final PushRegisterRunnable runnable;

    UserAuthorityCallback(PushRegisterRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        LoginActivity activity = runnable.activity;
        LoadingHelper.hide();
        UserAuthority authority = result == null ? null : result.getEntity(UserAuthority.class);
        // A reply that maps to no UserAuthority goes through onError(null), so it gets the same
        // cleanup and the internal-error toast.
        if (authority == null) {
            onError(null);
            return;
        }
        PreferenceHelper.saveObject(activity, "user_authority", authority);
        // The name is used only in the welcome toasts; UserSession must already hold a user at
        // this point.
        String name = UserSession.getInstance().getUser().getName();
        // Both flags are tested first. With adviser and training both true, the identity choice
        // opens; with adviser true alone, the adviser screen opens.
        if (authority.isAdviser() && authority.isTraining()) {
            activity.startActivity(SelectIdentityActivity.getStartIntent(activity));
            activity.finish();
        } else if (authority.isAdviser()) {
            ToastUtil.showTextLong(activity, "欢迎投顾 " + name);
            MainActivity.toMainAdviser(activity);
            activity.finish();
        } else if (authority.isTraining()) {
            ToastUtil.showTextLong(activity, "欢迎老师 " + name);
            MainTeacherActivity.toMainTeacher(activity);
            activity.finish();
        } else {
            // With neither role, the authority stays cached and the session is not cleared; only
            // the login page is shown again.
            ToastUtil.showResource(activity, R.string.no_authority);
            showLoginPage(activity);
        }
    }

    @Override
    public void onError(RequestError error) {
        LoginActivity activity = runnable.activity;
        LoadingHelper.hide();
        // A refused sign-in leaves no signed-in user, so the next start opens the login page.
        PreferenceHelper.clear(activity);
        UserSession.getInstance().logout();
        showLoginPage(activity);
        // A null error, as from the missing-authority path, falls back to the internal-error
        // string.
        ToastUtil.showText(activity, error != null ? error.toString() : activity.getString(R.string.error_internal_abnormal));
    }

    /** Brings the login page back in place of the snapshot. */
    private void showLoginPage(LoginActivity activity) {
        activity.coverImage.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }
}
