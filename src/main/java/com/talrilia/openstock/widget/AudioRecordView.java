/*
 * Drives the session's RecordManager and mirrors its state in the panel's buttons, timer and two
 * wave views. The manager's state and progress callbacks come back to this view, which registers
 * again on every start or resume because cancelRecord clears them. showState is the one place the
 * UI changes, and it tells the listeners only when recording starts or stops. Saving asks the
 * manager for the finished file, and the take plays back through the session's shared player via
 * RecordCallback.
 */
package com.talrilia.openstock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;
import com.talrilia.openstock.audio.PlaybackManager;
import com.talrilia.openstock.audio.RecordManager;
import com.talrilia.openstock.teacher.common.UserSession;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The publish screen's voice panel: record in segments (pause and continue), play the take back,
 * delete it or save it; saving hands the merged clip to every AudioRecordListener.
 * States: 0 nothing recorded, 1 recording, 2 recorded (paused), 3 playing the take back.
 */
public class AudioRecordView extends LinearLayout implements RecordManager.RecordStateListener,
		RecordManager.ProgressListener, View.OnClickListener {

	/** One listener for both users: PublishView and PublishActivity each take the calls they need. */
	public interface AudioRecordListener {
		default void onRecordingActive(boolean recordingActive) {
		}

		default void onRecordFinished(String path, long duration) {
		}

		default void onAudioRecorded(String path, long duration) {
		}

		default void setInterceptTitleVisible(boolean show) {
		}
	}

	int state;
	final RecordManager recordManager = UserSession.getRecordManager();
	final RecordCallback recordCallback = new RecordCallback();
	String recordedPath;
	/**
	 * Listeners are kept in insertion order, and adding the same listener twice has no effect.
	 */
	final Set<AudioRecordListener> listeners = new LinkedHashSet<AudioRecordListener>();
	View recordButton;
	View stopButton;
	private View continueButton;
	private View deleteButton;
	private TextView timeView;
	private VoiceWaveView leftWave;
	private VoiceWaveView rightWave;

	public AudioRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_audio_record, this, true);
		recordButton = findViewById(R.id.record_btn);
		stopButton = findViewById(R.id.save_audio);
		continueButton = findViewById(R.id.record_continue);
		deleteButton = findViewById(R.id.delete_audio);
		timeView = (TextView) findViewById(R.id.record_time);
		leftWave = (VoiceWaveView) findViewById(R.id.voice_wave_left);
		rightWave = (VoiceWaveView) findViewById(R.id.voice_wave_right);
		rightWave.setDirection(1);
		recordButton.setOnClickListener(new RecordClickListener(this));
		stopButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		showState(0);
	}

	public void addRecordListener(AudioRecordListener listener) {
		listeners.add(listener);
	}

	/**
	 * Like addRecordListener, this adds the listener; neither call replaces an earlier one.
	 */
	public void setAudioRecordListener(AudioRecordListener listener) {
		listeners.add(listener);
	}

	/** Starts a new take, or with append adds a segment to the current one. */
	void resumeRecord(boolean append) {
		// Registered on every call because cancelRecord clears both manager listeners.
		recordManager.setStateListener(this);
		recordManager.setProgressListener(this);
		if (append) {
			recordManager.resumeRecording();
		} else {
			// A fresh take forgets the previous path, so hasRecord returns false.
			recordedPath = null;
			recordManager.startRecording();
		}
	}

	public boolean isRecording() {
		return state == 1;
	}

	public void stopRecording() {
		recordManager.stopRecording();
	}

	public boolean hasRecord() {
		return recordedPath != null;
	}

	public String getRecordPath() {
		return recordedPath;
	}

	/**
	 * Stops a recording in progress and playback; a saved clip is kept, and an unsaved take's
	 * segments are forgotten. The delete button drops the saved clip too.
	 */
	public void cancelRecord() {
		recordCallback.stop();
		// With a saved clip only the recorder is stopped; the state, the listeners and the clip
		// stay.
		if (recordedPath != null) {
			recordManager.stopRecording();
			return;
		}
		// Without a saved clip, the manager's segments and listeners are dropped and the panel
		// goes back to state 0.
		recordManager.clear();
		recordManager.clearStateListener();
		recordManager.clearProgressListener();
		recordedPath = null;
		showState(0);
	}

	@Override
	public void onClick(View v) {
		if (v == continueButton) {
			resumeRecord(true);
		} else if (v == deleteButton) {
			// Clearing the path first makes cancelRecord take its full reset branch, even for a
			// saved clip.
			recordedPath = null;
			cancelRecord();
		} else if (v == stopButton) {
			recordCallback.stop();
			// Both buttons are disabled, so a second tap can't request the file again.
			recordButton.setEnabled(false);
			stopButton.setEnabled(false);
			recordManager.requestRecordedFile(new RecordFinishListener(this));
		}
	}

	@Override
	public void onRecordStateChanged(int oldState, int newState) {
		// Manager states 2 and 3 both show the paused panel; any other value resets the panel to
		// 0.
		if (newState == 1) {
			showState(1);
		} else if (newState == 2 || newState == 3) {
			showState(2);
		} else {
			showState(0);
		}
	}

	@Override
	public void recordProgress(long time) {
		// Converts milliseconds to mm:ss, e.g. 75000 gives "01:15"; minutes go past 59, e.g. 6000
		// s shows "100:00".
		long seconds = time / 1000;
		timeView.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
		int level = recordManager.getLevel();
		leftWave.setValue(level);
		rightWave.setValue(level);
	}

	void showState(int newState) {
		// Read before state is overwritten, so a change into or out of state 1 can be detected.
		boolean wasRecording = state == 1;
		state = newState;
		continueButton.setVisibility(newState == 2 ? View.VISIBLE : View.GONE);
		// Delete and save show while paused and during playback; continue shows only while paused.
		deleteButton.setVisibility(newState >= 2 ? View.VISIBLE : View.GONE);
		stopButton.setVisibility(newState >= 2 ? View.VISIBLE : View.GONE);
		if (newState == 0) {
			timeView.setText("00:00");
		}
		if (newState == 1) {
			leftWave.resume();
			rightWave.resume();
		} else {
			leftWave.pause();
			rightWave.pause();
		}
		// Listeners hear only edges, e.g. going from 1 to 2 sends false once, while going from 2
		// to 3 sends nothing.
		if (wasRecording != (newState == 1)) {
			for (AudioRecordListener listener : listeners) {
				listener.onRecordingActive(newState == 1);
				listener.setInterceptTitleVisible(newState == 1);
			}
		}
	}

	/** Plays the take back through the shared player and hears the saved clip's end. */
	class RecordCallback implements PlaybackManager.PlaybackListener {
		/**
		 * The url being played; null means nothing is playing, which makes stop and late playback
		 * events no-ops.
		 */
		private String playingUrl;

		void play(String url, AudioRecordView view) {
			playingUrl = url;
			// The panel switches to state 3 before any playback event can arrive.
			view.showState(3);
			UserSession.getAudioPlayer().addListener(url, this);
		}

		void stop() {
			if (playingUrl != null) {
				UserSession.getAudioPlayer().unregisterListener(playingUrl, this);
				UserSession.getAudioPlayer().stop();
				playingUrl = null;
				// The state goes back to 2 here rather than through onPlaybackEvent, and only if
				// playback was still showing.
				if (state == 3) {
					showState(2);
				}
			}
		}

		void onRecordComplete(AudioRecordView view) {
			for (AudioRecordListener listener : view.listeners) {
				// Each listener gets the saved path and the manager's total duration;
				// onRecordFinished is not called here.
				listener.onAudioRecorded(view.recordedPath, view.recordManager.getDuration());
			}
			view.postDelayed(new RecordEnableRunnable(view), 500);
		}

		@Override
		public void onPlaybackState(int current, int duration, String key) {
		}

		@Override
		public void onPlaybackEvent(int what, String key) {
			// 4 completed, 5 error, 0 idle: the take is back to paused.
			if ((what == 4 || what == 5 || what == 0) && playingUrl != null) {
				// Cleared first, so a second end event for the same clip is ignored.
				playingUrl = null;
				showState(2);
			}
		}
	}
}
