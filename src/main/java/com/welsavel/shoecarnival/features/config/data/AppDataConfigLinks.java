/*
 * Looks up two named link entries in the app configuration and returns the first link of each.
 * Both getters go through getDataConfig, which yields null and logs an error when the key is
 * absent or its lookup returns null. In that case the getters fall back to a new, empty Link whose
 * fields are all null, so callers always receive a non-null Link.
 */
package com.welsavel.shoecarnival.features.config.data;

import android.util.Log;

import com.welsavel.shoecarnival.features.config.CpaAppConfig;

public class AppDataConfigLinks {
    /**
     * Keys under which the shop and shoe-perks link lists are stored in the configuration.
     */
    private final String APP_LINKS_SHOP = "links_shop";
    private final String APP_LINKS_SHOP_PERKS= "links_shoePerks";

    private CpaAppConfig cpaAppConfig;

    public AppDataConfigLinks(CpaAppConfig cpaAppConfig) {
        this.cpaAppConfig = cpaAppConfig;
    }

    public DataConfigLinks.Link getShopLink() {
        DataConfigLinks dataConfigLinks = getDataConfig(APP_LINKS_SHOP);
        // Only the first entry of the list is used; any further links under the same key are
        // ignored.
        DataConfigLinks.Link shopLink = dataConfigLinks != null ? dataConfigLinks.getLinks().get(0) : new DataConfigLinks.Link();
        return shopLink;
    }

    public DataConfigLinks.Link getShoePerks() {
        DataConfigLinks dataConfigLinks = getDataConfig(APP_LINKS_SHOP_PERKS);
        DataConfigLinks.Link shoePerksLink = dataConfigLinks != null ? dataConfigLinks.getLinks().get(0) : new DataConfigLinks.Link();
        return shoePerksLink;
    }

    private DataConfigLinks getDataConfig(String configName) {
        DataConfigLinks dataConfigLinks = null;

        if (cpaAppConfig.has(configName)) {
            dataConfigLinks = cpaAppConfig.getObjectByKey(configName, DataConfigLinks.class);
        }

        if (dataConfigLinks == null) {
            Log.e(AppDataConfigLinks.class.getSimpleName(), String.format("Global DataConfigLinks '%s' is missing!", configName));
        }
        return dataConfigLinks;
    }
}
