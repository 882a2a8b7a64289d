package com.welsavel.sdk.list.request;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shopper's shopping list (the wish list) as the server keeps it: its id, name and items, in
 * the order they were added.
 */
public class ShoppingList extends SdkAbsGsonResponse implements Serializable {

    @SerializedName("list_id")
    private String listId;

    @SerializedName("name")
    private String name;

    @SerializedName("items")
    private List<Item> items;

    public String getListId() {
        return listId;
    }

    public String getName() {
        return name;
    }

    /**
     * The items; never null.
     */
    public List<Item> getItems() {
        // Created once and kept, so changes to the returned list stay with this object.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Whether the list holds the product with that group id.
     */
    public boolean contains(long grpid) {
        for (Item item : getItems()) {
            // Ids are text, so only an exact decimal match counts. For grpid 42, "42" matches but
            // "042" or " 42" do not.
            if (String.valueOf(grpid).equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One item of the list: the product's group id (as text), its title, image, price (integer
     * cents) and quantity.
     */
    public static class Item implements Serializable {
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("image_url")
        private String imageUrl;

        /**
         * In integer cents, so 1999 means 19.99. A missing price reads as 0.
         */
        @SerializedName("price")
        private int price;

        @SerializedName("quantity")
        private int quantity;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
