/*
 * Hands the clicked view's id to PublishView.switchPanel, which picks the panel by that id.
 */
package com.talrilia.openstock.widget;

import android.view.View;

/** The voice button: opens, swaps to or closes the voice panel. */
class AudioButtonClickListener implements View.OnClickListener {
    final PublishView publishView;

    AudioButtonClickListener(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void onClick(View v) {
        publishView.switchPanel(v.getId());
    }
}
