package com.welsavel.shoecarnival.utils.reactive;

/**
 * Interface to incapsulate passing a piece of code
 * ex.:
 * <br>{@code Action1<String> task = new Action1<String>() {
 * public void invoke(String param) {
 * //code here
 * }
 * }
 * </br>
 *
 * @param <I> parameter type
 */
public interface Action1<I> {
    /**
     * Runs the wrapped code with the given argument.
     */
    void invoke(I on);
}
