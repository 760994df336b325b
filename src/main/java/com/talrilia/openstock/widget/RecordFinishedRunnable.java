/*
 * Runnable that, when run, only calls resetAudioButton on the PublishView it was built with and
 * keeps no other state.
 */
package com.talrilia.openstock.widget;

/** After a clip is saved the voice panel closes: a moment carries one clip. */
class RecordFinishedRunnable implements Runnable {
    final PublishView publishView;

    RecordFinishedRunnable(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void run() {
        publishView.resetAudioButton();
    }
}
