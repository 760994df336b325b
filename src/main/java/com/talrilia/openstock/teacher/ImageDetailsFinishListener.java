/*
 * Finishes its ImageDetailsActivity on any click of the view it is attached to.
 */
package com.talrilia.openstock.teacher;

import android.view.View;

/**
 * A single tap on the image viewer closes it.
 */
class ImageDetailsFinishListener implements View.OnClickListener {
    final ImageDetailsActivity activity;

    ImageDetailsFinishListener(ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
