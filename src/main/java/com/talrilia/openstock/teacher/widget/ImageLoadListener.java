/*
 * Picasso calls one of these on the main thread after loading into the page's image view. Both
 * outcomes end the spinner the same way, and the adapter reference is kept but never read.
 */
package com.talrilia.openstock.teacher.widget;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * Hides a viewer page's progress bar once Picasso has shown its image, or its error image.
 */
class ImageLoadListener implements Callback {
    final ImageDetailsView.ImagePagerAdapter adapter;
    final ProgressBar progressBar;

    ImageLoadListener(ImageDetailsView.ImagePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
    }
}
