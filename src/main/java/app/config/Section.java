/*
 * Describes one section: its title and images, an int type code, the URL, loading and gesture
 * flags, the navigation bar and buttons, web contents, three lists (features, redirect hints and
 * handled URLs), and an optional external-link policy. The constructor checks the type code and
 * requires redirectHints to be non-null, then stores all seventeen values as given. equals,
 * hashCode and toString walk the fields in the same order, and toString prints the type as a name
 * from ConfigHelpers.sourceName.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

import app.browser.ArgumentChecks;
import app.navigation.BarButtonAction;
import kotlin.jvm.internal.Intrinsics;

public final class Section {
    public final String title;
    public final ViewFeature image;
    public final ViewFeature activeImage;
    /**
     * Int code passed to ArgumentChecks.requireValid in the constructor. It is converted with
     * ConfigHelpers.toZeroBased for hashing and with ConfigHelpers.sourceName for display.
     */
    public final int type;
    public final String url;
    /**
     * Added to the hash as a plain int, and no range is enforced here.
     */
    public final int percentageBeforeShown;
    public final boolean isScrollableWhileLoading;
    public final boolean shouldShowTransitionLoader;
    public final boolean shouldPreventZooming;
    public final boolean allowPullToRefresh;
    public final BarButtonAction navigationBar;
    public final ConfigNavigationBarButtons navigationButtons;
    public final ConfigWebContents webContents;
    /**
     * features and handlesUrls are the ArrayLists passed in and are kept by reference, so changing
     * them later changes what equals and hashCode return.
     */
    public final List features;
    public final List redirectHints;
    public final List handlesUrls;
    public final ExternalLinkPoliticsSet externalLinksPolicy;

    /**
     * Takes seventeen positional arguments in field order. Swapping two of the same type, such as
     * two of the four booleans or the two images, still compiles but builds a different section.
     */
    public Section(String str, ViewFeature viewFeature, ViewFeature viewFeature2, int i, String str2, int i2, boolean z, boolean z2, boolean z3, boolean z4, BarButtonAction barButtonAction, ConfigNavigationBarButtons configNavigationBarButtons, ConfigWebContents configWebContents, ArrayList arrayList, List list, ArrayList arrayList2, ExternalLinkPoliticsSet externalLinkPoliticsSet) {
        ArgumentChecks.requireValid(i, "type");
        // redirectHints is the only reference argument that is null-checked, and Kotlin's check
        // throws on null. A null features, handlesUrls, navigationButtons or webContents is
        // accepted here but makes hashCode throw later.
        Intrinsics.checkNotNullParameter(list, "redirectHints");
        this.title = str;
        this.image = viewFeature;
        this.activeImage = viewFeature2;
        this.type = i;
        this.url = str2;
        this.percentageBeforeShown = i2;
        this.isScrollableWhileLoading = z;
        this.shouldShowTransitionLoader = z2;
        this.shouldPreventZooming = z3;
        this.allowPullToRefresh = z4;
        this.navigationBar = barButtonAction;
        this.navigationButtons = configNavigationBarButtons;
        this.webContents = configWebContents;
        this.features = arrayList;
        this.redirectHints = list;
        this.handlesUrls = arrayList2;
        this.externalLinksPolicy = externalLinkPoliticsSet;
    }

    /**
     * title, image, activeImage, navigationBar and externalLinksPolicy add 0 when null.
     * navigationButtons, webContents and the three lists are dereferenced and must be non-null.
     */
    @Override
    public final int hashCode() {
        String str = this.title;
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        ViewFeature viewFeature = this.image;
        int hashCode2 = (hashCode + (viewFeature == null ? 0 : viewFeature.hashCode())) * 31;
        ViewFeature viewFeature2 = this.activeImage;
        int hashCode3 = (hashCode2 + (viewFeature2 == null ? 0 : viewFeature2.hashCode())) * 31;
        int zeroBased = (ConfigHelpers.toZeroBased(this.type) + hashCode3) * 31;
        // url goes to ConfigHelpers.hashCombine with the running value, and then
        // percentageBeforeShown is added raw: a value of 50 adds 50 before the multiply by 31.
        int hashCombine = (ConfigHelpers.hashCombine(this.url, zeroBased, 31) + this.percentageBeforeShown) * 31;
        // Each flag adds 1 or 0 and is then multiplied by 31 again, so each flag sits at a
        // different power of 31. A section with only isScrollableWhileLoading set therefore hashes
        // differently from one with only allowPullToRefresh set.
        int flags = (hashCombine + (this.isScrollableWhileLoading ? 1 : 0)) * 31;
        flags = (flags + (this.shouldShowTransitionLoader ? 1 : 0)) * 31;
        flags = (flags + (this.shouldPreventZooming ? 1 : 0)) * 31;
        flags = (flags + (this.allowPullToRefresh ? 1 : 0)) * 31;
        BarButtonAction barButtonAction = this.navigationBar;
        int hashCode4 = (flags + (barButtonAction == null ? 0 : barButtonAction.hashCode())) * 31;
        int hashCode5 = (this.navigationButtons.hashCode() + hashCode4) * 31;
        int hashCode6 = (this.webContents.hashCode() + hashCode5) * 31;
        int hashCode7 = (this.features.hashCode() + hashCode6) * 31;
        int hashCode8 = (this.redirectHints.hashCode() + hashCode7) * 31;
        int hashCode9 = (this.handlesUrls.hashCode() + hashCode8) * 31;
        ExternalLinkPoliticsSet externalLinkPoliticsSet = this.externalLinksPolicy;
        return hashCode9 + (externalLinkPoliticsSet != null ? externalLinkPoliticsSet.hashCode() : 0);
    }

    /**
     * Compares every field with == or the null-safe Intrinsics.areEqual, so lists count as equal
     * when their elements match in order.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Section)) {
            return false;
        }
        Section section = (Section) obj;
        return Intrinsics.areEqual(this.title, section.title) && Intrinsics.areEqual(this.image, section.image) && Intrinsics.areEqual(this.activeImage, section.activeImage) && this.type == section.type && Intrinsics.areEqual(this.url, section.url) && this.percentageBeforeShown == section.percentageBeforeShown && this.isScrollableWhileLoading == section.isScrollableWhileLoading && this.shouldShowTransitionLoader == section.shouldShowTransitionLoader && this.shouldPreventZooming == section.shouldPreventZooming && this.allowPullToRefresh == section.allowPullToRefresh && Intrinsics.areEqual(this.navigationBar, section.navigationBar) && Intrinsics.areEqual(this.navigationButtons, section.navigationButtons) && Intrinsics.areEqual(this.webContents, section.webContents) && Intrinsics.areEqual(this.features, section.features) && Intrinsics.areEqual(this.redirectHints, section.redirectHints) && Intrinsics.areEqual(this.handlesUrls, section.handlesUrls) && Intrinsics.areEqual(this.externalLinksPolicy, section.externalLinksPolicy);
    }

    public final String toString() {
        String str = this.title;
        ViewFeature viewFeature = this.image;
        ViewFeature viewFeature2 = this.activeImage;
        // Shows the type as the name from ConfigHelpers.sourceName, not as its int code.
        String sourceName = ConfigHelpers.sourceName(this.type);
        String str2 = this.url;
        int i = this.percentageBeforeShown;
        boolean z = this.isScrollableWhileLoading;
        boolean z2 = this.shouldShowTransitionLoader;
        boolean z3 = this.shouldPreventZooming;
        boolean z4 = this.allowPullToRefresh;
        BarButtonAction barButtonAction = this.navigationBar;
        ConfigNavigationBarButtons configNavigationBarButtons = this.navigationButtons;
        ConfigWebContents configWebContents = this.webContents;
        List list = this.features;
        List list2 = this.redirectHints;
        List list3 = this.handlesUrls;
        ExternalLinkPoliticsSet externalLinkPoliticsSet = this.externalLinksPolicy;
        StringBuilder sb = new StringBuilder("ConfigSection(title=");
        sb.append(str);
        sb.append(", image=");
        sb.append(viewFeature);
        sb.append(", activeImage=");
        sb.append(viewFeature2);
        sb.append(", type=");
        sb.append(sourceName);
        sb.append(", url=");
        sb.append(str2);
        sb.append(", percentageBeforeShown=");
        sb.append(i);
        sb.append(", isScrollableWhileLoading=");
        sb.append(z);
        sb.append(", shouldShowTransitionLoader=");
        sb.append(z2);
        sb.append(", shouldPreventZooming=");
        sb.append(z3);
        sb.append(", allowPullToRefresh=");
        sb.append(z4);
        sb.append(", navigationBar=");
        sb.append(barButtonAction);
        sb.append(", navigationButtons=");
        sb.append(configNavigationBarButtons);
        sb.append(", webContents=");
        sb.append(configWebContents);
        sb.append(", features=");
        sb.append(list);
        sb.append(", redirectHints=");
        sb.append(list2);
        sb.append(", handlesUrls=");
        sb.append(list3);
        // The text labels the policy externalLinksPolitics, which differs from the field name.
        sb.append(", externalLinksPolitics=");
        sb.append(externalLinkPoliticsSet);
        sb.append(")");
        return sb.toString();
    }

}
