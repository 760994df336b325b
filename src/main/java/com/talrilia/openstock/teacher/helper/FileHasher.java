/*
 * Reads the file in 8 KB chunks on a new background thread and feeds them to an MD5 digest. The
 * 16-byte result becomes 32 lower-case hex characters, which are posted to the main thread's
 * handler. Any exception, from a missing file to a read error, turns into null.
 */
package com.talrilia.openstock.teacher.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Computes a file's MD5 off the main thread and hands the hex digest back on it.
 */
public class FileHasher {

    public interface HashCallback {
        /** md5 is the lower-case hex digest, or null when the file can't be read. */
        void onHashed(String md5);
    }

    public void hashFile(final File file, final HashCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String md5 = md5(file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHashed(md5);
                    }
                });
            }
        }, "FileHasher").start();
    }

    /**
     * Package-private and static, so it can also be run synchronously on whatever thread calls it.
     */
    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop; an empty file feeds nothing and
            // yields the MD5 of zero bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros and prints a negative byte as its unsigned form: 0x0a
                // becomes 0a and -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
