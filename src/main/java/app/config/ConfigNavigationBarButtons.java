/*
 * Holds two button lists, leftButtons and rightButtons; equality and hash compare both lists
 * element by element in order.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;

public final class ConfigNavigationBarButtons {
    public final List leftButtons;
    public final List rightButtons;
    
    /**
     * Keeps the passed ArrayLists by reference, so a caller mutating them later also changes this
     * object's equality and hash.
     */
    public ConfigNavigationBarButtons(ArrayList buttonGroupsLeft, ArrayList buttonGroupsRight) {
        this.leftButtons = buttonGroupsLeft;
        this.rightButtons = buttonGroupsRight;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof ConfigNavigationBarButtons))
            return false;
        
        if (!Intrinsics.areEqual(leftButtons, ((ConfigNavigationBarButtons)other).leftButtons))
            return false;

        return Intrinsics.areEqual(rightButtons, ((ConfigNavigationBarButtons)other).rightButtons);
    }
    
    /**
     * Two empty lists each hash to 1, giving 1 * 31 + 1 = 32.
     */
    public int hashCode() {
        int leftHash = leftButtons.hashCode() * 31;
        int rightHash = rightButtons.hashCode();
        return leftHash + rightHash;
    }
    
    public String toString() {
        return "ConfigNavigationBarButtons(leftButtons=" + leftButtons + ", rightButtons=" + rightButtons + ')';
    }
}
