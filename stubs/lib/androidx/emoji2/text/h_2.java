package androidx.emoji2.text;

/**
 * Stand-in for emoji2's FontRequestEmojiCompatConfig (emoji2 is not served here): the config and
 * its metadata loader (a), as the copy of its loading step in ai/meldavex/campaign/DispatchTask
 * kind 3 reads them.
 */
public class h_2 {
    public s_2 a;
}
