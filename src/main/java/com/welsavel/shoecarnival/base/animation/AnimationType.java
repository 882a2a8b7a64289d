/*
 * Picks the interpolator and direction sign Animator uses for an effect.
 */
package com.welsavel.shoecarnival.base.animation;

public enum AnimationType { INTRO, EDGE_LOOP, TRANSITION, ATTENTION, MOTION }
