/*
 * Lists the kinds of coupon-list row; the list view maps each kind to its own view type and
 * holder.
 */
package com.welsavel.shoecarnival.sections.promos.collection.promoitem;

public enum CouponItemType
{
    SECTION_TITLE,
    CONTEST_COUPON,
    REGULAR_COUPON
}
