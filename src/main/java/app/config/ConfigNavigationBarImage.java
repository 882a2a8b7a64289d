package app.config;

import action.BarButtonAction;
import app.browser.ArgumentChecks;
import d9.d_2;

/**
 * Navigation bar image with a title alignment code.
 */
public final class ConfigNavigationBarImage extends BarButtonAction {
    public final ViewFeature image;
    public final int titlePosition;
    
    public ConfigNavigationBarImage(ViewFeature image, int titlePosition) {
        // Checks the int before super(); a primitive never fails a null check.
        ArgumentChecks.checkNotNull(titlePosition, "titlePosition");
        super();
        this.image = image;
        this.titlePosition = titlePosition;
    }
    
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        
        if (!(obj instanceof ConfigNavigationBarImage))
            return false;
        
        if (!d_2.g(image, ((ConfigNavigationBarImage)obj).image))
            return false;
        
        return titlePosition == (((ConfigNavigationBarImage)obj).titlePosition);
    }
    
    public int hashCode() {
        int a = ((image.hashCode()) * 31);
        // Hashes the zero-based code while equals compares the raw value; both stay consistent for
        // equal inputs.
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
