/*
 * Declares three refinement state constants and has no fields or behaviour.
 */
package com.welsavel.shoecarnival.sections.products.browse.refine;

public enum RefineStatus {

    UNREFINED,

    REFINING,

    REFINED;

}
