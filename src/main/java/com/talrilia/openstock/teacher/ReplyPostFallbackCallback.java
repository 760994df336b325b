/*
 * Handles a reply post response where status 0 means success. The loading dialog is dismissed
 * first. Success posts ReplyPosted with the activity's reply fields and finishes the reply box;
 * other statuses toast the result's error text, and a null result toasts a generic failure. A
 * request error shows its own text only when it is an HttpException with code -1, and an
 * internal-error message otherwise.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.exception.HttpException;
import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;
import com.talrilia.openstock.teacher.event.TeacherModels;

/**
 * 
 * 回复评论回调，状态为0时按成功处理
 */
class ReplyPostFallbackCallback implements ResultCallback {

    final ReplyBoxActivity activity;

    final String content;

    ReplyPostFallbackCallback(ReplyBoxActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    /**
     * Here status 0 means success. The ReplyPosted event carries 0L as the comment id because none is
     * read from the result.
     */
    @Override
    public void onSuccess(ResultEntity result) {
        activity.loadingDialog.dismiss();
        if (result != null && result.getStatus() == 0) {
            ToastUtil.showText(activity, activity.getString(R.string.post_comment_success));
            de.greenrobot.event.EventBus.getDefault().post(
                    new TeacherModels.ReplyPosted(activity.replyType, 0L, activity.mainId, activity.extraId, content));
            activity.finish();
        } else if (result != null) {
            // Unlike ReplyPostCallback, this path has no fallback for an empty error text.
            ToastUtil.showText(activity, result.getError());
        } else {
            ToastUtil.showResource(activity, R.string.post_comment_fail);
        }
    }

    @Override
    public void onError(RequestError error) {
        activity.loadingDialog.dismiss();
        if (error instanceof HttpException && ((HttpException) error).getCode() == -1) {
            ToastUtil.showText(activity, error.toString());
        } else {
            ToastUtil.showResource(activity, R.string.error_internal_abnormal);
        }
    }
}
