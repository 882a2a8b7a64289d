/*
 * Shows one coupon's details in a scroll view: title, short description, a scannable code and an
 * expandable long description. setPromo stores the item and fills the views; the calls from the
 * constructor and onFinishInflate do nothing until an item is set. When the item has a barcode,
 * ZXing draws it as a QR code or Code 128 at a width taken from the screen; otherwise the promo id
 * is shown as text. A metrics event is sent each time the long description is expanded, or right
 * away when there is no long description.
 */
package com.welsavel.shoecarnival.sections.promos.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItemType;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

public class PromoDetailView extends NestedScrollView
{
	public static final String TAG = PromoDetailView.class.getSimpleName();

	protected Navigator navigator = Navigator.navigate();

	protected CouponItem couponItem;

	public PromoDetailView(Context context)
	{
		this(context, null);
	}

	public PromoDetailView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PromoDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// stretch the content to fill the viewport even when it is short
		setFillViewport(true);
		final LayoutInflater lyInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lyInflater.inflate(R.layout.promos_details_view, this, true);
		setupViewsPromo();
	}

	/**
	 * Stores the item and fills every detail view again from it.
	 */
	public void setPromo(CouponItem couponItem){
		this.couponItem = couponItem;
		setupViewsPromo();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		setupViewsPromo();
	}

	protected void setupViewsPromo()
	{
		if (couponItem != null)
		{
			TextView title = (TextView)findViewById(R.id.title);
			title.setText(couponItem.getTitle());
			TextView description = (TextView)findViewById(R.id.description);
			description.setText(couponItem.getShortDescription());

			final String barCode = couponItem.getBarCode();
			final String promoId = couponItem.getPromoId();
			if (!TextUtils.isEmpty(barCode))
			{
				// The comparison ignores case, so "COUPON2D" also selects QR; any other type,
				// including "", selects Code 128.
				boolean isQR = couponItem.getBarcodeType().toLowerCase().equals("coupon2d");
				initBarcodeImage(barCode, isQR);
				TextView barcode = (TextView)findViewById(R.id.barcode);
				barcode.setVisibility(VISIBLE);
				barcode.setText(couponItem.getBarCode());
			}
			else
			{
				// Without a barcode, the promo id is shown as plain text in place of a drawn
				// image.
				initCodeImage(promoId);
			}

			final FrameLayout descrGradLayout = (FrameLayout)findViewById(R.id.descrGradLayout);
			TextView viewMore = (TextView)findViewById(R.id.viewMore);
			final TextView longDescr = (TextView)findViewById(R.id.longDescr);
			TextView longDescrGrad = (TextView)findViewById(R.id.longDescrGrad);
			final String longDescription = couponItem.getLongDescription();
			// The gradient preview and the full text hold the same string, and viewMore switches
			// between them.
			if (!TextUtils.isEmpty(longDescription))
			{
				longDescrGrad.setText(longDescription);
				longDescr.setText(longDescription);

				viewMore.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Tracking fires on every expand and never on collapse.
						if (descrGradLayout.getVisibility() == VISIBLE)
						{
							descrGradLayout.setVisibility(GONE);
							longDescr.setVisibility(VISIBLE);
							doTracking();
						}
						else
						{
							descrGradLayout.setVisibility(VISIBLE);
							longDescr.setVisibility(GONE);
						}
					}
				});
			}
			else
			{
				// With no long description, the preview and the toggle are hidden and tracking
				// fires at once, as an expand would have done.
				descrGradLayout.setVisibility(GONE);
				viewMore.setVisibility(GONE);
				doTracking();

			}
		}
	}

	private void doTracking(){
		String type;
		// Contest coupons are reported as "Wheel"; every other type, null included, is reported as
		// "Coupons".
		if (couponItem.getType() == CouponItemType.CONTEST_COUPON)
			type = "Wheel";
		else
			type =  "Coupons";

		Metrics.trackSection("Promotions", type, couponItem.getTitle(), couponItem.getPromoId());

	}

	protected void initBarcodeImage(String scanId, boolean qr)
	{
		ImageView barcodeImageView = (ImageView)findViewById(R.id.barcodeImage);
		barcodeImageView.setVisibility(VISIBLE);
		MultiFormatWriter writer = new MultiFormatWriter();
		// QR codes are square, so the height is set to the width; Code 128 uses a fixed height
		// from the dimens resource.
		int width = getBarCodeWidth();
		int heigth;
		if (qr)
		{
			heigth = width;
		}
		else
		{
			heigth = (int)getResources().getDimension(R.dimen.coupon_barcode_height);
		}

		// A new ARGB_8888 bitmap starts fully transparent, so only the set modules are painted
		// black and the gaps show the background behind the view.
		Bitmap bitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
		BarcodeFormat format;
		try
		{
			if (qr)
			{
				format = BarcodeFormat.QR_CODE;
			}
			else
			{
				format = BarcodeFormat.CODE_128;
			}
			// The requested size matches the bitmap's size, and the loops below read only within
			// that size.
			BitMatrix matrix = writer.encode(scanId, format, width, heigth);

			// i walks the columns (x) and j walks the rows (y), which matches the argument order
			// of both BitMatrix.get and setPixel.
			for (int i = 0; i < width; i++)
			{
				for (int j = 0; j < heigth; j++)
				{
					if (matrix.get(i, j))
						bitmap.setPixel(i, j, Color.BLACK);
				}

			}
		}
		catch (Exception e)
		{
			Toast.makeText(getContext(), getResources().getString(R.string.error_message_general), Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Error creating barcode: ", e);
		}

		if (bitmap != null)
			barcodeImageView.setImageBitmap(bitmap);
	}

	protected void initCodeImage(String code){
		TextView codeView = (TextView)findViewById(R.id.codeImage);
		codeView.setVisibility(VISIBLE);
		codeView.setText(code);
	}

	/**
	 * Example: on a screen 1080 px wide, with margin at 48 px and marginSmall at 16 px, the width
	 * is 1080 − 2 × 64 = 952, since both margins are taken off each side.
	 */
	private int getBarCodeWidth(){
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		Resources res = getContext().getResources();
		int marginLarge = (int)res.getDimension(R.dimen.margin);
		int marginSmall = (int)res.getDimension(R.dimen.marginSmall);
		int sumMargin = marginLarge + marginSmall;
		int finalWidth = width - sumMargin*2;
		return finalWidth;
	}

}
