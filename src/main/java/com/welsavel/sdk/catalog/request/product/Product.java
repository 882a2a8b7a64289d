package com.welsavel.sdk.catalog.request.product;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.utility.SdkUtils;
import com.welsavel.sdk.catalog.search.GpSearch;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A product of the catalog as search, browse and product lookups answer it: its group id, retailer
 * id, title, link, description, price (integer cents), images, the store instances that hold it,
 * the retailer's supplemental data (sale price, swatches, description bullets...) and its children
 * (one per colour and size, each with its own group id, which is what the cart takes).
 * Its JSON keys are its fields' serialized names, so Gson fills it by reflection as well as through
 * {@link #getTypeAdapter()}.
 */
public class Product implements Parcelable, Serializable, Comparable<Product>, GpSearch.ProductApi {
    static final String KEY_ID = "grpid";
    static final String KEY_RETAILER_PRODUCT_ID = "retailer_product_id";
    static final String KEY_TITLE = "title";
    static final String KEY_URL = "url";
    static final String KEY_LONG_DESCRIPTION = "long_description";
    static final String KEY_PRICE = "price";
    static final String KEY_IMAGE_URL = "image_url";
    static final String KEY_IMAGES = "images";
    static final String KEY_PRODUCT_INSTANCES = "product_instances";
    static final String KEY_SUPPLEMENTAL_DATA = "supplemental_data";
    static final String KEY_CHILDREN = "children";

    /**
     * A plain Gson without the SDK's adapters. It only carries supplemental data across parcels.
     */
    private static final Gson PARCEL_GSON = new Gson();
    private static final Type SUPPLEMENTAL_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    @SerializedName(KEY_ID)
    private long id;
    @SerializedName(KEY_RETAILER_PRODUCT_ID)
    private String retailerProductId;
    @SerializedName(KEY_TITLE)
    private String title;
    @SerializedName(KEY_URL)
    private String url;
    @SerializedName(KEY_LONG_DESCRIPTION)
    private String longDescription;
    @SerializedName(KEY_PRICE)
    private int price;
    @SerializedName(KEY_IMAGE_URL)
    private String imageUrl;
    @SerializedName(KEY_IMAGES)
    private Images images;
    @SerializedName(KEY_PRODUCT_INSTANCES)
    private List<ProductInstance> productInstances;
    @SerializedName(KEY_SUPPLEMENTAL_DATA)
    private Map<String, Object> supplementalData;
    @SerializedName(KEY_CHILDREN)
    private List<Child> children;

    protected Product() {
    }

    /**
     * A copy sharing the other product's lists and maps.
     */
    public Product(Product existing) {
        // A null product gives an empty one: id 0, price 0 and no lists.
        if (existing != null) {
            this.id = existing.id;
            this.retailerProductId = existing.retailerProductId;
            this.title = existing.title;
            this.url = existing.url;
            this.longDescription = existing.longDescription;
            this.price = existing.price;
            this.imageUrl = existing.imageUrl;
            this.images = existing.images;
            this.productInstances = existing.productInstances;
            this.supplementalData = existing.supplementalData;
            this.children = existing.children;
        }
    }

    /**
     * Reads the fields in the order {@link #writeToParcel} writes them.
     */
    protected Product(Parcel in) {
        // Parcel reads by position. A field added here must go at the same place in writeToParcel,
        // or every later field reads shifted.
        this.id = in.readLong();
        this.retailerProductId = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.longDescription = in.readString();
        this.price = in.readInt();
        this.imageUrl = in.readString();
        this.images = in.readParcelable(Images.class.getClassLoader());
        // A null list written by writeTypedList comes back null here. The getters turn that into
        // an empty list.
        this.productInstances = in.createTypedArrayList(ProductInstance.CREATOR);
        this.supplementalData = readSupplementalData(in);
        this.children = in.createTypedArrayList(Child.CREATOR);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getRetailerProductId() {
        return retailerProductId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getLongDescription() {
        return longDescription;
    }

    /**
     * The price in integer cents (4999 is $49.99).
     */
    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The product's image sets by size; may be null when the answer named none.
     */
    public Images getProductImages() {
        return images;
    }

    /**
     * The image to show when no other is chosen: the product's image, else its first medium, else
     * its first thumbnail; null when it has none.
     */
    public String getDefaultImageUrl() {
        // An empty image link counts as none and falls through to the image sets.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            return imageUrl;
        }
        if (images != null) {
            if (!images.getMediums().isEmpty()) {
                return images.getMediums().get(0);
            }
            if (!images.getThumbs().isEmpty()) {
                return images.getThumbs().get(0);
            }
        }
        return null;
    }

    /**
     * The stores holding the product; never null.
     */
    public List<ProductInstance> getProductInstances() {
        // The empty list is stored, so items a caller adds to the returned list stay with the
        // product.
        if (productInstances == null) {
            productInstances = new ArrayList<>();
        }
        return productInstances;
    }

    /**
     * The retailer's data as the answer gave it, or null when it gave none.
     */
    @Override
    public Map<String, Object> getSupplementalData() {
        return supplementalData;
    }

    /**
     * The product's children (its colours and sizes); never null.
     */
    public List<Child> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    /**
     * Orders products by the distance of the store holding them (their first instance), nearest
     * first; products held by no store come last.
     */
    @Override
    public int compareTo(@NonNull Product other) {
        // Both calls may create empty instance lists on the two products as a side effect.
        List<ProductInstance> mine = getProductInstances();
        List<ProductInstance> theirs = other.getProductInstances();
        // A product held by no store sorts after any that is held. Two such products compare as
        // equal.
        if (mine.isEmpty() || theirs.isEmpty()) {
            return mine.isEmpty() ? (theirs.isEmpty() ? 0 : 1) : -1;
        }
        // Only the sign is used. For example, 250 against 1200 gives -950, which returns -1.
        int diff = mine.get(0).getDist() - theirs.get(0).getDist();
        return diff < 0 ? -1 : diff > 0 ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two products are equal when GpSearch gives them the same hash, so equals and hashCode
        // always agree.
        return GpSearch.generateProductHashCode(this) == GpSearch.generateProductHashCode((Product) o);
    }

    @Override
    public int hashCode() {
        return GpSearch.generateProductHashCode(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Product(Parcel) field for field.
        dest.writeLong(id);
        dest.writeString(retailerProductId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(longDescription);
        dest.writeInt(price);
        dest.writeString(imageUrl);
        dest.writeParcelable(images, flags);
        // Written as is, not through the getter, so a null list stays null across the parcel.
        dest.writeTypedList(productInstances);
        writeSupplementalData(dest, supplementalData);
        dest.writeTypedList(children);
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Supplemental data travels as its JSON text, so it comes back with the types Gson gives it
     * (maps, lists, doubles, strings, booleans).
     */
    static void writeSupplementalData(Parcel dest, Map<String, Object> data) {
        // A null map is written as a null string, so it reads back as null rather than as an empty
        // map.
        dest.writeString(data == null ? null : PARCEL_GSON.toJson(data, SUPPLEMENTAL_TYPE));
    }

    static Map<String, Object> readSupplementalData(Parcel in) {
        String json = in.readString();
        // Numbers come back as doubles. For example, a 3 stored as an Integer returns as 3.0, so
        // casting it to Integer fails.
        return json == null ? null : PARCEL_GSON.<Map<String, Object>>fromJson(json, SUPPLEMENTAL_TYPE);
    }

    /**
     * Typed as the base adapter, so callers can use it as the pattern for adapters of subclasses.
     */
    public static AbsProductTypeAdapter<Product> getTypeAdapter() {
        return new ProductTypeAdapter();
    }

    /**
     * Base of the Gson adapters of Product and of the app's models built on it: reads a product
     * from its JSON object (images made whole against the SDK's host) and writes it back under the
     * same keys.
     */
    public static abstract class AbsProductTypeAdapter<T extends Product> extends AbsGsonTypeAdapter<T> {
        private static final TypeToken<List<ProductInstance>> INSTANCES_TYPE = new TypeToken<List<ProductInstance>>() {
        };
        private static final TypeToken<List<Child>> CHILDREN_TYPE = new TypeToken<List<Child>>() {
        };

        protected Product unmarshalJsonToProduct(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json == null || !json.isJsonObject()) {
                throw new JsonParseException("A product must be a JSON object: " + json);
            }
            JsonObject object = json.getAsJsonObject();
            // This always builds a plain Product, not a T. An adapter for a subclass has to turn
            // it into its own type, as the copy constructor allows.
            Product product = new Product();
            // A missing group id reads as 0.
            product.id = GsonParserUtils.getAsLong(object, KEY_ID, 0L);
            product.retailerProductId = GsonParserUtils.getAsString(object, KEY_RETAILER_PRODUCT_ID);
            product.title = GsonParserUtils.getAsString(object, KEY_TITLE);
            product.url = GsonParserUtils.getAsString(object, KEY_URL);
            product.longDescription = GsonParserUtils.getAsString(object, KEY_LONG_DESCRIPTION);
            product.price = (int) GsonParserUtils.getAsLong(object, KEY_PRICE, 0L);
            product.imageUrl = SdkUtils.resolveLink(GsonParserUtils.getAsString(object, KEY_IMAGE_URL));
            // The images stay null when the key is absent, while the instances and children become
            // empty lists.
            JsonObject images = GsonParserUtils.getAsJsonObject(object, KEY_IMAGES, null);
            if (images != null) {
                product.images = Images.fromJson(images);
            }
            List<ProductInstance> instances = GsonParserUtils.deserialize(context,
                    GsonParserUtils.getAsJsonArray(object, KEY_PRODUCT_INSTANCES), INSTANCES_TYPE);
            product.productInstances = instances != null ? instances : new ArrayList<ProductInstance>();
            JsonObject supplemental = GsonParserUtils.getAsJsonObject(object, KEY_SUPPLEMENTAL_DATA, null);
            if (supplemental != null) {
                // The values are read through the context, so the registered adapters decide their
                // Java types.
                product.supplementalData = context.deserialize(supplemental, SUPPLEMENTAL_TYPE);
            }
            List<Child> children = GsonParserUtils.deserialize(context,
                    GsonParserUtils.getAsJsonArray(object, KEY_CHILDREN), CHILDREN_TYPE);
            product.children = children != null ? children : new ArrayList<Child>();
            return product;
        }

        protected JsonElement marshalProductToJson(Product src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.addProperty(KEY_ID, src.getId());
            object.addProperty(KEY_RETAILER_PRODUCT_ID, src.getRetailerProductId());
            object.addProperty(KEY_TITLE, src.getTitle());
            object.addProperty(KEY_URL, src.getUrl());
            object.addProperty(KEY_LONG_DESCRIPTION, src.getLongDescription());
            object.addProperty(KEY_PRICE, src.getPrice());
            object.addProperty(KEY_IMAGE_URL, src.getImageUrl());
            // Images are written only when present, so a missing images key stays missing after a
            // round trip.
            if (src.images != null) {
                object.add(KEY_IMAGES, src.images.toJson());
            }
            // The getters replace null with an empty list, so the written JSON always holds both
            // arrays.
            object.add(KEY_PRODUCT_INSTANCES, context.serialize(src.getProductInstances(), INSTANCES_TYPE.getType()));
            // The key is left out when there is no data, so it reads back as null.
            if (src.getSupplementalData() != null) {
                object.add(KEY_SUPPLEMENTAL_DATA, context.serialize(src.getSupplementalData(), SUPPLEMENTAL_TYPE));
            }
            object.add(KEY_CHILDREN, context.serialize(src.getChildren(), CHILDREN_TYPE.getType()));
            return object;
        }
    }

    static class ProductTypeAdapter extends AbsProductTypeAdapter<Product> {
        @Override
        public Product deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return unmarshalJsonToProduct(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Product src, Type typeOfSrc, JsonSerializationContext context) {
            return marshalProductToJson(src, typeOfSrc, context);
        }
    }

    /**
     * The product's images by size: thumbnails, mediums and larges; the lists are never null.
     */
    public static class Images implements Parcelable, Serializable {
        @SerializedName("thumbs")
        private List<String> thumbs;
        @SerializedName("mediums")
        private List<String> mediums;
        @SerializedName("larges")
        private List<String> larges;

        public Images() {
        }

        protected Images(Parcel in) {
            // writeToParcel writes the lists through the getters, never as null, so all three read
            // back as lists.
            thumbs = in.createStringArrayList();
            mediums = in.createStringArrayList();
            larges = in.createStringArrayList();
        }

        public List<String> getThumbs() {
            if (thumbs == null) {
                thumbs = new ArrayList<>();
            }
            return thumbs;
        }

        public List<String> getMediums() {
            if (mediums == null) {
                mediums = new ArrayList<>();
            }
            return mediums;
        }

        public List<String> getLarges() {
            if (larges == null) {
                larges = new ArrayList<>();
            }
            return larges;
        }

        static Images fromJson(JsonObject object) {
            Images images = new Images();
            // readLinks always returns a list, so a parsed Images never holds a null list, even
            // for a missing key.
            images.thumbs = readLinks(GsonParserUtils.getAsJsonArray(object, "thumbs"));
            images.mediums = readLinks(GsonParserUtils.getAsJsonArray(object, "mediums"));
            images.larges = readLinks(GsonParserUtils.getAsJsonArray(object, "larges"));
            return images;
        }

        JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.add("thumbs", writeLinks(getThumbs()));
            object.add("mediums", writeLinks(getMediums()));
            object.add("larges", writeLinks(getLarges()));
            return object;
        }

        private static List<String> readLinks(JsonArray array) {
            List<String> links = new ArrayList<>();
            if (array != null) {
                for (JsonElement element : array) {
                    // Objects, arrays and JSON nulls are skipped. Numbers are primitives and are
                    // read as their text.
                    if (element != null && element.isJsonPrimitive()) {
                        // Each link is stored made whole, so toJson writes whole links back.
                        links.add(SdkUtils.resolveLink(element.getAsString()));
                    }
                }
            }
            return links;
        }

        private static JsonArray writeLinks(List<String> links) {
            JsonArray array = new JsonArray();
            for (String link : links) {
                array.add(link);
            }
            return array;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(getThumbs());
            dest.writeStringList(getMediums());
            dest.writeStringList(getLarges());
        }

        public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
            public Images createFromParcel(Parcel in) {
                return new Images(in);
            }

            public Images[] newArray(int size) {
                return new Images[size];
            }
        };
    }

    /**
     * One store holding the product: the store's id, its price there (integer cents), how many it
     * has and its distance (in hundredths of a mile; 250 is 2.5 miles).
     */
    public static class ProductInstance implements Parcelable, Serializable {
        @SerializedName("store_id")
        private int storeId;
        @SerializedName("price")
        private int price;
        @SerializedName("quantity")
        private int quantity;
        @SerializedName("dist")
        private int dist;

        public ProductInstance() {
        }

        protected ProductInstance(Parcel in) {
            storeId = in.readInt();
            price = in.readInt();
            quantity = in.readInt();
            dist = in.readInt();
        }

        public int getStoreId() {
            return storeId;
        }

        public int getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public int getDist() {
            return dist;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(storeId);
            dest.writeInt(price);
            dest.writeInt(quantity);
            dest.writeInt(dist);
        }

        public static final Parcelable.Creator<ProductInstance> CREATOR = new Parcelable.Creator<ProductInstance>() {
            public ProductInstance createFromParcel(Parcel in) {
                return new ProductInstance(in);
            }

            public ProductInstance[] newArray(int size) {
                return new ProductInstance[size];
            }
        };
    }

    /**
     * One child of a product: a colour and size of it, with its own group id (what the cart and
     * the shopping list take), retailer id, title, price (integer cents) and supplemental data
     * ("swatch_color", "size", "color", "images", ...).
     */
    public static class Child implements Parcelable, Serializable {
        @SerializedName(KEY_ID)
        private long id;
        @SerializedName(KEY_RETAILER_PRODUCT_ID)
        private String retailerProductId;
        @SerializedName(KEY_TITLE)
        private String title;
        @SerializedName(KEY_PRICE)
        private int price;
        @SerializedName(KEY_SUPPLEMENTAL_DATA)
        private Map<String, Object> supplementalData;

        public Child() {
        }

        protected Child(Parcel in) {
            // The read order must match the child's writeToParcel field for field.
            id = in.readLong();
            retailerProductId = in.readString();
            title = in.readString();
            price = in.readInt();
            supplementalData = readSupplementalData(in);
        }

        public long getId() {
            return id;
        }

        public String getRetailerProductId() {
            return retailerProductId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The price in integer cents.
         */
        public int getPrice() {
            return price;
        }

        public Map<String, Object> getSupplementalData() {
            return supplementalData;
        }

        public static ChildTypeAdapter getTypeAdapter() {
            return new ChildTypeAdapter();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Children are equal by group id alone. Their titles, prices and data are not
            // compared.
            return id == ((Child) o).id;
        }

        @Override
        public int hashCode() {
            // This folds the long id into an int. For example, id 1 and id 4294967297 (2^32 + 1)
            // both hash to 0 xor 1 and 1 xor 1... more plainly, 1 hashes to 1 and 2^32 hashes to 1
            // as well.
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(retailerProductId);
            dest.writeString(title);
            dest.writeInt(price);
            writeSupplementalData(dest, supplementalData);
        }

        public static final Parcelable.Creator<Child> CREATOR = new Parcelable.Creator<Child>() {
            public Child createFromParcel(Parcel in) {
                return new Child(in);
            }

            public Child[] newArray(int size) {
                return new Child[size];
            }
        };

        /**
         * Reads a child from its JSON object and writes it back under the same keys.
         */
        public static class ChildTypeAdapter extends AbsGsonTypeAdapter<Child> {
            @Override
            public Child deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                if (json == null || !json.isJsonObject()) {
                    throw new JsonParseException("A product child must be a JSON object: " + json);
                }
                JsonObject object = json.getAsJsonObject();
                Child child = new Child();
                // A missing group id reads as 0. Two children without ids then count as equal.
                child.id = GsonParserUtils.getAsLong(object, KEY_ID, 0L);
                child.retailerProductId = GsonParserUtils.getAsString(object, KEY_RETAILER_PRODUCT_ID);
                child.title = GsonParserUtils.getAsString(object, KEY_TITLE);
                child.price = (int) GsonParserUtils.getAsLong(object, KEY_PRICE, 0L);
                // The key is checked as an object first, so a value that is not an object leaves
                // the data null.
                JsonObject supplemental = GsonParserUtils.getAsJsonObject(object, KEY_SUPPLEMENTAL_DATA, null);
                if (supplemental != null) {
                    child.supplementalData = context.deserialize(supplemental, SUPPLEMENTAL_TYPE);
                }
                return child;
            }

            @Override
            public JsonElement serialize(Child src, Type typeOfSrc, JsonSerializationContext context) {
                JsonObject object = new JsonObject();
                object.addProperty(KEY_ID, src.getId());
                object.addProperty(KEY_RETAILER_PRODUCT_ID, src.getRetailerProductId());
                object.addProperty(KEY_TITLE, src.getTitle());
                object.addProperty(KEY_PRICE, src.getPrice());
                if (src.getSupplementalData() != null) {
                    object.add(KEY_SUPPLEMENTAL_DATA, context.serialize(src.getSupplementalData(), SUPPLEMENTAL_TYPE));
                }
                return object;
            }
        }
    }
}
