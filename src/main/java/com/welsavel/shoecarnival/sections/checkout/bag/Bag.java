package com.welsavel.shoecarnival.sections.checkout.bag;

import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.cart.CartApi;
import com.welsavel.shoecarnival.sections.checkout.giftcard.Coupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shopping bag the screens show: the cart's products and totals, the shipping option chosen
 * for it, the coupon applied to it, and the errors of the cart answer it was made from.
 */
public class Bag implements CartApi, Serializable {

    private final Cart cart;
    private final List<Item> bagProducts = new ArrayList<>();
    private Map<String, Object> supplementalData;
    private String shippingOption;
    private Coupon coupon;

    public Bag(Cart cart) {
        // A null cart becomes an empty Cart, so the getters below can always call into it.
        this.cart = cart != null ? cart : new Cart();
        for (Cart.Item cartItem : this.cart.getItems()) {
            // The product list is built once, here, so items added to the cart afterwards do not
            // appear in it.
            bagProducts.add(new Item(cartItem));
        }
        // This takes the cart's map at construction; setSupplementalData replaces only the bag's
        // reference, not the cart's.
        supplementalData = this.cart.getSupplementalData();
    }

    public Cart getCart() {
        return cart;
    }

    @Override
    public List<Cart.Error> getErrors() {
        return cart.getErrors();
    }

    public List<Item> getBagProducts() {
        return bagProducts;
    }

    /**
     * The number of pieces in the bag: each product counts as many times as its quantity.
     */
    public int getBagTotalProductCount() {
        int count = 0;
        for (Item item : bagProducts) {
            // For example, two of one shoe and one of another count as 3. An empty bag counts 0.
            count += item.getQuantity();
        }
        return count;
    }

    /**
     * The products' prices added up, before discounts (shown at the top of the summary).
     */
    public Double getProdSubTotalTop() {
        return cart.getProductSubTotal();
    }

    /**
     * The products' subtotal less the discounts.
     */
    public Double getProductSubTotal() {
        return cart.getSubTotal();
    }

    public Double getDiscountTotal() {
        return cart.getDiscountTotal();
    }

    public Double getShippingTotal() {
        return cart.getShippingTotal();
    }

    public Double getTaxTotal() {
        return cart.getTaxTotal();
    }

    public Double getOrderTotal() {
        return cart.getOrderTotal();
    }

    /**
     * True when every product of a non-empty bag is picked up at a store, so nothing is shipped.
     */
    public boolean isPickupInStore() {
        // An empty bag is not a pickup order, so the screens still treat it as shipped.
        if (bagProducts.isEmpty()) {
            return false;
        }
        for (Item item : bagProducts) {
            if (!item.isPickUp()) {
                return false;
            }
        }
        return true;
    }

    public Map<String, Object> getSupplementalData() {
        return supplementalData;
    }

    public void setSupplementalData(Map<String, Object> supplementalData) {
        this.supplementalData = supplementalData;
    }

    /**
     * The name of the shipping option chosen for the bag, or null.
     */
    public String getShippingOption() {
        return shippingOption;
    }

    public void setShippingOption(String shippingOption) {
        this.shippingOption = shippingOption;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * The code of the applied coupon, or null when none is applied.
     */
    public String getCouponCode() {
        return coupon != null ? coupon.getCode() : null;
    }

    /**
     * One product of the bag.
     */
    public static class Item implements Serializable {
        private final Cart.Item cartItem;

        public Item(Cart.Item cartItem) {
            this.cartItem = cartItem;
        }

        /**
         * The id of the product line in the cart (the product's grpid).
         */
        public long getGrpid() {
            return cartItem.getGrpid();
        }

        public String getProductId() {
            return cartItem.getProductId();
        }

        public String getName() {
            return cartItem.getName();
        }

        public int getQuantity() {
            return cartItem.getQuantity();
        }

        public double getPrice() {
            return cartItem.getPrice();
        }

        public double getRegularPrice() {
            return cartItem.getRegularPrice();
        }

        public String getColor() {
            return cartItem.getColor();
        }

        public String getSize() {
            return cartItem.getSize();
        }

        public String getImageUrl() {
            return cartItem.getImageUrl();
        }

        /**
         * True when the product is picked up at a store instead of shipped.
         */
        public boolean isPickUp() {
            return cartItem.isPickup();
        }

        /**
         * The name of the store the product is picked up at, or null when it is shipped.
         */
        public String getPickupName() {
            // This is null for a shipped product even when the cart holds a store name for it.
            return cartItem.isPickup() ? cartItem.getPickupStoreName() : null;
        }
    }
}
