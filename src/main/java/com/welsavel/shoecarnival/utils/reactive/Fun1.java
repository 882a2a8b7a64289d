package com.welsavel.shoecarnival.utils.reactive;

/**
 * A function of one argument, as ObservableValue's map and filter apply it to each new value.
 *
 * @param <T> the argument's type
 * @param <R> the result's type
 */
public interface Fun1<T, R> {
    /**
     * Takes one value and gives its result; nothing here limits null on either side.
     */
    R invoke(T value);
}
