/*
 * Base activity that reports every resume and pause to the Umeng analytics agent, each time after
 * the parent lifecycle method has run.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.BaseActivity;

public abstract class BaseTrainingActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

}
