package com.welsavel.sdk.moments.request;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

/**
 * Asks for one page of the shared moments.
 */
public class MomentsRequest extends LegacyRequestAdapter<MomentsResponse> {
    public static final String REQUEST_TYPE = "moments";
    public static final String ITEMS_PER_PAGE_KEY = "items_per_page";
    public static final String PAGE_KEY = "page";

    /**
     * @param amount moments per page
     * @param page   the page, from 1
     */
    public MomentsRequest(WelsavelSdk sdk, int amount, int page) {
        super(sdk, REQUEST_TYPE, MomentsResponse.class);
        // Page 2 with amount 20 asks for moments 21 to 40.
        addElement(ITEMS_PER_PAGE_KEY, amount);
        addElement(PAGE_KEY, page);
    }
}
