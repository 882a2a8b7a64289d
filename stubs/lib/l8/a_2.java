package l8;

import android.content.Context;

import androidx.emoji2.text.h_2;

/**
 * Stand-in for emoji2's DefaultEmojiCompatConfig (emoji2 is not served here): finds the device's
 * downloadable emoji font provider. This machine has none, so there is no config.
 */
public abstract class a_2 {
    public static h_2 m(Context context) {
        return null;
    }
}
