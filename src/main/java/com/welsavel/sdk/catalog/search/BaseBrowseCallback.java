/*
 * Builds one Gson with custom type adapters for products, product children, search responses and
 * categories, then uses it to turn a browse network response into a CategoriesResponse. The
 * category adapter is the only one built from the environment. The deprecated no-argument
 * constructor takes that environment from the SDK default instance.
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

public abstract class BaseBrowseCallback extends BaseCallback<GpSearch.BrowseResponseApi>{

  protected Gson gson;

  /**
   * Init instance variables.
   */
  public BaseBrowseCallback(GpEnvironment env) {
    final GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(Product.class, Product.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(Product.Child.class, Product.Child.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(ProductSearchResponse.class, ProductSearchResponse.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(CategoriesResponse.class, CategoriesResponse.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(Category.class, Category.getTypeAdapter(env));

    gson = gsonBuilder.create();
  }

  @Deprecated
  public BaseBrowseCallback() {
    this(WelsavelSdk.getDefaultInstance().getEnvironment());
  }

  @Override
  public GpSearch.BrowseResponseApi processAndSerializeResponse(GpNetworkResponse response) {
    super.processAndSerializeResponse(response);
    // The parent call runs first, and the JSON then read from the inherited jsonResp field is
    // always parsed as CategoriesResponse, which must therefore implement BrowseResponseApi for
    // this to compile.
    return gson.fromJson(jsonResp, CategoriesResponse.class);
  }
}
