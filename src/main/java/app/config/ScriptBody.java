/*
 * Wraps one script string, and bases equality, hashing and printing only on that string. hashCode
 * throws if the string is null, while equals treats two nulls as equal.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ScriptBody {
    public final String script;

    public final String toString() {
        return ConfigHelpers.appendStringAndChar(new StringBuilder("ConfigScriptBody(script="), this.script, ')');
    }

    public ScriptBody(String str) {
        this.script = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScriptBody)) {
            return false;
        }
        return Intrinsics.areEqual(this.script, ((ScriptBody) obj).script);
    }

    @Override
    public final int hashCode() {
        return this.script.hashCode();
    }

}
