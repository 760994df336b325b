/*
 * Empties the image cache's cold tier when run; a null cold tier is skipped.
 */
package com.talrilia.openstock.image;

class CacheTrimTask implements Runnable {
    final ImageCache cache;

    CacheTrimTask(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        if (cache.coldCache != null) {
            cache.coldCache.evictAll();
        }
    }
}
