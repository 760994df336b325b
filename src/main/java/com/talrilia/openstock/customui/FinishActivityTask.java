/*
 * Runnable that finishes the activity held by the given TitleBar when it runs.
 */
package com.talrilia.openstock.customui;

class FinishActivityTask implements Runnable {
    final TitleBar titleBar;
    FinishActivityTask(TitleBar titleBar) {
        this.titleBar = titleBar;
    }
    @Override
    public void run() {
        titleBar.activity.finish();
    }
}
