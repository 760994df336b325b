/*
 * Keeps a single recorder that captures audio as numbered MP4 segments. It follows the recorder's
 * state callbacks, holding a wake lock and running a 200 ms progress tick on the main looper while
 * recording. When a segment ends, its sound track is concatenated with the earlier ones in a
 * MergeTask, and ResultForwarder stores the merged file as the only segment. The callbacks set
 * doubles as the in-flight marker: a merge starts only when the set is empty, and later requests
 * wait for that merge's result.
 */
package com.talrilia.openstock.audio;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.talrilia.openstock.teacher.common.UserSession;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecordManager implements Handler.Callback, AudioRecorder.RecorderListener {

    /**
     * The constructor replaces this with a path under external storage. The %d is filled with a
     * segment index or a timestamp.
     */
    static String filePattern = "/storage/emulated/0/test%d.mp4";

    private static RecordManager instance;

    /**
     * Creation is lazy and not synchronized. The constructor needs UserSession's main looper and
     * power service.
     */
    public static RecordManager getInstance() {
        if (instance == null)
            instance = new RecordManager();
        return instance;
    }

    // -1 failed, 0 idle, 1 recording, 2 finished, 3 merging
    int recordState;
    List<String> recordedFiles;
    /**
     * Listeners waiting for the current merge. A non-empty set means a MergeTask is running.
     */
    Set<RecordResultListener> callbacks;
    RecordStateListener stateListener;
    private AudioRecorder recorder;
    private long startTime;
    private long duration;
    private ProgressListener progressListener;
    private Handler handler;

    private PowerManager.WakeLock wakeLock;
    private boolean wakeLockHeld;

    /**
     * The amplitude read on the first tick. If it is still zero on a later tick, the recording is
     * stopped as failed.
     */
    private int baseAmplitude;
    /**
     * Set by the tick when the baseline stayed zero, and cleared by prepareOutputFile. It makes a
     * finished state count as a failure.
     */
    private boolean recordFailed;

    private RecordManager() {
        recordState = 0;
        recordedFiles = new ArrayList<>();
        callbacks = Collections.synchronizedSet(new HashSet<RecordResultListener>());
        recorder = new AudioRecorder();
        recorder.setListener(this);
        // Built with this as the callback, so handleMessage ticks run on the main thread.
        this.handler = new Handler(UserSession.getInstance().getMainLooper(), this);
        filePattern = Environment.getExternalStorageDirectory().getPath()+ "/TrainingManager/audio%d.mp4";
        File dir = new File(filePattern).getParentFile();
        dir.mkdirs();
        PowerManager powerManager = (PowerManager) UserSession.getInstance().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }

    private void acquireWakeLock() {
        // The flag keeps acquire and release paired. A WakeLock is reference-counted by default,
        // so a second acquire would need a second release.
        if (!wakeLockHeld) {
            wakeLockHeld = true;
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLockHeld) {
            wakeLockHeld = false;
            wakeLock.release();
        }
    }

    /**
     * Starts a fresh take at index 0 and drops earlier segments. Returns false if already
     * recording.
     */
    public boolean startRecording() {
        if (!recorder.isRecording()) {
            String file = prepareOutputFile(false);
            recorder.start(file);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends a segment named by the current segment count. After a merge, only the merged file
     * remains, so count is 1 and audio1.mp4 is reused: it is deleted and then rewritten.
     */
    public boolean resumeRecording() {
        if (recorder.isRecording()) {
            return false;
        } else {
            String file = prepareOutputFile(true);
            recorder.start(file);
            return true;
        }
    }

    public void stopRecording() {
        recorder.stop();
    }

    /** Drops the recorded segments. */
    public void clear() {
        stopRecording();
        recordedFiles.clear();
    }

    public int getLevel() {
        return recorder.getAmplitude();
    }

    /**
     * With no segments the listener gets null at once, and with one it gets that path. With more,
     * it joins the merge and is called later on the main thread.
     */
    public void requestRecordedFile(RecordResultListener listener) {
        int count = recordedFiles.size();
        if (count > 0) {
            if (count > 1) {
                mergeAndNotify(recordedFiles, listener);
            } else {
                if (listener != null)
                    listener.onRecordFinished(recordedFiles.get(0));
            }
        } else {
            if (listener != null)
                listener.onRecordFinished(null);
        }
    }

    /**
     * Any existing file at the target path is deleted so the recorder starts it empty. A fresh
     * start also resets duration and the amplitude baseline.
     */
    private String prepareOutputFile(boolean append) {
        recordFailed = false;
        String file;
        if (append) {
            int count = recordedFiles.size();
            file = String.format(filePattern, count);
            File f = new File(file);
            if (f != null && f.exists()) {
                f.delete();
            }
        } else {
            baseAmplitude = 0;
            duration = 0;
            recordedFiles.clear();
            file = String.format(filePattern, 0);
            File f = new File(file);
            if (f != null && f.exists()) {
                f.delete();
            }
        }
        return file;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The recorded state is captured first so the state listener receives the transition. The
     * recursive calls to -1 notify the listener themselves, which is why those paths return
     * instead of breaking.
     */
    @Override
    public void onStateChanged(int old, int now, String path) {
        int oldState = recordState;
        switch (now) {
            case -1:
                releaseWakeLock();
                recordState = -1;
                stopProgressTimer();
                // An amplitude failure shows the permission message. Otherwise the SD-card message
                // appears only when external storage is not mounted.
                if (recordFailed) {
                    Toast.makeText(UserSession.getInstance().getApplicationContext(), "录音失败，请检查权限设置", Toast.LENGTH_SHORT).show();                    
                } else {
                    String sdState = Environment.getExternalStorageState();
                    if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(UserSession.getInstance().getApplicationContext(), "录音失败，没有找到SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 0:
                releaseWakeLock();
                recordState = 0;
                stopProgressTimer();
                break;
            case 1:
                acquireWakeLock();
                recordState = 1;
                startProgressTimer();
                break;
            case 2:
                releaseWakeLock();
                if (recordFailed) {
                    onStateChanged(2, -1, path);
                    return;
                }
                File file = new File(path);
                // A non-empty file moves the state to 3 (merging). ResultForwarder later sets 2 or
                // -1 and reports the change from 3.
                if (file != null && file.exists() && file.length() != 0) {
                    recordState = 3;
                    recordedFiles.add(path);
                    mergeAndNotify(recordedFiles, new ResultForwarder(this));
                    stopProgressTimer();
                    break;
                }
                Toast.makeText(UserSession.getInstance().getApplicationContext(), "录音失败，请检查权限设置", Toast.LENGTH_SHORT).show();
                onStateChanged(2, -1, path);
                return;
            // Other states only release the wake lock. The listener is still told, with the state
            // unchanged.
            default:
                releaseWakeLock();
                break;
        }
        if(stateListener != null){
            stateListener.onRecordStateChanged(oldState, recordState);
        }
    }

    /**
     * A listener arriving during a merge gets that merge's result. The task works on a copy
     * because mergeAudioFiles clears its list on success.
     */
    private void mergeAndNotify(List<String> files, RecordResultListener listener) {
        if (callbacks.size() > 0) {
            callbacks.add(listener);
        } else {
            callbacks.add(listener);
            ArrayList<String> combined = new ArrayList<>(files);
            MergeTask task = new MergeTask(this, combined);
            task.execute();
        }
    }

    /**
     * Ticks do nothing outside state 1, so the chain stops there. Duration advances only while a
     * progress listener is set. Without one it stays 0, and every tick re-reads the baseline
     * instead of checking it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (recordState == 1) {
            if (duration == 0) {
                baseAmplitude = recorder.readAmplitude();
            } else {
                if (baseAmplitude == 0) {
                    recordFailed = true;
                    stopRecording();
                }
            }
            if (progressListener != null) {
                long d = SystemClock.elapsedRealtime() - startTime;
                // Reported time never goes backwards.
                if (d > duration)
                    duration = d;
                else
                    d = duration;
                progressListener.recordProgress(d);
            }
            handler.sendEmptyMessageDelayed(0, 200);
        }
        return false;
    }

    private void startProgressTimer() {
        // The start is shifted so progress continues from the saved duration. With duration 5000,
        // the first tick computes 4700, reports 5000, and growth resumes after about 300 ms.
        startTime = SystemClock.elapsedRealtime() - duration + 300;
        // Clearing pending ticks keeps a single tick chain running.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    private void stopProgressTimer() {
        handler.removeMessages(0);
    }

    public void setStateListener(RecordStateListener stateListener){
        this.stateListener = stateListener;
    }

    public void setProgressListener(ProgressListener progressListener){
        this.progressListener = progressListener;
    }
    
    public void clearStateListener(){
        this.stateListener = null;
    }
    
    public void clearProgressListener(){
        this.progressListener = null;
    }

    /**
     * Builds a movie from each path, keeps the tracks whose handler is "soun" in list order, and
     * appends them into one track written to the file. Any IO error returns false. With no sound
     * tracks, an empty movie is written and the result is true. On success it empties the list it
     * was given.
     */
    public static boolean mergeAudioFiles(String file, List<String> urls) {
        List<Movie> movies = new LinkedList<>();
        try {
            for (String url : urls) {
                movies.add(MovieCreator.build(url));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        List<Track> tracks = new LinkedList<>();

        for (Movie movie : movies) {
            for (Track track : movie.getTracks()) {
                if (track.getHandler().equals("soun")) {
                    tracks.add(track);
                }
            }
        }

        Movie result = new Movie();
        try {
            if (tracks.size() > 0) {
                result.addTrack(new AppendTrack(tracks.toArray(new Track[tracks.size()])));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Container out = new DefaultMp4Builder().build(result);

        try {
            // Try-with-resources closes the channel and its file.
            try (FileChannel fc = new RandomAccessFile(file, "rw").getChannel()) {
                out.writeContainer(fc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        movies.clear();
        urls.clear();
        return true;
    }

    public static interface ProgressListener {
        void recordProgress(long time);
    }

    public static interface RecordResultListener {
        void onRecordFinished(String file);
    }
    
    public static interface RecordStateListener{
        void onRecordStateChanged(int oldState, int newState);
    }

}
