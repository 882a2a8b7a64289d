package com.welsavel.sdk.catalog.request.category;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.catalog.search.GpSearch;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The browse answer: the catalog's top categories under "categories", each holding its children.
 */
public class CategoriesResponse implements GpSearch.BrowseResponseApi, Serializable {
    public static final String CATEGORIES_KEY = "categories";

    /**
     * Final and filled only by the constructor, so getCategories never returns null.
     */
    private final List<Category> categories = new ArrayList<>();

    public CategoriesResponse() {
    }

    public CategoriesResponse(List<Category> categories) {
        if (categories != null) {
            // The given list is copied, so later changes to it do not reach this response; a null
            // list leaves it empty.
            this.categories.addAll(categories);
        }
    }

    /**
     * The top categories; never null.
     */
    @Override
    public List<Category> getCategories() {
        // This is the list the response holds, so a caller's changes to it change the response.
        return categories;
    }

    public static CategoriesResponseTypeAdapter getTypeAdapter() {
        return new CategoriesResponseTypeAdapter();
    }

    public static class CategoriesResponseTypeAdapter extends AbsGsonTypeAdapter<CategoriesResponse> {
        private static final TypeToken<List<Category>> CATEGORIES_TYPE = new TypeToken<List<Category>>() {
        };

        @Override
        public CategoriesResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A missing or non-object answer reads as an empty response rather than failing the
            // parse.
            JsonObject object = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            // Each category goes through the context, so the registered Category adapter reads it;
            // a null result from the parse still leaves the list empty.
            return new CategoriesResponse(GsonParserUtils.deserialize(context,
                    GsonParserUtils.getAsJsonArray(object, CATEGORIES_KEY), CATEGORIES_TYPE));
        }

        @Override
        public JsonElement serialize(CategoriesResponse src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.add(CATEGORIES_KEY, context.serialize(src.getCategories(), CATEGORIES_TYPE.getType()));
            return object;
        }
    }
}
