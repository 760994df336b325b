/*
 * Handler bound to the looper it is given. On message 1 it reads the current recording level from
 * RecordManager and passes it to the activity when it is above 50; other message codes are
 * ignored. Any exception during the read or the update is caught and printed, so it never reaches
 * the looper.
 */
package com.talrilia.openstock.teacher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrilia.base.log.Logger;
import com.talrilia.openstock.audio.RecordManager;

class VoiceSizeHandler extends Handler {

    final LiveRoomActivity activity;

    VoiceSizeHandler(LiveRoomActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                // 当前音量
                int level = RecordManager.getInstance().getLevel();
                // getLevel is called a second time for this log line, so the logged value may
                // differ from level.
                Logger.debug("setVoiceSizeView", "voice size="
                        + RecordManager.getInstance().getLevel());
                // Levels of 50 or below leave the display unchanged, e.g. 50 is skipped while 51
                // is shown.
                if (level > 50) {
                    activity.updateVoiceLevel(level);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
