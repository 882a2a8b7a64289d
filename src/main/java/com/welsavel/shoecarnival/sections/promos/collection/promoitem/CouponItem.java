/*
 * Holds one immutable, serializable coupon row or section header: its display text, an image URL,
 * barcode data and a promo id. The text and barcode getters turn null into "". getType,
 * getImageUrl and getPromoId can return null, so callers must check those values themselves.
 */
package com.welsavel.shoecarnival.sections.promos.collection.promoitem;

import java.io.Serializable;

public class CouponItem implements Serializable
{
	private final String title;
	private final String shortDescription;
	private final String longDescription;
	private final String barcode;
	private final String barcodeType;
	private final CouponItemType type;
	private final String imageURL;
	private final String promoID;

	/**
	 * The parameter order differs from the field order, with the image URL placed before the
	 * barcode fields; swapping these same-typed strings still compiles but sends the data to the
	 * wrong fields.
	 */
	public CouponItem(CouponItemType type, String title, String shortDescription, String longDescription, String imageURL, String barcode, String barcodeType, String promoID)
	{
		this.type = type;
		this.title = title;
		this.shortDescription = shortDescription;
		this.longDescription = longDescription;
		this.imageURL = imageURL;
		this.barcode = barcode;
		this.barcodeType = barcodeType;
		this.promoID = promoID;
	}

	public CouponItemType getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title == null ? "" : title;
	}

	public String getShortDescription()
	{
		return shortDescription == null ? "" : shortDescription;
	}

	public String getLongDescription()
	{
		return longDescription == null ? "" : longDescription;
	}

	public String getImageUrl()
	{
		return imageURL;
	}

	public String getBarCode()
	{
		return barcode == null ? "" : barcode;
	}

	public String getBarcodeType()
	{
		return barcodeType == null ? "" : barcodeType;
	}

	public String getPromoId()
	{
		return promoID;
	}

}
