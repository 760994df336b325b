/*
 * ProgressListener for LiveRoomActivity whose onProgress receives a progress and max pair but acts
 * on neither.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.http.ProgressListener;

/**
 * 语音录制进度监听器
 * 
 */
class LiveRoomProgressListener implements ProgressListener {

    final LiveRoomActivity activity;

    LiveRoomProgressListener(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long progress, long max) {

    }

}
