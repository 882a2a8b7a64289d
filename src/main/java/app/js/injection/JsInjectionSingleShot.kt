/*
 * Injects a script only until the injection is marked consumed. Until then it matches every URL
 * and load phase. Each newResultHandler call builds a fresh ResultHandler bound to this instance.
 * Equality covers the source, the handler and the consumed flag.
 */
package app.js.injection

import app.webview3.ResultHandler
import com.mivario.mobile.framework.js.injections.JsInjectionKt.getEmptyResultHandler

/**
 * If no handler is given, the default comes from getEmptyResultHandler.
 */
class JsInjectionSingleShot @JvmOverloads constructor(val source:ScriptSource, val resultHandler: Function2<String, JsInjectionHost, Unit> = getEmptyResultHandler()) :
    JsInjection {
    /**
     * A raw script string is wrapped in a StringScriptSource.
     */
    constructor(script: String) : this(StringScriptSource(script))

    /**
     * Nothing in this class sets this flag, so it is switched from outside.
     */
    var consumed: Boolean = false
    override fun getScript(): String = source.script

    /**
     * Returns the negation of consumed, so this matches only until consumed is set to true.
     */
    override fun matches(url: String, injectionType: LoadPhase): Boolean = !consumed

    @Suppress("UNCHECKED_CAST")
    override fun newResultHandler(): Function2<String, JsInjectionHost, Unit> =
        ResultHandler(9, this) as Function2<String, JsInjectionHost, Unit>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as JsInjectionSingleShot
        if (source != other.source) return false
        if (resultHandler != other.resultHandler) return false
        // Because consumed takes part in equals and hashCode, both change once the flag is set.
        if (consumed != other.consumed) return false
        return true
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + resultHandler.hashCode()
        result = 31 * result + consumed.hashCode()
        return result
    }


}
