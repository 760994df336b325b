/*
 * Holds the image cache directory in static state: creating an instance while path is non-empty
 * makes that directory and stores it, and setCacheDir can replace it at any time.
 */
package com.talrilia.openstock.user;

import java.io.File;

/**
 * Where the image loader keeps its files: path, when set, names the directory; otherwise the one
 * the loader sets is used.
 */
public class CacheDirectory {

    public static String path;

    private static File cacheDir;

    public CacheDirectory() {
        if (path != null && !path.isEmpty()) {
            File dir = new File(path);
            dir.mkdirs();
            cacheDir = dir;
        }
    }

    public static void setCacheDir(File dir) {
        cacheDir = dir;
    }

    public static File getCacheDir() {
        return cacheDir;
    }
}
