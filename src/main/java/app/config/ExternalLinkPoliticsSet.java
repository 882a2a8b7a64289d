/*
 * Holds two int codes, sameDomain and differentDomain, plus a custom list. The constructor checks
 * both codes through ArgumentChecks; equality compares the codes and then the list; the hash folds
 * ConfigHelpers.toZeroBased of each code with the list's hash; toString names the codes through
 * ConfigHelpers.openTargetName and labels the text ConfigExternalLinkPoliticsSet.
 */
package app.config;

import app.browser.ArgumentChecks;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ExternalLinkPoliticsSet {
    public final int sameDomain;
    public final int differentDomain;
    public final List custom;
    
    public ExternalLinkPoliticsSet(
            int sameDomain,
            int differentDomain,
            List custom) {
        ArgumentChecks.checkNotNull(sameDomain, "sameDomain");
        ArgumentChecks.checkNotNull(differentDomain, "differentDomain");
        this.sameDomain = sameDomain;
        this.differentDomain = differentDomain;
        this.custom = custom;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof ExternalLinkPoliticsSet))
            return false;

        // Subtracting 1 from both sides gives the same outcome as comparing the raw codes, since
        // int subtraction never maps two distinct values to one.
        int apos = sameDomain - 1;
        int opos = ((ExternalLinkPoliticsSet)other).sameDomain - 1;
        if (apos != opos)
            return false;
        
        int aneg = differentDomain - 1;
        int oneg = ((ExternalLinkPoliticsSet)other).differentDomain - 1;
        if (aneg != oneg)
            return false;
        
        // Custom rules compare element by element through Intrinsics.areEqual, so list order matters.
        return Intrinsics.areEqual(custom, ((ExternalLinkPoliticsSet)other).custom);
    }
    
    /**
     * If toZeroBased gives p = 0 and n = 1 and the custom list is empty, hashing to 1, the result
     * is 31 * (0 + 1) + 1 = 32; a null custom list cannot be hashed.
     */
    @Override
    public int hashCode() {
        int p = ConfigHelpers.toZeroBased(sameDomain);
        int n = ConfigHelpers.toZeroBased(differentDomain);
        return (31 * ((31 * p) + n)) + custom.hashCode();
    }
    
    public String toString() {
        return "ConfigExternalLinkPoliticsSet"
                + "("
                + "sameDomain" + "=" + ConfigHelpers.openTargetName(sameDomain)                + ", "
                + "differentDomain" + "=" + ConfigHelpers.openTargetName(differentDomain)                + ", "
                + "custom" + "=" + custom
                + ")";
    }
}
