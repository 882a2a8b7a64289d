/*
 * Lists the app's sections, each pairing a string resource for its display name, a navigation view
 * id (0 where it has none) and text aliases. The two getSection overloads resolve a string alias
 * or an int id to a section, falling back to HOME when the key is null or matches nothing.
 */
package com.welsavel.shoecarnival;

import android.content.Context;

public enum Section {
    HOME(R.string.home_menu, R.id.home, "home"),
    SHOP(R.string.shop_menu, R.id.shop, "shop", "browse", "search"),
    SOCIAL(R.string.social_menu, 0, "social"),
    STORES(R.string.stores, R.id.stores, "in store", "find a store", "store", "stores", "storeLocator"),
    SHOE_PERKS(R.string.shoe_perks, R.id.perks, "account", "profile", "shoe_perks"),
    ORDER_STATUS(R.string.order_status_menu, 0, "order", "orderStatus"),
    GIFTCARD(R.string.check_gift_menu, 0, "giftcard"),
    SHIPPING(R.string.shipping_returns_menu, 0, "shipping"),
    POLICY(R.string.privacy_policy_menu, R.id.policy, "policy"),
    TERMS(R.string.terms_menu, R.id.terms, "terms"),
    SUPPLY_ACT(R.string.california_menu, 0, "supplyAct"),

    SCANNER(R.string.product_browse_action_scan, R.id.navScanner, "scanBarcode", "scanner", "scan", "barcode"),
    BAG(R.string.product_browse_action_bag, R.id.bagMenuIcon, "cart", "bag"),
    EVENTS(R.string.events_section, 0, "events"),
    PROMOS(R.string.section_promos, R.id.coupons, "promos", "offers", "coupons"),
    MOMENTS(R.string.moments_section, 0, "moments"),

    /**
     * BAG shares this nav id and is declared earlier, so an int lookup by it returns BAG.
     */
    DESIGN_GUIDE(R.string.design_section, R.id.bagMenuIcon, "design guide"),
    EDITSHIPPING(R.string.shipping_section_name, 0, "edit shipping", "update shipping"),
    PAYMENT(R.string.payment_section_name, 0, "payment", "checkout"),
    /**
     * ORDER_STATUS also has the alias "order" and comes first, so "order" resolves to
     * ORDER_STATUS.
     */
    ORDER(R.string.order_section_name, 0, "order", "summary", "order summary"),
    TUTORIAL(R.string.section_tutorial, 0, "tutorial");
    ;

    private final int displayName;
    private final int navId;
    private final String[] queries;

    Section(int displayName, int navId, String... queries) {
        this.displayName = displayName;
        this.navId = navId;
        this.queries = queries;
    }

    public static Section getSection(int key) {
        return getValue(key);
    }

    public static Section getSection(String key) {
        return getValue(key);
    }

    /**
     * Scans in declaration order and returns the first match.
     */
    private static Section getValue(Object keyValue) {
        Section el = HOME;
        if (keyValue == null) {
            el = HOME;
        } else if (keyValue instanceof String) {
            String input = (String) keyValue;
            // Input is trimmed and compared ignoring case, so " Browse " resolves to SHOP.
            input = input.trim();
            loop:
            for (Section section : Section.values()) {
                for (String key : section.getQueries()) {
                    if (key.equalsIgnoreCase(input)) {
                        el = section;
                        break loop;
                    }
                }
            }
        } else if (keyValue instanceof Integer) {
            Integer input = (Integer) keyValue;
            loop:
            for (Section section : Section.values()) {
                // The int matches either the nav id or the display-name resource; getSection(0)
                // returns SOCIAL, the first section whose nav id is 0.
                if (section.getNavId() == input || section.displayName == input) {
                    el = section;
                    break loop;
                }
            }
        }
        return el;
    }

    /**
     * The array is returned as stored, so changing its entries changes later string lookups.
     */
    public String[] getQueries() {
        return queries;
    }

    public int getNavId() {
        return navId;
    }

    public String getDisplayName(Context context) {
        return context.getString(displayName);
    }

    /**
     * Ignores this section's own display name and resolves the given resource id.
     */
    public String getDisplayName(Context context, int id) {
        return context.getString(id);
    }
}
