/*
 * Records microphone audio to a given path as mono AAC in an MPEG-4 container and reports idle
 * (0), recording (1), stopped (2) and error (-1) to one listener along with that path. A single
 * MediaRecorder is created once, then reset and configured again on each start, so start can be
 * called again after a stop or an error. Amplitude can be polled while recording.
 */
package com.talrilia.openstock.audio;

import android.media.MediaRecorder;
import android.widget.Toast;

import com.talrilia.base.log.Logger;
import com.talrilia.openstock.teacher.common.UserSession;

import java.io.IOException;

public class AudioRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener
{
	private MediaRecorder recorder;
	// 0 idle, 1 recording, 2 stopped, -1 error
	private int state = 0;
	private RecorderListener listener;
	private String outputPath;
	public interface RecorderListener{
		public void onStateChanged(int old, int now, String path);
	}
	
	public AudioRecorder()
	{
		recorder = new MediaRecorder();
	}
	
	/**
	 * MediaRecorder needs the source set before the output format and the encoder set after it;
	 * start() sets the output file after this and before prepare.
	 */
	private void configureRecorder() {
		// from MIC
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// set output format
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioChannels(1);
		recorder.setOnErrorListener(this);
		recorder.setOnInfoListener(this);
	}



	/** 
     * 开始录音 
     */
	public boolean start(String path) {
		outputPath = path;
		// reset puts the recorder back in its initial state so it can be configured again,
		// whatever happened before.
		recorder.reset();
		configureRecorder();
		recorder.setOutputFile(outputPath);
		try {
			recorder.prepare();
			recorder.start();
			setState(1);
		} catch (IllegalStateException e) {
			Logger.error("MediaRecorderLogic", "recording e : " + e);
			// Only a state failure shows the toast; an IOException is only logged before going to
			// the error state.
			Toast.makeText(UserSession.getInstance().getApplicationContext(), "系统录音功能异常", Toast.LENGTH_SHORT).show();
			setState(-1);
			return false;
		} catch (IOException e) {
			Logger.error("MediaRecorderLogic", "recording e : " + e);
			setState(-1);
			return false;
		}
		return true;
	}

	  /** 
     * 读当前的音量大小 
     */

    public int readAmplitude()
    {
    	try
    	{
    	    // getMaxAmplitude gives the peak since the last call; when the recorder is not in a
    	    // valid state it throws, and 0 is returned instead.
    	    return recorder.getMaxAmplitude();
    	}
    	catch(IllegalStateException e)
    	{
    	  return 0;
    	}
    }
    
    public void stop()
    {
		// Only a session in progress is stopped; any exception from stop moves to error instead of
		// stopped.
		if (state == 1) {
			try {
				recorder.stop();
				setState(2);
			} catch (Exception e) {
				setState(-1);
			}
		}
    }

	/** 
     * 读当前的音量大小 
     */

    public int getAmplitude()
    {
    	if(recorder != null){
    		return (recorder.getMaxAmplitude());
    	}else{
			return 0;
		}
    }
	
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		Logger.error("MediaRecorderLogic", "onError  what="+what+" extra="+extra);
		setState(-1);
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		Logger.debug("MediaRecorderLogic", "onInfo  what="+what+" extra="+extra);
	}
	
    private void setState(int newState) {
        if (state != newState) {
            int old = state;
            state = newState;
            if (listener != null) {
                // outputPath is the path from the most recent start, so stop and error events
                // carry that file's path.
                listener.onStateChanged(old, state, outputPath);
            }
        }
    }
    
    public void setListener(RecorderListener listener)
    {
    	this.listener = listener;
    }

	public boolean isRecording() {
		return state==1;
	}
}
