/*
 * Handles the outcome of deleting one comment in MomentDetailActivity, which is identified by the
 * adapter position captured at construction. Status 1 removes that row, refreshes the list and
 * reveals the empty view once no comments remain. Status 0 toasts a failure, and other statuses
 * and request errors are ignored.
 */
package com.talrilia.openstock.teacher;

import android.view.View;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;

/**
 * 删除评论回调
 * 
 */
class CommentDeleteCallback implements ResultCallback {

    final MomentDetailActivity activity;
    final int position;

    CommentDeleteCallback(MomentDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        if (result != null && result.getStatus() == 1) {
            ToastUtil.showText(activity, "删除成功");
            // The position was captured when the request was sent, so it points at the intended
            // row only if the list has not changed since then.
            activity.commentAdapter.removeComment(position);
            activity.commentAdapter.notifyDataSetChanged();
            if (activity.commentAdapter.getComments() != null && activity.commentAdapter.getComments().size() == 0
                    && activity.emptyView != null) {
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        } else if (result != null && result.getStatus() == 0) {
            ToastUtil.showText(activity, "删除失败");
        }
    }

    @Override
    public void onError(RequestError error) {
        // do nothing
    }
}
