/*
 * Wraps an OkHttp request body so its upload can be tracked. writeTo passes the real sink through
 * a ProgressSink, which counts bytes as the wrapped body writes them and reports them to this
 * object's listener field. Length and media type come straight from the wrapped body.
 */
package com.talrilia.base.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private RequestBody body;

    ProgressListener listener;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        super();
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write gets a counting sink over its own sink, so a retry's body reaches the new one.
        bufferedSink = Okio.buffer(wrapSink(sink));
        body.writeTo(bufferedSink);
        // Flushing pushes the buffered bytes through the counting sink before writeTo returns, so
        // the last chunk is reported too.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ProgressSink(this, sink);
    }

}
