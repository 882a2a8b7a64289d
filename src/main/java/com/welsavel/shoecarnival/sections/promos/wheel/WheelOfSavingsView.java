/*
 * Draws a prize wheel whose outer ring spins when the centre is tapped or when the ring is dragged
 * and released, and reports the start and end of each spin to a Controller. A drag turns the ring
 * directly with setRotation. A release or tap starts a chain of RotateAnimations: three full
 * turns, then up to three single turns while extra rotations are allowed, then a decelerating half
 * turn. The animation listeners drive that chain, and lastAnimatedDegree carries the end angle of
 * each animation into the next. The centre is unclickable from the start of a spin until the
 * deceleration ends or forceStopRotation is called. setController must be called before any spin,
 * as the controller is used without a null check.
 */
package com.welsavel.shoecarnival.sections.promos.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

public class WheelOfSavingsView extends FrameLayout {
        private final int CLOCKWISE = 1;
        private final int COUNTER_CLOCKWISE = -1;
        private final int NO_ROTATION = 0;
        private final int ONE_SECOND = 1000;
        /**
         * Deceleration lasts 900 ms, a little less than one full turn takes at spin speed.
         */
        private final int DECELERATION_DURATION = ONE_SECOND - 100;
        /**
         * With extra turns allowed a spin is 3 + 3 full turns plus the final half turn, 2340
         * degrees in all.
         */
        private final int EXTRA_ROTATIONS_LIMIT = 3;

        /**
         * Sign of the spin: +1 clockwise, -1 counter-clockwise, 0 when idle; it multiplies the
         * angle of each spin and deceleration animation.
         */
        int rotateDirection = NO_ROTATION;
        /**
         * Count of single-turn spins chained after the first three-turn spin; set back to 0 when
         * deceleration ends.
         */
        private int extraRotations = 0;
        /**
         * prevDegree and currentDegree are the two latest finger angles of a drag, used on release
         * to pick the spin direction.
         */
        private double prevDegree;
        private double currentDegree;
        private double firstTouchDegree;
        /**
         * The ring's View rotation when the finger went down; the drag adds the finger's angular
         * change to it.
         */
        private float outerWheelOrigDegree;
        /**
         * End angle of the most recent RotateAnimation and the start of the next one; it only ever
         * holds whole degrees, so the int casts below lose nothing.
         */
        private float lastAnimatedDegree = 0;
        /**
         * Read when each spin animation ends, so changing it mid-spin decides whether the next
         * step is another turn or the deceleration.
         */
        private boolean extraRotationsAllowed = true;

        private View wheelOuter;
        private View wheelCore;

        private TextView spinText1;
        private TextView spinText2;

        private LinearLayout rootLayout;

        private Controller controller;

        public WheelOfSavingsView(Context context) {
                this(context, null);
        }

        public WheelOfSavingsView(Context context, AttributeSet attrs) {
                super(context, attrs);

                // Double.MIN_VALUE is the smallest positive double, not a negative number; here it
                // only marks "no drag sample yet" and is compared by exact equality in the touch
                // handler.
                prevDegree = currentDegree = Double.MIN_VALUE; //Constant to initialize and check for

                inflate(context, R.layout.wheel_of_savings_view, this);
                initWheel();
        }

        public void setController(Controller controller) {
                this.controller = controller;
        }

        public void allowExtraRotation(boolean isAllowed) {
                this.extraRotationsAllowed = isAllowed;
        }

        /**
         * Detaches the current animation and re-enables the centre tap; it does not call
         * onWheelRotationFinished and leaves rotateDirection, extraRotations and
         * lastAnimatedDegree unchanged.
         */
        public void forceStopRotation() {
                wheelOuter.setAnimation(null);
                wheelCore.setClickable(true);
        }

