/*
 * Fills one review row from a bag item: name, dollar-formatted regular price, color, size, product
 * image and an optional pickup location. The constructor looks up the row's child views once. bind
 * then writes them for whatever element the adapter passes in. Because rows are recycled, bind
 * sets name, price, color and size on every call, and either shows or hides the pickup views, so
 * nothing from an earlier item lingers.
 */
package com.welsavel.shoecarnival.sections.checkout.revieworder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.lang.ref.WeakReference;

public class ReviewOrderItemHolder extends GenericViewHolderBase
{
    protected static final String TAG = ReviewOrderItemHolder.class.getCanonicalName();

    /**
     * Held weakly so the holder does not keep the context or image view alive. bind checks the
     * context before starting a load, and checks the image view before clearing it.
     */
    protected WeakReference<Context> contextRef;
    protected ViewGroup              container;
    protected WeakReference<ImageView> imageViewRef;
    protected TextView               nameTextView, colorTextView, sizeTextView, priceTextView, pickupTitleView, pickupAddrView;

    protected AdapterItemSelectedCallback callback;


    public ReviewOrderItemHolder(Context context, View ib, AdapterItemSelectedCallback cb)
    {
        // The inflated row must be a ViewGroup: it is cast to one and searched for each child id.
        super(ib);

        contextRef = new WeakReference<>(context);
        container = (ViewGroup) ib;
        this.callback = cb;
        imageViewRef = new WeakReference<>((ImageView) container.findViewById(R.id.bag_image));
        nameTextView = (TextView) container.findViewById(R.id.bag_title);
        colorTextView = (TextView) container.findViewById(R.id.bag_color);
        sizeTextView = (TextView) container.findViewById(R.id.bag_size);
        priceTextView = (TextView) container.findViewById(R.id.bag_price);
        pickupTitleView = (TextView) container.findViewById(R.id.pickUpTitle);
        pickupAddrView = (TextView) container.findViewById(R.id.pickupAddr);
    }

    @Override
    public void bind(int position, Object obj) {
        // Null or any non-Bag.Item element returns before touching a view, so the row keeps
        // whatever it last showed.
        if(obj == null || !(obj instanceof Bag.Item))
            return;

        Bag.Item product = (Bag.Item) obj;
        String name = product.getName();

        // Uses the item's regular price, formatted through ProductDetailAPI's shared dollar
        // format.
        String price = ProductDetailAPI.FORMAT_DOLLAR.format(product.getRegularPrice());

        String pickUpAddr = product.getPickupName();

        String color = product.getColor();
        // String.format writes a null argument as the text "null", so a missing color shows as
        // "Color: null". The size line below behaves the same.
        colorTextView.setText(String.format("Color: %s", color));

        String size = product.getSize();
        sizeTextView.setText(String.format("Size: %s", size));

        String imageUrl = product.getImageUrl();
        // An image is only requested when there is a URL and the context is still alive; otherwise
        // the old image is cleared.
        if (!TextUtils.isEmpty(imageUrl) && contextRef.get() != null)
        {
            ((Builders.Any.B) Ion.with(contextRef.get()).load(imageUrl)).intoImageView(imageViewRef.get());
        }
        else if (imageViewRef.get() != null)
        {
            Ion.with(imageViewRef.get()).load((String) null);
        }

        nameTextView.setText(name);
        priceTextView.setText(price);

        // The pickup views are switched on for items with a pickup address and hidden for items
        // without one, so a recycled row does not keep showing an earlier address.
        if (!TextUtils.isEmpty(pickUpAddr))
        {
            pickupTitleView.setVisibility(View.VISIBLE);
            pickupAddrView.setVisibility(View.VISIBLE);
            pickupAddrView.setText(pickUpAddr);
        }
        else
        {
            pickupTitleView.setVisibility(View.GONE);
            pickupAddrView.setVisibility(View.GONE);
        }

    }

}
