/*
 * Value holder for a cart bar button with final fields: an id, a BarButton2 visual, a
 * BarButtonAction, the shouldShowZero flag, and plain and active icons. All six fields feed
 * equals, hashCode and toString, so two carts match only when every field matches.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import app.navigation.BarButtonAction;

public final class BarButtonCart extends BarButton {
    public final String id;
    public final BarButton2 visual;
    /**
     * Compared through the action's own equals, so cart equality depends on how that action type
     * defines it.
     */
    public final BarButtonAction action;
    public final boolean shouldShowZero;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;
    
    @Override
    public String getId() {
        return id;
    }
    
    public BarButtonCart(String id, BarButton2 visual, BarButtonAction action,
            boolean shouldShowZero, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.visual = visual;
        this.action = action;
        this.shouldShowZero = shouldShowZero;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonCart))
            return false;
        
        if (!Intrinsics.areEqual(id, ((BarButtonCart)other).id))
            return false;

        if (!Intrinsics.areEqual(visual, ((BarButtonCart)other).visual))
            return false;

        if (!Intrinsics.areEqual(action, ((BarButtonCart)other).action))
            return false;

        if (shouldShowZero != ((BarButtonCart)other).shouldShowZero)
            return false;

        if (!Intrinsics.areEqual(icon, ((BarButtonCart)other).icon))
            return false;

        return Intrinsics.areEqual(activeIcon, ((BarButtonCart)other).activeIcon);
    }
    
    /**
     * Folds the fields in declaration order with factor 31, the boolean counting as 1 or 0. With
     * every object hash at 0 and shouldShowZero true, the result is 1 * 31 * 31 = 961; false gives
     * 0. Only id and activeIcon may be null here.
     */
    public int hashCode() {
        int idHash = id == null ? 0 : id.hashCode();
        int result = ((idHash * 31) + visual.hashCode()) * 31;
        result = (result + action.hashCode()) * 31 + (shouldShowZero ? 1 : 0);
        result = ((result * 31) + icon.hashCode()) * 31;
        ViewFeature active = activeIcon;
        int hash = (result + (active == null ? 0 : active.hashCode()));
        return hash;
    }
    
    public String toString() {
        return "BarButtonCart(id=" + id + ", visual=" + visual + ", action=" + action + ", shouldShowZero=" + shouldShowZero + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
