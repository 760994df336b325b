/*
 * galleryfinal ImageLoader that uses Picasso to draw local photos for the publish screen.
 * clearMemoryCache does nothing.
 */
package com.talrilia.openstock.teacher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import com.talrilia.openstock.R;

import java.io.File;

/**
 * 发表图片加载器
 * 
 */
class PublishImageLoader implements ImageLoader {

    final PublishActivity activity;

    PublishImageLoader(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearMemoryCache() {
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int w, int h) {
        // Uses the Activity argument, not the field. The image is loaded from a local file,
        // resized to w by h, fitted with centerInside and decoded as RGB_565, with the default
        // photo shown while loading and on error.
        com.squareup.picasso.Picasso.with(activity).load(new File(path)).placeholder(R.drawable.ic_gf_default_photo)
                .error(R.drawable.ic_gf_default_photo).resize(w, h).config(Bitmap.Config.RGB_565).centerInside().into(imageView);
    }
}
