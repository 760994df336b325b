/*
 * First LRU tier of ImageCache, sized in bitmap bytes; each entry that leaves it, by eviction,
 * replacement or removal, is put into the cold tier.
 */
package com.talrilia.openstock.image;

class HotBitmapCache extends android.support.v4.util.LruCache<String, CachedBitmap> {
    final ImageCache ref;

    HotBitmapCache(ImageCache imageCache, int maxSize) {
        super(maxSize);
        ref = imageCache;
    }

    /**
     * Hands the key and old value to coldCache.put. The flag and new value are ignored.
     */
    protected void moveToColdCache(boolean evicted, String key, CachedBitmap oldValue, CachedBitmap newValue) {
        // On replacement the old bitmap goes to the cold tier under the same key, while the new
        // one stays here.
        ref.coldCache.put(key, oldValue);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, CachedBitmap oldValue, CachedBitmap newValue) {
        moveToColdCache(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, CachedBitmap value) {
        return bitmapByteSize(key, value);
    }

    protected int bitmapByteSize(String key, CachedBitmap cached) {
        return cached.bitmap.getRowBytes() * cached.bitmap.getHeight();
    }
}
