/*
 * Forwards the right-button tap to TopBar's listener field, read at click time, so a listener set
 * or cleared later takes effect without registering anew.
 */
package com.talrilia.openstock.teacher.widget;

import android.view.View;

/**
 * TopBar's right button: tells the bar's listener, when one is set.
 */
class RightClickListener implements View.OnClickListener {
    final TopBar topBar;

    RightClickListener(TopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onClick(View v) {
        if (topBar.listener != null) {
            topBar.listener.onRightClick();
        }
    }
}
