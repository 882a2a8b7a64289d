/*
 * Two helpers over okio buffers. The first takes one text line off the front of a buffer. The
 * second matches the buffer's leading bytes against an okio Options set without consuming
 * anything. The line reader consumes both the text and its terminator, so repeated calls walk a
 * buffer line by line. The matcher walks the options trie and the buffer's circular segment list
 * in step, and it treats a return to the head segment as the end of the data.
 */
package cb;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import okio.Buffer;
import okio.Options;
import okio.Segment;

import java.io.EOFException;

public abstract class a_2 {
    // Lowercase hexadecimal digits as bytes
    public static final byte[] a = "0123456789abcdef".getBytes(Charsets.UTF_8);

    // Reads the line that ends at newlineIndex, dropping a trailing CR, then skips the line terminator
    public static final String a(Buffer buffer, long newlineIndex) throws EOFException {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        // newlineIndex must point at an LF byte already in the buffer, or skip throws
        // EOFException. For "ab\r\n" and index 3, the byte at 2 is CR (13), so "ab" is read and
        // two bytes are skipped. For "ab\n" and index 2, "ab" is read and one byte is skipped.
        // Index 0 gives an empty string.
        if (newlineIndex <= 0 || buffer.getByte(newlineIndex - 1) != 13) {
            String line = buffer.readString(newlineIndex, Charsets.UTF_8);
            buffer.skip(1L);
            return line;
        }
        String line = buffer.readString(newlineIndex - 1, Charsets.UTF_8);
        buffer.skip(2L);
        return line;
    }

    // Walks the options trie over the buffer's leading bytes; returns the matched option index,
    // -1 if nothing matches, or -2 if the data ran out and allowPartial is set
    public static final int b(Buffer buffer, Options options, boolean allowPartial) {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        Intrinsics.checkNotNullParameter(options, "options");
        Segment head = buffer.head;
        // An empty buffer has no head segment, so no option can match.
        if (head == null) {
            return allowPartial ? -2 : -1;
        }
        int pos = head.pos;
        int limit = head.limit;
        byte[] data = head.data;
        Segment segment = head;
        // Holds the last option fully matched so far, returned when a longer match fails; -1 means
        // none yet.
        int prefixIndex = -1;
        int triePos = 0;
        outer: while (true) {
            // Each trie node starts with a scan or select count, then the option index for a match
            // ending at that node, or -1 if none.
            int[] trie = options.getTrie$okio();
            int scanOrSelect = trie[triePos];
            int possiblePrefixIndex = trie[triePos + 1];
            triePos += 2;
            if (possiblePrefixIndex != -1) {
                prefixIndex = possiblePrefixIndex;
            }
            // A null segment means the previous step used the last byte; this node's prefix index
            // has just been recorded, and the walk stops.
            if (segment == null) {
                break;
            }
            int nextStep;
            int nextPos;
            if (scanOrSelect < 0) {
                // Scan: a run of bytes that must all match
                int trieLimit = triePos - scanOrSelect;
                // A scan node of -3 with triePos 2 keeps its bytes at trie[2..4], so trieLimit is
                // 5 and the next step is read from trie[5] once all three match.
                while (true) {
                    nextPos = pos + 1;
                    int byteValue = data[pos] & 255;
                    int nextTriePos = triePos + 1;
                    if (byteValue != trie[triePos]) {
                        return prefixIndex;
                    }
                    boolean scanComplete = nextTriePos == trieLimit;
                    // When a segment is used up, move to the next one in the circular list;
                    // arriving back at head means the buffer has no more bytes.
                    if (nextPos == limit) {
                        Intrinsics.checkNotNull(segment);
                        segment = segment.next;
                        Intrinsics.checkNotNull(segment);
                        nextPos = segment.pos;
                        limit = segment.limit;
                        data = segment.data;
                        if (segment == head) {
                            // The data ended in the middle of a scan, so the result depends on
                            // allowPartial.
                            if (!scanComplete) {
                                break outer;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[nextTriePos];
                        break;
                    }
                    pos = nextPos;
                    triePos = nextTriePos;
                }
            } else {
                // Select: one byte chooses among several branches
                nextPos = pos + 1;
                int byteValue = data[pos] & 255;
                // A select node of n holds n candidate bytes followed by n next steps, so a match
                // at trie[i] takes its step from trie[i + n]. Passing all n bytes without a match
                // means no option continues here.
                int selectLimit = triePos + scanOrSelect;
                while (true) {
                    if (triePos == selectLimit) {
                        return prefixIndex;
                    }
                    if (byteValue == trie[triePos]) {
                        nextStep = trie[triePos + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.next;
                            Intrinsics.checkNotNull(segment);
                            nextPos = segment.pos;
                            limit = segment.limit;
                            data = segment.data;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    triePos++;
                }
            }
            // A non-negative step is a final option index; a negative one is the negated trie
            // position of the next node.
            if (nextStep >= 0) {
                return nextStep;
            }
            triePos = -nextStep;
            pos = nextPos;
        }
        // -2 tells the caller that more bytes could still complete a match.
        if (allowPartial) {
            return -2;
        }
        return prefixIndex;
    }
}
