/*
 * Gathers search parameters through setters, then build() turns them into a GpSearchRequest named
 * "search" and clears the per-build fields again. build() first fills in missing coordinates from
 * the search services or falls back to an online search. It then rounds the coordinates and writes
 * each parameter that is set, either as query parameters for GET or as body elements for any other
 * method. The default* fields survive builds and are what buildClone copies. latLonPrecision is
 * never reset.
 */
package com.welsavel.sdk.catalog.search;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.catalog.GdkSearchServices;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;

import java.math.BigDecimal;

/**
 * Helps to build a GpSearchRequest. Cloning this builder gives the clone the same default state
 * as the original.
 * NOTE: calling build will reset the state to the default.
 */
public class GpSearchRequestBuilder<R extends GpSearch.ResponseApi> {

  protected final GdkSearchServices gdkSrvc;
  protected final WelsavelSdk gdk;

  protected int defaultItemsPerPage = 100;
  protected int defaultMaxResults = 100;
  protected int defaultOffset = 0;
  protected int defaultMaxDist = 10000;
  protected Integer defaultMaxInstances = null;

  protected GpRequest.MethodType defaultMethodType = GpRequest.MethodType.GET;

  /* Fields that get set for each build. */
  protected int itemsPerPage, maxResults, offset, maxDist, latLonPrecision;
  /**
   * Null means max_instances is left out of the request.
   */
  protected Integer maxInstances;
  protected String zipCode = null;
  protected Double latitude = null;
  protected Double longitude = null;
  /**
   * Set by validateLocation when no coordinates are found; it makes the zip code fall back to
   * "99999".
   */
  protected boolean isOnlineSearch = false;
  protected String[] keywordFilters = null;
  protected String userQuery = null;
  /**
   * When set, this filter is sent instead of filtersToApply, since both request builders test it
   * first.
   */
  protected JsonObject risFilter = null;
  protected SearchFilters.FiltersToApply filtersToApply = null;
  protected JsonObject priceFilter = null;
  protected GpRequest.MethodType methodType = GpRequest.MethodType.GET;
  protected GpCallbackApi<R> callback;
  protected String query;

  protected Gson gson;

  public GpSearchRequestBuilder(WelsavelSdk gdk) {
    this(gdk, new GdkSearchServices(gdk));
  }

  public GpSearchRequestBuilder(WelsavelSdk gdk, GdkSearchServices gdkSrvc) {
    this.gdk = gdk;
    this.gdkSrvc = gdkSrvc;
    this.gson = new Gson();
    setFieldsToDefault();
  }

  /**
   * Creates a new instance of GpSearchRequestBuilder with all the default attributes already set.
   * @return new instance of GpSearchRequestBuilder with attributes set to the default.
   */
  public GpSearchRequestBuilder buildClone() {
    // The clone gets its own GdkSearchServices made from the same SDK, not this builder's services
    // object. Per-build values such as the query, location and filters are not copied.
    final GpSearchRequestBuilder requestBuilder = new GpSearchRequestBuilder(this.gdk);
    requestBuilder.defaultItemsPerPage = this.defaultItemsPerPage;
    requestBuilder.defaultMaxResults = this.defaultMaxResults;
    requestBuilder.defaultOffset = this.defaultOffset;
    requestBuilder.defaultMaxDist = this.defaultMaxDist;
    requestBuilder.defaultMaxInstances = this.defaultMaxInstances;
    requestBuilder.defaultMethodType = defaultMethodType;
    requestBuilder.latLonPrecision = latLonPrecision;
    requestBuilder.setFieldsToDefault();

    return requestBuilder;
  }

  public synchronized GpSearchRequest<R> build() {
    // set the location to the current gps location/zip code.
    validateLocation();

    // ROUND_DOWN truncates toward zero, e.g. with precision 2 a latitude of 37.7749 gives 37.77
    // and a longitude of -122.4194 gives -122.41. With precision 0 they give 37.0 and -122.0. The
    // request constructor below still receives the unrounded values; only the GET parameters use
    // the rounded ones.
    final Double roundedLatitude = new BigDecimal(latitude).setScale(latLonPrecision, BigDecimal.ROUND_DOWN).doubleValue();
    final Double roundedLongitude = new BigDecimal(longitude).setScale(latLonPrecision, BigDecimal.ROUND_DOWN).doubleValue();

    // The concatenated filter string is passed to the request constructor alongside the individual
    // parameters.
    final String filters = buildFilters();
    final GpSearchRequest request = new GpSearchRequest<R>(gdk,
          "search",
          callback,
          query,
          maxResults,
          itemsPerPage,
          offset,
          maxDist,
          maxInstances,
          latitude,
          longitude,
          zipCode,
          filters);

    request.setMethodType(methodType);

    // Any method other than GET, not only POST, takes the body-element branch.
    if (methodType == GpRequest.MethodType.GET) {
      buildAsGetRequest(request, roundedLatitude, roundedLongitude);
    } else {
      buildAsPostRequest(request);
    }

    // After each build the per-build fields are back to their defaults, so the query, location,
    // filters and callback must be set again before the next build.
    setFieldsToDefault();
    return request;
  }

