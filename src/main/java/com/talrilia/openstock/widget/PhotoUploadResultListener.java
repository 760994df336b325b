/*
 * Passes the photo list's final upload outcome to PublishView: true after every photo is sent, or
 * false on the first failure.
 */
package com.talrilia.openstock.widget;

class PhotoUploadResultListener implements PublishPhotoList.UploadResultListener {
    final PublishView publishView;

    PhotoUploadResultListener(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void onUploadResult(boolean success) {
        publishView.onPhotoUploaded(success);
    }
}
