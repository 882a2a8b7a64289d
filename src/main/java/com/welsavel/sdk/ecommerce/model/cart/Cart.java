package com.welsavel.sdk.ecommerce.model.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shopping cart as the e-commerce API answers it: its lines, its totals (computed by the
 * server from the lines' prices, the coupons and the chosen shipping method) and its errors.
 */
public class Cart implements CartApi, Serializable {

    /**
     * Gson leaves lists, maps, Doubles and the currency null, and itemCount 0, when their keys are
     * missing.
     */
    @SerializedName("items")
    protected List<Item> items;

    /**
     * Taken from the server, not counted here: lines with quantities 2 and 3 give 5.
     */
    @SerializedName("item_count")
    protected int itemCount;

    /**
     * The totals are boxed, so a missing total reads null, not 0.
     */
    @SerializedName("product_sub_total")
    protected Double productSubTotal;

    @SerializedName("discount_total")
    protected Double discountTotal;

    /**
     * For example, a product subtotal of 50.00 with 5.00 of discounts gives 45.00.
     */
    @SerializedName("sub_total")
    protected Double subTotal;

    @SerializedName("shipping_total")
    protected Double shippingTotal;

    @SerializedName("tax_total")
    protected Double taxTotal;

    @SerializedName("order_total")
    protected Double orderTotal;

    @SerializedName("currency")
    protected String currency;

    @SerializedName("supplemental_data")
    protected Map<String, Object> supplementalData;

    /**
     * Error here is Cart.Error, which shadows java.lang.Error throughout this file.
     */
    @SerializedName("errors")
    protected List<Error> errors;

    /**
     * The cart's lines; never null.
     */
    public List<Item> getItems() {
        // A missing list gives a new empty one on each call, and additions to it never reach the
        // cart. A present list is the stored one itself.
        return items != null ? items : new ArrayList<Item>();
    }

    /**
     * The number of pieces in the cart (the lines' quantities added up).
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * The lines' prices times their quantities, before discounts.
     */
    public Double getProductSubTotal() {
        return productSubTotal;
    }

    public Double getDiscountTotal() {
        return discountTotal;
    }

    /**
     * The product subtotal less the discounts.
     */
    public Double getSubTotal() {
        return subTotal;
    }

    public Double getShippingTotal() {
        return shippingTotal;
    }

    public Double getTaxTotal() {
        return taxTotal;
    }

    public Double getOrderTotal() {
        return orderTotal;
    }

    public String getCurrency() {
        return currency;
    }

    public Map<String, Object> getSupplementalData() {
        // Unlike the lines and errors, this may be null.
        return supplementalData;
    }

    /**
     * Narrows CartApi's wildcard list to this class's own errors.
     */
    @Override
    public List<Error> getErrors() {
        return errors != null ? errors : new ArrayList<Error>();
    }

    /**
     * One line of the cart: a product (a size and colour of it), its quantity and how it reaches
     * the buyer (shipped, or picked up at a store).
     */
    public static class Item implements Serializable {

        @SerializedName("grpid")
        protected long grpid;

        @SerializedName("product_id")
        protected String productId;

        @SerializedName("name")
        protected String name;

        @SerializedName("quantity")
        protected int quantity;

        /**
         * Prices and the line total are primitives, so missing keys read 0.0.
         */
        @SerializedName("price")
        protected double price;

        @SerializedName("regular_price")
        protected double regularPrice;

        @SerializedName("item_total")
        protected double itemTotal;

        @SerializedName("image_url")
        protected String imageUrl;

        @SerializedName("color")
        protected String color;

        @SerializedName("size")
        protected String size;

        /**
         * False when the key is missing.
         */
        @SerializedName("pickup")
        protected boolean pickup;

        @SerializedName("pickup_store_name")
        protected String pickupStoreName;

        @SerializedName("store_piid")
        protected long storePiid;

        public long getGrpid() {
            return grpid;
        }

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public int getQuantity() {
            return quantity;
        }

        /**
         * The unit price charged.
         */
        public double getPrice() {
            return price;
        }

        /**
         * The unit price before any sale.
         */
        public double getRegularPrice() {
            return regularPrice;
        }

        public double getItemTotal() {
            return itemTotal;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getColor() {
            return color;
        }

        public String getSize() {
            return size;
        }

        public boolean isPickup() {
            return pickup;
        }

        public String getPickupStoreName() {
            return pickupStoreName;
        }

        public long getStorePiid() {
            return storePiid;
        }
    }

    /**
     * An error the server found with a cart request.
     */
    public static class Error implements CartApi.ErrorApi, Serializable {

        @SerializedName("code")
        protected String code;

        @SerializedName("message")
        protected String message;

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
