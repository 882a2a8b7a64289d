package androidx.emoji2.text;

import android.text.TextPaint;

/**
 * Stand-in for emoji2's DefaultGlyphChecker (package-private, and emoji2 is not served here): the
 * paint it measures with (a) and its per-thread string builder (b), as the copy of its check in
 * app/ui/ConfigSource.hasEmojiGlyph reads them.
 */
public class e_2 implements i_2 {
    public static final ThreadLocal<StringBuilder> b = new ThreadLocal<>();
    public final TextPaint a = new TextPaint();
}
