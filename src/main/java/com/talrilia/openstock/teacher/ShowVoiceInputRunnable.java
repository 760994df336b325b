/*
 * Switches the live room's comment bar from voice mode back to text input. It clears voiceMode,
 * hides the voice button, shows the edit box with focus and the keyboard, and resets the toggle
 * icon.
 */
package com.talrilia.openstock.teacher;

import android.view.View;

import com.talrilia.openstock.R;

class ShowVoiceInputRunnable implements Runnable {

    final LiveRoomActivity activity;

    ShowVoiceInputRunnable(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped when the edit box is gone or the activity is finishing, since its views can no
        // longer be shown.
        if (activity.commentEditText == null || activity.isFinishing()) {
            return;
        }
        activity.voiceMode = false;
        activity.voiceButton.setVisibility(View.GONE);
        activity.commentEditText.setVisibility(View.VISIBLE);
        activity.voiceToggleImage.setImageResource(R.drawable.icon_voice_btn);
        activity.commentEditText.requestFocus();
        activity.showSoftInput(activity, activity.commentEditText);
    }
}
