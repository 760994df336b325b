/*
 * Shares one AudioPlayer among many listeners keyed by the id passed to play, maps its states onto
 * this class's numbering and delivers everything on the main thread through a Handler. Player
 * state changes become message 2, which updates a per-id PlayState cache and notifies that id's
 * listeners. While playing, message 1 polls position and duration every 200 ms and passes them on.
 * A listener registered late is caught up from the cache. addListener both registers a listener
 * and starts or resumes playback.
 */
package com.talrilia.openstock.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PlaybackManager implements Handler.Callback ,AudioPlayer.StateListener{

    public interface PlaybackListener {
        void onPlaybackState(int current, int duration, String key);
        void onPlaybackEvent(int what, String key);
    }

    private Handler handler;
    private AudioPlayer player;
    /**
     * Listeners per id; a set is removed once it becomes empty.
     */
    private Map<String, Set<PlaybackListener>> listenersByUrl;
    /**
     * The last known state, duration and position for each id, used to catch up new listeners.
     */
    private Map<String, PlayState> statesByUrl;

    public PlaybackManager(Context context) {
        player = new AudioPlayer(context);
        listenersByUrl = new HashMap<String, Set<PlaybackListener>>();
        statesByUrl = new HashMap<String, PlaybackManager.PlayState>();
        // Bound to the main looper, so listener calls happen on the main thread whichever thread
        // the player callbacks arrive on.
        handler = new Handler(context.getMainLooper(), this);
        player.setListener(this);
    }

    /**
     * A null or empty id does nothing; a null listener is skipped, but the id is still played.
     */
    public void addListener(String id, PlaybackListener listener) {
        if (!TextUtils.isEmpty(id)) {
            if (listener != null) {
                registerListener(id, listener);
            }
            player.play(id);

        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isPlayingUrl(String url) {
        if (url != null && url.equals(player.getCurrentUrl())) {
            return player.isPlaying();
        }
        return false;
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        // The cache entry is removed first, but handling the idle event that stop() triggers
        // creates it again with state 0.
        statesByUrl.remove(player.getCurrentUrl());
        player.stop();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void registerListener(String id, PlaybackListener listener) {
        PlayState state = statesByUrl.get(id);
        // A new listener is caught up with the last event and position unless that id is idle (0)
        // or completed (4).
        if (state != null&&state.playState!=0&&state.playState!=4) { // 补发已有状态
            listener.onPlaybackEvent(state.playState, id); 
            listener.onPlaybackState(state.position, state.duration, id);
        }
        Set<PlaybackListener> s = listenersByUrl.get(id);
        if (s == null) {
            s = new HashSet<PlaybackListener>();
            listenersByUrl.put(id, s);
        }
        s.add(listener);
    }

    public void unregisterListener(String id, PlaybackListener listener) {
        Set<PlaybackListener> s = listenersByUrl.get(id);
        if (s != null) {
            s.remove(listener);
            if (s.isEmpty()) {
                listenersByUrl.remove(id);
            }
        }
    }

    public void removeListenerFromAll(PlaybackListener listener) {
        // Removing through the iterator allows empty sets to be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, Set<PlaybackListener>>> it = listenersByUrl.entrySet().iterator();
        while (it.hasNext()) {
            Set<PlaybackListener> s = it.next().getValue();
            s.remove(listener);
            if (s.size() == 0) {
                it.remove();
            }
        }
    }

    private void scheduleProgress() {
        // The first poll runs right away; later ones are rescheduled from handleMessage.
        handler.sendEmptyMessage(1);
    }

    private void cancelProgress() {
        // Removes any pending poll so no progress is sent until playback resumes.
        handler.removeMessages(1);
    }

    /**
     * duration is in ms and position the current position. playState uses this class's
     * numbering, not AudioPlayer's.
     */
    class PlayState {
        String url;
        int duration, position;
        // 0 idle, 1 playing, 2 paused, 3 loading, 4 completed, 5 error
        int playState;
        PlayState(String url){
            this.url = url;
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1: // 进度
            {
                String url = player.getCurrentUrl();
                int d = player.getDuration();
                int p = player.getCurrentPosition();
                // Uses the player's current id, so only listeners of the id being played receive
                // progress.
                Set<PlaybackListener> s = listenersByUrl.get(url);
                PlayState state = statesByUrl.get(url);
                if(state==null){
                    state = new PlayState(url);
                    statesByUrl.put(url, state);
                }
                state.duration = d;
                state.position = p;
                if (s != null) {
                    for (PlaybackListener l : s) {
                        l.onPlaybackState(p, d, url);
                    }
                }

                // 到期启动下一次通知
                if (player.isPlaying()) {
                    // Removing first keeps only one poll pending even if scheduleProgress has also
                    // queued one. Example: while playing, polls run at 0, 200 and 400 ms and so on
                    // until isPlaying turns false.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 200);
                }
            }
                break;
            case 2: // 播放状态
            {
                int state = msg.arg1;
                String url = (String) msg.obj;
                Set<PlaybackListener> s = listenersByUrl.get(url);
                PlayState playState = statesByUrl.get(url);
                if(playState==null){
                    playState = new PlayState(url);
                    statesByUrl.put(url, playState);
                }
                // Once an id is in error (5), the next event is stored but not sent to listeners;
                // so the completed (4) that AudioPlayer reports after an error is recorded
                // silently.
                if (s != null&&playState.playState!=5) {
                    // On completion, listeners first get a final update with the position equal to
                    // the duration, e.g. (180000, 180000), and then the event itself.
                    if(state==4){
                        int d = player.getDuration();
                        playState.duration = d;
                        playState.position = d;
                        for(PlaybackListener l: s){
                            l.onPlaybackState(d, d, url);
                        }
                        handler.removeMessages(1);
                    }
                    for (PlaybackListener l : s) {
                        l.onPlaybackEvent(state, url);
                    }
                }
                // Stored even when there are no listeners, so registerListener can catch up later
                // ones.
                playState.playState = state;
                
            }
                break;
            default:
                break;
        }
        return false;
    }

    private void postState(int state, String id) {
        // arg1 carries the state and obj carries the id; handleMessage reads them back in the same
        // way.
        Message m = handler.obtainMessage(2, state, 0, id);
        handler.sendMessage(m);
    }

    // Maps the player's states onto this manager's states
    @Override
    public void onStateChanged(int old, int now, String id) {
        
        // Example: the player's paused (3) becomes 2 here and stops progress; only playing (player
        // 2, here 1) starts polling.
        switch (now) {
            case 0: // idle
                cancelProgress();
                postState(0, id);
                break;
            case 2: // playing
                scheduleProgress();
                postState(1, id);
                break;
            case 3: // paused
                cancelProgress();
                postState(2, id);
                break;
            case 4: // completed
                cancelProgress();
                postState(4, id);
                break;
            case 1: // loading
                cancelProgress();
                postState(3, id);
                break;
            case -1: // error
                cancelProgress();
                postState(5, id);
                break;
            default:
                break;
        }
    }
}
