/*
 * Each loadBytes call starts a new thread. That thread decodes the file at path twice, first only
 * its bounds and then its pixels with a power-of-two sample size. It compresses the result to JPEG
 * at quality 80 and posts the bytes to a main-looper handler. One loader serves one path; calling
 * loadBytes again starts another thread.
 */
package com.talrilia.openstock.teacher.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

/**
 * Reads a picture off the main thread, scaled to at most 1280 px a side, and hands back its JPEG
 * bytes on the main thread (null when it can't be read).
 */
public class BitmapLoader {

    public interface BytesCallback {
        void onBytesLoaded(byte[] bytes);
    }

    private static final int MAX_SIDE = 1280;

    private final String path;

    public BitmapLoader(String path) {
        this.path = path;
    }

    public void loadBytes(final BytesCallback callback) {
        // The handler is bound to the main looper, not the caller's, so the callback runs on the
        // main thread whichever thread called loadBytes.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] bytes = load();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBytesLoaded(bytes);
                    }
                });
            }
        }, "BitmapLoader").start();
    }

    private byte[] load() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits: a 4000x3000 photo gives 4000/2=2000, then
        // 4000/4=1000, so sample 4 and about a 1000x750 bitmap. When the bounds can't be read the
        // sizes aren't positive, the loop stops at 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // Recycled once compressed, since only the bytes are handed on and large bitmaps are heavy
        // on memory.
        bitmap.recycle();
        return out.toByteArray();
    }
}