        //set wheel listeners
        private void initWheel() {
                FrameLayout wheelLayout = (FrameLayout) findViewById(R.id.wheelLayout);

                wheelOuter = findViewById(R.id.wheelOuter);
                wheelCore = findViewById(R.id.wheelCore);

                rootLayout = (LinearLayout) findViewById(R.id.rootLayout);

                spinText1 = (TextView) findViewById(R.id.spinText1);
                spinText2 = (TextView) findViewById(R.id.spinText2);

                wheelCore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Disabled first so a second tap cannot start a spin on top of
                                // this one; it is enabled again only when deceleration ends or by
                                // forceStopRotation.
                                wheelCore.setClickable(false);
                                //rotate in clockwise direction
                                rotateDirection = CLOCKWISE;

                                // Three turns at 1000 ms each, so the first phase lasts three
                                // seconds.
                                int spins = 3;
                                Animation rotateAnimation = getSpinAnimation(spins);
                                wheelOuter.startAnimation(rotateAnimation);

                                controller.onWheelRotationStarted();
                        }
                });

                // The listener covers the whole layout, so the ring test at ACTION_DOWN decides
                // whether a gesture turns the wheel.
                wheelLayout.setOnTouchListener(new OnTouchListener() {
                        // Set per gesture at ACTION_DOWN and cleared at ACTION_UP; while it is
                        // false, MOVE and UP leave the wheel alone.
                        boolean canSpin = false;

                        @SuppressWarnings("all")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                float x = event.getX();
                                float y = event.getY();
                                float centerX = v.getWidth() / 2;
                                float centerY = v.getHeight() / 2;
                                switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                                //Check for clicking on wheelOuter
                                                canSpin = isInOuterWheel(event.getRawX(), event.getRawY());

                                                outerWheelOrigDegree = wheelOuter.getRotation();

                                                // Finger angle around the centre, measured clockwise
                                                // from straight up in the range -180 to 180: a touch
                                                // right of centre gives atan2(r, 0) = 90, one below
                                                // gives 180, one to the left gives -90.
                                                firstTouchDegree = Math.toDegrees(Math.atan2(x - centerX, centerY - y));
                                                break;

                                        case MotionEvent.ACTION_MOVE:
                                                if (canSpin) {
                                                        // The first MOVE of a gesture takes the touch-down
                                                        // angle as its previous sample; later moves shift
                                                        // the last sample back.
                                                        if (Double.MIN_VALUE == prevDegree) {
                                                                prevDegree = firstTouchDegree;
                                                        } else {
                                                                prevDegree = currentDegree;
                                                        }
                                                        currentDegree = Math.toDegrees(Math.atan2(x - centerX, centerY - y));

                                                        //Rotate the outer wheel to follow the finger
                                                        float rotateDegrees = (float) (outerWheelOrigDegree + currentDegree - firstTouchDegree);
                                                        // The ring follows the angle swept since touch-down:
                                                        // ring at 30, touch-down at 90 and finger now at 120
                                                        // sets the ring to 60.
                                                        wheelOuter.setRotation(rotateDegrees);
                                                }
                                                break;

                                        case MotionEvent.ACTION_UP:
                                                // A ring touch with no MOVE leaves both samples at
                                                // the marker, so they compare equal and no spin
                                                // starts.
                                                if (canSpin && currentDegree != prevDegree) {
                                                        //Keep spinning in the direction of the last drag movement
                                                        rotateDirection = getSpinDirection(prevDegree, currentDegree);
                                                        wheelCore.setClickable(false);
                                                        int spins = 3;
                                                        // The same three-turn spin as the centre tap, but in
                                                        // the direction of the last drag step.
                                                        Animation rotateAnimation = getSpinAnimation(spins);
                                                        wheelOuter.startAnimation(rotateAnimation);

                                                        controller.onWheelRotationStarted();
                                                }
                                                //Reset
                                                canSpin = false;
                                                firstTouchDegree = 0;
                                                // Restores the marker so the next gesture starts
                                                // with no samples.
                                                currentDegree = prevDegree = Double.MIN_VALUE;
                                                break;
                                }

                                // Consuming every event, including those off the ring, keeps the
                                // MOVE and UP events of the gesture coming here.
                                return true;
                        }
                });
        }

        /**
         * Both circles are centred on the centre view's visible rect; the radii are half its width
         * and the distance from that centre to the ring's left edge. A centre rect from 100 to 300
         * with the ring starting at 0 gives radii 100 and 200, so a touch 150 from the centre
         * counts, and both bounds are inclusive.
         */
        private boolean isInOuterWheel(float systemX, float systemY) {
                boolean isInWheel = false;
                Rect viewRect = new Rect();
                wheelCore.getGlobalVisibleRect(viewRect);
                int xCenter = viewRect.left + (viewRect.right - viewRect.left) / 2;
                int yCenter = viewRect.top + (viewRect.bottom - viewRect.top) / 2;

                int innerRadius = Math.abs(viewRect.left - xCenter);
                wheelOuter.getGlobalVisibleRect(viewRect);
                int outerRadius = Math.abs(viewRect.left - xCenter);

                double targetPointRadius = Math.sqrt((systemX - xCenter) * (systemX - xCenter) + (systemY - yCenter) * (systemY - yCenter));
                if (innerRadius <= targetPointRadius && targetPointRadius <= outerRadius) isInWheel = true;

                return isInWheel;
        }

        /**
         * Runs at the end of each spin animation and starts the next step, so one spin is a
         * sequence of animations.
         */
        private Animation.AnimationListener spinListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                        //Check if another spin animation is required or start deceleration
                        if (extraRotationsAllowed && extraRotations != EXTRA_ROTATIONS_LIMIT) {
                                //Setup another spin
                                Animation spinAnimation = getSpinAnimation(1);
                                // Each extra turn takes one second, keeping the 360 degrees per
                                // second of the first phase.
                                wheelOuter.startAnimation(spinAnimation);

                                extraRotations++;
                        } else {
                                //Start deceleration phase of animation
                                Animation decelerationAnimation = getDecelerationAnimation();
                                // Once the limit is reached or extras are disallowed, the
                                // half-turn deceleration follows and its listener ends the spin.
                                wheelOuter.startAnimation(decelerationAnimation);
                        }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
        };

        /**
         * Ends a spin: reports completion and restores the state a new tap or drag starts from.
         */
        private Animation.AnimationListener decelerationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                        controller.onWheelRotationFinished();

                        rotateDirection = NO_ROTATION;
                        // Keep the resting angle, reduced to one turn, because the next animation
                        // starts from it; the ring's resting angle comes from fill-after, not from
                        // setRotation.
                        lastAnimatedDegree %= 360;
                        // Java's float % keeps the sign: a clockwise spin with extras from 0 ends
                        // at 2340 and is kept as 180, a counter-clockwise one ends at -2340 and is
                        // kept as -180.
                        wheelCore.setClickable(true);
                        extraRotations = 0;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
        };

        //Rotate the wheelOuter (spins) number of times in the current rotate direction
        private Animation getSpinAnimation(int spins) {
                Rect viewRect = new Rect();
                // The drawing rect is in the ring's own coordinates, which matches
                // RotateAnimation's absolute pivot, so the ring turns about its own centre.
                wheelOuter.getDrawingRect(viewRect);
                int xCenter = viewRect.left + (viewRect.right - viewRect.left) / 2;
                int yCenter = viewRect.top + (viewRect.bottom - viewRect.top) / 2;

                // From 180, three clockwise turns go to 180 + 1080 = 1260 and three
                // counter-clockwise turns go to 180 - 1080 = -900.
                int toAngle = (int) lastAnimatedDegree + (spins * 360 * rotateDirection);
                Animation rotateAnimation = new RotateAnimation(lastAnimatedDegree, toAngle, xCenter, yCenter);
                lastAnimatedDegree = toAngle;

                // Duration grows with the number of turns, so each spin animation runs at 360
                // degrees per second.
                rotateAnimation.setDuration(spins * ONE_SECOND);
                rotateAnimation.setInterpolator(new LinearInterpolator());

                // Fill-after holds the end angle, so the ring does not snap back between chained
                // animations.
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setAnimationListener(spinListener);

                return rotateAnimation;
        }

        //Rotate the wheelOuter half a turn, decelerating
        private Animation getDecelerationAnimation() {
                Rect viewRect = new Rect();
                wheelOuter.getDrawingRect(viewRect);
                int xCenter = viewRect.left + (viewRect.right - viewRect.left) / 2;
                int yCenter = viewRect.top + (viewRect.bottom - viewRect.top) / 2;

                // Half a turn past the last end angle: 1260 clockwise becomes 1440.
                int toAngle = (int) lastAnimatedDegree + (rotateDirection * 180);
                Animation rotateAnimation = new RotateAnimation(lastAnimatedDegree, toAngle, xCenter, yCenter);
                lastAnimatedDegree = toAngle;

                rotateAnimation.setDuration(DECELERATION_DURATION);
                // DecelerateInterpolator slows the ring to a stop at the end of the half turn.
                rotateAnimation.setInterpolator(new DecelerateInterpolator());

                rotateAnimation.setFillAfter(true);
                rotateAnimation.setAnimationListener(decelerationListener);

                return rotateAnimation;
        }

        /*Function to get the spin direction - to determine the required direction of extra rotation(s)
        *
        * Required to check for the scenario wheel moved from 360 to 1 degree, while it should rotate in clockwise direction
         */
        private int getSpinDirection(double prevDegree, double currentDegree) {
                int spinDirection = NO_ROTATION;

                // Shifts both angles from -180..180 to 0..360; a step of more than 200 degrees is
                // then read as crossing the top of the wheel, not as a long sweep back.
                if (prevDegree < 0) prevDegree += 360;
                if (currentDegree < 0) currentDegree += 360;
                //Same degree
                if (currentDegree == prevDegree) {
                        spinDirection = NO_ROTATION;
                }
                // Clockwise
                else if (currentDegree < prevDegree && prevDegree - currentDegree > 200) {
                        // For example 350 to 5: the drop of 345 means the finger passed the top
                        // going clockwise.
                        spinDirection = CLOCKWISE;
                }
                //Counter clockwise
                else if (currentDegree > prevDegree && currentDegree - prevDegree > 200) {
                        // For example 5 to 350: the rise of 345 means the finger passed the top
                        // going counter-clockwise.
                        spinDirection = COUNTER_CLOCKWISE;
                }
                //Clockwise
                else if (currentDegree > prevDegree) {
                        // An ordinary small step with a rising angle, such as 10 to 40, is
                        // clockwise.
                        spinDirection = CLOCKWISE;
                }
                //Counter clockwise
                else if (currentDegree < prevDegree) {
                        spinDirection = COUNTER_CLOCKWISE;
                }

                return spinDirection;
        }

        /**
         * Only switches to inactive colours; nothing in this class switches them back.
         */
        public void setInactiveBackgroud() {
                rootLayout.setBackgroundColor(Color.BLACK);

                spinText1.setTextColor(Color.GRAY);
                spinText2.setTextColor(Color.GRAY);
        }

        /**
         * onWheelRotationStarted fires as each tap or drag spin is launched;
         * onWheelRotationFinished fires only when the deceleration animation ends.
         */
        public interface Controller {
                public void onWheelRotationStarted();

                public void onWheelRotationFinished();
        }
}
