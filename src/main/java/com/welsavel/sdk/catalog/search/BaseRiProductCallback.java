/*
 * Builds one Gson with the same custom type adapters as the browse callback and uses it to turn a
 * single-product network response into a Product. Only the category adapter depends on the
 * environment. The deprecated no-argument constructor takes that environment from the SDK default
 * instance.
 */
package com.welsavel.sdk.catalog.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.catalog.request.category.CategoriesResponse;
import com.welsavel.sdk.catalog.request.category.Category;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.catalog.request.product.search.ProductSearchResponse;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;

public abstract class BaseRiProductCallback extends BaseCallback<GpSearch.ProductApi>{

  protected Gson gson;

  /**
   * Init instance variables.
   */
  public BaseRiProductCallback(GpEnvironment env) {
    final GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(Product.class, Product.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(Product.Child.class, Product.Child.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(ProductSearchResponse.class, ProductSearchResponse.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(CategoriesResponse.class, CategoriesResponse.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(Category.class, Category.getTypeAdapter(env));

    gson = gsonBuilder.create();
  }

  @Deprecated
  public BaseRiProductCallback() {
    this(WelsavelSdk.getDefaultInstance().getEnvironment());
  }

  @Override
  public GpSearch.ProductApi processAndSerializeResponse(GpNetworkResponse response) {
    super.processAndSerializeResponse(response);
    // The body is always parsed as a Product, so Product must implement ProductApi, and any nested
    // children or categories go through the adapters registered above.
    return gson.fromJson(jsonResp, Product.class);
  }
}
