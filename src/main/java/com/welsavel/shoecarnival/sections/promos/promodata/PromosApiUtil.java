/*
 * Stateless helpers, held by a single enum constant, for promo lists and barcode image URLs. One
 * rewrites image URLs from two host families with fixed query parameters, one picks the promos
 * tied to a given store, and one sorts a promo list in place.
 */
package com.welsavel.shoecarnival.sections.promos.promodata;

import android.net.Uri;
import androidx.annotation.Nullable;

import com.welsavel.sdk.promos.promo.ProductInstance;
import com.welsavel.sdk.promos.promo.Promo;
import com.welsavel.sdk.stores.request.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum PromosApiUtil {

    INSTANCE;


    /**
     * Returns oldUrl unchanged unless its host contains one of the two markers below. Both
     * rewrites keep scheme and authority, drop the path's leading slash and discard the original
     * query. For example, a first-marker URL with path /img.php and query s=8&d=ABC comes back
     * with the same scheme, host and path and query s=14&d=ABC.
     */
    public String getAugmentedUrl(String oldUrl) {
        Uri uri = Uri.parse(oldUrl);
        String host = uri.getHost();

        Uri newUri = null;
        String value = uri.getQueryParameter("d");

        if (host.contains("qrcode.kaywa")) {
            String path = uri.getPath().replaceFirst("/", "");
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme()).authority(uri.getAuthority()).appendPath(path).appendQueryParameter("s", "14")
                    .appendQueryParameter("d", value);
            newUri = builder.build();

        } else if (host.contains("barcodes4")) {
            String path = uri.getPath().replaceFirst("/", "");
            Uri.Builder builder = new Uri.Builder();
            // Only width=600 is added here; d and every other original parameter are dropped.
            builder.scheme(uri.getScheme()).authority(uri.getAuthority()).path(path).appendQueryParameter("width", "600");
            newUri = builder.build();
        }

        return  newUri != null ? newUri.toString(): oldUrl;


    }


    /**
     * Builds a new list, in input order, of promos whose first product instance has the store's
     * id; promos without product instances are skipped. A null store, or one without an id, gives
     * an empty list, never null. For example, first store ids 7, 12 and 7 with favourite id 7 keep
     * the first and third promos.
     */
    public List<Promo> getFavStorePromos(List<Promo> promosList, @Nullable Store favoriteStore) {
        List<Promo> favStorePromo = new ArrayList<>();
        if (favoriteStore != null && favoriteStore.getId() != null) {
            Integer storeID;

            for (Promo promo : promosList) {

                if (!promo.getPis().isEmpty()) {

                    storeID = promo.getPis().get(0).getStoreId();

                    if (storeID.equals(favoriteStore.getId())) {
                        favStorePromo.add(promo);
                    }
                }
            }
        }
        return favStorePromo;
    }

    /**
     * Sorts the given list in place with Collections.sort, which is stable, and returns that same
     * list object.
     */
    public List<Promo> orderList(List<Promo> newList) {
        Collections.sort(newList, new Comparator<Promo>() {
            @Override
            public int compare(Promo leftItem, Promo rightItem) {
                int result = 0;
                Store favoriteStore = null;

                if (favoriteStore != null) {
                    Integer leftStoreID = 0;
                    Integer rightStoreID = 0;

                    List<ProductInstance> pisLeft = leftItem.getPis();
                    for (ProductInstance pi : pisLeft) {
                        leftStoreID = pi.getStoreId();
                    }

                    List<ProductInstance> pisRight = rightItem.getPis();
                    for (ProductInstance pi : pisRight) {
                        rightStoreID = pi.getStoreId();
                    }

                    if (!leftStoreID.equals(rightStoreID)) {
                        if (leftStoreID.equals(favoriteStore.getId())) {
                            result = -1;
                        } else if (rightStoreID.equals(favoriteStore.getId())) {
                            result = 1;
                        }
                    }
                }

                return result;
            }
        });

        return newList;
    }

}
