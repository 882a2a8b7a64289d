/*
 * Runs view animations through one static method, performAnimation, which every public helper
 * calls with a fixed type, effect and duration. The type chooses an interpolator and a direction
 * sign. The effect chooses what a ViewPropertyAnimator changes, plus a separate ValueAnimator for
 * colour blinks, and both get the duration. All state is static and shared by every view: screen
 * size from init, which must run first, preset flags that override the next call's arguments, move
 * offsets, and one-shot start and end actions. A view's first animation records its translation in
 * tags for RESET_POSITION and getOriginalX/Y.
 */
package com.welsavel.shoecarnival.base.animation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.welsavel.shoecarnival.R;

public enum Animator {
    INSTANCE;

    /**
     * Offsets for MOVE_WITH_FLAGS and MOVE_BY_WITH_FLAGS, set by instantMove and instantMoveBy;
     * they are never cleared after use.
     */
    private static float xFlag = 0;
    private static float yFlag = 0;

    /**
     * Set only by init and never reset; performAnimation refuses to run while it is false.
     */
    private static boolean init = false;
    private static float screenWidth = 0;
    private static float screenHeight = 0;

    /**
     * When non-null these replace the arguments of the next performAnimation call, which clears
     * them afterwards unless persistFlags is true.
     */
    public static AnimationType typeFlag = null;
    public static AnimationEffect effectFlag = null;
    public static AnimationDuration durationFlag = null;
    /**
     * Midpoint action for the next EDGE_LOOP animation; cleared together with the other flags.
     */
    private static Runnable runnableFlag = null;
    /**
     * Each of these runs once, in the next animation on any view that starts or ends, and is then
     * set to null. Setting one again before that point replaces it.
     */
    private static Runnable animationStartRunnableAction = null;
    private static Runnable animationEndRunnableAction = null;
    /**
     * True keeps the preset flags across calls; presetPersistingAnimationFlags sets it and
     * removePersistingFlags clears it.
     */
    public static boolean persistFlags = false;

    /**
     * Must be called before any animation is performed
     * @param context the context
     */
    public static void init(Context context) {
        // Screen size in pixels is read only here, and every MOVE and SET offset is one full
        // screen of it.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        init = true;
    }

    public static float getScreenHeight() {
        return screenHeight;
    }

    public static float getScreenWidth() {
        return screenWidth;
    }

