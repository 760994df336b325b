/*
 * Runnable that switches the live room's comment send button back on whenever it runs.
 */
package com.talrilia.openstock.teacher;

class EnableSendRunnable implements Runnable {

    final LiveRoomActivity activity;

    EnableSendRunnable(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.commentSendButton.setEnabled(true);
    }
}
