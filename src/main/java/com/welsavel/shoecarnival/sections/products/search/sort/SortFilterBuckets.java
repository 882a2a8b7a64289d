/*
 * Converts between a flat search-filter JSON object and a list of sort options plus named buckets
 * of filter items, and writes the user's choices back as JSON. Deserialization sorts each key into
 * a role by its name, collects lists per section, then pairs display names with key values by
 * index to build BaseFilterItem or ImageFilterItem rows. Serialization emits the selected sort
 * value under "sort" and, per non-empty bucket, the key values of its items. Deserialized sort
 * options start with a "Newly Added" entry whose empty value means no sort is sent.
 */
package com.welsavel.shoecarnival.sections.products.search.sort;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@Deprecated
public class SortFilterBuckets implements Serializable {
    private static final String TAG = SortFilterBuckets.class.getSimpleName();
    /**
     * Key naming: "Display_X" holds display names for section X, "X_images" its image URLs and
     * plain "X" its key values; "sort" in any case marks sort data.
     */
    private static final String IMAGES_SUFFIX = "_images";
    private static final String DISPLAY_PREFIX = "Display_";
    private static final String CATEGORY_KEY = "Category";
    private static final String SORT_KEY = "sort";

    private List<SortOption> sortOptions = new ArrayList<>();
    private FilterBucketsMap filterBuckets = new FilterBucketsMap();
    /**
     * Only read by serialize; set by the two-argument constructor or setSortOption.
     */
    private String selectedSortMethod;

    public SortFilterBuckets() {
    }

    /**
     * Used to carry a selection for serialization; the sort option list stays empty.
     */
    public SortFilterBuckets(FilterBucketsMap selectedFilters, String sortMethod) {
        this.filterBuckets = selectedFilters;
        this.selectedSortMethod = sortMethod;
    }

    public List<SortOption> getSortOptions() {
        return sortOptions;
    }

    public void setSortOptions(List<SortOption> sortOptions) {
        this.sortOptions = sortOptions;
    }

    /**
     * Stores only the option's value; the option's isSelected flag is left as is.
     */
    public void setSortOption(SortOption sortOption) {
        this.selectedSortMethod = sortOption.value;
    }

    public FilterBucketsMap getFilterBuckets() {
        // A null map yields a new empty map that is not stored, so additions to it are lost.
        return filterBuckets != null ? filterBuckets : new FilterBucketsMap();
    }

    public void setFilterBuckets(FilterBucketsMap filterBuckets) {
        this.filterBuckets = filterBuckets;
    }

    /**
     * Clears the map in place, so any holder of the same map instance sees it emptied.
     */
    public void resetFilterBuckets() {
        filterBuckets.clear();
    }

    public int filterBucketSize() {
        return filterBuckets.size();
    }

    /**
     * Counts items across buckets, e.g. Size with 2 items and Color with 1 gives 3, while
     * filterBucketSize gives 2.
     */
    public int filtersAppliedSize() {
        int size = 0;
        for (Entry<String, ArrayList<BaseFilterItem>> bucket : filterBuckets.entrySet()) {
            size += bucket.getValue().size();
        }

        return size;
    }

    public static SortFilterTypeAdapter getTypeAdapter() {
        return new SortFilterTypeAdapter();
    }

    /**
     * A title and value pair for one sort choice; toString shows the title.
     */
    public static class SortOption implements Serializable {
        public final String title;
        public final String value;
        public boolean isSelected;

        public SortOption(String title, String value, boolean isSelected) {
            this.title = title;
            this.value = value;
            this.isSelected = isSelected;
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * isSelected takes part in equals and hashCode, so flipping it changes equality; avoid
         * changing it while the option is a key in a hash set or map.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SortOption that = (SortOption) o;

            //noinspection SimplifiableIfStatement
            if (!title.equals(that.title)) return false;
            if (!value.equals(that.value)) return false;
            return isSelected == that.isSelected;
        }

        @Override
        public int hashCode() {
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + (isSelected ? 1 : 0);
            return result;
        }
    }

    /**
     * Named subclass that gives the bucket map a concrete generic type.
     */
    public static class FilterBucketsMap extends HashMap<String, ArrayList<BaseFilterItem>> { }

    private static class SortFilterTypeAdapter extends AbsGsonTypeAdapter<SortFilterBuckets> {

