/*
 * Receives the result of the server login check made with the push registration ID; both the
 * success and the error handler do nothing with it.
 */
package com.talrilia.openstock.push;

import com.talrilia.base.http.ResultCallback;
import com.talrilia.base.exception.RequestError;
import com.talrilia.openstock.teacher.bean.Authentication;

class PushAuthCallback implements ResultCallback<Authentication> {

    final MyReceiver outerReceiver;

    PushAuthCallback(MyReceiver myReceiver) {
        this.outerReceiver = myReceiver;
    }

    @Override
    public void onSuccess(Authentication t) {
    }

    @Override
    public void onError(RequestError errorInfo) {
    }
}
