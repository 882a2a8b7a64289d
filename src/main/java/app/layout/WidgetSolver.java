/*
 * Base for one axis of a widget's layout resolution. Each instance owns a size node and start and
 * end anchor nodes that other nodes record as targets and dependents. Static helpers turn a
 * constraint anchor's target into the matching resolution anchor, and connect and addDependency
 * record both directions of a link. Subclasses decide when resolution is possible, wire
 * dependencies and write results back to the widget. resolveSpan sizes the node and places both
 * anchors once the two opposing targets hold values.
 */
package app.layout;

import z0.d_2;
import z0.e_2;

public abstract class WidgetSolver  implements SolverNode{
    public int offset = 0;
    /**
     * Selects how resolveSpan sizes a matchMode 3 span: 0 fills the space, 1 takes the smaller of
     * the clamped target and the space, 2 takes a fraction of the parent, 3 takes a ratio of the
     * other axis.
     */
    public int behavior;
    public e_2 widget;
    /**
     * Only value 3 lets resolveSpan compute the size.
     */
    public int matchMode;
    public SolverContainer solver;
    public int priority = 1;
    public boolean resolved = false;
    public final ResolutionDimension dimension = new ResolutionDimension(this);
    public final ResolutionAnchor startAnchor = new ResolutionAnchor(this);
    public final ResolutionAnchor endAnchor = new ResolutionAnchor(this);

    public WidgetSolver(e_2 widget) {
        this.widget = widget;
    }


    /**
     * Links both ways: from lists to as a target, to lists from as a dependent, and offset
     * overwrites from's margin.
     */
    public static void connect(ResolutionAnchor from, ResolutionAnchor to, int offset) {
        from.targets.add(to);
        from.margin = offset;
        to.dependents.add(from);
    }

    /**
     * Maps the target's ordinals 1 to 5 onto the start or end anchors of the target widget's d or
     * e solver, or onto its baseline. It returns null when there is no target or the ordinal is
     * outside 1 to 5.
     */
    public static ResolutionAnchor resolveStartTarget(d_2 anchor) {
        d_2 target = anchor.f;
        if (target == null) {
            return null;
        }
        e_2 widget = target.d;
        switch (target.e.ordinal()) {
            case 1:
                return widget.d.startAnchor;
            case 2:
                return widget.e.startAnchor;
            case 3:
                return widget.d.endAnchor;
            case 4:
                return widget.e.endAnchor;
            case 5:
                return widget.e.baseline;
            default:
                return null;
        }
    }

    /**
     * Unlike resolveStartTarget, this picks the solver by orientation (d for 0, e otherwise).
     * Ordinals 1 and 2 map to its start anchor, 3 and 4 to its end anchor, and any other ordinal
     * gives null.
     */
    public static  ResolutionAnchor resolveTarget(d_2 anchor, int orientation) {
        d_2 target = anchor.f;
        if (target == null) {
            return null;
        }
        WidgetSolver solver;
        e_2 widget = target.d;
        if (orientation == 0) {
            solver = widget.d;
        } else {
            solver = widget.e;
        }
        switch (target.e.ordinal()) {
            case 1:
            case 2:
                return solver.startAnchor;
            case 3:
            case 4:
                return solver.endAnchor;
            default:
                return null;
        }
    }


    /**
     * Records anchor2 and this solver's dimension as targets of anchor, sets its offset and
     * dimension, and registers anchor as a dependent of anchor2 and of the given dimension.
     */
    public final void addDependency(ResolutionAnchor anchor, ResolutionAnchor anchor2, int i, ResolutionDimension dimension) {
        anchor.targets.add(anchor2);
        anchor.targets.add(this.dimension);
        anchor.offset = i;
        anchor.dimension = dimension;
        anchor2.dependents.add(anchor);
        dimension.dependents.add(anchor);
    }


    public abstract void applyToWidget();


    public abstract boolean canResolve();

    public abstract void applyDependencies();

    // applies the widget's min/max limits; a positive max replaces the min bound
    public final int clampToLimits(int n, int orientation) {
        int n2;
        int n3;
        if (orientation == 0) {
            n2 = this.widget.v;
            // With min 10 and max 50: n 5 gives 5, because the max branch discards the min result,
            // and n 80 gives 50. With max 0, n 5 gives 10.
            n3 = Math.max(this.widget.u, n);
            if (n2 > 0) {
                n3 = Math.min(n2, n);
            }
            return n3 == n ? n : n3;
        }
        n2 = this.widget.y;
        n3 = Math.max(this.widget.x, n);
        if (n2 > 0) {
            n3 = Math.min(n2, n);
        }
        return n3 == n ? n : n3;
    }

