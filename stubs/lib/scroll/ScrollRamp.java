package scroll;

/**
 * Stand-in for AutoScrollHelper's ClampedScroller (private in androidx.core): the ramp of one
 * auto-scroll (its times, its stop value and scale) and the ramp value at a time (getValueAt).
 */
public abstract class ScrollRamp {
    public long startTime;
    public long stopTime;
    public long lastTime;
    public float stopValue;
    public int rampDownDuration;
    public float scale;

    public abstract float getValueAt(long currentTime);
}
