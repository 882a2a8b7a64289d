package app.config;

/**
 * Base for the cart button's visual (colored or not). The shrinker had merged library classes
 * into this one (a text-direction heuristic and a measurement service wrapper); their members
 * stay in those libraries and are left out here.
 */
public abstract class BarButton2 {
    public final Object target;

    public BarButton2(Object obj) {
        this.target = obj;
    }

    public abstract TitlePosition getType();

}
