package com.welsavel.shoecarnival.sections.products;

import android.content.Context;

import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.sections.checkout.CheckoutDataApi;

/**
 * The module APIs the product and wish-list screens work through, as the app registered them in
 * {@link CpaApiManager}; one is made and registered when the app has not done it yet.
 */
public final class ProductsModules {

    private ProductsModules() {
    }

    public static ProductsModuleDataApi products(Context context) {
        ProductsModuleDataApi api = CpaApiManager.getInstance().getModule(ProductsModuleDataApi.class);
        if (api == null) {
            api = new ProductsModuleDataApi(context.getApplicationContext());
            CpaApiManager.getInstance().registerModule(api);
        }
        return api;
    }

    public static CheckoutDataApi checkout(Context context) {
        CheckoutDataApi api = CpaApiManager.getInstance().getModule(CheckoutDataApi.class);
        if (api == null) {
            api = new CheckoutDataApi(context.getApplicationContext());
            CpaApiManager.getInstance().registerModule(api);
        }
        return api;
    }
}
