/*
 * Starts PublishActivity from the tapped view's own context, so it works wherever the tile is
 * shown; the adapter reference is kept but never read here.
 */
package com.talrilia.openstock.teacher.feed;

import android.view.View;

import com.talrilia.openstock.teacher.PublishActivity;

/**
 * The "add moment" tile at the top of the moments list opens the publish screen.
 */
class ImageClickListener implements View.OnClickListener {

    final ArticleAdapter adapter;

    ImageClickListener(ArticleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PublishActivity.start(v.getContext());
    }
}
