/*
 * Wraps an OkHttp response body so that reading it reports progress. The content type and length
 * come from the wrapped body, and source() puts a counting source under a single cached buffer.
 * Each read tells the listener the running total, the wrapped body's length and whether the end
 * was reached, on whichever thread is reading.
 */
package utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that wraps another and reports the bytes read so far on every read.
 */
public class ProgressInterceptor extends ResponseBody {
    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressInterceptor(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so every caller of source() shares one buffer and one running
        // total; building a second wrapper would restart the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(counting(body.source()));
        }
        return bufferedSource;
    }

    private Source counting(Source source) {
        return new ForwardingSource(source) {
            // Kept inside the anonymous source, so it counts only bytes read through this wrapper.
            private long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read returns -1 once the source is exhausted.
                if (bytesRead != -1) {
                    totalBytesRead += bytesRead;
                }
                // Called on every read, including the final one that returns -1, which is the only
                // call with done set. For a 10-byte body read as 6 then 4 bytes, the listener gets
                // (6, 10, false), (10, 10, false) and then (10, 10, true). contentLength() may be
                // -1 when the length is unknown.
                listener.update(totalBytesRead, body.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

    /**
     * bytesRead is the running total, not the size of the last chunk.
     */
    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }
}
