/*
 * Holds process-wide checkout state in a single-instance enum. The state covers the last fetched
 * bag and its product count, addresses, shipping options and choice, payment card and type,
 * rewards, gift card, order id and submit response. Screens write pieces as checkout proceeds and
 * later screens read them back; the order total is derived from the cached bag plus the selected
 * shipping option. updateBag, updateBadgeCount, incrementBagCount and decrementBagCount are the
 * synchronized methods, locking on INSTANCE.
 */
package com.welsavel.shoecarnival.sections.checkout.bag;

import android.text.TextUtils;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.sections.account.login.model.Reward;
import com.welsavel.shoecarnival.sections.checkout.giftcard.GiftCard;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingOption;
import com.welsavel.shoecarnival.widgets.badge.CpaNumberedBadge;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum BagManager {
    INSTANCE;

    public static final String IS_GUEST_KEY = "IS_GUEST";
    public static final String IS_PICKUP_KEY = "IS_PICKUP_KEY";
    public static final String IS_EDIT_KEY = "IS_EDIT_KEY";
    public static final String SHIP_OPTION_KEY = "SHIP_OPTION_KEY";
    /**
     * Rewards keyed by certificate string; applying the same certificate again replaces the
     * earlier entry. This map is separate from the single appliedReward field.
     */
    private HashMap<String, Reward> appliedRewards = new HashMap<>();


    private int productCount;
    private Bag cachedBag;

    private Address billingAddress;
    private Address shippingAddress;
    private ArrayList<ShippingOption> shippingOptions;
    private ShippingOption selectedShippingOption;
    private boolean shippingAsBilling;
    private CreditCard paymentMethod;
    private String paymentType;

    private Reward appliedReward;
    private GiftCard appliedGiftCard;

    private String orderId;
    private String userShipEmail;
    private BasketSubmitResponse basketSubmitResponse;

    public void reset() {
    }

    /**
     * The count is taken from the bag only here. Later increment and decrement calls adjust it
     * without touching cachedBag, so the two can differ until the next updateBag. A null cart
     * throws NullPointerException.
     */
    public synchronized void updateBag(Bag cart) {
        productCount = cart.getBagTotalProductCount();
        cachedBag = cart;
    }

    public synchronized void updateBadgeCount(final CpaNumberedBadge numberedBadge) {
        if (numberedBadge != null) {
            numberedBadge.setCount(getCachedBagCount());
        }
    }

    public Bag getCachedBag() {
        return cachedBag;
    }

    /**
     * Needs updateBag to have run first, since a null cachedBag throws here. Example: subtotal
     * 50.00, tax 3.50 and a 5.99 option give 59.49; with no option selected, shipping adds 0.
     */
    public double getOrderTotal(){
        return getCachedBag().getProductSubTotal() + getCachedBag().getTaxTotal() + getShippingTotal();
    }

    public double getShippingTotal(){
        return selectedShippingOption == null ? 0f : selectedShippingOption.getPrice();
    }

    /**
     * Returns the same flag as isShippingAsBilling.
     */
    public boolean isSameAddress() {
        return shippingAsBilling;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public ShippingOption getSelectedShippingOption() {
        return selectedShippingOption;
    }

    public void setSelectedShippingOption(ShippingOption selectedShippingOption) {
        this.selectedShippingOption = selectedShippingOption;
    }

    public CreditCard getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(CreditCard paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Also needs updateBag to have run first.
     */
    public List<Bag.Item> getProducts() {
        return cachedBag.getBagProducts();
    }

    public int getCachedBagCount() {
        return productCount;
    }


    public HashMap<String, Reward> getAppliedRewards() {
        return appliedRewards;
    }

    public void applyReward(String cert, Reward reward){
        appliedRewards.put(cert, reward);
    }

    public void removeReward(String cert) {
        appliedRewards.remove(cert);
    }

    public GiftCard getAppliedGiftCard() {
        return appliedGiftCard;
    }

    public void applyGiftCard(GiftCard giftCard){
        appliedGiftCard = giftCard;
    }

    public void removeGiftCard() {
        appliedGiftCard = null;
    }

    /**
     * Points billingAddress at the same Address object as shippingAddress, so later changes to
     * that object show in both. It does not set the shippingAsBilling flag.
     */
    public Address updateShippingAsBilling() {
        billingAddress = shippingAddress;
        return billingAddress;
    }

    public void setShippingAsBilling(boolean updateShippingAsBilling) {
        this.shippingAsBilling = updateShippingAsBilling;
    }

    public boolean isShippingAsBilling() {
        return shippingAsBilling;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserShipEmail() {
        return userShipEmail;
    }

    public void setUserShipEmail(String userShipEmail) {
        this.userShipEmail = userShipEmail;
    }

    public Reward getAppliedReward() {
        return appliedReward;
    }

    /**
     * Valid only when a reward is set and it has a certificate, an amount and a non-empty expiry
     * string. A certificate that is non-null but empty still passes.
     */
    public boolean isRewardValid() {
        if(appliedReward == null || appliedReward.getCertificate() == null || appliedReward.getAmount() == null || TextUtils.isEmpty(appliedReward.getExpire())) {
            return false;
        }
        return true;
    }

    public BasketSubmitResponse getBasketSubmitResponse() {
        return basketSubmitResponse;
    }

    public void setBasketSubmitResponse(BasketSubmitResponse basketSubmitResponse) {
        this.basketSubmitResponse = basketSubmitResponse;
    }

    public void setAppliedReward(Reward appliedReward) {
        this.appliedReward = appliedReward;
    }

    public synchronized void incrementBagCount() {
        productCount++;
    }

    public synchronized void decrementBagCount() {
        // Never goes below zero; decrementing at 0 leaves 0.
        if (productCount > 0) productCount--;
    }

    public ArrayList<ShippingOption> getShippingOptions() {
        return shippingOptions;
    }

    public void setShippingOptions(ArrayList<ShippingOption> shippingOptions) {
        this.shippingOptions = shippingOptions;
    }
}
