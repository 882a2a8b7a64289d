/*
 * Sink for one HTTP/2 stream's outgoing body: it buffers written bytes and sends them as DATA
 * frames within the stream's flow-control window. Stream state is checked and updated under the
 * stream's lock. The frame itself is written outside that lock, with each part guarded by the
 * stream's write timeout. close sends any remainder with the end-of-stream flag, then marks the
 * sink closed and flushes the connection writer.
 */
package http2;

import encoding.Buffer;
import encoding.Sink;
import encoding.Timeout;

import util.Util;

public final class DataSink implements Sink {
    public final Buffer buffer;
    public boolean closed;
    public final boolean outFinished;
    public final Http2Stream stream;

    @Override
    public final Timeout timeout() {
        return this.stream.writeTimeout;
    }

    public DataSink(Http2Stream stream, boolean outFinished) {
        this.stream = stream;
        this.outFinished = outFinished;
        this.buffer = new Buffer();
    }

    @Override
    public final void write(Buffer source, long byteCount) {
        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        Buffer buffer = this.buffer;
        buffer.write(source, byteCount);
        // 16384 is the default HTTP/2 maximum frame size; any smaller remainder waits for flush or
        // close.
        while (buffer.size >= 16384L) {
            emitDataFrame(false);
        }
    }

    /**
     * While the window is used up, waits under the stream lock unless the sink is finished, closed
     * or the stream has an error, then reserves as many buffered bytes as the window allows. The
     * finish flag is sent only when finishStream is true and this frame empties the buffer. With a
     * maximum of 65535, a total of 60000 and 16384 bytes buffered, 5535 bytes go out without the
     * flag.
     */
    public final void emitDataFrame(boolean finishStream) {
        Http2Stream stream = this.stream;
        long min;
        boolean finished;
        synchronized (stream) {
            stream.writeTimeout.enter();
            try {
                while (stream.writeBytesTotal >= stream.writeBytesMaximum && !this.outFinished && !this.closed
                        && stream.errorCode() == null) {
                    stream.waitForIo();
                }
            } finally {
                stream.writeTimeout.exitAndThrowIfTimedOut();
            }
            // Throws if the stream was closed or reset while waiting.
            stream.checkOutNotClosed();
            min = Math.min(stream.writeBytesMaximum - stream.writeBytesTotal, this.buffer.size);
            stream.writeBytesTotal += min;
            finished = finishStream && min == this.buffer.size;
        }
        this.stream.writeTimeout.enter();
        try {
            Http2Stream stream2 = this.stream;
            stream2.connection.writeData(stream2.id, finished, this.buffer, min);
        } finally {
            this.stream.writeTimeout.exitAndThrowIfTimedOut();
        }
    }

    @Override
    public final void flush() {
        Http2Stream stream = this.stream;
        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        synchronized (stream) {
            stream.checkOutNotClosed();
        }
        while (this.buffer.size > 0L) {
            emitDataFrame(false);
            // The connection writer is flushed after each frame, so data leaves as it is emitted.
            this.stream.connection.writer.flush();
        }
    }

    @Override
    public final void close() {
        Http2Stream stream = this.stream;
        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        int zero;
        int noError;
        synchronized (stream) {
            // Repeat calls return without writing anything.
            if (this.closed) {
                return;
            }
            ErrorCode errorCode = stream.errorCode();
            zero = 0;
            noError = errorCode == null ? 1 : 0;
        }
        Http2Stream stream2 = this.stream;
        // Skipped when the stream's sink is already out-finished. Otherwise buffered bytes go out
        // with the flag on the last frame, and an empty final frame is sent only when no error
        // code is set.
        if (!stream2.sink.outFinished) {
            if ((this.buffer.size > 0L ? 1 : zero) != 0) {
                while (this.buffer.size > 0L) {
                    emitDataFrame(true);
                }
            } else if (noError != 0) {
                // Nothing buffered: send an empty final frame.
                stream2.connection.writeData(stream2.id, true, null, 0L);
            }
        }
        // Marked closed only after the final frames are written; then the writer is flushed and
        // the stream may be cancelled.
        synchronized (this.stream) {
            this.closed = true;
        }
        this.stream.connection.writer.flush();
        this.stream.cancelStreamIfNecessary();
    }
}
