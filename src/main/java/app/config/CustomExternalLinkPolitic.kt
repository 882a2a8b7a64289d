/*
 * Pairs a URL regex with a nonzero integer policy and gives the pair value semantics. Equality and
 * hashing rely on the regex's pattern text, because two Regex objects with the same pattern are
 * not equal to each other.
 */
package app.config

import app.browser.ArgumentChecks

class CustomExternalLinkPolitic(val url: Regex, val politic: Int) {
    init {
        // The check runs at construction, so every instance has already passed
        // ArgumentChecks.requireNonZero for politic.
        ArgumentChecks.requireNonZero(politic, "politic")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CustomExternalLinkPolitic

        // Compares the pattern strings instead of the Regex objects, since Regex equality is
        // identity-based.
        if (url.pattern != other.url.pattern) return false
        if (politic != other.politic) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.pattern.hashCode()
        // Equal politic values produce equal toZeroBased results, so this hash stays consistent
        // with equals.
        result = 31 * result + ConfigHelpers.toZeroBased(politic)
        return result
    }

    override fun toString(): String {
        // Shows politic through ConfigHelpers.openTargetName instead of the raw integer.
        return "CustomExternalLinkPolitic(url=$url, politic=${ConfigHelpers.openTargetName(politic)})"
    }


}
