/*
 * Prepared handler for the probeDuration player: passes the player's duration in ms to the
 * callback, if there is one, then releases the player without starting it.
 */
package com.talrilia.openstock.audio;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayer.DurationCallback callback;

    PreparedListener(AudioPlayer.DurationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (callback != null) {
            callback.onDuration(player.getDuration());
        }
        player.release();
    }
}
