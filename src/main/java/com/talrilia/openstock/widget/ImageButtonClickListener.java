/*
 * Passes the clicked view's id to PublishView.switchPanel, the same call the voice button makes,
 * so one method handles both buttons.
 */
package com.talrilia.openstock.widget;

import android.view.View;

/** The photo button: opens, swaps to or closes the photo panel. */
class ImageButtonClickListener implements View.OnClickListener {
    final PublishView publishView;

    ImageButtonClickListener(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void onClick(View v) {
        publishView.switchPanel(v.getId());
    }
}
