/*
 * Pairs a cached value with its creation time in epoch milliseconds; isValid(ttl) is true only
 * while the age is below ttl.
 */
package com.welsavel.shoecarnival.utils.reactive.cache;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public class CacheEntry<T> {

    T object;
    long created;

    static <T> CacheEntry<List<T>> emptyWithArray(Class<T> clazz){
        // Fixed-size list of one element, which is null for any reference type.
        return new CacheEntry<List<T>>(Arrays.asList((T[]) Array.newInstance(clazz, 1)));
    }

    public CacheEntry(T object) {
        this.object = object;
        created = System.currentTimeMillis();
    }

    public boolean isValid(long ttl){
        return System.currentTimeMillis() - created < ttl;
    }
}
