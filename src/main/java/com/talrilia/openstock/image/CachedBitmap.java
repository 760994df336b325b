/*
 * Holds a decoded bitmap with the shape mode and pixel size it was made for.
 */
package com.talrilia.openstock.image;

import android.graphics.Bitmap;

/**
 * <p/>
 * 保存已经下载完的bitmap，可以是原图或和原图外接的view的大小不一致
 */
public class CachedBitmap {
    public int shape;

    public Bitmap bitmap;

    public int height;

    public int width;
}
