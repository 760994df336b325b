/*
 * Keeps LiveRoomActivity's comment input in step with its text. After each change, the watcher
 * switches between a send state and an add-image state. It also writes contentType and
 * replyCommentId back into the activity, so an emptied box never keeps an old reply target. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.talrilia.openstock.teacher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talrilia.openstock.R;

/**
 * TextWatcher
 */
class LiveRoomTextWatcher implements TextWatcher {

    final LiveRoomActivity activity;

    LiveRoomTextWatcher(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Swaps send and add-image buttons by text length, so only one of them is visible at a time.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Any text removes the left edit icon and enables sending.
        if (s.length() > 0) {
            activity.commentSendButton.setEnabled(true);
            // Passing nulls to setCompoundDrawables removes all four drawables, not only the left
            // one.
            activity.commentEditText.setCompoundDrawables(null, null, null, null);
            activity.commentSendButton.setVisibility(View.VISIBLE);
            activity.addImageButton.setVisibility(View.GONE);
        } else {
            // Empty text resets contentType to 1 and drops the reply target, disables sending and
            // restores the edit icon.
            activity.contentType = 1;
            activity.replyCommentId = 0;
            activity.commentSendButton.setVisibility(View.GONE);
            activity.addImageButton.setVisibility(View.VISIBLE);
            activity.commentSendButton.setEnabled(false);
            // The intrinsic-bounds variant is needed because a drawable fresh from getResources()
            // has no bounds, and setCompoundDrawables would draw nothing.
            activity.commentEditText.setCompoundDrawablesWithIntrinsicBounds(
                    activity.getResources().getDrawable(R.drawable.icon_comment_edit),
                    null, null, null);
        }
    }
}
