/*
 * Applies a new today's subject after the server accepts it. The subject given at construction is
 * written both to the label and to the activity's stored RoomInfo. A rejection toasts the server's
 * error, and request errors toast only for HttpException.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.exception.HttpException;
import com.talrilia.base.log.Logger;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;

/**
 * 网络请求结果回调
 */
class SubjectResultCallback implements ResultCallback {

    final LiveRoomActivity activity;
    final String subject;

    SubjectResultCallback(LiveRoomActivity activity, String subject) {
        this.activity = activity;
        this.subject = subject;
    }

    @Override
    public void onSuccess(ResultEntity response) {
        if (activity.isFinishing()) {
            return;
        }
        // A null response is ignored with no toast.
        if (response == null) {
            return;
        }
        if (response.getStatus() == 0) {
            activity.subjectText.setText(activity.getString(R.string.today_subject) + subject);
            // Requires roomInfo to be already set by the room info reply, since it is updated in
            // place here.
            activity.roomInfo.setSubject(subject);
            activity.subjectText.postInvalidate();
        } else {
            ToastUtil.showText(activity.context, response.getError());
        }
    }

    @Override
    public void onError(RequestError error) {
        Logger.debug("LiveRoomActivity", "send message fail" + error.getMessage());
        if (activity.isFinishing()) {
            return;
        }
        String message = null;
        // Code -1 shows the exception text and other codes the generic internal-error string;
        // errors that are not HttpException stay silent.
        if (error instanceof HttpException) {
            if (((HttpException) error).getCode() == -1) {
                message = error.toString();
            } else {
                message = activity.getString(R.string.error_internal_abnormal);
            }
        }
        if (message != null) {
            ToastUtil.showText(activity.context, message);
        }
    }
}
