/*
 * Drives press-to-talk recording on the live room's voice button through flags shared on
 * LiveRoomActivity. A press starts RecordManager, marks recording, restyles the button and shows
 * the record dialog. Moves update slideToCancel from how far the finger sits above scrollOffset.
 * Release, cancel or an outside touch closes the dialog, restores the button, clears pending
 * handler messages and stops recording. The recording flag keeps a second down event from
 * restarting the recorder and keeps an up event without a recording from stopping it.
 */
package com.talrilia.openstock.teacher;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.talrilia.base.log.Logger;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.audio.RecordManager;

/**
 * 语音录制按钮OnTouch响应器
 * 
 */
class LiveRoomVoiceTouchListener implements OnTouchListener {

    final LiveRoomActivity activity;

    LiveRoomVoiceTouchListener(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        float offsetY = 0.0f;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 开始录制
            try {
                // recording is set only after startRecording returns, so a throw there leaves the
                // flag false and the button unchanged.
                if (!activity.recording) {
                    Logger.error("recoder", "ACTION_DOWN");
                    RecordManager.getInstance().startRecording();
                    activity.recording = true;
                    // Each new press starts with slideToCancel cleared, so a cancel from an
                    // earlier press does not carry over.
                    activity.slideToCancel = false;
                    activity.voiceButton.setText(R.string.voice_action_up);
                    activity.voiceButton.setBackgroundResource(R.drawable.comment_edittext_focused_bg);
                    activity.showRecordDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            // 停止录制
            try {
                if (activity.recordDialog.isShowing()) {
                    activity.recordDialog.dismiss();
                }
                // slideToCancel, set by this press's last MOVE, adds the cancel toast (and the clip is
                // then not sent). stopRecording runs either way.
                if (activity.recording) {
                    // 如果已向上取消则发出取消提示
                    if (activity.slideToCancel) {
                        ToastUtil.showTextCentered(activity.context, "取消发送");
                    }
                    Logger.error("recoder", "ACTION_UP");
                    activity.recording = false;
                    activity.voiceButton.setText(R.string.voice_action_down);
                    activity.voiceButton.setBackgroundResource(R.drawable.comment_edittext_normal_bg);
                    // Drops pending what=1 messages on voiceSizeHandler before the recorder is
                    // stopped.
                    activity.voiceSizeHandler.removeMessages(1);
                    RecordManager.getInstance().stopRecording();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            offsetY = ev.getY();
            // A finger more than 50 pixels above scrollOffset flags a cancel. For example, 300 -
            // 240 = 60 sets slideToCancel.
            if (activity.scrollOffset - offsetY > 50) {
                activity.slideToCancel = true;
            } else {
                activity.slideToCancel = false;
            }
            break;
        default:
            break;
        }
        // Returning true consumes every event, so the button keeps receiving MOVE and UP events
        // for the whole press.
        return true;
    }
}
