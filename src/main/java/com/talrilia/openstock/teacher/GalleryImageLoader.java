/*
 * Adapts Picasso to the gallery library's ImageLoader interface so the photo picker can show local
 * image files in its ImageViews. clearMemoryCache does nothing here. displayImage draws with the
 * Activity it is handed, not with the stored live room activity.
 */
package com.talrilia.openstock.teacher;

import android.app.Activity;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import com.talrilia.openstock.R;

import java.io.File;

/**
 * PhotoLoader
 */
class GalleryImageLoader implements ImageLoader {

    final LiveRoomActivity activity;

    GalleryImageLoader(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearMemoryCache() {

    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Loads the path as a local File and shows the default gallery photo both while loading
        // and on failure. The image is scaled to fit inside width by height without cropping.
        com.squareup.picasso.Picasso.with(activity).load(new File(path)).placeholder(R.drawable.ic_gf_default_photo)
                .error(R.drawable.ic_gf_default_photo).resize(width, height).centerInside().into(imageView);
    }
}
