package com.welsavel.shoecarnival.sections.products;

import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.sections.checkout.CheckoutDataApi;

/**
 * The module APIs the product and wish-list screens work through, as the app (ClientApp)
 * registered them in {@link CpaApiManager}.
 */
public final class ProductsModules {

    private ProductsModules() {
    }

    public static ProductsModuleDataApi products() {
        // Looked up on every call, so each call gets whatever CpaApiManager holds for the class at
        // that moment.
        return CpaApiManager.getInstance().getModule(ProductsModuleDataApi.class);
    }

    public static CheckoutDataApi checkout() {
        return CpaApiManager.getInstance().getModule(CheckoutDataApi.class);
    }
}
