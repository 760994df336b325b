package com.talrilia.openstock.image;

class HotBitmapCache extends android.support.v4.c.f {
    final ImageCache ref;

    HotBitmapCache(ImageCache imageCache, int maxSize) {
        super(maxSize);
        ref = imageCache;
    }

    /**
     * Hands the key and old value to coldCache.a. The flag and new value are ignored.
     */
    protected void moveToColdCache(boolean evicted, String key, CachedBitmap old, CachedBitmap newv) {
        ref.coldCache.a(key, old);
    }

    protected void a(boolean z, Object obj, Object obj2, Object obj3) {
        moveToColdCache(z, (String) obj, (CachedBitmap) obj2, (CachedBitmap) obj3);
    }

    protected int b(Object obj, Object obj2) {
        return bitmapByteSize((String) obj, (CachedBitmap) obj2);
    }

    /**
     * Counts bytes like ColdBitmapCache, so both tiers measure against one budget.
     */
    protected int bitmapByteSize(String key, CachedBitmap cached) {
        return cached.bitmap.getRowBytes() * cached.bitmap.getHeight();
    }
}
