package app.js.injection;

public final class StringScriptSource implements ScriptSource {
    public final String script;

    public StringScriptSource(String script) {
        this.script = script;
    }

    @Override
    public String getScript() {
        return script;
    }

    /**
     * Equality uses the script text only. hashCode uses the same string, so the two stay
     * consistent.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StringScriptSource)) return false;
        StringScriptSource other2 = (StringScriptSource) other;
        if (!script.equals(other2.script)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return script.hashCode();
    }
}
