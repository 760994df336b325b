/*
 * Forwarding sink that reports the cumulative bytes written to its request body's listener after
 * each write.
 */
package com.talrilia.base.http;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

class ProgressSink extends ForwardingSink {

    final ProgressRequestBody body;
    long bytesWritten = 0L;
    long totalBytes = 0L;

    ProgressSink(ProgressRequestBody body, Sink sink) {
        super(sink);
        this.body = body;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The total is read from the body on the first write; if the length is zero, it is fetched
        // again on every later write.
        if (totalBytes == 0L) {
            totalBytes = body.contentLength();
        }
        bytesWritten += byteCount;
        if (body.listener != null) {
            body.listener.onProgress(bytesWritten, totalBytes);
        }
    }

}
