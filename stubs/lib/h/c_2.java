package h;

import android.content.Context;

/**
 * Stand-in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader (package-private, and emoji2
 * is not served here): the context it loads the default emoji font for. Only
 * ai/meldavex/campaign/DispatchTask kind 3, a copy of its loading step, reads it.
 */
public class c_2 {
    public Context o;
}
