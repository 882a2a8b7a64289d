/*
 * Lists what Animator does to a view: move, set, blink, fade, reset or nothing.
 */
package com.welsavel.shoecarnival.base.animation;

public enum AnimationEffect { MOVE_LEFT, MOVE_RIGHT, MOVE_UP, MOVE_DOWN, WHITE_BLINK, RED_BLINK, FADE_BLINK, FADE_IN, FADE_OUT, RESET_POSITION, SET_LEFT, SET_RIGHT, SET_UP, SET_DOWN, DO_NOTHING, MOVE_WITH_FLAGS, MOVE_BY_WITH_FLAGS}
