/*
 * Error handler for the probeDuration player: reports a duration of 0 to the callback, if there is
 * one, then releases that player.
 */
package com.talrilia.openstock.audio;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayer.DurationCallback callback;

    ErrorListener(AudioPlayer.DurationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (callback != null) {
            callback.onDuration(0);
        }
        player.release();
        return false;
    }
}
