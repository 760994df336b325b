/*
 * Finishes a comment post from MomentDetailActivity. On status 1 it takes the returned Comment and
 * fills in the content captured at construction. When replying, it also fills in the target user's
 * id and name. It then inserts the comment at the top of the list and resets the activity's reply
 * state and input box. Status 0 and request errors toast a failure, and the loading dialog is
 * dismissed after every response.
 */
package com.talrilia.openstock.teacher;

import android.view.View;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Comment;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.CommentResponseEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;

/**
 * 发表评论回调
 * 
 */
class CommentPostCallback implements ResultCallback {

    final MomentDetailActivity activity;
    final String content;

    CommentPostCallback(MomentDetailActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        if (result != null && result.getStatus() == 1) {
            Comment comment = result.getEntity(CommentResponseEntity.RevData.class).getData();
            // The content is taken from the text passed at construction and is not read from the
            // response.
            comment.setContent(content);
            
            // 设置回复人
            if (activity.isReplyToComment && activity.replyTarget != null) {
                comment.setParentuserid(activity.replyTarget.getUserid());
                comment.setParentusername(activity.replyTarget.getUsername());
            }
            // The list now holds at least one comment, so the empty view is hidden before the
            // insert.
            if (activity.emptyView != null) {
                activity.emptyView.setVisibility(View.GONE);
            }
            // 新评论插入到最前面
            activity.commentAdapter.insertComment(comment, 0);
            activity.commentAdapter.notifyDataSetChanged();
            
            // Clearing isReplyToComment and replyTarget makes the next post a top-level comment
            // unless a new reply target is chosen. The hint goes back to the default text.
            activity.isReplyToComment = false;
            activity.replyTarget = null;
            activity.commentEditText.setText("");
            activity.commentEditText.setHint(activity.getResources().getString(R.string.comment_hint));
            ToastUtil.showResource(activity, R.string.post_comment_success);
        } else if (result != null && result.getStatus() == 0) {
            ToastUtil.showResource(activity, R.string.post_comment_fail);
        }
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onError(RequestError error) {
        ToastUtil.showResource(activity, R.string.post_comment_fail);
        activity.loadingDialog.dismiss();
    }
}
