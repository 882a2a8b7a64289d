package com.welsavel.shoecarnival.base.exceptions;

/**
 * Generic class for any CPA-SDK specific Exceptions to extend from.
 */
public class CpaException extends Exception {
}
