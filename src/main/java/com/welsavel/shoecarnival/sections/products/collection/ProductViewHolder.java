package com.welsavel.shoecarnival.sections.products.collection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds a product row; prices are integer cents.
 */
public class ProductViewHolder extends GenericViewHolderBase {
  public static final int PARAM_SELECTED_PRODUCT = 0;
  public static final int PARAM_SELECTION_STATE = 1;
  public static final int VIEW_TAG_KEY_SELECTED = R.string.product_search_selected_view_tag;
  public static final String TAG = ProductViewHolder.class.getSimpleName();

  protected final Context context;
  protected AdapterItemSelectedCallback callback;
  protected ViewGroup container;
  protected ImageView productImage;
  protected TextView productName;
  protected TextView productPrice;
  protected TextView productPriceAdjusted;
  private Product boundProduct;


  public ProductViewHolder(Context context, View view, AdapterItemSelectedCallback callback) {
    super(view);
    this.context = context;
    this.callback = callback;
    container = (ViewGroup)view;
    productImage = (ImageView)view.findViewById(R.id.productImage);
    productName = (TextView)view.findViewById(R.id.productName);
    productPrice = (TextView)view.findViewById(R.id.productPrice);
    productPriceAdjusted = (TextView)view.findViewById(R.id.productPriceAdjusted);
  }

  @Override
  public void bind(int position, Object dataSource) {

    if (dataSource instanceof Product) {
      final Product product = (Product) dataSource;

      String productStringName = product.getTitle();
      // bind the data
      // NOTE: could use an override of "toString()" in the entity rather than hard-coding the rendering
      // NOTE: need to determine the proper price and such
      productName.setText(productStringName);

      // retrieve the original price and what we consider the "sale price"
      int price = product.getPrice();
      // Equals the list price when there is no usable sale price.
      int salePrice = getSalePrice(product);

      // pricing
      productPrice.setText(formatString(salePrice, false));
      productPriceAdjusted.setText(formatString(price, true));
      // if the sale price is the same, hide the adjusted price
      if (salePrice == price) {
        productPriceAdjusted.setVisibility(View.INVISIBLE);
      } else {
        productPriceAdjusted.setVisibility(View.VISIBLE);
      }

      // image
      String imageUrl = product.getImageUrl();

      if (!TextUtils.isEmpty(imageUrl)) {
        Builders.Any.B b = Ion.with(context).load(imageUrl);
        b.intoImageView(productImage);

        productImage.setVisibility(View.VISIBLE);
      } else {
        productImage.setVisibility(View.GONE);
      }

      if (boundProduct != product) {
        productImage.setTag(VIEW_TAG_KEY_SELECTED, null);
        boundProduct = product;
      }

      productImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The selection toggle is stored on the image view tag, so it flips on each tap and
          // survives rebinds of the same product.
          Boolean selected = (Boolean)view.getTag(VIEW_TAG_KEY_SELECTED);
          if (selected != null && selected) {
            view.setTag(VIEW_TAG_KEY_SELECTED,false);
            selected = false;
          } else {
            view.setTag(VIEW_TAG_KEY_SELECTED,true);
            selected = true;
          }
          final boolean finalSelected = selected;
          // Keys are the PARAM_ ints boxed as Integer; the handler reads them back with the same
          // constants.
          callback.onItemSelected(new HashMap() {{
            put(PARAM_SELECTED_PRODUCT, product);
            put(PARAM_SELECTION_STATE, finalSelected);
          }});
        }
      });
    }
  }

  private int getSalePrice(Product product) {
    int salePriceVal = product.getPrice();
    // retrieve the sales price (if one exists)
    try {
      Map<String, Object> supplementalData = product.getSupplementalData();
      // Expects a Double; any other type throws the ClassCastException handled below, giving the
      // list price.
      if ( supplementalData != null && supplementalData.get("sale_price") != null ) {
        Double sp = (Double) supplementalData.get("sale_price");
        // Fractional values are truncated, not rounded.
        salePriceVal = sp.intValue();
      }
    } catch(Exception e) {
      // The message may be null, and Log.e rejects a null message.
      Log.e(TAG, e.getMessage());
    }

    return salePriceVal;
  }

  private String formatString(int price,boolean isSalePrice) {
    // append the dollar sign
    StringBuilder formattedString = new StringBuilder("$");

    formattedString.append(price);

    // For 1 to 9 this appends the formatted value after the digit already added, so 5 gives
    // "$55.00".
    if (price > 0 && price <= 9) {
      formattedString.append(new DecimalFormat("#.00").format(price));
    } else if (price > 9){
      // price is in cents: place the decimal point before the last two digits
      int decimalPosition = formattedString.length() - 2;
      formattedString.insert(decimalPosition, ".");
    }

    // Despite the parameter name, this prefix is applied to the regular price passed in from bind.
    if (isSalePrice) {
      formattedString = formattedString.insert(0,"WAS ");
    }

    return formattedString.toString();
  }

}
