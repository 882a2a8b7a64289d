package ai.meldavex.inapp;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Turns the name of an in-app message's entry or exit effect into its animation. */
final class AnimationMatcher {
    private AnimationMatcher() {
    }

    /** Null for an effect it does not know; phase ("entry" or "exit") does not change a fade. */
    static Animation match(String effect, Context context, String phase) {
        // A null effect throws NullPointerException, because switching on a String calls its
        // hashCode.
        switch (effect) {
            case "fadein":
                return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            case "fadeout":
                return AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            default:
                return null;
        }
    }
}
