/*
 * Connects PublishActivity's publish button to its publishView. submit() decides whether anything
 * is sent, and the activity's shared loadingDialog appears only in that case.
 */
package com.talrilia.openstock.teacher;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 发表按钮点击监听器，提交成功时显示加载框
 * 
 */
class PublishButtonClickListener implements OnClickListener {

    final PublishActivity activity;

    PublishButtonClickListener(PublishActivity activity) {
        this.activity = activity;
    }


    /**
     * The loading dialog shows only when submit() returns true. A rejected submission shows
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (activity.publishView.submit()) {
            activity.loadingDialog.show();
        }
    }
}
