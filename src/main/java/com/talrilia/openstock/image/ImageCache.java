/*
 * Two-tier memory cache of bitmaps keyed by URL. New bitmaps go into the hot tier; entries pushed
 * out of it drop into the cold tier, which is emptied shortly after it last loses an entry. A
 * lookup that misses the hot tier takes the entry out of the cold tier and puts it back into the
 * hot one.
 */
package com.talrilia.openstock.image;

import android.util.Log;

public class ImageCache {

    final android.support.v4.util.LruCache<String, CachedBitmap> coldCache;
    private final android.support.v4.util.LruCache<String, CachedBitmap> hotCache;

    private static int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 5);

    public ImageCache() {
        long maxMem = Runtime.getRuntime().maxMemory();
        // Budget is 1 MB below 20 MB of heap, else a fifth of the heap capped at 5 MB; e.g. a 64
        // MB heap gives 5 MB, one third cold and two thirds hot.
        if (maxMem < 20 * 1024 * 1024) {
            maxCacheSize = 1 * 1024 * 1024;
        } else {
            maxCacheSize = Math.min((int) (maxMem / 5), 5 * 1024 * 1024);
        }

        coldCache = new ColdBitmapCache(this, maxCacheSize / 3);
        hotCache = new HotBitmapCache(this, maxCacheSize * 2 / 3);
    }

    public void putBitmap(String key, CachedBitmap bitmap) {
        if (key != null && bitmap != null) {
            synchronized (hotCache) {
                hotCache.put(key, bitmap);
            }
        }
    }

    public CachedBitmap getBitmap(String key) {
        CachedBitmap cached = null;
        if (key == null) {
            return null;
        } else
            synchronized (hotCache) {
                cached = hotCache.get(key);
                if ("http://203.0.113.36/mncgpic/2.png".equals(key)) {
                    Log.e("ddd", "downloadUrl: " + key + ":" + cached);
                }
                if (cached == null) {
                    cached = coldCache.remove(key);
                    if (cached != null) {
                        hotCache.put(key, cached);
                    }
                }
            }
        return cached;
    }

    Runnable trimTask = new CacheTrimTask(this);
}
