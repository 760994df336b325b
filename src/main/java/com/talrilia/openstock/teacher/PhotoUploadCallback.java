package com.talrilia.openstock.teacher;

import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.helper.BitmapLoader;

/**
 * 图片上传
 */
class PhotoUploadCallback implements BitmapLoader.BytesCallback {

    final LiveRoomActivity activity;
    final int index;

    PhotoUploadCallback(LiveRoomActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * index is a position in selectedPhotos, which must still hold that entry when the bytes
     * arrive. Each upload result starts the next index. A picture that can't be read (null) goes
     * up empty, which the server refuses, so the upload fails.
     */
    @Override
    public void onBytesLoaded(byte[] bytes) {
        TeacherApi.getInstance().uploadPhoto(activity.selectedPhotos.get(index).getPhotoPath(), bytes != null ? bytes : new byte[0],
                new UploadProgressListener(this), new UploadResultCallback(this));
    }
}
