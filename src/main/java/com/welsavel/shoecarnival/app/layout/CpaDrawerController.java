/*
 * Stores the CpaDrawerLayout it is built with and exposes no behavior.
 */
package com.welsavel.shoecarnival.app.layout;

public class CpaDrawerController {

    private final CpaDrawerLayout cpaDrawerLayout;

    public CpaDrawerController(CpaDrawerLayout cpaDrawerLayout) {
        this.cpaDrawerLayout = cpaDrawerLayout;
    }
}
