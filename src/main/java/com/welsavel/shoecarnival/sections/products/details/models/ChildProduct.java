/*
 * Models one product variant: it extends the SDK Product with a group id, an integer price, a
 * stock flag and a supplemental map, and it can travel through an Android Parcel. Color, size and
 * images are all read from keys in the supplemental map, and a missing key gives an empty value.
 * The CREATOR rebuilds instances through the Parcel constructor, which must read fields in the
 * same order that writeToParcel writes them.
 */
package com.welsavel.shoecarnival.sections.products.details.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.welsavel.shoecarnival.sections.products.search.filter.ProductColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildProduct extends Product implements Parcelable, ProductDetailAPI {
  @SuppressWarnings("unused")
  public static final Parcelable.Creator<ChildProduct> CREATOR = new Creator<ChildProduct>() {
    @Override @SuppressWarnings("unchecked")
    public ChildProduct createFromParcel(Parcel in) {
      return new ChildProduct(in);
    }

    @Override public ChildProduct[] newArray(int size) {
      return new ChildProduct[size];
    }
  };

  @SuppressWarnings("unused")
  @SerializedName("grpid") private String grpid;
 
  
  @SuppressWarnings("unused")
  @SerializedName("price") private Integer price;
  
  @SuppressWarnings("unused")
  @SerializedName("in_stock") private Integer inStock;

  private List<ProductColor> colors;

  @SuppressWarnings("unused")
  @SerializedName("supplemental_data") private HashMap supplementalData = new HashMap();

  /**
   * Fields are read in the same order writeToParcel writes them: the superclass fields, grpid,
   * price, inStock, then the supplemental map. Any change to one side must be made to the other.
   */
  protected ChildProduct(Parcel in) {
	super(in);
	grpid = in.readString();
	price = (Integer) in.readValue(Integer.class.getClassLoader());
	inStock = (Integer) in.readValue(Integer.class.getClassLoader());
    supplementalData = in.readHashMap(HashMap.class.getClassLoader());
    Log.e("","");
  }

  /**
   * Sets none of this class's own fields: grpid, price and inStock stay null and supplementalData
   * stays empty, so getColor and getSize return "", getImages returns an empty list and isInStock
   * returns false.
   */
  public ChildProduct(Product existing) {
    super(existing);
  }
  
  
  public String getGrpid() {
    return grpid;
  }
    
  /**
   * Returns a new list copied from the "images" entry, so callers can change it without touching
   * the map; a missing or null entry gives an empty list, and an entry that is not an ArrayList
   * makes the cast throw.
   */
  @SuppressWarnings("unchecked") public ArrayList getImages() {
    ArrayList images = null;
    if (this.supplementalData.containsKey("images") && this.supplementalData.get("images") != null) {
      images = new ArrayList((ArrayList) this.supplementalData.get("images"));
    } else {
      images = new ArrayList();
    }
    return (images == null) ? new ArrayList() : images;
  }

  public String getColor() {
	  String color = "";
	  // A "color" key that is present but mapped to null makes this return null rather than "".
	  if(this.supplementalData.containsKey("color")){
		  color = (String) this.supplementalData.get("color");
	  }
	  return color;
  }
  
  public String getSize(){
	  String size = "";
	  if(this.supplementalData.containsKey("size")){
		  size = (String) this.supplementalData.get("size");
	  }
	  return size;
  }
  
  public String getRegularPrice() {
    // String.valueOf turns a null price into the text "null" before it is formatted.
    final String priceString = String.valueOf(this.price);
    String price = FORMAT_DOLLAR.format(priceString);
    return price;
  }

  public boolean isInStock() {
    // A null inStock counts as out of stock; only the value 1 counts as in stock.
    return inStock != null && inStock == 1;
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so a missing color and a null color both count
   * as invalid.
   */
  public boolean hasInvalidColorData() {
    return TextUtils.isEmpty(getColor());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(grpid);
    // writeValue keeps price and inStock as Integer, so either may be null.
    dest.writeValue(price);
    dest.writeValue(inStock);
    dest.writeMap(supplementalData);
  }

}