    // sizes and places the span between both anchors once their targets are resolved
    public final void resolveSpan(d_2 to, d_2 from,  int orientation) {
        // Precondition: both anchors must have targets, since these results are read without a
        // null check.
        ResolutionAnchor resolutionAnchor = resolveStartTarget(to);
        ResolutionAnchor resolutionAnchor2 = resolveStartTarget(from);
        if (resolutionAnchor.resolved && resolutionAnchor2.resolved) {
            // The space runs from the start target plus to.e() to the end target minus from.e().
            // For example, targets 0 and 100 with e() 8 give 8, 92 and n3 84.
            int value = resolutionAnchor.value + to.e();
            int value2 = resolutionAnchor2.value - from.e();
            int n3 = value2 - value;
            // The size is computed here only while it is unresolved and matchMode is 3.
            if (!this.dimension.resolved && this.matchMode == 3) {

                int value3;
                switch (this.behavior) {
                    case 0:
                        value3 = clampToLimits(n3, orientation);
                        this.dimension.resolve(value3);
                        break;
                    case 1:
                        value3 = Math.min(clampToLimits(this.dimension.targetValue, orientation), n3);
                        this.dimension.resolve(value3);
                        break;
                    case 2:
                        e_2 parentWidget = this.widget.T;
                        if (parentWidget != null) {
                            ResolutionDimension dimension = orientation == 0 ? parentWidget.d.dimension : parentWidget.e.dimension;
                            if (dimension.resolved) {
                                float percent = orientation == 0 ? this.widget.w : this.widget.z;
                                // Rounds to the nearest integer: a parent of 301 with fraction 0.5
                                // gives 150.5 + 0.5, which is 151.
                                value3 = (int) ((dimension.value * percent) + 0.5f);
                                value3 = clampToLimits(value3, orientation);
                                this.dimension.resolve(value3);
                                break;
                            }
                        }
                        break;
                    case 3:
                        e_2 widget = this.widget;
                        // The ratio uses the other solver's size (e for orientation 0, d
                        // otherwise). No size is used when both axes are matchMode 3 with behavior
                        // 3.
                        ResolutionDimension dimension2 = widget.d.matchMode != 3 || widget.d.behavior != 3 || widget.e.matchMode != 3 || widget.e.behavior != 3 ? orientation == 0 ? widget.e.dimension : widget.d.dimension : null;
                        if (dimension2 != null && dimension2.resolved) {
                            float value4 = widget.W;
                            // Orientation 1 divides the other size by W and orientation 0
                            // multiplies by it: with W 2.0 and other size 100, the results are 50
                            // and 200.
                            if (orientation == 1) {
                                value3 = (int) ((dimension2.value / value4) + 0.5f);
                            } else {
                                value3 = (int) ((value4 * dimension2.value) + 0.5f);
                            }
                            this.dimension.resolve(value3);
                            break;
                        }
                        break;
                }
            }
            if (this.dimension.resolved) {
                // The size fills the space exactly, so the anchors take the span's ends directly.
                if (this.dimension.value == n3) {
                    this.startAnchor.resolve(value);
                    this.endAnchor.resolve(value2);
                } else {
                    float f;
                    float pos;
                    if (orientation == 0) {
                        f = this.widget.d0;
                    } else {
                        f = this.widget.e0;
                    }
                    // When both ends target the same anchor, the span is centred on it with factor
                    // 0.5.
                    if (resolutionAnchor == resolutionAnchor2) {
                        value = resolutionAnchor.value;
                        value2 = resolutionAnchor2.value;
                        f = 0.5f;
                    }
                    // Factor f splits the leftover space: start 0, end 100, size 40 and f 0.25
                    // give 0.5 + 60 × 0.25 = 15.5, so start is 15 and end is 55.
                    pos = value + 0.5f + ((value2 - value - this.dimension.value) * f);
                    value = (int) pos;
                    this.startAnchor.resolve(value);
                    this.endAnchor.resolve(this.startAnchor.value + this.dimension.value);
                }
            }
        }
    }


    public abstract void resetResolution();


    public long getResolvedSize() {

        // Returns 0 until the size is resolved.
        return this.dimension.resolved ? this.dimension.value : 0;
    }

}
