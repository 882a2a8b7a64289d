package com.welsavel.sdk.catalog.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The ways a search answer can be narrowed, as the server offers them under "filtering": its sort
 * orders and its filters (each a type with the values found among the products). What the user
 * picks goes back with the next search as {@link FiltersToApply}.
 */
public class SearchFilters implements Serializable {

    /**
     * Gson leaves a field null when its key is missing from the answer. The getters then give
     * empty arrays; otherwise they give the stored array itself, not a copy.
     */
    @SerializedName("sort")
    private SortRule[] sort;

    @SerializedName("filters")
    private FilterRule[] filters;

    /**
     * The sort orders offered; never null.
     */
    public SortRule[] getSort() {
        // A missing array gives a new empty one on each call.
        return sort != null ? sort : new SortRule[0];
    }

    /**
     * The filters offered; never null.
     */
    public FilterRule[] getFilters() {
        return filters != null ? filters : new FilterRule[0];
    }

    /**
     * One sort order: the name shown and the value a search sends for it.
     */
    public static class SortRule implements Serializable {
        @SerializedName("display_name")
        private String displayName;

        @SerializedName("search_value")
        private String searchValue;

        /**
         * Lets Gson and deserialization build an instance before filling its fields.
         */
        public SortRule() {
        }

        public SortRule(String displayName, String searchValue) {
            this.displayName = displayName;
            this.searchValue = searchValue;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getSearchValue() {
            return searchValue;
        }
    }

    /**
     * One filter: its type (a product attribute such as "Color" or "Size") and its values.
     */
    public static class FilterRule implements Serializable {
        @SerializedName("type")
        private String type;

        @SerializedName("values")
        private String[] values;

        public FilterRule() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * The values; never null.
         */
        public String[] getValues() {
            return values != null ? values : new String[0];
        }

        public void setValues(String[] values) {
            this.values = values;
        }
    }

    /**
     * What a search asks for: the sort orders (search values, the first one ruling) and the
     * filters (a product must match one value of every filter).
     */
    public static class FiltersToApply implements Serializable {
        /**
         * Both start empty, so a new object serializes them as empty lists. A setter given null
         * makes Gson leave the key out by default, while the getters still give empty arrays.
         */
        @SerializedName("sort")
        private String[] sort = new String[0];

        /**
         * Each entry is a filter type with the values picked for it.
         */
        @SerializedName("filters")
        private FilterRule[] filters = new FilterRule[0];

        public FiltersToApply() {
        }

        public String[] getSort() {
            return sort != null ? sort : new String[0];
        }

        public void setSort(String[] sort) {
            this.sort = sort;
        }

        public FilterRule[] getFilters() {
            return filters != null ? filters : new FilterRule[0];
        }

        public void setFilters(FilterRule[] filters) {
            this.filters = filters;
        }
    }
}
