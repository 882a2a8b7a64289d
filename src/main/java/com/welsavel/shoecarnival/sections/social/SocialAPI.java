package com.welsavel.shoecarnival.sections.social;

/**
 * Shared keys for the social section; the source strings are matched against feed links and
 * category network names.
 */
public interface SocialAPI {
    //region enum - parameter keys
    enum Parameter{
        CATEGORY
        , FEEDS
    }
    //endregion

    //region enum - request keys
    enum  Request{
        FETCH_CATEGORIES
        , FETCH_FEEDS
    }
    //endregion

    //region social identifiers
    String SOCIAL_SOURCE_FACEBOOK  = "facebook";
    String SOCIAL_SOURCE_TWITTER   = "twitter";
    String SOCIAL_SOURCE_INSTAGRAM = "instagram";
    //endregion

    //region Metric Events
    String TRACK_SOCIAL_LINK_SELECTED="Feed Link Selected";
    String TRACK_SOCIAL_ITEM_SELECTED="Feed Item Selected";
    String TRACK_SOCIAL_VISIT="Social";
    //endregion

}
