/*
 * Mirrors the photo list's count on the photo button's badge, then tells PublishView the content
 * changed, so every add, delete or replace of photos reaches it.
 */
package com.talrilia.openstock.widget;

import android.view.View;

/** Shows the number of picked photos on the photo button; none hides it. */
class PhotoCountChangedListener implements PublishPhotoList.OnPhotoCountChangedListener {
    final PublishView publishView;

    PhotoCountChangedListener(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void onPhotoCountChanged(int count) {
        publishView.photoCountView.setText(String.valueOf(count));
        publishView.photoCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        publishView.notifyContentChanged();
    }
}
