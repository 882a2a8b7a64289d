/*
 * Shared keys and request kinds. Row click maps carry the model under INBOX_ITEM_MODEL and one
 * Request under REQUEST_TYPE.
 */
package com.welsavel.shoecarnival.sections.inbox.module;

public interface InboxApi {

    /**************************************************************************************************
     * Parameters and Requests enumeration
     *************************************************************************************************/
    enum Parameter {
        INBOX_ITEM_MODEL,
        REQUEST_TYPE
    }

    enum Request {
        FETCH_INBOX,
        REMOVE_ITEM,
        MARK_AS_READ,
        CARD_ITEM
    }
}
