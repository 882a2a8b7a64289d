/*
 * Binds a section-header row by showing the CouponItem's title, which is "" when the title is
 * null; this row has no tap callback.
 */
package com.welsavel.shoecarnival.sections.promos.collection.promoholders;

import android.view.View;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;
import com.welsavel.shoecarnival.sections.social.SocialAPI;

public class TitleHolder extends GenericViewHolderBase implements SocialAPI
{
	TextView sectionTitle;

	public TitleHolder(View itemView)
	{
		super(itemView);

		sectionTitle = (TextView)itemView.findViewById(R.id.sectionTitle);
	}

	@Override
	public void bind(int position, Object dataSource)
	{
		// Data of any other type leaves the previous header text in place.
		if (dataSource instanceof CouponItem)
		{
			CouponItem item = (CouponItem)dataSource;
			sectionTitle.setText(item.getTitle());
		}
	}
}
