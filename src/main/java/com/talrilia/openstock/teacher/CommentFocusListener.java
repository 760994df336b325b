/*
 * Ties the soft keyboard to the comment box of a MomentDetailActivity through the activity's own
 * helpers: gaining focus shows the keyboard and losing focus hides it.
 */
package com.talrilia.openstock.teacher;

import android.view.View;

/**
 * 评论框焦点监听: the keyboard follows the comment box's focus.
 */
class CommentFocusListener implements View.OnFocusChangeListener {

    final MomentDetailActivity activity;

    CommentFocusListener(MomentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showKeyboard(activity, activity.commentEditText);
        } else {
            activity.hideKeyboard(activity, activity.commentEditText);
        }
    }
}
