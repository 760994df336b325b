/*
 * Second LRU tier of ImageCache, sized in bitmap bytes. Each removal, whether eviction,
 * replacement or explicit remove, re-posts the shared trim task 500 ms ahead on the application
 * handler, so the whole cold tier is emptied half a second after its last removal.
 */
package com.talrilia.openstock.image;

import android.os.Handler;

import com.talrilia.openstock.BaseApplication;

class ColdBitmapCache extends android.support.v4.util.LruCache<String, CachedBitmap> {
    final ImageCache ref;

    ColdBitmapCache(ImageCache imageCache, int maxSize) {
        super(maxSize);
        ref = imageCache;
    }

    protected void scheduleTrim(boolean evicted, String key, CachedBitmap oldValue, CachedBitmap newValue) {
        Handler handler = BaseApplication.instance.handler;
        handler.removeCallbacks(ref.trimTask);
        handler.postDelayed(ref.trimTask, 500L);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, CachedBitmap oldValue, CachedBitmap newValue) {
        scheduleTrim(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, CachedBitmap value) {
        return bitmapByteSize(key, value);
    }

    protected int bitmapByteSize(String key, CachedBitmap cached) {
        // Row bytes times height, so the maximum size given to the constructor is in bytes.
        return cached.bitmap.getRowBytes() * cached.bitmap.getHeight();
    }
}
