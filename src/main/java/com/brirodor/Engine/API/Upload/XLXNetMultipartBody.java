/*
 * Wraps a built multipart body so its bytes pass through a forwarding sink. Before each chunk is
 * passed on, the sink waits on the config's suspension flag, adds the chunk's size to a running
 * count and reports it to the progress listener. Length and media type are taken unchanged from
 * the wrapped body.
 */
package com.brirodor.Engine.API.Upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class XLXNetMultipartBody extends RequestBody {
    private RequestBody delegate;
    private XLXNetProgressListener progressListener;
    private XLXNetConfig config;
    private long bytesWritten;
    private long totalBytes;

    public XLXNetMultipartBody(RequestBody delegate,XLXNetProgressListener prograssListener,XLXNetConfig config) {
        this.delegate = delegate;
        this.progressListener = prograssListener;
        this.config = config;
    }

    @Override
    public long contentLength() throws IOException {
        return this.delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // Reset on every writeTo, so a repeated write restarts the count from zero; totalBytes is
        // -1 when the wrapped body cannot tell its length.
        this.totalBytes = this.contentLength();
        this.bytesWritten = 0;

        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // A suspended upload holds here until it is resumed or cancelled.
                config.awaitResume();
                // Counted and reported before the bytes are forwarded, so bytesWritten reaches
                // totalBytes as the last chunk is handed on.
                bytesWritten += byteCount;
                if(progressListener != null) {
                    progressListener.onProgress(totalBytes, bytesWritten);
                }
                super.write(source, byteCount);
            }
        });

        this.delegate.writeTo(bufferedSink);
        // Without this flush, bytes still held in the Okio buffer never reach the forwarding
        // write, so they are neither sent nor counted.
        bufferedSink.flush();
    }
}
