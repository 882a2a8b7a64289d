/*
 * ConfigFeature that holds an int position checked in the constructor, an optional icon, a
 * language and a URL pattern. The constructor checks position before storing anything. equals
 * tests position, icon, language and urlPattern in that order and returns at the first mismatch,
 * while hashCode and toString read the same four fields.
 */
package app.config;

import app.browser.ArgumentChecks;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceSearchFeature extends ConfigFeature {
    public final int position;
    public final ViewFeature icon;
    public final String language;
    public final String urlPattern;

    /**
     * position goes through ConfigHelpers.toZeroBased and is multiplied by 31, and a null icon
     * adds 0. language goes to ConfigHelpers.hashCombine with the running value, and urlPattern
     * must be non-null because it is added last.
     */
    @Override
    public final int hashCode() {
        int zeroBased = ConfigHelpers.toZeroBased(this.position) * 31;
        ViewFeature viewFeature = this.icon;
        return ConfigHelpers.hashCombine(this.language, (zeroBased + (viewFeature == null ? 0 : viewFeature.hashCode())) * 31, 31) + this.urlPattern.hashCode();
    }

    /**
     * Prints the position as a name from ConfigHelpers.popupPositionName rather than as its int
     * code.
     */
    public final String toString() {
        int i = this.position;
        ViewFeature viewFeature = this.icon;
        String str = this.language;
        return ConfigHelpers.appendStringAndChar(new StringBuilder("ConfigFeatureVoiceSearch(position=").append(ConfigHelpers.popupPositionName(i)).append(", icon=").append(viewFeature).append(", language=").append(str).append(", urlPattern="), this.urlPattern, ')');
    }

    public VoiceSearchFeature(int position, ViewFeature viewFeature, String str, String str2) {
        ArgumentChecks.requireValid(position, "position");
        this.position = position;
        this.icon = viewFeature;
        this.language = str;
        this.urlPattern = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceSearchFeature)) {
            return false;
        }
        VoiceSearchFeature voiceSearchFeature = (VoiceSearchFeature) obj;
        // position is a plain int, so == compares values.
        if (this.position != voiceSearchFeature.position) {
            return false;
        }
        ViewFeature viewFeature = this.icon;
        if (!Intrinsics.areEqual(viewFeature, voiceSearchFeature.icon)) {
            return false;
        }
        String str = this.language;
        if (!Intrinsics.areEqual(str, voiceSearchFeature.language)) {
            return false;
        }
        String str2 = this.urlPattern;
        String str3 = voiceSearchFeature.urlPattern;
        if (Intrinsics.areEqual(str2, str3)) {
            return true;
        }
        return false;
    }

}
