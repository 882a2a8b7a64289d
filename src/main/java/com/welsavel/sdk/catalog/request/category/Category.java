package com.welsavel.sdk.catalog.request.category;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.utility.SdkUtils;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of the catalog's tree: its id, title, image, the search query that lists its
 * products, and its child categories (empty for a leaf).
 */
public class Category implements Serializable {
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_IMAGE = "image";
    static final String KEY_QUERY = "query";
    static final String KEY_CHILDREN = "children";

    private String id;
    private String title;
    private String imageUrl;
    private String query;
    /**
     * Starts empty so a category made by the no-argument constructor also has non-null children.
     */
    private List<Category> childList = new ArrayList<>();

    public Category() {
    }

    public Category(String id, String title, String imageUrl, String query, List<Category> childList) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.query = query;
        // The given list is kept itself, not copied; null becomes an empty list.
        this.childList = childList != null ? childList : new ArrayList<Category>();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The search query that lists the category's products.
     */
    public String getQuery() {
        return query;
    }

    /**
     * The child categories; never null.
     */
    public List<Category> getChildList() {
        return childList;
    }

    /**
     * Categories are the same when their ids are (or, without ids, their titles and queries).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Category other = (Category) o;
        // Once either side has an id, only ids decide: a category with an id never equals one
        // without, even with the same title and query.
        if (id != null || other.id != null) {
            return id != null && id.equals(other.id);
        }
        return same(title, other.title) && same(query, other.query);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Matches equals: a category with an id hashes by its id alone, so equal categories hash
        // alike.
        if (id != null) {
            return id.hashCode();
        }
        // For example, title "A" (hash 65) and a null query give 31 * 65 + 0 = 2015.
        return 31 * (title != null ? title.hashCode() : 0) + (query != null ? query.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Returns null when the category has no title.
        return title;
    }

    /**
     * The adapter reading categories answered in that environment: an image given as a path on
     * the server is made whole against the environment's host.
     */
    public static CategoryTypeAdapter getTypeAdapter(GpEnvironment env) {
        return new CategoryTypeAdapter(env);
    }

    public static class CategoryTypeAdapter extends AbsGsonTypeAdapter<Category> {
        private static final TypeToken<List<Category>> CHILDREN_TYPE = new TypeToken<List<Category>>() {
        };

        private final GpEnvironment environment;

        public CategoryTypeAdapter(GpEnvironment environment) {
            this.environment = environment;
        }

        @Override
        public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Unlike the response, a category that is not a JSON object fails the whole parse.
            if (json == null || !json.isJsonObject()) {
                throw new JsonParseException("A category must be a JSON object: " + json);
            }
            JsonObject object = json.getAsJsonObject();
            Category category = new Category();
            category.id = GsonParserUtils.getAsString(object, KEY_ID);
            category.title = GsonParserUtils.getAsString(object, KEY_TITLE);
            // The link is stored already made whole, and serialize writes that whole link back.
            category.imageUrl = SdkUtils.resolveLink(environment, GsonParserUtils.getAsString(object, KEY_IMAGE));
            category.query = GsonParserUtils.getAsString(object, KEY_QUERY);
            // The children are read through the context, so this adapter reads them too.
            List<Category> children = GsonParserUtils.deserialize(context,
                    GsonParserUtils.getAsJsonArray(object, KEY_CHILDREN), CHILDREN_TYPE);
            // Keeps the never-null rule of getChildList when the children are missing.
            category.childList = children != null ? children : new ArrayList<Category>();
            return category;
        }

        @Override
        public JsonElement serialize(Category src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.addProperty(KEY_ID, src.getId());
            object.addProperty(KEY_TITLE, src.getTitle());
            object.addProperty(KEY_IMAGE, src.getImageUrl());
            object.addProperty(KEY_QUERY, src.getQuery());
            // The children go through the context, so each one is written by the same adapter,
            // down the whole tree.
            object.add(KEY_CHILDREN, context.serialize(src.getChildList(), CHILDREN_TYPE.getType()));
            return object;
        }
    }
}
