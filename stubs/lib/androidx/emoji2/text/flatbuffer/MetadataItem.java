package androidx.emoji2.text.flatbuffer;

import java.nio.ByteBuffer;

/**
 * Stand-in for emoji2's flatbuffer MetadataItem (emoji2 is not served here): its buffer (b), its
 * position in it (a) and the offset of a field from its vtable (a(int)).
 */
public abstract class MetadataItem {
    public ByteBuffer b;
    public int a;

    public abstract int a(int vtableOffset);
}
