/*
 * Voice search bar button with final fields: an id, a language string, a urlPattern and plain and
 * active icons. Every field takes part in equals, hashCode and toString, so changing any argument
 * to an unequal value yields an unequal button.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonVoiceSearch extends BarButton {
    public final String id;
    public final String language;
    public final String urlPattern;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;
    
    @Override
    public String getId() {
        return id;
    }
    
    public BarButtonVoiceSearch(String id, String language, String urlPattern, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.language = language;
        this.urlPattern = urlPattern;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }
    
    /**
     * Checks run id, language, urlPattern, icon, activeIcon and return false at the first
     * mismatch; Intrinsics.areEqual lets each check accept null.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonVoiceSearch))
            return false;
        
        if (!Intrinsics.areEqual(id, ((BarButtonVoiceSearch)other).id))
            return false;

        if (!Intrinsics.areEqual(language, ((BarButtonVoiceSearch)other).language))
            return false;

        if (!Intrinsics.areEqual(urlPattern, ((BarButtonVoiceSearch)other).urlPattern))
            return false;

        if (!Intrinsics.areEqual(icon, ((BarButtonVoiceSearch)other).icon))
            return false;

        return Intrinsics.areEqual(activeIcon, ((BarButtonVoiceSearch)other).activeIcon);
    }
    
    /**
     * Five fields fold with factor 31; a null id or activeIcon adds 0, while language, urlPattern
     * and icon are dereferenced and must be non-null. Example: a language hash of 2 and all else 0
     * gives 2 * 31^3 = 59582.
     */
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = (result * 31) + language.hashCode();
        result = (result * 31) + urlPattern.hashCode();
        result = (result * 31) + icon.hashCode();
        ViewFeature active = activeIcon;
        int shifted = result * 31;
        result = active == null ? 0 : active.hashCode();
        return shifted + result;
    }
    
    public String toString() {
        return "BarButtonVoiceSearch(id=" + id + ", language=" + language + ", urlPattern=" + urlPattern + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