  protected void buildAsGetRequest(GpSearchRequest<R> request,  Double roundedLatitude,  Double roundedLongitude) {
    // The zip code and the coordinates are never sent together. With an online search,
    // validateLocation has already set the zip to "99999", so that is what goes out.
    if (TextUtils.isEmpty(zipCode)) {
      request.addQueryParameter("latitude", roundedLatitude.toString());
      request.addQueryParameter("longitude", roundedLongitude.toString());
    } else {
      request.addQueryParameter("zipcode", zipCode);
    }
    request.addQueryParameter("query", query);
    request.addQueryParameter("offset", Integer.toString(offset));
    request.addQueryParameter("items_per_page", Integer.toString(itemsPerPage));
    request.addQueryParameter("max_dist", Integer.toString(maxDist));
    if (maxInstances != null)
      request.addQueryParameter("max_instances", maxInstances.toString());

    if (keywordFilters != null && keywordFilters.length > 0) {
      // Gson turns the array into JSON text, e.g. {"a","b"} becomes ["a","b"].
      String str = gson.toJson(keywordFilters);
      request.addQueryParameter("keyword_filter", str);
    }

    if (!TextUtils.isEmpty(userQuery)) {
      request.addQueryParameter("user_query", userQuery);
    }

    if (risFilter != null) {
      request.addQueryParameter("ris_filter", risFilter.toString());
    } else if (filtersToApply != null) {
      request.addQueryParameter("filtering", gson.toJson(filtersToApply));
    }

    if (priceFilter != null) {
      request.addQueryParameter("range_filters", priceFilter.toString());
    }
  }

  protected void buildAsPostRequest(GpSearchRequest<R> request) {

    if (TextUtils.isEmpty(zipCode)) {
      // An empty zip code sends the literal "USEGPS", and no latitude or longitude element is
      // added in this branch. After validateLocation this only happens when the search is not
      // online.
      request.addElement("zipcode", "USEGPS");
    } else {
      request.addElement("zipcode", zipCode);
    }
    request.addElement("query", query);
    request.addElement("offset", offset);
    request.addElement("items_per_page", itemsPerPage);
    request.addElement("max_dist", maxDist);

    if (maxInstances != null)
      request.addElement("max_instances", maxInstances);

    if (keywordFilters != null && keywordFilters.length > 0) {
      // Unlike the GET branch, the array and the JSON objects are handed over as objects, but
      // filtersToApply is still passed as a JSON string.
      request.addElement("keyword_filter", keywordFilters);
    }

    if (!TextUtils.isEmpty(userQuery)) {
      request.addElement("user_query", userQuery);
    }

    if (risFilter != null) {
      request.addElement("ris_filter", risFilter);
    } else if (filtersToApply != null) {
      request.addElement("filtering", gson.toJson(filtersToApply));
    }

    if (priceFilter != null) {
      request.addElement("range_filters", priceFilter);
    }
  }


  /**
   * Appends every filter that is present with no separators, including both the ris filter and
   * filtersToApply, whereas the request builders send only one of those two. The result is an
   * empty string when nothing is set.
   */
  protected String buildFilters() {
    final StringBuilder filters = new StringBuilder();

    if (keywordFilters != null && keywordFilters.length > 0) {
      filters.append(gson.toJson(keywordFilters));
    }

    if (!TextUtils.isEmpty(userQuery)) {
      filters.append(userQuery);
    }

    if (risFilter != null) {
      filters.append(risFilter.toString());
    }

    if (filtersToApply != null) {
      filters.append(gson.toJson(filtersToApply));
    }

    if (priceFilter != null) {
      filters.append(priceFilter.toString());
    }

    return filters.toString();
  }

  /**
   * Sets the location to the current gps/zip data.
   *
   * If there is no location then isOnlineSearch=true and lat=-1, lon=-1, zip=99999.
   */
  protected synchronized void validateLocation() {

    // Example: with no coordinates set and the services holding a location, that location is used.
    // With none available, the coordinates become -1 and the zip code becomes "99999". Calling
    // setOnlineSearch(true) with real coordinates also sets the zip to "99999", so a GET request
    // then sends only the zip.
    if ((latitude == null || longitude == null) && gdkSrvc.hasLocation()) {
      // no latitude and longitude set for this request so use the default.
      latitude = gdkSrvc.getLatitude();
      longitude = gdkSrvc.getLongitude();
    }

    if (latitude == null || longitude == null) {
      latitude = -1d;
      longitude = -1d;
      isOnlineSearch = true;
    }

    // An explicit zip code overrides any coordinates, including those just taken from the
    // services.
    if (!TextUtils.isEmpty(zipCode)) {
      latitude = -1d;
      longitude = -1d;
    } else if (isOnlineSearch) {
      zipCode = "99999";
    }
  }

