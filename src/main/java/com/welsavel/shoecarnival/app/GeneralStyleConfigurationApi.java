/*
 * Holds string keys naming color settings, grouped by app body and status screens, page actions,
 * text, toolbar and navigation drawer. It declares constants only, with no methods or behavior.
 */
package com.welsavel.shoecarnival.app;

@SuppressWarnings("unused")
public interface GeneralStyleConfigurationApi {
    /**
     * Colors for the general background and for the error and loading states, including the
     * loading spinner.
     */
    String APP_BACKGROUND_COLOR = "app_background_color";
    String APP_ERROR_BACKGROUND_COLOR = "app_error_background_color";
    String APP_ERROR_TEXT_COLOR = "app_error_text_color";
    String APP_LOADING_BACKGROUND_COLOR = "app_loading_background_color";
    String APP_LOADING_SPINNER_COLOR = "app_loading_spinner_color";
    String APP_LOADING_TEXT_COLOR = "app_loading_text_color";

    /**
     * Separate active and inactive keys cover the text and the background of page actions.
     */
    String APP_PAGE_ACTION_TEXT_ACTIVE_COLOR = "app_page_action_text_active_color";
    String APP_PAGE_ACTION_TEXT_INACTIVE_COLOR = "app_page_action_text_inactive_color";

    String APP_PAGE_ACTION_BACKGROUND_ACTIVE_COLOR = "app_page_action_background_active_color";
    String APP_PAGE_ACTION_BACKGROUND_INACTIVE_COLOR = "app_page_action_background_inactive_color";

    /**
     * Lookups match the string value, not the constant name, so the key used here is
     * "app_text_header_color".
     */
    String APP_TEXT_HEAEDER_COLOR = "app_text_header_color";
    String APP_TEXT_COLOR = "app_text_color";
    String APP_TEXT_URL_COLOR = "app_text_url_color";
    String APP_TEXT_SUBHEADER_COLOR = "app_text_subheader_color";
    String APP_TEXT_FINEPRINT_COLOR = "app_text_fineprint_color";

    /**
     * Toolbar keys cover its background, floating action button background and icon, text, actions
     * and navigation icon.
     */
    String TOOLBAR_BACKGROUND_COLOR = "toolbar_background_color";
    String TOOLBAR_FLOATING_ACTION_BACKGROUND_COLOR = "toolbar_floating_action_background_color";
    String TOOLBAR_FLOATING_ACTION_ICON_COLOR = "toolbar_floating_action_icon_color";
    String TOOLBAR_TEXT_COLOR = "toolbar_text_color";
    String TOOLBAR_ACTION_COLOR = "toolbar_action_color";
    String TOOLBAR_NAVIGATION_ICON_COLOR = "toolbar_navigation_icon_color";

    String NAVIGATION_BACKGROUND_COLOR = "navigation_background_color";
    String NAVIGATION_HEADER_BACKGROUND_COLOR = "navigation_header_background_color";
    String NAVIGATION_HEADER_TEXT_COLOR = "navigation_header_text_color";
    String NAVIGATION_ITEM_ICON_ACTIVE_COLOR = "navigation_item_icon_active_color";
    String NAVIGATION_ITEM_TEXT_ACTIVE_COLOR = "navigation_item_text_active_color";
    String NAVIGATION_ITEM_ICON_INACTIVE_COLOR = "navigation_item_icon_inactive_color";
    String NAVIGATION_ITEM_TEXT_INACTIVE_COLOR = "navigation_item_text_inactive_color";
    /**
     * The value spells the key as "navigation_sub_item_text_color", which is what a lookup must
     * match.
     */
    String NAVIGATION_SUBITEM_TEXT_COLOR = "navigation_sub_item_text_color";
}