        @Override
        public SortFilterBuckets deserialize(JsonElement json,
                                             Type typeOfT,
                                             JsonDeserializationContext context) throws JsonParseException {
            SortFilterBuckets result = new SortFilterBuckets();
            JsonObject object = json.getAsJsonObject();
            Set<Entry<String, JsonElement>> fullSet = object.entrySet();
            Map<String, List<String>> displayValues = new HashMap<>();
            Map<String, List<String>> keyValues = new HashMap<>();
            Map<String, List<String>> itemImages = new HashMap<>();
            Map<String, SortOption> sortOptionsMap = new HashMap<>();
            List<String> sortDisplayOrder = new ArrayList<>();

            for(Entry<String, JsonElement> e : fullSet) {
                String section = e.getKey();
                // Matches both "Category" and "Display_Category" once the prefix is stripped.
                if (section.replace(DISPLAY_PREFIX, "").equals(CATEGORY_KEY)) {
                    // Category content is ignored.
                } else if (section.toLowerCase().contains(SORT_KEY)) {
                    // Sort keys are tested before the generic Display_ branch, so "Display_Sort"
                    // feeds the sort order and never becomes a filter section.
                    if (section.contains(DISPLAY_PREFIX)) {
                        // Sort Order
                        List<String> sortOrder = context.deserialize(e.getValue(), new TypeToken<List<String> >() {}.getType());
                        sortDisplayOrder.addAll(sortOrder);
                    } else {
                        // Individual Sort Options
                        JsonObject sortOptionObject = e.getValue().getAsJsonObject();
                        Set<Entry<String, JsonElement>> sortSet = sortOptionObject.entrySet();
                        for (Entry<String, JsonElement> option : sortSet) {
                            SortOption newOption = new SortOption(
                                    option.getKey(),
                                    option.getValue().getAsString(),
                                    false);
                            // Keyed by title, so a repeated title keeps the last value seen.
                            sortOptionsMap.put(option.getKey(), newOption);
                        }
                    }
                } else if (section.contains(DISPLAY_PREFIX)) {
                    List<String> values = context.deserialize(e.getValue(), new TypeToken<List<String> >() {}.getType());
                    // "Display_Size" is stored under "Size", the same name used by the key-value
                    // and image maps.
                    displayValues.put(section.replace(DISPLAY_PREFIX, ""), values);
                } else if (section.contains(IMAGES_SUFFIX)) {
                    // Removes every "_images" occurrence, so "Color_images" becomes "Color".
                    section = section.replace(IMAGES_SUFFIX, "");
                    List<String> values = context.deserialize(e.getValue(), new TypeToken<List<String> >() {}.getType());
                    itemImages.put(section, values);
                } else {
                    List<String> values = context.deserialize(e.getValue(), new TypeToken<List<String> >() {}.getType());
                    keyValues.put(section, values);
                }
            }

            // Build the Sort List
            SortOption defaultSortOption = new SortOption("Newly Added", "", false);
            // Listed first; its empty value makes serialize omit "sort" when it is chosen.
            result.sortOptions.add(defaultSortOption);
            // HashMap iteration order is unspecified, so options after the default come in no set
            // order.
            for (SortOption sortOption : sortOptionsMap.values()) {
                result.sortOptions.add(sortOption);
            }

            // Build the filter Buckets
            for (Entry<String, List<String>>  entry : displayValues.entrySet()) {
                String section = entry.getKey();
                List<String> displayVals = entry.getValue();
                // A section needs both display names and key values; one without the other yields
                // no bucket.
                List<String> keyVals = keyValues.get(section);
                if (keyVals != null) {
                    // Build a bucket of Filter Items
                    if (!result.filterBuckets.containsKey(section)) {
                        result.filterBuckets.put(section, new ArrayList<BaseFilterItem>(displayVals.size()));
                    }

                    // Items pair by index, e.g. display ["Seven","Eight"] with keys ["7","8"]; a
                    // key or image list shorter than the display list makes get throw
                    // IndexOutOfBoundsException.
                    for (int i = 0; i < displayVals.size(); i++) {
                        String displayName = displayVals.get(i);
                        String valueName = keyVals.get(i);
                        if (itemImages.containsKey(section)) {
                            // Filter images into bucket
                            String imageUrl = itemImages.get(section).get(i);
                            // Used only when the whole section has an images list.
                            ImageFilterItem item = new ImageFilterItem(displayName, valueName, imageUrl);
                            result.filterBuckets.get(section).add(item);
                        } else {
                            // Filter is just a basic string literal
                            BaseFilterItem item = new BaseFilterItem(displayName, valueName);
                            result.filterBuckets.get(section).add(item);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public JsonElement serialize(SortFilterBuckets src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject result = new JsonObject();

            // Add the sort
            if (src != null && !TextUtils.isEmpty(src.selectedSortMethod)) {
                // Example output: {"sort":"price_asc","Size":["7","8"]}.
                result.add(SORT_KEY, new JsonPrimitive(src.selectedSortMethod));
            }

            // Add the filters
            for (Entry<String, ArrayList<BaseFilterItem>> filterSet : src.getFilterBuckets().entrySet()) {
                // Empty buckets are left out so no empty arrays are sent.
                if (!filterSet.getValue().isEmpty()) {
                    // We have a set of filters for this key
                    String title = filterSet.getKey();
                    JsonArray selectedFilters = new JsonArray();
                    for (BaseFilterItem filterSetRow : filterSet.getValue()) {
                        // Only the key value goes out; display text and image URL stay local.
                        selectedFilters.add(new JsonPrimitive(filterSetRow.getFilterKeyValue()));
                    }
                    result.add(title, selectedFilters);
                }
            }

            return result;
        }
    }
}
