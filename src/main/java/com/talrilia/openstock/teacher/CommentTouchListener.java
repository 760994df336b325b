/*
 * On any touch of the comment list, clears the comment box's focus and hides the keyboard.
 * Returning false leaves the touch unconsumed, so scrolling and taps on the list still work.
 */
package com.talrilia.openstock.teacher;

import android.view.MotionEvent;
import android.view.View;

/**
 * 评论列表触摸监听: touching the list takes focus off the comment box and hides the keyboard;
 * the list still handles the touch.
 */
class CommentTouchListener implements View.OnTouchListener {

    final MomentDetailActivity activity;

    CommentTouchListener(MomentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.commentEditText.clearFocus();
        activity.hideKeyboard(activity, activity.commentEditText);
        return false;
    }
}
