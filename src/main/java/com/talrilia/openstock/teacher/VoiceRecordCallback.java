package com.talrilia.openstock.teacher;

import com.talrilia.base.log.Logger;
import com.talrilia.openstock.audio.RecordManager;

/**
 * amr result
 */
class VoiceRecordCallback implements RecordManager.RecordResultListener {

    final LiveRoomActivity activity;

    VoiceRecordCallback(LiveRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * The recorded file path is handed to uploadVoice as is.
     */
    @Override
    public void onRecordFinished(String path) {
        Logger.debug("recoder", "ACTION_UP path=" + path);
        activity.uploadVoice(path);
    }
}
