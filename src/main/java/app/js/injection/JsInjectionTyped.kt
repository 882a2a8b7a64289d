/*
 * Limits a script to one load phase by checking the phase against the stored phase and the URL
 * against a catch-all regex. The script source and the empty result handler are fixed at
 * construction. newResultHandler hands back that same handler on every call. Equality compares the
 * source, phase, pattern text and handler.
 */
package app.js.injection

import com.mivario.mobile.framework.js.injections.JsInjectionKt.getEmptyResultHandler

/**
 * Injection limited to one LoadPhase; the url pattern matches every url.
 */
class JsInjectionTyped(script: String, val injectionType: LoadPhase) : JsInjection {
    /**
     * The script string is wrapped once, at construction.
     */
    val source: ScriptSource = StringScriptSource(script)
    /**
     * Both conditions must hold. Kotlin's matches needs the whole string to match, and `.` does
     * not match line breaks, so a URL containing a newline is rejected.
     */
    override fun matches(url: String, injectionType: LoadPhase): Boolean =
        injectionType == this.injectionType && urlMatcher.matches(url)

    val urlMatcher = Regex(".*")
    override fun getScript(): String = source.script
    val resultHandler: Function2<String, JsInjectionHost, Unit> = getEmptyResultHandler()
    /**
     * This returns the one stored handler on every call, not a new one.
     */
    override fun newResultHandler(): Function2<String, JsInjectionHost, Unit> = resultHandler
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as JsInjectionTyped
        if (source != other.source) return false
        if (injectionType != other.injectionType) return false
        // Patterns are compared as text because Regex equality depends on identity.
        if (urlMatcher.pattern != other.urlMatcher.pattern) return false
        if (resultHandler != other.resultHandler) return false
        return true
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + injectionType.hashCode()
        result = 31 * result + urlMatcher.pattern.hashCode()
        result = 31 * result + resultHandler.hashCode()
        return result
    }


}
