/*
 * BarButtonAction carrying a ViewFeature image plus an int titlePosition code. Equality compares
 * the image and the raw code, the hash folds in ConfigHelpers.toZeroBased(titlePosition), and
 * toString prints the code through ConfigHelpers.alignmentName.
 */
package app.config;

import app.navigation.BarButtonAction;
import app.browser.ArgumentChecks;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigNavigationBarImage extends BarButtonAction {
    public final ViewFeature image;
    public final int titlePosition;
    
    public ConfigNavigationBarImage(ViewFeature image, int titlePosition) {
        super();
        // The position is a one-based code; 0 stands for null and is rejected.
        ArgumentChecks.checkNotNull(titlePosition, "titlePosition");
        this.image = image;
        this.titlePosition = titlePosition;
    }
    
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        
        if (!(obj instanceof ConfigNavigationBarImage))
            return false;
        
        // The image is checked before the position code, with Intrinsics.areEqual accepting a null
        // image.
        if (!Intrinsics.areEqual(image, ((ConfigNavigationBarImage)obj).image))
            return false;
        
        return titlePosition == (((ConfigNavigationBarImage)obj).titlePosition);
    }
    
    /**
     * The image is dereferenced, so hashing needs it non-null; its hash is multiplied by 31 before
     * the converted position is added.
     */
    public int hashCode() {
        int a = ((image.hashCode()) * 31);
        a += ConfigHelpers.toZeroBased(titlePosition);
        return a;
    }
    
    public String toString() {
        return "ConfigNavigationBarImage"
                + "("
                + "image" + "=" + image                + ", "
                + "titlePosition" + "=" + ConfigHelpers.alignmentName(titlePosition)
                + ")";
    }
}
