/*
 * Wraps one reusable MediaPlayer that plays audio by id or URL and reports its state as an
 * integer, with an inner helper that requests transient audio focus and stops playback when focus
 * is lost. play() prepares asynchronously, and onPrepared starts the sound. Pause, resume, seek,
 * completion and error each move the shared state field through setState, which tells the single
 * StateListener the old state, the new state and the current id. If the player fails to construct,
 * ensureReady tries again on the next play. probeDuration reads a file's length with a separate
 * throwaway player.
 */
package com.talrilia.openstock.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talrilia.base.log.Logger;
import com.talrilia.openstock.teacher.common.ApiConstants;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Receives the length in ms found by probeDuration, or 0 when probing fails.
     */
    public interface DurationCallback {
        void onDuration(long duration);
    }

    /**
     * focusState holds the last focus change received; 0 means none has been received yet or focus
     * was abandoned, and in that case requestFocus asks again.
     */
    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        private AudioManager audioManager;
        private int focusState = 0;
        private boolean pausedForFocus;

        AudioFocusHelper(Context context) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        public void requestFocus() {
            // The result of the request is not kept, so focusState changes only through
            // onAudioFocusChange and abandonFocus.
            if (focusState != AudioManager.AUDIOFOCUS_GAIN) {
                pausedForFocus = true;
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }

        /** Gives the focus back; the next requestFocus asks for it again. */
        public void abandonFocus() {
            focusState = 0;
            audioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            focusState = focusChange;
            pausedForFocus = false;
            // Each loss case calls the outer stop(), which moves to idle unless the player is
            // paused (3); idle then abandons focus.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Ignore 
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time; playback still stops
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    stop();
                    break;
            }

        }
    }

    /**
     * old and now use this class's numbering (see state); id is the value passed to play, not the
     * expanded URL.
     */
    public interface StateListener {
        void onStateChanged(int old, int now, String id);
    }

    /**
     * Holds the id given to play, before any base URL is added; tryResume compares against it, and
     * listeners receive it.
     */
    private String currentUrl;
    private MediaPlayer player;
    private StateListener listener;
    private AudioFocusHelper focusHelper;
    // 持续时间  
    private int duration;

    // 0 idle, 1 loading, 2 playing, 3 paused, 4 completed, -1 error
    private int state = 0;

    public AudioPlayer(Context context) {
        focusHelper = new AudioFocusHelper(context);
        initPlayer();

    }

    /**
     * Any exception leaves player null, and ensureReady calls this again before the next play.
     */
    private void initPlayer() {
        try {
            player = new MediaPlayer();
            // 设置播放音频流的类型  
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnSeekCompleteListener(this);
        } catch (Exception e) {
            player = null;
            Logger.error("MediaPlayerLogic", e.toString());
        }
    }

    /**
     * Repeated calls with the same state are dropped, so listeners see each transition once.
     * Idle, completed and error give the audio focus back.
     */
    private void setState(int newState) {
        if (state != newState) {
            int old = state;
            state = newState;
            if (newState == 0 || newState == 4 || newState == -1) {
                focusHelper.abandonFocus();
            }
            if (listener != null) {
                listener.onStateChanged(old, newState, currentUrl);
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Returns false when no player can be made or preparing throws. Example: the id "a.mp3" is
     * loaded from vodBaseUrl + "a.mp3", while ids starting with "http" or "file" are used as they
     * are. Passing the same id while paused just resumes playback.
     */
    public boolean play(String id) {
        if (!ensureReady()) { // 所有非播放接口的调用必须通过ensureReady来保证其可用性
            return false;
        }

        if (tryResume(id)) {
            return true;
        }

        String url = id;
        if (!id.startsWith("http") && !id.startsWith("file")) {
            url = ApiConstants.VodConfig.vodBaseUrl + id;
        }
        // stop() runs first so listeners get idle for the old id before loading (1) is reported
        // for the new one. It gives the focus back, so the focus is asked for again.
        stop();
        focusHelper.requestFocus();
        try {
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
            // currentUrl is set only after prepareAsync returns, so if an exception is thrown it
            // still holds the previous id and no loading state is reported.
            currentUrl = id;
            setState(1);
            return true;
        } catch (IllegalArgumentException e) {
            Logger.error("MediaPlayerLogic", e.toString());
        } catch (IllegalStateException e) {
            Logger.error("MediaPlayerLogic", e.toString());
        } catch (IOException e) {
            Logger.error("MediaPlayerLogic", e.toString());
        }
        return false;
    }

    /**  
     * 如果当前未播放任何音频则返回false，如果可以恢复已播放的音频则返回true，否则false  
     */
    private boolean tryResume(String id) {
        // Only a paused player with the same id resumes; an idle or completed one is prepared
        // again from the start.
        if (id.equals(currentUrl) && state == 3) {
            player.start();
            setState(2);
            return true;
        }

        return false;

    }

    public void stop() {
        if (isActive()) {
            // Listeners are told about idle before the player itself is stopped.
            setState(0);
            player.stop();
        }
    }

    /**
     * Evaluates to true when a player exists and the state is anything except paused (3), so
     * stop() has no effect on a paused player.
     */
    private boolean isActive() {
        return player != null && (state == 1 || state == 2 ||
                state != 3);
    }

    public void pause() {
        // Both checks must pass, so pause is ignored during loading and during a seek, when the
        // state is 1.
        if (player != null && player.isPlaying() && state == 2) {
            player.pause();
            setState(3);
        }
    }

    /**  
     * 所有对播放控制有关的方法都应该调用此方法以保证音频焦点抢夺成功。  
     *   
     * @return 如果可以播放则返回true，否则false  
     */
    private boolean ensureReady() {
        if (player == null) {
            initPlayer();
        }
        focusHelper.requestFocus();
        return player != null;
    }

    public void seekTo(int msec) {
        // Works only while playing. The state goes to loading (1) until onSeekComplete sets it
        // back to playing (2).
        if (player != null && player.isPlaying()) {
            player.seekTo(msec);
            setState(1);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration is in ms, and playback starts as soon as preparation ends.
        duration = mp.getDuration();
        mp.start();
        setState(2);

        Logger.debug("MediaPlayerLogic", "onPrepared duration=" + duration);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.debug("MediaPlayerLogic", "onBufferingUpdate percent=" + percent);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("MediaPlayerLogic", "onCompletion");
        setState(4);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("MediaPlayerLogic", "onError what=" + what);
        setState(-1);
        // Returning false makes MediaPlayer also call onCompletion, so listeners see error (-1)
        // followed by completed (4).
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.debug("MediaPlayerLogic", "onSeekComplete");
        setState(2);
    }


    public String getCurrentUrl() {
        return currentUrl;
    }

    public int getDuration() {
        return player != null ? duration : 0;
    }

    public int getCurrentPosition() {
        // The position is read from the player only in the playing state; loading, paused and
        // every other state give 0.
        return state == 2 ? player.getCurrentPosition() : 0;
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * One-off probe on a separate player. The callback gets the duration in ms, or 0 on any
     * failure, and either listener (or the catch, when setup throws) releases the player.
     */
    public static void probeDuration(String url, DurationCallback callback) {
        PreparedListener pl = new PreparedListener(callback);
        ErrorListener el = new ErrorListener(callback);
        MediaPlayer p = null;
        try {
            p = new MediaPlayer();
            p.setAudioStreamType(AudioManager.STREAM_MUSIC);
            p.setOnPreparedListener(pl);
            p.setOnErrorListener(el);
            p.setDataSource(url);
            p.prepareAsync();
        } catch (Exception e) {
            if (p != null) {
                p.release();
            }
            if (callback != null) {
                callback.onDuration(0);
            }
        }
    }
}
