/*
 * Extends Product with a color and formatted price getters, and supplies a Gson adapter that
 * builds an instance from product JSON. The adapter unmarshals a plain Product, wraps it through
 * the copy constructor, then reads the first entry of the "colors" supplemental map into a
 * ProductColor. The regular price comes from the first product instance only, the discount price
 * is always empty, and sale status is decided by ParentProduct. Parceling goes straight through to
 * Product.
 */
package com.welsavel.shoecarnival.sections.products.search.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.utils.CollectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Model that wraps {@link Product}, formatting its regular price
 * via {@link FilteredSearchEntry#getRegularPrice()} and carrying a color.
 */
@Deprecated
public class FilteredSearchEntry extends Product implements Parcelable {
    /**
     * The price's string form sits between "$" and a literal ".00", so a price that prints as "45"
     * gives "$45.00".
     */
    private static final String FORMAT_PRICE = "$%s.00";
    /**
     * Null unless set; the type adapter fills it from the "colors" supplemental data.
     */
    private ProductColor color;

    public FilteredSearchEntry(Product existing) {
        super(existing);
    }

    public String getName() {
        return super.getTitle();
    }

    public String getLink() {
        return super.getUrl();
    }

    /**
     * Returns an empty string when CollectionUtils reports the instance list empty, so callers
     * never get null from here.
     */
    public String getRegularPrice() {
        String price;
        if (CollectionUtils.isEmpty(getProductInstances())) {
            price = "";
        } else {
            // Only the first product instance is used.
            ProductInstance productInstance = getProductInstances().get(0);
            price = String.format(FORMAT_PRICE, productInstance.getPrice());
        }
        return price;
    }

    public ProductColor getColor() {
        return color;
    }

    public void setColor(ProductColor color) {
        this.color = color;
    }

    /**
     * Each call returns a new adapter; register it with Gson for FilteredSearchEntry so that
     * deserialized entries get their color.
     */
    public static TypeAdapter getSuperTypeAdapter() {
        return new TypeAdapter();
    }

    /**
     * No discount price is derived; always returns an empty string.
     */
    public String getDiscountPrice() {
        return "";
    }

    public boolean isSale() {
        return ParentProduct.isProductOnSale(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected FilteredSearchEntry(Parcel in) {
        super(in);
    }

    public static final Creator<FilteredSearchEntry> CREATOR = new Creator<FilteredSearchEntry>() {
        public FilteredSearchEntry createFromParcel(Parcel in) {
            return new FilteredSearchEntry(in);
        }

        public FilteredSearchEntry[] newArray(int size) {
            return new FilteredSearchEntry[size];
        }
    };

    /**
     * Gson adapter that adds color parsing on top of the shared Product unmarshalling in
     * AbsProductTypeAdapter; serialization adds nothing beyond marshalProductToJson.
     */
    static class TypeAdapter extends Product.AbsProductTypeAdapter<FilteredSearchEntry> {

        @Override
        public FilteredSearchEntry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Product tempProduct = unmarshalJsonToProduct(json, typeOfT, context);
            FilteredSearchEntry product = new FilteredSearchEntry(tempProduct);

            // Color is read from the wrapped product's supplemental data after wrapping; a null
            // result leaves color null.
            product.setColor(parseColorFromSupplemental(product));
            return product;
        }

        @Override
        public JsonElement serialize(FilteredSearchEntry src, Type typeOfSrc, JsonSerializationContext context) {
            return marshalProductToJson(src, typeOfSrc, context);
        }

        /**
         * Looks up "colors", casts it to the LinkedTreeMap Gson builds for JSON objects and turns
         * each entry into a ProductColor whose id is the entry key. Returns the first color in the
         * map's insertion order, or null when the key is missing or the map is null or empty. A
         * non-null value that is not such a map makes the cast throw ClassCastException.
         */
        public static ProductColor parseColorFromSupplemental(Product product) {
            ProductColor color = null;
            Object colorObject;
            String key = "colors";
            Map<String, Object> supplement = product.getSupplementalData();
            if (supplement != null && supplement.containsKey(key)) {
                colorObject = product.getSupplementalData().get(key);
                // Generics are erased, so the values are not checked as strings; a nested JSON
                // object passes through as a map.
                @SuppressWarnings("unchecked") LinkedTreeMap<String, String> colorMap = (LinkedTreeMap<String, String>) colorObject;
                if (colorMap != null && !colorMap.isEmpty()) {
                    ArrayList<ProductColor> colorList = new ArrayList<>();
                    for (Map.Entry<String, String> entry : colorMap.entrySet()) {
                        Type type = new TypeToken<ProductColor>() {
                        }.getType();
                        String colorId = entry.getKey();

                        Gson gson = new Gson();
                        // Round trip: the value is written back to JSON text and parsed as a
                        // ProductColor, so {"red":{...}} yields a color built from the inner
                        // object with id "red".
                        String json = gson.toJson(entry.getValue());

                        gson = new Gson();
                        ProductColor productColor = gson.fromJson(json, type);
                        productColor.setId(colorId);
                        colorList.add(productColor);
                    }
                    if (!colorList.isEmpty() && colorList.get(0) != null) {
                        color = colorList.get(0);
                    }
                }
            }
            return color;
        }

        /**
         * Returns the stored value unconverted, or null for a null or empty key, a null product,
         * an empty map or an absent key.
         */
        public static Object getRawSupplementalDataValue(Product product, String key) {
            Object returnValue = null;
            if (key != null && key.length() != 0 && product != null) {
                Map<String, Object> supplementalData = product.getSupplementalData();
                if (supplementalData.size() > 0) {
                    returnValue = supplementalData.get(key);
                }
            }
            return returnValue;
        }
    }
}
