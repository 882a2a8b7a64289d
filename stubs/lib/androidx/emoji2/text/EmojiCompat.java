package androidx.emoji2.text;

/**
 * Stand-in for emoji2's EmojiCompat (emoji2 is not served here): only its metadata loader
 * callback type, which ai/meldavex/campaign/DispatchTask kind 3 reports a failed load to.
 */
public abstract class EmojiCompat {
    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onFailed(Throwable throwable);
    }
}
