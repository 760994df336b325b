/*
 * Accepts the favour request's reply and ignores both outcomes, so even a failed request leaves
 * the favour already shown on screen as it is.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.exception.RequestError;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;

/**
 * 点赞回调: the favour is already shown, so the reply is not used.
 */
class EmptyResultCallback implements ResultCallback {

    final MomentDetailActivity activity;

    EmptyResultCallback(MomentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultEntity result) {
    }

    @Override
    public void onError(RequestError error) {
    }
}
