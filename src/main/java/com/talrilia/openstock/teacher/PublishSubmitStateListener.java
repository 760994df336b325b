/*
 * Keeps PublishActivity's publish button in step with PublishView's validity report. Valid content
 * enables the button and colours its text color_fb6e52, and invalid content disables it and uses
 * color_888888.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.R;
import com.talrilia.openstock.widget.PublishView;

/**
 * 发表提交按钮状态更新回调
 * 
 */
class PublishSubmitStateListener implements PublishView.PublishContentListener {

    final PublishActivity activity;

    PublishSubmitStateListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContentChanged(boolean isValid) {
        if (isValid) {
            activity.publishButton.setEnabled(true);
            activity.publishButton.setTextColor(activity.getResources().getColor(R.color.color_fb6e52));
        } else {
            activity.publishButton.setEnabled(false);
            activity.publishButton.setTextColor(activity.getResources().getColor(R.color.color_888888));
        }
    }
}
