/*
 * Turns byte counts into a percent and posts it to the UI thread, where the upload bar is set.
 */
package com.talrilia.openstock.widget;

import com.talrilia.base.http.ProgressListener;

/** Upload progress of the clip, shown on the upload bar; arrives on an OkHttp thread. */
class AudioUploadListener implements ProgressListener {
    final PublishView publishView;

    AudioUploadListener(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void onProgress(long currentBytesCount, long totalBytesCount) {
        if (totalBytesCount > 0) {
            // Computed in long before the cast, e.g. 512000 of 2048000 gives 25; a zero or unknown
            // total is skipped, so there is never a division by zero.
            final int percent = (int) (currentBytesCount * 100 / totalBytesCount);
            publishView.post(new Runnable() {
                @Override
                public void run() {
                    publishView.uploadProgress.setProgress(percent);
                }
            });
        }
    }
}
