package com.welsavel.shoecarnival.sections.account.login;

/**
 * The account section's requests, named as the actions their callbacks are tagged with.
 */
public interface LoginAPI {

    enum Request {
        REQUEST_LOGIN,
        REQUEST_LOGOUT
    }
}
