/*
 * Describes a URL test as a literal expression plus a one-based match mode, and turns it into a
 * Kotlin Regex. toRegex quotes the expression so every character matches literally, then wraps it
 * in anchors or wildcards chosen by the mode. toString names the mode through
 * ConfigHelpers.matchModeName.
 */
package app.config;

import app.browser.ArgumentChecks;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.util.regex.Pattern;

public final class ConfigCheckByUrl {
    public final String expression;
    public final int type;

    /**
     * With Q the quoted expression: mode 1 gives .*Q.*, 2 gives ^Q.*, 3 gives .*Q$ and 4 gives
     * ^Q$. For example, expression a.b with mode 2 yields ^\Qa.b\E.*, where the dot matches only a
     * dot. Mode 0 throws NullPointerException in toZeroBased, and a mode above 4 reaches
     * NoWhenBranchMatchedException.
     */
    public final Regex toRegex() {
        Regex regex;
        String literal = this.expression;
        Intrinsics.checkNotNullParameter(literal, "literal");
        String quote = Pattern.quote(literal);
        Intrinsics.checkNotNullExpressionValue(quote, "quote(literal)");
        int ordinal = ConfigHelpers.toZeroBased(this.type);
        if (ordinal == 0) {
            regex = new Regex(ConfigHelpers.concat3(".*", quote, ".*"));
        } else if (ordinal == 1) {
            regex = new Regex(ConfigHelpers.concat3("^", quote, ".*"));
        } else if (ordinal == 2) {
            regex = new Regex(ConfigHelpers.concat3(".*", quote, "$"));
        } else if (ordinal == 3) {
            regex = new Regex("^" + quote + '$');
        } else {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return regex;
    }

    public ConfigCheckByUrl(String expression, int type) {
        ArgumentChecks.checkNotNullParameter(type, "type");
        this.expression = expression;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConfigCheckByUrl)) {
            return false;
        }
        ConfigCheckByUrl that = (ConfigCheckByUrl) other;
        String expression = that.expression;
        if (!Intrinsics.areEqual(this.expression, expression)) {
            return false;
        }
        return this.type == that.type;
    }

    @Override
    public final int hashCode() {
        // Hashes the zero-based mode, so a type of 0 throws here too. equals compares the raw
        // type, which stays consistent because the shift by one is the same for every instance.
        return ConfigHelpers.toZeroBased(this.type) + (this.expression.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConfigCheckByUrl(expression=");
        sb.append(this.expression);
        sb.append(", type=");
        sb.append(ConfigHelpers.matchModeName(this.type));
        sb.append(')');
        return sb.toString();
    }
}
