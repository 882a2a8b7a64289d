/*
 * Wraps the script string of a script-based check. equals compares it null-safely, while hashCode
 * dereferences it and so needs it to be non-null.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ScriptCheck {
    public final String script;

    public final String toString() {
        return ConfigHelpers.appendStringAndChar(new StringBuilder("ConfigCheckByScript(script="), this.script, ')');
    }

    public ScriptCheck(String str) {
        this.script = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScriptCheck)) {
            return false;
        }
        return Intrinsics.areEqual(this.script, ((ScriptCheck) obj).script);
    }

    /**
     * This script-only hash matches the hash of LoggedInScriptCheck, which reads the same string.
     */
    @Override
    public final int hashCode() {
        return this.script.hashCode();
    }

}
