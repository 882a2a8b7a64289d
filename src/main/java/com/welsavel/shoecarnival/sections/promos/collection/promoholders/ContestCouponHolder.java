/*
 * Binds a contest coupon row by showing the item's title and short description. When the row's
 * view-coupon text is tapped, it sends the bound CouponItem to the adapter callback in a map under
 * "coupon_key".
 */
package com.welsavel.shoecarnival.sections.promos.collection.promoholders;

import android.view.View;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;

import java.util.HashMap;

public class ContestCouponHolder extends GenericViewHolderBase
{
	protected static final String TAG = RegularCouponHolder.class.getCanonicalName();

	protected AdapterItemSelectedCallback callback;
	TextView promoTitle;
	TextView promoMessage;
	TextView viewDetails;

	public ContestCouponHolder(View itemView, AdapterItemSelectedCallback callback)
	{
		super(itemView);
		this.callback = callback;

		promoTitle = (TextView)itemView.findViewById(R.id.promoTitle);
		promoMessage = (TextView)itemView.findViewById(R.id.promoMessage);
		viewDetails = (TextView)itemView.findViewById(R.id.viewCoupon);

	}

	@Override
	public void bind(int position, Object dataSource)
	{
		// Data of any other type leaves the row as it was last bound; the getters return "" for
		// null text, so setText never receives null.
		if (dataSource instanceof CouponItem)
		{
			final CouponItem item = (CouponItem)dataSource;

			String title = item.getTitle();
			promoTitle.setText(title);

			String description = item.getShortDescription();
			promoMessage.setText(description);

			// A new listener on every bind replaces the one left by the row's previous item, so a
			// reused row reports the item it now shows.
			viewDetails.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The anonymous HashMap subclass fills itself in an instance initializer; item
					// is final so that the listener can capture it.
					callback.onItemSelected(new HashMap(){{put("coupon_key", item);}});
				}
			});
		}
	}
}
