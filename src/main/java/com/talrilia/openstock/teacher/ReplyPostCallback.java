/*
 * Completes a reply sent from ReplyBoxActivity, where status 1 counts as success. Success reads
 * the new Comment from the result and broadcasts it as a ReplyPosted event with the activity's
 * replyType, mainId and extraId, then finishes the box. Any other status shows the server's error
 * text, or a generic failure toast when that text is empty. A null result or a request error shows
 * the generic toast.
 */
package com.talrilia.openstock.teacher;

import android.text.TextUtils;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Comment;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.CommentResponseEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;
import com.talrilia.openstock.teacher.event.TeacherModels;

/**
 * 发表回复评论回调
 * 
 */
class ReplyPostCallback implements ResultCallback {

    final ReplyBoxActivity activity;
    final String content;

    ReplyPostCallback(ReplyBoxActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        // Dismissed before any branch, so no response path leaves the dialog open.
        activity.loadingDialog.dismiss();
        if (result != null) {
            // On status 1 the new comment id and the reply ids are posted as a ReplyPosted event, and
            // then the box closes.
            if (result.getStatus() == 1) {
                // getData is not checked for null here, so a status-1 response must carry the
                // comment data.
                Comment comment = result.getEntity(CommentResponseEntity.RevData.class).getData();
                ToastUtil.showResource(activity, R.string.post_comment_success);
                de.greenrobot.event.EventBus.getDefault().post(
                        new TeacherModels.ReplyPosted(activity.replyType, comment.getId(), activity.mainId, activity.extraId, content));
                activity.finish();
            } else {
                if (TextUtils.isEmpty(result.getError())) {
                    ToastUtil.showResource(activity, R.string.post_comment_fail);
                } else {
                    ToastUtil.showText(activity, result.getError());
                }
            }
        } else {
            ToastUtil.showResource(activity, R.string.post_comment_fail);
        }
    }

    @Override
    public void onError(RequestError error) {
        activity.loadingDialog.dismiss();
        ToastUtil.showResource(activity, R.string.post_comment_fail);
    }
}
