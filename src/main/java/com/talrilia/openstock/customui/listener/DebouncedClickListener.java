/*
 * Click listener that drops a click on a view id within 1000 ms of the last accepted one, and
 * every click while the given activity is finishing or lacks window focus; subclasses handle
 * accepted clicks in onViewClick.
 */
package com.talrilia.openstock.customui.listener;

import android.util.SparseArray;
import android.view.View;

import com.talrilia.openstock.BaseActivity;

public abstract class DebouncedClickListener implements View.OnClickListener {

    protected SparseArray<Long> lastClickTimes = new SparseArray<Long>();
    private int intervalMs = 1000;

    public DebouncedClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    private BaseActivity activity;

    public abstract void onViewClick(View view);

    @Override
    public void onClick(View v) {
        if (isClickAllowed(v)) {
            lastClickTimes.put(v.getId(), System.currentTimeMillis());
            onViewClick(v);
        }
    }

    protected boolean isClickAllowed(View v) {
        if (activity != null) {
            if (activity.isFinishing() || !activity.hasWindowFocus()) {
                return false;
            }
        }
        Long lastTime = lastClickTimes.get(v.getId());
        if (lastTime == null) {

            return true;
        }
        // With abs, a stored time later than now still counts as elapsed; a click exactly 1000 ms
        // after the last is dropped, since the test is strictly greater.
        return Math.abs(System.currentTimeMillis() - lastTime) > intervalMs;
    }

}
