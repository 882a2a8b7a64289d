package androidx.emoji2.text;

import android.text.style.ReplacementSpan;

/**
 * Stand-in for emoji2's EmojiSpan (emoji2 is not served here): the span that draws one emoji, which
 * app/ui/ConfigSource.deleteSpanAtCursor deletes whole.
 */
public abstract class w_2 extends ReplacementSpan {
}
