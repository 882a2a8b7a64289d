/*
 * Keeps one InterceptorChain per integer index. The chain is created empty on first request and
 * reused after that, so two chainFor(3) calls return the same chain, and the map keeps indexes in
 * creation order.
 */
package app.core;

import app.checks.Checks;

import java.util.LinkedHashMap;

public final class InterceptorRegistry {
    public final LinkedHashMap interceptorMap = new LinkedHashMap();

    public final InterceptorGroup chainFor(int index) {
        LinkedHashMap linkedHashMap = this.interceptorMap;
        Object objValueOf = Integer.valueOf(index);
        if(!linkedHashMap.containsKey(objValueOf)) {
            linkedHashMap.put(objValueOf, new InterceptorChain());
        }
        Object obj = linkedHashMap.get(objValueOf);
        Checks.checkNotNull(obj);
        return (InterceptorGroup) obj;
    }
}
