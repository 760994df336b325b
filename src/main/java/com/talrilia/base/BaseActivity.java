/*
 * Gives every screen the same start-up order and two helpers. onCreate records the activity as
 * context, sets the layout from getLayoutId, then calls initViews, initView and initData, so data
 * setup can rely on views already being bound.
 */
package com.talrilia.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the teacher screens: onCreate sets the layout from getLayoutId(), then runs the view
 * hook (subclasses name it initViews or initView) and then initData.
 */
public abstract class BaseActivity extends FragmentActivity {

    public Context context;

    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run, so they can already use context.
        context = this;
        setContentView(getLayoutId());
        initViews();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public Handler getMainHandler() {
        // Created on first use and bound to the main looper, so posted work runs on the UI thread
        // whichever thread posts it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