  public synchronized void setKeywordFilters(String[] keywordFilters) {
    this.keywordFilters = keywordFilters;
  }

  public synchronized void setUserQuery(String userQuery) {
    this.userQuery = userQuery;
  }

  public synchronized void setMaxResults(int maxResults) {
    this.maxResults = maxResults;
  }

  public synchronized void setItemsPerPage(int itemsPerPage) {
    this.itemsPerPage = itemsPerPage;
  }

  public synchronized void setOffset(int offset) {
    this.offset = offset;
  }

  public synchronized void setQuery(String query) {
    this.query = query;
  }

  public synchronized void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public synchronized void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public synchronized void setOnlineSearch(boolean isOnlineSearch) {
    this.isOnlineSearch = isOnlineSearch;
  }

  public synchronized void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  public synchronized void setMaxDist(int maxDist) {
    this.maxDist = maxDist;
  }

  public synchronized void setMaxInstances(Integer maxInstances) {
    this.maxInstances = maxInstances;
  }

  /**
   * Sets the filters to apply.
   */
  public void setFilter(SearchFilters.FiltersToApply filtersToApply) {
    this.filtersToApply = filtersToApply;
  }

  /**
   * Sets the ris filter; it takes precedence over the filters to apply.
   */
  public void setRisFilter(JsonObject risFilter) {
    this.risFilter = risFilter;
  }

  /**
   * Sets the prices range.
   */
  public void setPriceRange(int min, int max) {
    // Each call replaces any earlier range, e.g. setPriceRange(10, 50) gives {"price":[10,50]}. No
    // check is made that min is at most max.
    JsonArray priceArray = new JsonArray();
    priceArray.add(new JsonPrimitive(min));
    priceArray.add(new JsonPrimitive(max));
    priceFilter = new JsonObject();
    priceFilter.add("price", priceArray);
  }

  public void setMethodType(GpRequest.MethodType methodType) {
    this.methodType = methodType;
  }

  public void setCallback(GpCallbackApi<R> cb) {
    this.callback = cb;
  }

  /**
   * Set the offset based on the page and the number of items per page
   */
  public void setCurrentPage(int currentPage) {
    // Pages count from 1 and use the current itemsPerPage, so call setItemsPerPage first, e.g.
    // page 3 with 20 per page gives offset 40. Page 0 or a negative page gives offset 0.
    offset = (currentPage > 0 ? currentPage -1 : 0) * itemsPerPage;
  }

  /**
   * Per-build numbers and the method type come from the default getters, so changing a default
   * takes effect at the next reset. latLonPrecision is left untouched.
   */
  public synchronized void setFieldsToDefault() {
    maxResults = getDefaultMaxResults();
    itemsPerPage = getDefaultItemsPerPage();
    offset = getDefaultOffset();
    maxDist = getDefaultMaxDist();
    maxInstances = getDefaultMaxInstances();
    methodType = getDefaultMethodType();

    // Set the fields.
    isOnlineSearch = false;
    latitude = null;
    longitude = null;
    query = null;
    callback = null;
    userQuery = null;
    keywordFilters = null;
    zipCode = null;
    risFilter = null;
    filtersToApply = null;
    priceFilter = null;
  }

  /**
   * Decimal places kept when build() rounds the coordinates; it starts at 0 and persists across
   * builds.
   */
  public synchronized int getLatLonPrecision() {
    return latLonPrecision;
  }

  public synchronized void setLatLonPrecision(int latLonPrecision) {
    this.latLonPrecision = latLonPrecision;
  }

  public synchronized int getDefaultItemsPerPage() {
    return defaultItemsPerPage;
  }

  public synchronized void setDefaultItemsPerPage(int defaultItemsPerPage) {
    this.defaultItemsPerPage = defaultItemsPerPage;
  }

  public synchronized int getDefaultMaxResults() {
    return defaultMaxResults;
  }

  public synchronized void setDefaultMaxResults(int defaultMaxResults) {
    this.defaultMaxResults = defaultMaxResults;
  }

  public synchronized int getDefaultOffset() {
    return defaultOffset;
  }

  public synchronized void setDefaultOffset(int defaultOffset) {
    this.defaultOffset = defaultOffset;
  }

  public synchronized int getDefaultMaxDist() {
    return defaultMaxDist;
  }

  public synchronized void setDefaultMaxDist(int defaultMaxDist) {
    this.defaultMaxDist = defaultMaxDist;
  }

  public synchronized Integer getDefaultMaxInstances() {
    return defaultMaxInstances;
  }

  public synchronized void setDefaultMaxInstances(Integer defaultMaxInstances) {
    this.defaultMaxInstances = defaultMaxInstances;
  }

  public synchronized GpRequest.MethodType getDefaultMethodType() {
    return defaultMethodType;
  }

  public synchronized void setDefaultMethodType(GpRequest.MethodType defaultMethodType) {
    this.defaultMethodType = defaultMethodType;
  }

}
