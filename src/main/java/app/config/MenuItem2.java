/*
 * Entry with final fields: a title, a link and a ViewFeature image that may be null. All three
 * decide equality and hash, and toString labels the entry MenuItem.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItem2 {
    public final String title;
    public final String link;
    public final ViewFeature image;
    
    public MenuItem2(String title, String link, ViewFeature image) {
        this.title = title;
        this.link = link;
        this.image = image;
    }
    
    /**
     * Intrinsics.areEqual lets two items with null titles or images still match.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof MenuItem2))
            return false;
        
        if (!Intrinsics.areEqual(title, ((MenuItem2)other).title))
            return false;

        if (!Intrinsics.areEqual(link, ((MenuItem2)other).link))
            return false;

        return Intrinsics.areEqual(image, ((MenuItem2)other).image);
    }
    
    /**
     * A null title or image adds 0, but link is dereferenced and must be non-null. Example: title
     * null, link hash 7 and image null give 7 * 31 = 217.
     */
    public int hashCode() {
        int result = title == null ? 0 : title.hashCode();
        result = (result * 31) + link.hashCode();
        ViewFeature imageValue = image;
        int shifted = result * 31;
        result = imageValue == null ? 0 : imageValue.hashCode();
        return shifted + result;
    }
    
    public String toString() {
        return "MenuItem(title=" + title + ", link=" + link + ", image=" + image + ')';
    }
}
