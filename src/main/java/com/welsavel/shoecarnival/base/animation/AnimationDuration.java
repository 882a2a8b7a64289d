/*
 * Names the animation lengths Animator uses, each in milliseconds, from INSTANT at 0 to
 * ATTENTION_SLOW at 600.
 */
package com.welsavel.shoecarnival.base.animation;

public enum AnimationDuration {

    INSTANT (0), TITLE_INTRO (500), CONTENT_INTRO (350), CONTENT_TRANSITION(400), CONTENT_TRANSITION_FAST(250), ATTENTION_FAST(200), ATTENTION_MEDIUM(400), ATTENTION_SLOW(600);

    int duration;

    AnimationDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
