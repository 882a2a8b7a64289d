/*
 * Shared contract for the home screen: string constants, enums naming request parameters and
 * request kinds, and a static helper that filters and sorts banners. orderBanners works on a copy
 * of its input, so the caller's list is left as it was.
 */
package com.welsavel.shoecarnival.sections.home;

import android.text.TextUtils;

import com.welsavel.sdk.banners.request.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public interface HomeApi {

    /**************************************************************************************************
     * Constants
     *************************************************************************************************/
    String BANNER_KEY = "BANNER_KEY";

    String BANNER_FULL = "full_";
    String BANNER_CAROUSEL = "carousel_";
    String BANNER_SHORT = "short_";

    String BANNER_FIXED_TOP = "home_top";
    String BANNER_FIXED_POSITION = "Position_";

    /**************************************************************************************************
     * Parameters and Requests enumeration
     *************************************************************************************************/
    enum Parameter {
        BANNERS,
        SCRIPT_TYPE,
        SCRIPT_VALUE
    }

    enum Request {
        FETCH_BANNERS,
        HANDLE_CLICK
    }

    /**************************************************************************************************
     * Utility methods for HomeApi
     *************************************************************************************************/
    class Util {

        /**
         * Returns a new list. Null input gives an empty list; otherwise it returns a copy that is
         * optionally filtered and then sorted in place.
         */
        public static List<Banner> orderBanners(List<Banner> data, boolean removeNonConforming) {
            List<Banner> buffer = new ArrayList<>();
            if (data != null) {
                buffer.addAll(data);

                // Remove banners that aren't properly set up for the carousel
                if (removeNonConforming) {
                    for (Iterator<Banner> i = buffer.iterator(); i.hasNext(); ) {
                        Banner banner = i.next();
                        String position = banner.getPosition();
                        // matches() must cover the whole string, so this pattern keeps any
                        // position holding at least one digit. "carousel_3" stays, while
                        // "home_top" or an empty position is dropped.
                        if (TextUtils.isEmpty(position) || !position.matches(".*\\d.*")) {
                            i.remove();
                        }
                    }
                }

                // Sort by position, creating an ordered sequence
                Collections.sort(buffer, new Comparator<Banner>() {
                    @Override
                    public int compare(Banner lhs, Banner rhs) {
                        // Positions compare as strings, character by character, so the order
                        // follows text order rather than numeric value.
                        return lhs.getPosition().compareTo(rhs.getPosition());
                    }
                });
            }

            return buffer;
        }
    }
}
