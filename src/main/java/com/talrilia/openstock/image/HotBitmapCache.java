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
    protected void moveToColdCache(boolean evicted, String key, CachedBitmap old, CachedBitmap newv) {
        ref.coldCache.put(key, old);
    }

    @Override
    protected void entryRemoved(boolean z, String obj, CachedBitmap obj2, CachedBitmap obj3) {
        moveToColdCache(z, obj, obj2, obj3);
    }

    @Override
    protected int sizeOf(String obj, CachedBitmap obj2) {
        return bitmapByteSize(obj, obj2);
    }

    /**
     * Counts bytes like ColdBitmapCache, so both tiers measure against one budget.
     */
    protected int bitmapByteSize(String key, CachedBitmap cached) {
        return cached.bitmap.getRowBytes() * cached.bitmap.getHeight();
    }
}
