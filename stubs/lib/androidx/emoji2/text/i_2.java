package androidx.emoji2.text;

/**
 * Stand-in for emoji2's EmojiCompat.GlyphChecker (emoji2 is not served here): the check whether the
 * system font draws an emoji. app/ui/ConfigSource takes one.
 */
public interface i_2 {
}
