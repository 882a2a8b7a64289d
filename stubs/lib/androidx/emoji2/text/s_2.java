package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (private, and emoji2
 * is not served here): its lock (r), its loading executor (t) and load (f).
 */
public abstract class s_2 {
    public final Object r = new Object();
    public ThreadPoolExecutor t;

    public abstract void f(n_2 callback);
}
