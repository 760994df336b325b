/*
 * Progress listener attached to each photo upload; it ignores every progress report and only keeps
 * a link to the upload callback that created it.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.http.ProgressListener;

/**
 * 图片上传progress
 */
class UploadProgressListener implements ProgressListener {

    final PhotoUploadCallback parent;

    UploadProgressListener(PhotoUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onProgress(long progress, long total) {

    }
}
