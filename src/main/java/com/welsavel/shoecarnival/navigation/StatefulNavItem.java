/*
 * Contract for a tab that switches between active and inactive looks and reports its section name.
 */
package com.welsavel.shoecarnival.navigation;

public interface StatefulNavItem {
    void setItemActive();
    void setItemInactive();
    String getSectionName();
}
