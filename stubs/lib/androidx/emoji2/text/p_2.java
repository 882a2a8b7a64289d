package androidx.emoji2.text;

import androidx.emoji2.text.flatbuffer.MetadataItem;

/**
 * Stand-in for emoji2's EmojiMetadata (emoji2 is not served here): whether the system font has the
 * emoji's glyph (c: 0 unknown, 1 no, 2 yes) and the emoji's metadata item (d).
 */
public abstract class p_2 {
    public int c;

    public abstract MetadataItem d();
}
