/*
 * Exposes one shared result handler, taken from ResultHandlers.EMPTY, that takes a string and a
 * JsInjectionHost and returns Unit; the getter returns the same object on every call.
 */
package com.mivario.mobile.framework.js.injections;

import androidx.annotation.Keep;

import app.js.injection.JsInjectionHost;

import di.ResultHandlers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class JsInjectionKt {
    @Keep
    private static final Function2<String, JsInjectionHost, Unit> EmptyResultHandler = ResultHandlers.EMPTY;

    public static final Function2<String, JsInjectionHost, Unit> getEmptyResultHandler() {
        return EmptyResultHandler;
    }
}
