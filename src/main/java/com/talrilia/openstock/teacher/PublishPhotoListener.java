package com.talrilia.openstock.teacher;

import com.talrilia.openstock.widget.PublishPhotoList;

/**
 * 发表图片选取监听器
 * 
 */
class PublishPhotoListener implements PublishPhotoList.PublishPhotoListListener {

    final PublishActivity activity;

    PublishPhotoListener(PublishActivity activity) {
        this.activity = activity;
    }

    /**
     * A request to add photos opens the gallery picker again.
     */
    @Override
    public void onAddPhoto() {
        activity.openGalleryPicker();
    }
}
