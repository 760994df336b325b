/*
 * Equal selection start and end means nothing is selected, so the tap was not on a link. Only then
 * does the view's clickListener field, if set, get the tapped view.
 */
package com.talrilia.openstock.teacher.widget;

import android.view.View;

/**
 * A tap on an AutoLinkTextView goes to its own click listener, unless the tap picked a link (a
 * link tap leaves the link selected).
 */
class LinkClickListener implements View.OnClickListener {
    final AutoLinkTextView view;

    LinkClickListener(AutoLinkTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.getSelectionStart() == view.getSelectionEnd() && view.clickListener != null) {
            view.clickListener.onClick(v);
        }
    }
}
