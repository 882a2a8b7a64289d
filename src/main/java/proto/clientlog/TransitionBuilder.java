package proto.clientlog;

import app.client.LoggedInStateCheck;
import app.helpers.FloatValue;
import app.helpers.Point;
import app.helpers.RelativePoint;
import app.helpers.Transition;
import app.values.ValueFactory;

/** Builder class for Transitions */
public final class TransitionBuilder {

    public Object startPosition;
    public Object endPosition;
    public Object controlPoint1;
    public Object controlPoint2;

    public Object startWidth;
    public Object endWidth;
    public Object startHeight;
    public Object endHeight;

    public Object startRotation;
    public Object endRotation;
    public Object startAlpha;
    public Object endAlpha;

    /**
     * The defaults are set first and then overwritten with every field of the given transition.
     * The builder therefore ends up holding the transition's values, including any nulls, and none
     * of the defaults.
     */
    public TransitionBuilder(Transition transition) {
        this.startPosition = new Point();
        this.endPosition = new Point();
        this.controlPoint1 = new Point();
        this.controlPoint2 = new Point();

        this.startWidth = new FloatValue(0.0F);
        this.endWidth = new FloatValue(0.0F);
        this.startHeight = new FloatValue(0.0F);
        this.endHeight = new FloatValue(0.0F);

        this.startRotation = ValueFactory.create();
        this.endRotation = ValueFactory.create();
        this.startAlpha = ValueFactory.create();
        this.endAlpha = ValueFactory.create();

        // These assign references, so the builder points at the transition's own field objects.
        this.startPosition = transition.startPosition;
        this.endPosition = transition.endPosition;
        this.controlPoint1 = transition.controlPoint1;
        this.controlPoint2 = transition.controlPoint2;

        this.startWidth = transition.startWidth;
        this.endWidth = transition.endWidth;
        this.startHeight = transition.startHeight;
        this.endHeight = transition.endHeight;

        this.startRotation = transition.startRotation;
        this.endRotation = transition.endRotation;
        this.startAlpha = transition.startAlpha;
        this.endAlpha = transition.endAlpha;
    }

    public TransitionBuilder(int mode) {
        // only mode 1 fills in the default values
        if (mode != 1) {
            // Any other mode leaves every field null.
            return;
        }
        this.startPosition = new Point();
        this.endPosition = new Point();
        this.controlPoint1 = new Point();
        this.controlPoint2 = new Point();

        this.startWidth = new FloatValue(0.0F);
        this.endWidth = new FloatValue(0.0F);
        this.startHeight = new FloatValue(0.0F);
        this.endHeight = new FloatValue(0.0F);

        this.startRotation = ValueFactory.create();
        this.endRotation = ValueFactory.create();
        this.startAlpha = ValueFactory.create();
        this.endAlpha = ValueFactory.create();
    }

    /**
     * Builds a new {@link Transition}.
     */
    public Transition build() {
        return new Transition(this);
    }

    public static void checkType(LoggedInStateCheck position) {
        if (position instanceof Point) {
            ((Point) position).getClass();
        } else if (position instanceof RelativePoint) {
            ((RelativePoint) position).getClass();
        }
    }
}
