/*
 * Parameters for one image load: URL, target view, requested size, shape mode and activity. obtain
 * reuses a pooled instance when one is there, so its fields may hold earlier values.
 */
package com.talrilia.openstock.image;

import android.widget.ImageView;

import com.talrilia.openstock.BaseActivity;

import java.util.ArrayList;

public class LoadRequest {

    private static ArrayList<LoadRequest> pool = new ArrayList<LoadRequest>(10);
    public String url;
    public ImageView target;
    public int reqWidth;
    public int reqHeight;
    public int mode;
    public BaseActivity activity;

    public static synchronized LoadRequest obtain() {
        if (pool.isEmpty()) {
            return new LoadRequest();
        } else {
            return pool.remove(0);
        }
    }

}
