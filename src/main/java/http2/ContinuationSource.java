/*
 * Source that reads an HTTP/2 header block spread over a frame and the CONTINUATION frames after
 * it, and yields only payload bytes. read serves bytes from the current frame while bytesLeft is
 * positive. At zero it skips that frame's padding and, unless END_HEADERS was set, parses and
 * checks the next 9-byte frame header. The public fields hold the state of the frame being
 * consumed; with all of them at zero, the first read expects a CONTINUATION header.
 */
package http2;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Source;
import okio.Timeout;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.internal.Util;
import okhttp3.internal.http2.Http2;
import okhttp3.internal.http2.Http2Reader;

public final class ContinuationSource implements Source {
    public int bytesLeft;
    public int flags;
    public int frameLength;
    public int padding;
    public final BufferedSource source;
    public int streamId;

    @Override
    public final Timeout timeout() {
        return this.source.timeout();
    }

    public ContinuationSource(BufferedSource source) {
        this.source = source;
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        try {
            int left;
            BufferedSource source;
            while (true) {
                left = this.bytesLeft;
                source = this.source;
                if (left != 0) {
                    break;
                }
                source.skip(this.padding);
                this.padding = 0;
                // Flag bit 4 is END_HEADERS: once the frame just finished carried it, the block is
                // complete and read reports end of stream.
                if ((this.flags & 4) != 0) {
                    return -1L;
                }
                int previousStreamId = this.streamId;
                // Frame header order: 24-bit length, type byte, flags byte, then a 31-bit stream
                // id with the reserved top bit masked off.
                this.frameLength = this.bytesLeft = Util.readMedium(source);
                int type = source.readByte() & 0xff;
                this.flags = source.readByte() & 0xff;
                Logger logger = Http2Reader.Companion.getLogger();
                if (logger.isLoggable(Level.FINE)) {
                    ByteString prefix = Http2.CONNECTION_PREFACE;
                    logger.fine(Http2.INSTANCE.frameLog(true, this.streamId, this.frameLength, type, this.flags));
                }
                int newStreamId = this.streamId = source.readInt() & 0x7fffffff;
                if (type != 9) {
                    throw new IOException(type + " != TYPE_CONTINUATION");
                }
                // Each CONTINUATION frame must stay on the same stream; a zero-length frame just
                // loops to the next header.
                if (newStreamId != previousStreamId) {
                    throw new IOException("TYPE_CONTINUATION streamId changed");
                }
            }
            // Never reads past the current frame. With byteCount 8192 and 100 bytes left, at most
            // 100 are read, and bytesLeft drops by the count actually returned.
            long read = source.read(sink, Math.min(byteCount, left));
            if (read == -1L) {
                return -1L;
            }
            this.bytesLeft -= (int) read;
            return read;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Closing leaves the underlying source open.
     */
    @Override
    public final void close() {
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
