/*
 * Downloads the whole body into memory and then hands it to ImageLoader.saveToDisk in one piece.
 * The result stays -1 for exceptions, aborts and empty bodies, and takes the HTTP status for
 * non-200 replies. It becomes 0 only after the save returns.
 */
package com.talrilia.openstock.imageloader;

import android.util.Log;

import com.talrilia.openstock.image.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image url into the disk cache (ImageLoader.saveToDisk). abort() may come from
 * another thread and stops a fetch in flight; reset() makes a pooled fetcher usable again.
 * Result code 0 means the bytes were stored.
 */
public class RemoteFetcher {

    private final boolean useCaches;
    private volatile boolean aborted;
    private volatile HttpURLConnection connection;
    private Integer resultCode = -1;

    public RemoteFetcher(boolean useCaches) {
        this.useCaches = useCaches;
    }

    public void fetch(String url) {
        // Cleared first, so a reused fetcher never reports the previous url's outcome.
        resultCode = -1;
        InputStream in = null;
        try {
            if (aborted) return;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A status such as 404 becomes the result code itself, so any value other than 0
                // and -1 is an HTTP status.
                resultCode = connection.getResponseCode();
                return;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while (!aborted && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // An abort in mid-stream or an empty body saves nothing and leaves -1.
            if (aborted || out.size() == 0) return;
            ImageLoader.saveToDisk(url, out.toByteArray());
            resultCode = 0;
        } catch (Exception e) {
            // This also catches the exception that a concurrent abort causes when it disconnects
            // under a blocked read.
            Log.e("RemoteFetcher", url, e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            if (connection != null) connection.disconnect();
            connection = null;
        }
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public void abort() {
        aborted = true;
        // Reads the volatile field once, so the null check and the disconnect use the same
        // connection even if fetch clears the field meanwhile.
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public void reset() {
        aborted = false;
        resultCode = -1;
    }
}
