/*
 * LoggedInStateCheck that wraps one ScriptCheck and leaves equality to it.
 */
package app.config;

import app.client.LoggedInStateCheck;
import kotlin.jvm.internal.Intrinsics;

public final class LoggedInScriptCheck extends LoggedInStateCheck {
    public final ScriptCheck scriptCheck;

    public LoggedInScriptCheck(ScriptCheck scriptCheck) {
        this.scriptCheck = scriptCheck;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoggedInScriptCheck)) {
            return false;
        }
        return Intrinsics.areEqual(this.scriptCheck, ((LoggedInScriptCheck) obj).scriptCheck);
    }

    /**
     * Hashes scriptCheck.script directly, which gives the same value as ScriptCheck.hashCode(), so
     * it stays consistent with equals. A null scriptCheck or a null script throws here.
     */
    @Override
    public final int hashCode() {
        return this.scriptCheck.script.hashCode();
    }

    public final String toString() {
        return "ConfigLoggedInCheckByScript(scriptCheck=" + this.scriptCheck + ")";
    }

}
