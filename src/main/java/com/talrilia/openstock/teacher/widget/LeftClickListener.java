/*
 * Forwards the left-image tap to TopBar's listener field, read at click time, so a listener set or
 * cleared later takes effect without registering anew.
 */
package com.talrilia.openstock.teacher.widget;

import android.view.View;

/**
 * TopBar's left image: tells the bar's listener, when one is set.
 */
class LeftClickListener implements View.OnClickListener {
    final TopBar topBar;

    LeftClickListener(TopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onClick(View v) {
        if (topBar.listener != null) {
            topBar.listener.onLeftClick();
        }
    }
}
