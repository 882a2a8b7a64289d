package com.mivario.mobile.framework.js.injections;

import androidx.annotation.Keep;

import di.ResultHandlers;

import s9.p_2;

public final class JsInjectionKt {
    /**
     * Kept so the handler survives shrinking, since it may be looked up by name.
     */
    @Keep
    private static final p_2 EmptyResultHandler = ResultHandlers.EMPTY;

    public static final p_2 getEmptyResultHandler() {
        return EmptyResultHandler;
    }
}
