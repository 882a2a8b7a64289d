package com.welsavel.shoecarnival.sections.moments.add;

/**
 * Contract shared by the add-moment view and presenter: the requests the view can make and the
 * keys of the parameter map sent with SEND_ADD_MOMENT.
 */
public interface AddMomentsAPI
{
    String TRACK_MOMMENT_ADDED = "Moment Added";
    String TRACK_ADD_MOMENTS = "Add Moment";
    String TRACK_WISHLIST_REMOVED = "Removed from Wish List";
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the camera and
     * product search results apart by these, so they must stay distinct.
     */
    int REQUEST_IMAGE_CAPTURE = 285;
    int ACTION_PRODUCT_SEARCH_REQUEST = 332;

    enum Request
    {
        GOTO_PRODUCT_LIST,
        GOTO_CAMERA,
        SEND_ADD_MOMENT,
    }
    /**
     * Keys of the HashMap passed as params for SEND_ADD_MOMENT; a missing key falls back to an
     * empty string or null.
     */
    enum Parameter {
         GRPIDS,

        /**
         * Moment Title.
         *
         * Type: String
         */
         TITLE,

        /**
         * Moment Description.
         *
         * Type: String
         */
         DESCRIPTION,

        /**
         * Moment Image.
         *
         * Type: Bitmap
         */
         IMAGE,

        /**
         * Products tagged in the moment.
         *
         * Type: List<Product>
         */
         PRODUCT_LIST,

         IMAGE_CAPTURE,

        /**
         * Product search query.
         *
         * Type: String
         */
         SEARCH_QUERY
    }

}
