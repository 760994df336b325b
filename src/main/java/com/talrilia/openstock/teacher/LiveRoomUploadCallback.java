/*
 * Handles the result of uploading a recorded voice clip from the live room. A non-empty returned
 * URL is passed to the activity's sendComment with type 3 and the recorded duration. An empty
 * result or a request error shows a centered failure toast and hides the loading indicator.
 */
package com.talrilia.openstock.teacher;

import android.text.TextUtils;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.HttpCallback;
import com.talrilia.base.log.Logger;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.UploadResult;
import com.talrilia.openstock.teacher.common.UserSession;

/**
 * 直播间语音上传回调
 * 
 */
class LiveRoomUploadCallback implements HttpCallback<UploadResult> {

    final LiveRoomActivity activity;

    LiveRoomUploadCallback(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UploadResult result) {
        if (result != null && !TextUtils.isEmpty(result.getUrl())) {
            String url = result.getUrl();
            activity.sendComment(url, 3, 0L, activity.recordDuration);
            Logger.debug("uploadAudio", "url=" + url);
        } else {
            // The toast uses the application context, and hideLoading is skipped once the activity
            // is finishing.
            ToastUtil.showTextCentered(UserSession.getInstance().getApplicationContext(), activity.getString(R.string.recorder_upload_fail));
            if (!activity.isFinishing()) {
                activity.hideLoading();
            }
        }
    }

    @Override
    public void onError(RequestError error) {
        error.printStackTrace();
        ToastUtil.showTextCentered(UserSession.getInstance().getApplicationContext(), activity.getString(R.string.recorder_upload_fail));
        if (!activity.isFinishing()) {
            activity.hideLoading();
        }
    }
}
