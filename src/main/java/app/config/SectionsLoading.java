/*
 * Pairs an int default section with a list of section tiers, and compares and hashes both.
 */
package app.config;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SectionsLoading {
    public final int defaultSection;
    public final List sectionTiers;

    /**
     * Stores both values as given, without copying the list.
     */
    public SectionsLoading(int i, List list) {
        this.defaultSection = i;
        this.sectionTiers = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SectionsLoading)) {
            return false;
        }
        SectionsLoading sectionsLoading = (SectionsLoading) obj;
        return this.defaultSection == sectionsLoading.defaultSection && Intrinsics.areEqual(this.sectionTiers, sectionsLoading.sectionTiers);
    }

    /**
     * sectionTiers must be non-null. With defaultSection 2 and an empty list, whose hash is 1, the
     * result is 1 + 62 = 63.
     */
    @Override
    public final int hashCode() {
        return this.sectionTiers.hashCode() + (this.defaultSection * 31);
    }

    public final String toString() {
        return "ConfigSectionsLoading(defaultSection=" + this.defaultSection + ", sectionTiers=" + this.sectionTiers + ")";
    }

}
