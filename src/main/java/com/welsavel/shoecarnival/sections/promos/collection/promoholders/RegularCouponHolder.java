/*
 * Binds a regular coupon row the way the contest row is bound, and adds the coupon image, which
 * Glide loads from the item's image URL. Tapping the view-coupon text sends the bound CouponItem
 * to the adapter callback under "coupon_key".
 */
package com.welsavel.shoecarnival.sections.promos.collection.promoholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;

import java.util.HashMap;

public class RegularCouponHolder extends GenericViewHolderBase
{
	protected static final String TAG = RegularCouponHolder.class.getCanonicalName();

	protected AdapterItemSelectedCallback callback;
	TextView promoTitle;
	TextView promoMessage;
	TextView viewDetails;
	ImageView couponImage;

	public RegularCouponHolder(View itemView, AdapterItemSelectedCallback callback)
	{
		super(itemView);
		this.callback = callback;

		promoTitle = (TextView)itemView.findViewById(R.id.promoTitle);
		promoMessage = (TextView)itemView.findViewById(R.id.promoMessage);
		viewDetails = (TextView)itemView.findViewById(R.id.viewCoupon);
		couponImage = (ImageView)itemView.findViewById(R.id.couponImage);
	}

	@Override
	public void bind(int position, Object dataSource)
	{
		// Data that is not a CouponItem is ignored, and the row keeps its previous content and
		// image.
		if (dataSource instanceof CouponItem)
		{
			final CouponItem couponItem = (CouponItem)dataSource;

			String title = couponItem.getTitle();
			promoTitle.setText(title);

			String description = couponItem.getShortDescription();
			promoMessage.setText(description);

			// Unlike the text getters, getImageUrl can return null, so its value is checked before
			// loading.
			String imageUrl = couponItem.getImageUrl();

			// With a null or empty URL a null model is loaded, which cancels any pending load and
			// clears the previous coupon's image from a reused row.
			if (!TextUtils.isEmpty(imageUrl))
				Glide.with(couponImage.getContext())
						.load(imageUrl)
						.into(couponImage);
			else
				Glide.with(couponImage.getContext())
						.load((String)null)
						.into(couponImage);

			// The listener is set again on every bind, so a recycled row's tap reports the coupon
			// it currently shows and not an earlier one.
			viewDetails.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Uses the same key as the contest row, so one OnCouponClick listener can read
					// the coupon from either kind of row the same way.
					callback.onItemSelected(new HashMap()
					{{
						put("coupon_key", couponItem);
					}});
				}
			});
		}
	}
}
