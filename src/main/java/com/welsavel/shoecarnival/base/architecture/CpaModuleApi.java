/*
 * Empty marker type; instances are registered and found by their exact class.
 */
package com.welsavel.shoecarnival.base.architecture;

public interface CpaModuleApi {
}
