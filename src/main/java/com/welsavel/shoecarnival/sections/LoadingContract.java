/*
 * Declares the two calls that show and hide a loading state.
 */
package com.welsavel.shoecarnival.sections;

public interface LoadingContract {

    void startLoading();

    void stopLoading();

}
