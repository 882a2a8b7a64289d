/*
 * Labeled script value made of a label, a ScriptBody and an int execution code, which the
 * constructor checks and toString prints by name through ConfigHelpers.injectTimeName.
 */
package app.config;

import app.browser.ArgumentChecks;
import kotlin.jvm.internal.Intrinsics;

public final class Script {
    public final String label;
    public final ScriptBody body;
    public final int execution;

    /**
     * Uses body.script rather than body.hashCode(). Both hash the same string, so equal bodies
     * still give equal hashes. label, body and body.script must be non-null.
     */
    @Override
    public final int hashCode() {
        return ConfigHelpers.toZeroBased(this.execution) + ConfigHelpers.hashCombine(this.body.script, this.label.hashCode() * 31, 31);
    }

    public Script(String str, ScriptBody scriptBody, int i) {
        ArgumentChecks.requireValid(i, "execution");
        this.label = str;
        this.body = scriptBody;
        this.execution = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Script)) {
            return false;
        }
        Script script = (Script) obj;
        return Intrinsics.areEqual(this.label, script.label) && Intrinsics.areEqual(this.body, script.body) && this.execution == script.execution;
    }

    public final String toString() {
        return "ConfigScript(label=" + this.label + ", body=" + this.body + ", execution=" + ConfigHelpers.injectTimeName(this.execution) + ")";
    }

}
