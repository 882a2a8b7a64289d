/*
 * Hosts a list of coupon rows in a frame inflated from coupons_view and switches between that list
 * and an empty view. configureList hands the items to the CollectionView along with a handler. The
 * handler maps each CouponItemType to an int view type and builds the matching holder for that
 * type. It also forwards row taps to the registered OnCouponClick. Each coupon holder gets the
 * handler itself as its selection callback, so a tap travels from the holder to the handler to the
 * listener. The views must already be looked up before configureList runs, and setOnCouponClick
 * must be called before the first tap.
 */
package com.welsavel.shoecarnival.sections.promos.collection;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.base.genericadapter.MultiHolderGenericAdapterHandler;
import com.welsavel.shoecarnival.sections.promos.collection.promoholders.ContestCouponHolder;
import com.welsavel.shoecarnival.sections.promos.collection.promoholders.RegularCouponHolder;
import com.welsavel.shoecarnival.sections.promos.collection.promoholders.TitleHolder;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItemType;
import com.welsavel.shoecarnival.widgets.CollectionView;

import java.util.List;
import java.util.Map;

public class CouponsCollectionView extends FrameLayout
{
	public static final String TAG = CouponsCollectionView.class.getSimpleName();


	/**
	 * Receives the params map a holder builds on tap; both coupon holders put the tapped
	 * CouponItem under "coupon_key".
	 */
	public interface OnCouponClick
	{
		void onItemSelected(Map params);
	}

	protected Navigator navigator = Navigator.navigate();

	protected CollectionView collectionView;
	protected View emptyView;
	protected OnCouponClick onCouponClick;

	/**
	 * Int view types passed to the adapter; getViewHolderType and getHolder must agree on these
	 * values, and the values must stay distinct.
	 */
	private static final int SECTION_TITLE = 0;
	private static final int CONTEST_COUPON = 1;
	private static final int REGULAR_COUPON = 2;

	public CouponsCollectionView(Context context)
	{
		this(context, null);
	}

	public CouponsCollectionView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CouponsCollectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		// Inflating with attachToRoot true makes the layout's views children of this frame, so
		// setupViews can find the list and empty view right away.
		final LayoutInflater lyInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lyInflater.inflate(R.layout.coupons_view, this, true);

		setupViews();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Repeats the lookups on attach so the fields point at the current child views.
		setupViews();
	}

	protected void setupViews()
	{
		collectionView = (CollectionView)findViewById(R.id.couponsList);
		emptyView = findViewById(R.id.emptyView);
	}

	/**
	 * An empty list shows the empty view and hides the list; a null list throws on isEmpty. The
	 * non-empty branch shows the list and hides the empty view again.
	 */
	public void configureList(List<CouponItem> coupons)
	{
		if (coupons.isEmpty())
		{
			emptyView.setVisibility(VISIBLE);
			collectionView.setVisibility(GONE);
		}
		else
		{
			emptyView.setVisibility(GONE);
			collectionView.setVisibility(VISIBLE);
			collectionView.setAdapterData(coupons, new MultiHolderGenericAdapterHandler()
			{
				@Override
				public int getViewHolderType(int position, Object data)
				{
					// Stays -1 for a null type or for any constant not matched below, and
					// getHolder has no case for -1.
					int type = -1;

					CouponItem couponItem = (CouponItem)data;
					if (couponItem.getType() == CouponItemType.SECTION_TITLE)
					{
						type = SECTION_TITLE;
					}
					else if (couponItem.getType() == CouponItemType.CONTEST_COUPON)
					{
						type = CONTEST_COUPON;
					}
					else if (couponItem.getType() == CouponItemType.REGULAR_COUPON)
					{
						type = REGULAR_COUPON;
					}

					return type;
				}

				@Override
				public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type)
				{
					LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view;
					GenericViewHolderBase viewHolder = null;

					// Example: a CONTEST_COUPON item is mapped to 1 above, so this inflates
					// coupons_wheel and builds a ContestCouponHolder; rows are inflated with
					// attachToRoot false so the adapter attaches them itself.
					switch (type)
					{
						case SECTION_TITLE:
							view = layoutInflater.inflate(R.layout.coupons_setion_title, parent, false);
							viewHolder = new TitleHolder(view);
							break;
						case CONTEST_COUPON:
							view = layoutInflater.inflate(R.layout.coupons_wheel, parent, false);
							viewHolder = new ContestCouponHolder(view, this);
							break;
						case REGULAR_COUPON:
							view = layoutInflater.inflate(R.layout.coupons_regular, parent, false);
							viewHolder = new RegularCouponHolder(view, this);
							break;
					}

					return viewHolder;
				}

				@Override
				public void onItemSelected(@Nullable Map params)
				{
					// Passes the holder's map on unchanged to the listener set through
					// setOnCouponClick.
					onCouponClick.onItemSelected(params);
				}
			});
		}
	}


	public void setOnCouponClick(OnCouponClick onCouponClick)
	{
		this.onCouponClick = onCouponClick;
	}
}
