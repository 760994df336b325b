/*
 * Ends the clip upload either way by swapping the upload bar back for the player, then tells
 * PublishView whether the upload worked.
 */
package com.talrilia.openstock.widget;

import android.view.View;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.ResultCallback;
import com.talrilia.openstock.teacher.bean.UploadResult;

/** The clip's upload reply: code "1" with a url is the clip's address for the publish. */
class AudioUploadResultListener implements ResultCallback<UploadResult> {
    final PublishView publishView;

    AudioUploadResultListener(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void onSuccess(UploadResult result) {
        publishView.uploadProgress.setVisibility(View.GONE);
        publishView.audioPlayer.setVisibility(View.VISIBLE);
        // A null result, another code or an empty url counts as failure and leaves audioUrl as it
        // was.
        if (result != null && "1".equals(result.getCode()) && result.getUrl() != null && result.getUrl().length() > 0) {
            // Stored before onAudioUploaded, so that call can read the url.
            publishView.audioUrl = result.getUrl();
            publishView.onAudioUploaded(true);
        } else {
            publishView.onAudioUploaded(false);
        }
    }

    @Override
    public void onError(RequestError error) {
        publishView.uploadProgress.setVisibility(View.GONE);
        publishView.audioPlayer.setVisibility(View.VISIBLE);
        publishView.onAudioUploaded(false);
    }
}