    private static void performAnimation(final View view, AnimationType type, AnimationEffect effect, AnimationDuration duration) {
        if (!init) {
            IllegalStateException e = new IllegalStateException("Need to call Animator.init(Context) before using any of the animations");
            throw e;
        }

        ViewPropertyAnimator animation = view.animate();
        ValueAnimator colorAnimation = null;
        Interpolator interpolator = null;
        // Sign applied to every screen-size offset; only INTRO flips it.
        int directionMultiplier = 1;

        // Preset flags win over the caller's arguments. For example, after
        // presetAnimationFlags(null, FADE_OUT, null), slideRight fades out linearly over 400 ms
        // instead of sliding.
        if (typeFlag != null) {
            type = typeFlag;
        }

        if (effectFlag != null) {
            effect = effectFlag;
        }

        if (durationFlag != null) {
            duration = durationFlag;
        }

        // ATTENTION has no case here, so its interpolator comes only from the effect switch and
        // stays null for effects that set none.
        switch (type) {
            // The interpolated fraction runs from 1 down to 0 while the multiplier flips the
            // offset. The view therefore starts one screen away on the opposite side and ends
            // where it was; on a 1080-pixel-wide screen, MOVE_RIGHT starts at translationX − 1080.
            case INTRO:
                interpolator = new ParabolicInverseInterpolator();
                directionMultiplier = -1;

                break;
            case EDGE_LOOP:
                // A new interpolator per call, so each EDGE_LOOP animation fires its midpoint
                // action at most once.
                EdgeLoopInterpolator e = new EdgeLoopInterpolator();
                if (runnableFlag != null) {
                    e.setMidpointEvent(runnableFlag);
                }
                interpolator = e;

                break;
            case TRANSITION:
                interpolator = new AccelerateDecelerateInterpolator();
                directionMultiplier = 1;

                break;
            case MOTION:
                interpolator = new LinearInterpolator();

                break;

            default:
                break;
        }

        // MOVE_* shift by a full screen from the current translation, while SET_* jump to an
        // absolute one-screen offset. On a 1920-pixel-high screen, slideUp subtracts 1920 from
        // translationY but setUp targets −1920.
        switch (effect) {
            case MOVE_UP:
                animation.translationYBy(-screenHeight * directionMultiplier);

                break;

            case MOVE_DOWN:
                animation.translationYBy(screenHeight * directionMultiplier);

                break;

            case MOVE_RIGHT:
                animation.translationXBy(screenWidth * directionMultiplier);

                break;

            case MOVE_LEFT:
                animation.translationXBy(-screenWidth * directionMultiplier);

                break;

            case RESET_POSITION:
                // The tags are written further down, only on a view's first animation. A
                // first-ever RESET_POSITION therefore finds them null and leaves the position
                // unchanged.
                Float originalX = (Float) view.getTag(R.string.original_x);
                Float originalY = (Float) view.getTag(R.string.original_y);
                if (originalX != null && originalY != null) {
                    animation.translationY(originalY);
                    animation.translationX(originalX);
                }

                break;

            case SET_UP:
                animation.translationY(-screenHeight * directionMultiplier);

                break;

            case SET_DOWN:
                animation.translationY(screenHeight * directionMultiplier);

                break;

            case SET_RIGHT:
                animation.translationX(screenWidth * directionMultiplier);

                break;

            case SET_LEFT:
                animation.translationX(-screenWidth * directionMultiplier);

                break;
            // ViewPropertyAnimator has no background-colour property, so a separate ValueAnimator
            // sets it each frame, from transparent 0 toward opaque white. The sine curve makes it
            // peak halfway, at 200 ms of ATTENTION_MEDIUM's 400, and end transparent again.
            case WHITE_BLINK: {
                interpolator = new SineInterpolator();
                colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0, Color.argb(255,255,255,255));
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        view.setBackgroundColor((int) animator.getAnimatedValue());
                    }
                });
                break;
            }

            // Same as WHITE_BLINK, but toward an opaque red.
            case RED_BLINK: {
                interpolator = new SineInterpolator();
                colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0, Color.argb(255,204,33,41));
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        view.setBackgroundColor((int) animator.getAnimatedValue());
                    }
                });
                break;
            }
            // Under the sine curve, alpha dips toward 0 at the midpoint and returns to its
            // starting value by the end.
            case FADE_BLINK: {
                interpolator = new SineInterpolator();
                animation.alpha(0);
                break;
            }

            // Visibility and starting alpha are forced first, so the fade always runs from fully
            // transparent to fully opaque, even on a hidden view.
            case FADE_IN: {
                view.setVisibility(View.VISIBLE);
                interpolator = new LinearInterpolator();
                view.setAlpha(0);
                animation.alpha(1);
                break;
            }

            // Starts from VISIBLE at full alpha; afterwards the view stays VISIBLE at alpha 0.
            case FADE_OUT: {
                view.setVisibility(View.VISIBLE);
                interpolator = new LinearInterpolator();
                view.setAlpha(1);
                animation.alpha(0);
                break;
            }

            // Absolute target from xFlag and yFlag; MOVE_BY_WITH_FLAGS below adds them to the
            // current translation instead.
            case MOVE_WITH_FLAGS:
                animation.translationX(xFlag);
                animation.translationY(yFlag);

                break;
            case MOVE_BY_WITH_FLAGS:
                animation.translationXBy(xFlag);
                animation.translationYBy(yFlag);

                break;
            default:
                break;
        }

        // Applied after both switches, so an effect's interpolator replaces the type's. The colour
        // animator gets the same curve and duration to stay in step.
        animation.setInterpolator(interpolator);
        if (colorAnimation != null) {
            colorAnimation.setInterpolator(interpolator);
        }

        animation.setDuration(duration.getDuration());
        if (colorAnimation != null) {
            colorAnimation.setDuration(duration.getDuration());
        }

        // Marks the view as animating for isAnimating, then runs and clears the pending start
        // action.
        animation.withStartAction(new Runnable() {

            @Override
            public void run() {
                view.setTag(R.string.animating, true);

                if (animationStartRunnableAction != null) {
                    animationStartRunnableAction.run();
                    animationStartRunnableAction = null;
                }
            }

        });

        // Clears the animating mark and runs the pending end action once.
        animation.withEndAction(new Runnable() {

            @Override
            public void run() {
                view.setTag(R.string.animating, false);

                if (animationEndRunnableAction != null) {
                    animationEndRunnableAction.run();
                    animationEndRunnableAction = null;
                }
            }

        });

        // Records the translation from before any animation only when both tags are absent. Later
        // calls keep the first values, so RESET_POSITION always returns there.
        if (view.getTag(R.string.original_x) == null && view.getTag(R.string.original_y) == null) {
            view.setTag(R.string.original_x, view.getTranslationX());
            view.setTag(R.string.original_y, view.getTranslationY());
        }

        animation.start();
        if (colorAnimation != null) {
            colorAnimation.start();
        }

        // Only the preset flags and runnableFlag are consumed here; xFlag, yFlag and the start and
        // end actions are left as they are.
        if (!persistFlags) {
            typeFlag = null;
            effectFlag = null;
            durationFlag = null;
            runnableFlag = null;
        }
    }

    /**
     * A zero-length animation with no effect that passes the init check and records the
     * original-position tags.
     */
    public static void presetTags(View view) {
        performAnimation(view, AnimationType.ATTENTION, AnimationEffect.DO_NOTHING, AnimationDuration.INSTANT);
    }

    /**
     * True between the start and end actions of the view's latest animation.
     */
    public static boolean isAnimating(View preventDoubleClick) {
        Boolean isAnimating = (Boolean) preventDoubleClick.getTag(R.string.animating);

        // A view that has never been animated has no tag and is not animating.
        return isAnimating != null && isAnimating;
    }

    /**
     * Unboxes the tag, so it throws NullPointerException if the view has never been animated, for
     * example through presetTags.
     */
    public static float getOriginalX(View view) {
        return (Float) view.getTag(R.string.original_x);
    }

    public static float getOriginalY(View view) {
        return (Float) view.getTag(R.string.original_y);
    }

    /**
     * The title slides in from the left over 500 ms while the body rises from one screen below
     * over 350 ms.
     */
    public static void performIntroAnimation(View title, View body) {
        performAnimation(title, AnimationType.INTRO, AnimationEffect.MOVE_RIGHT, AnimationDuration.TITLE_INTRO);
        performAnimation(body, AnimationType.INTRO, AnimationEffect.MOVE_UP, AnimationDuration.CONTENT_INTRO);
    }

    public static void slideRight(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.MOVE_RIGHT, AnimationDuration.CONTENT_TRANSITION);
    }

    public static void slideLeft(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.MOVE_LEFT, AnimationDuration.CONTENT_TRANSITION);
    }

    public static void slideUp(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.MOVE_UP, AnimationDuration.CONTENT_TRANSITION);
    }

    public static void slideDown(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.MOVE_DOWN, AnimationDuration.CONTENT_TRANSITION);
    }

    public static void blink(View view) {
        performAnimation(view, AnimationType.ATTENTION, AnimationEffect.WHITE_BLINK, AnimationDuration.ATTENTION_MEDIUM);
    }

    public static void blinkRed(View view) {
        performAnimation(view, AnimationType.ATTENTION, AnimationEffect.RED_BLINK, AnimationDuration.ATTENTION_MEDIUM);
    }

    public static void blinkFade(View view) {
        performAnimation(view, AnimationType.ATTENTION, AnimationEffect.FADE_BLINK, AnimationDuration.ATTENTION_MEDIUM);
    }

    public static void setRight(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.SET_RIGHT, AnimationDuration.CONTENT_TRANSITION);
    }

    public static void setLeft(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.SET_LEFT, AnimationDuration.CONTENT_TRANSITION);
    }

    public static void setUp(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.SET_UP, AnimationDuration.CONTENT_TRANSITION);
    }

    public static void setDown(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.SET_DOWN, AnimationDuration.CONTENT_TRANSITION);
    }

    public static void resetPosition(View view) {
        performAnimation(view, AnimationType.TRANSITION, AnimationEffect.RESET_POSITION, AnimationDuration.CONTENT_TRANSITION);
    }

    /**
     * Moves to the absolute translation x, y with zero duration.
     */
    public static void instantMove(View view, float x, float y) {
        xFlag = x;
        yFlag = y;

        performAnimation(view, AnimationType.MOTION, AnimationEffect.MOVE_WITH_FLAGS, AnimationDuration.INSTANT);
    }

    /**
     * Adds x and y to the current translation with zero duration.
     */
    public static void instantMoveBy(View view, float x, float y) {
        xFlag = x;
        yFlag = y;

        performAnimation(view, AnimationType.MOTION, AnimationEffect.MOVE_BY_WITH_FLAGS, AnimationDuration.INSTANT);
    }

    public static void fadeIn(View view, AnimationDuration animationDuration) {
        performAnimation(view, AnimationType.ATTENTION, AnimationEffect.FADE_IN, animationDuration);
    }

    public static void fadeOut(View view, AnimationDuration animationDuration) {
        performAnimation(view, AnimationType.ATTENTION, AnimationEffect.FADE_OUT, animationDuration);
    }

    public static void edgeLoopOffRight(View view) {
        edgeLoopOffRight(view, null);
    }

    /**
     * The runnable goes to the EdgeLoopInterpolator, which runs it once, the first time its
     * interpolated value passes 0.5.
     */
    public static void edgeLoopOffRight(View view, Runnable runnable) {
        runnableFlag = runnable;
        performAnimation(view, AnimationType.EDGE_LOOP, AnimationEffect.MOVE_RIGHT, AnimationDuration.TITLE_INTRO);
    }
    public static void edgeLoopOffLeft(View view) {
        edgeLoopOffLeft(view, null);
    }

    public static void edgeLoopOffLeft(View view, Runnable runnable) {
        runnableFlag = runnable;
        performAnimation(view, AnimationType.EDGE_LOOP, AnimationEffect.MOVE_LEFT, AnimationDuration.TITLE_INTRO);
    }

    /**
     * Overrides only the next performAnimation call; a null argument leaves that part to the
     * caller.
     */
    public static void presetAnimationFlags(AnimationType type, AnimationEffect effect, AnimationDuration duration) {
        typeFlag = type;
        effectFlag = effect;
        durationFlag = duration;
    }

    /**
     * These flags then override every call until removePersistingFlags is called.
     */
    public static void presetPersistingAnimationFlags(AnimationType type, AnimationEffect effect, AnimationDuration duration) {
        persistFlags = true;
        presetAnimationFlags(type, effect, duration);
    }

    public static void removePersistingFlags() {
        persistFlags = false;
        presetAnimationFlags(null, null, null);
    }

    /**
     * Runs once in the next animation to start on any view, then is cleared.
     */
    public static void setAnimationStartRunnableAction(Runnable r) {
        animationStartRunnableAction = r;
    }

    /**
     * Runs once in the next animation to end on any view, then is cleared.
     */
    public static void setAnimationEndRunnableAction(Runnable r) {
        animationEndRunnableAction = r;
    }
}
