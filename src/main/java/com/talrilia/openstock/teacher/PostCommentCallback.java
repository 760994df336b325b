/*
 * Handles the server's reply to posting a live room comment. On status 0 it toasts success, clears
 * the selected photos, resets the draft state and scrolls the feed to the top; otherwise it shows
 * the server's error or a network message. Both paths return once the activity is finishing,
 * before touching any views.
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
class PostCommentCallback implements ResultCallback {

    final LiveRoomActivity activity;

    PostCommentCallback(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultEntity response) {
        if (activity.isFinishing()) {
            return;
        }
        activity.hideLoading();

        // Status 0 means accepted; a non-zero status toasts the server's error text, and a null
        // response only hides the loading view.
        if (response != null && response.getStatus() == 0) {
            ToastUtil.showText(activity, activity.getString(R.string.post_comment_success));
            if (activity.selectedPhotos != null) {
                activity.selectedPhotos.clear();
            }
            // Resets contentType to 1 and recordDuration to 0, so the next post does not carry
            // over the previous one's values.
            activity.contentType = 1;
            activity.recordDuration = 0;
            // Clearing the text also fires LiveRoomTextWatcher's empty branch, which restores the
            // buttons.
            activity.commentEditText.setText("");
            activity.hideSoftInput(activity, activity.commentEditText);
            activity.scrollToTop();
        } else if (response != null) {
            ToastUtil.showText(activity, response.getError());
        }
    }

    @Override
    public void onError(RequestError error) {
        Logger.debug("LiveRoomActivity", "send message fail" + error.getMessage());
        if (activity.isFinishing()) {
            return;
        }
        activity.hideLoading();
        String message = null;
        // Only an HttpException produces a toast: code -1 shows the exception's own text and any
        // other code shows the generic internal-error string; other RequestError types stay
        // silent.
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
