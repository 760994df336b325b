/*
 * Checks that PlaybackManager reports the right event sequence for a clip that is loaded, paused,
 * resumed and played to its end. It uses Robolectric's fake MediaPlayer and the main looper's
 * virtual clock. The listener records every event code and the last position and duration it was
 * given.
 */
package com.talrilia.openstock.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackManagerTest {

    @Test
    public void clipGoesLoadingPlayingPausedPlayingCompleted() {
        String url = "http://vod.wiapi.stockapp.example/files/clip.mp4";
        // The fake player treats this URL as a 3000 ms clip that takes 100 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 100));
        PlaybackManager manager = new PlaybackManager(RuntimeEnvironment.getApplication());
        final List<Integer> events = new ArrayList<>();
        // Index 0 holds the current position and index 1 the duration; an array lets the anonymous
        // listener write them.
        final int[] last = new int[2];
        manager.addListener(url, new PlaybackManager.PlaybackListener() {
            public void onPlaybackState(int current, int duration, String key) {
                last[0] = current;
                last[1] = duration;
            }

            public void onPlaybackEvent(int what, String key) {
                events.add(what);
            }
        });
        // One virtual second is enough for preparation to finish and playback to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // While the clip plays, no audio focus has been given back yet.
        assertNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        manager.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding a listener for the same URL again resumes it, as the second 1 after the pause's 2
        // in the expected events shows.
        manager.addListener(url, null);
        // Five virtual seconds is longer than the 3000 ms clip, so it plays to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // In order: 3 loading, 1 playing, 2 paused, 1 playing again, 4 completed.
        assertEquals(Arrays.asList(3, 1, 2, 1, 4), events);
        // At completion, the reported position equals the full duration.
        assertEquals(3000, last[0]);
        assertEquals(3000, last[1]);
        // the completed clip gives the audio focus back
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
