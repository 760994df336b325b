/*
 * Opens the soft keyboard for the comment box when the watched view gains focus and closes it when
 * focus is lost; both calls always target commentEditText, whatever view v is.
 */
package com.talrilia.openstock.teacher;

import android.view.View;

/**
 * focus listener
 */
class InputFocusListener implements android.view.View.OnFocusChangeListener {

    final LiveRoomActivity activity;

    InputFocusListener(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showSoftInput(activity.context, activity.commentEditText);
        } else {
            activity.hideSoftInput(activity.context, activity.commentEditText);
        }
    }
}
