package com.welsavel.sdk.ecommerce.network;

/**
 * A response that carries its payload as a body of its own.
 */
public interface HasBody<B> {
    /**
     * ApplicablePaymentResponse gives an empty list here, never null.
     */
    B getBody();
}
