/*
 * Routes the top-bar back click through PublishActivity.onBackPressed, so it behaves the same as
 * the system back key.
 */
package com.talrilia.openstock.teacher;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 发表页顶部返回键监听器
 * 
 */
class PublishBackClickListener implements OnClickListener {

    final PublishActivity activity;

    PublishBackClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
