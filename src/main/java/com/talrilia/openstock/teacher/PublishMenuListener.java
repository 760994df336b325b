/*
 * Maps a PublishSelectPopup choice onto PublishActivity. 0 finishes the activity; 1, 2 and 3
 * switch its publishView to word, photo or audio input; any other value is ignored.
 */
package com.talrilia.openstock.teacher;

/**
 * 发表菜单选择监听器
 * 
 */
class PublishMenuListener implements PublishSelectPopup.PublishSelectListener {

    final PublishActivity activity;

    PublishMenuListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int choice) {
        switch (choice) {
        case 0:
            activity.finish();
            break;
        case 1:
            activity.publishView.selectWord();
            break;
        case 2:
            activity.publishView.selectPhoto();
            break;
        case 3:
            activity.publishView.selectAudio();
            break;
        default:
            break;
        }
    }
}
