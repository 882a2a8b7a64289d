/*
 * Shared request names, parameter keys used to pass a selected moment between views, and default
 * fetch amount and starting page.
 */
package com.welsavel.shoecarnival.sections.moments;

public interface MomentsApi {
    enum Request {
        FETCH_MOMENTS,
        GOTO_ADD_MOMENT,
        GOTO_MOMENT_DETAILS,
    }

    enum Parameter {
        MOMENTS,
        MOMENT
    }

    public static final int FETCH_PARAM_AMOUNT = 100;
    public static final int FETCH_PARAM_STARTING_PAGE = 1;
}
