/*
 * Handles one page of a moment's comments for MomentDetailActivity, sharing that activity's
 * pageIndex, pageSize, adapter, list and emptyView. Each reply first ends the pull-up spinner. It
 * then appends any comments, advances pageIndex, toggles the empty footer and decides whether
 * pull-up stays on. An error shows the error page only while no article has arrived.
 */
package com.talrilia.openstock.teacher;

import android.view.View;
import android.view.ViewGroup;

import com.talrilia.base.exception.RequestError;
import com.talrilia.openstock.teacher.bean.Comment;
import com.talrilia.openstock.teacher.bean.CommentsEntity;
import com.talrilia.openstock.teacher.common.CommentsCallback;

import java.util.List;

/**
 * 评论列表回调: appends a page of comments and moves to the next page. Pull-up stops once a
 * page comes back short. The first page gives the empty-state footer its size, shown while
 * there are no comments.
 */
class CommentPageCallback implements CommentsCallback {

    final MomentDetailActivity activity;

    CommentPageCallback(MomentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommentsEntity result) {
        activity.commentList.stopLoadMore();
        // A null reply, null revdata or null data list counts as zero comments, so an odd reply is
        // treated as an empty page instead of throwing.
        List<Comment> comments = result != null && result.getRevdata() != null ? result.getRevdata().getData() : null;
        int count = comments == null ? 0 : comments.size();
        if (activity.pageIndex == 1) {
            // The list's own params are kept: fresh ones would tell it the footer is a row to recycle.
            ViewGroup.LayoutParams params = activity.emptyView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            activity.emptyView.setLayoutParams(params);
            for (int i = 0; i < activity.emptyView.getChildCount(); i++) {
                activity.emptyView.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        // pageIndex advances only after a non-empty page, so an empty reply leaves the next
        // pull-up asking for the same page.
        if (count > 0) {
            activity.commentAdapter.getComments().addAll(comments);
            activity.commentAdapter.notifyDataSetChanged();
            activity.pageIndex++;
        }
        activity.emptyView.setVisibility(activity.commentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // With pageSize 20, a page of 20 keeps pull-up on, while a page of 7 turns it off because
        // fewer than a full page means the end.
        activity.commentList.setPullLoadEnable(count >= activity.pageSize);
        // The loading view hides only once the article has also arrived, since both requests share
        // it.
        if (activity.article != null) {
            activity.loadingView.hide();
        }
    }

    @Override
    public void onError(RequestError error) {
        activity.commentList.stopLoadMore();
        if (activity.article == null) {
            activity.loadingView.showError();
        }
    }
}
