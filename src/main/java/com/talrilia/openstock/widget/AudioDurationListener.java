/*
 * Stores a positive probed duration on PublishView and on its player; zero or negative values are
 * ignored, so the recorder's count stays.
 */
package com.talrilia.openstock.widget;

import com.talrilia.openstock.audio.AudioPlayer;

/** The clip's probed length replaces the recorder's count once known. */
class AudioDurationListener implements AudioPlayer.DurationCallback {
    final PublishView publishView;

    AudioDurationListener(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void onDuration(long duration) {
        if (duration > 0) {
            publishView.audioDuration = duration;
            publishView.audioPlayer.setDuration(duration);
        }
    }
}
