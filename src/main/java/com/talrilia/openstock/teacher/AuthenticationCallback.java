/*
 * Saves the login check's reply when it carries a non-empty token. The whole Authentication goes
 * to preferences, using the runnable's activity as context, and the token and both cookies go to
 * the shared UserSession. A null reply or an empty token changes nothing, and a failed request is
 * ignored.
 */
package com.talrilia.openstock.teacher;

import android.text.TextUtils;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.ResultCallback;
import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.openstock.teacher.bean.Authentication;
import com.talrilia.openstock.teacher.common.UserSession;

/**
 * 推送绑定回调: the login check gives the cookies back; they are kept like those of the login
 * page.
 */
class AuthenticationCallback implements ResultCallback<Authentication> {

    /**
     * Only its activity is read, as the preferences context.
     */
    final PushRegisterRunnable runnable;

    AuthenticationCallback(PushRegisterRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(Authentication authentication) {
        if (authentication != null && !TextUtils.isEmpty(authentication.getToken())) {
            PreferenceHelper.save(runnable.activity, "autherntication_info", authentication);
            UserSession.getInstance().saveCookies("http://api.stockapp.example", authentication.getSnapCookie(),
                    authentication.getStateCookie(), authentication.getToken());
        }
    }

    @Override
    public void onError(RequestError error) {
    }
}
