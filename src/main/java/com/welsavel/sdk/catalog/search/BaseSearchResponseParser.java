/*
 * Turns an already parsed JSON object into a ProductSearchResponse, using a Gson built once in the
 * constructor with adapters for products, children, search responses and categories. Only the
 * category adapter depends on the environment.
 */
package com.welsavel.sdk.catalog.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.catalog.request.category.CategoriesResponse;
import com.welsavel.sdk.catalog.request.category.Category;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.catalog.request.product.search.ProductSearchResponse;

public class BaseSearchResponseParser implements GpSearch.ResponseParser<GpSearch.ResponseApi> {

  protected Gson gson = null;

  public BaseSearchResponseParser(GpEnvironment env) {
    final GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(Product.class, Product.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(Product.Child.class, Product.Child.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(ProductSearchResponse.class, ProductSearchResponse.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(CategoriesResponse.class, CategoriesResponse.getTypeAdapter());
    gsonBuilder.registerTypeAdapter(Category.class, Category.getTypeAdapter(env));
    gson = gsonBuilder.create();
  }

  @Override
  public GpSearch.ResponseApi parseResponse(final JsonObject jsonElement) {
    // Every input, whatever its shape, is read as a ProductSearchResponse, whose registered
    // adapter controls the mapping.
    return gson.fromJson(jsonElement, ProductSearchResponse.class);
  }
}
