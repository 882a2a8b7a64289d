/*
 * Models a parent product: it extends the SDK Product with color and size lists and attached
 * reviews, and it picks a child variant by color and size. Colors and sizes live in fields that
 * travel through a Parcel. When a list is null or empty, the getters fall back to the nested
 * TypeAdapter, which builds colors from the "colors" supplemental entry and sizes from the "size"
 * variation attribute. The same adapter deserializes JSON with a plain Gson pass and then fills
 * the color list. The child lookups walk getChildProducts and compare color and size names without
 * regard to case.
 */
package com.welsavel.shoecarnival.sections.products.details.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.shoecarnival.sections.products.details.review.ProductReviews;
import com.welsavel.shoecarnival.sections.products.search.filter.ProductColor;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentProduct extends Product implements Parcelable {

  /**
   * Puts the integer price in front of a fixed cents part, so a price of 45 formats as "$45.00".
   */
  private static final String FORMAT_PRICE = "$%s.00";

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<ParentProduct> CREATOR = new Creator<ParentProduct>() {
    @Override @SuppressWarnings("unchecked")
    public ParentProduct createFromParcel(Parcel in) {
      return new ParentProduct(in);
    }

    @Override public ParentProduct[] newArray(int size) {
      return new ParentProduct[size];
    }
  };

  private ArrayList<ProductColor> colors = new ArrayList<>();
  private ArrayList<Size> sizes = new ArrayList<>();
  private ProductReviews productReviews;

  public ParentProduct(Product existing) {
    super(existing);
  }

  /**
   * Reads the superclass fields, then colors, then sizes, matching the order in writeToParcel;
   * productReviews is not in the parcel, so it is null after unparcelling.
   */
  protected ParentProduct(Parcel in) {
	super(in);
    colors = in.readArrayList(ProductColor.class.getClassLoader());
    sizes = in.readArrayList(Size.class.getClassLoader());
  }
 

  public String getName() {
    return super.getTitle();
  }

  public String getProductUrl() {
    return super.getUrl();
  }

  /**
   * Uses only the first product instance's price; with no instances the price stays 0 and the
   * result is "$0.00".
   */
  public String getRegularPrice() {

    int price = 0;
    if (getProductInstances() != null && !getProductInstances().isEmpty()) {
      final ProductInstance productInstance = getProductInstances().get(0);
      price = productInstance.getPrice();
    }

    return String.format(FORMAT_PRICE, price);
  }

  public String getSelectedId() {
    return "";
  }

  @Override public String getTitle() {
    return "";
  }

  public String getPageDescription() {
    return "";
  }

  @Override public String getLongDescription() {
    return "";
  }
  
  public ArrayList<ChildProduct> getChildProducts(){
	  return new ArrayList<>();
	  
  }
  
  @Override
  public HashMap getSupplementalData(){
	  return null;
  }
  
  public List<VariationAttribute> getVariations(){
	  return null;
  }

  /**
   * Gives callers outside this package an instance of the package-private TypeAdapter.
   */
  public static TypeAdapter getSuperTypeAdapter() {
    return new TypeAdapter();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(colors);
    dest.writeList(sizes);
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Returns the stored colors when there are any. A null or empty list is replaced, on every call,
   * by one parsed from the supplemental data, and that parsed list is not stored. A null result
   * becomes an empty list.
   */
  @SuppressWarnings("unchecked")
  public List<ProductColor> getColors() {
    ArrayList<ProductColor> colors = this.colors;
    if (this.colors == null || this.colors.isEmpty()) {
      colors = TypeAdapter.parseColorsFromSupplemental(this);
    }
    return (colors == null) ? new ArrayList<ProductColor>() : colors;
  }

  /**
   * Works like getColors, but parses sizes from the variations when the stored list is null or
   * empty; the parsed list is not kept in the field.
   */
  public List<Size> getSizes() {
    List<Size> sizes = this.sizes;
    
    if (this.sizes == null || this.sizes.isEmpty()) {
      sizes = TypeAdapter.parseSizesFromSupplemental(this);
    }

   
    return sizes;
  }

  public ProductReviews getProductReviews() {
    return productReviews;
  }

  public void setProductReviews(ProductReviews productReviews) {
    this.productReviews = productReviews;
  }

  public boolean isSale() {
	return isProductOnSale(this);
  }
  
  public static boolean isProductOnSale(Product product){
  	Map<String, Object> supplementalData = product.getSupplementalData();
  	return isProductOnSale(supplementalData);
  }
  
  /**
   * A missing map or a missing key gives false. A present key is cast to Boolean and unboxed, so
   * its value must be a non-null Boolean or the call throws.
   */
  public static boolean isProductOnSale(Map supplementalData){
  	
  	if(supplementalData != null && supplementalData.containsKey("is_sale")){
		return (Boolean)supplementalData.get("is_sale");
	}else{
		return false;
	}
	
	
  }


  /**
   * Holds one variation attribute as Gson reads it: an id, which parseSizesFromSupplemental
   * compares with VARIATION_SIZE, and its list of name and value pairs.
   */
  public class VariationAttribute implements Serializable {

    public static final String VARIATION_SIZE = "size";
    @SuppressWarnings("unused") @SerializedName("id") private String id;
    @SuppressWarnings("unused") @SerializedName("values") private List<Value> values = new ArrayList<>();

    public class Value implements Serializable {
      @SuppressWarnings("unused") @SerializedName("name") private String name;
      @SuppressWarnings("unused") @SerializedName("value") private String value;
    }

  }

  /**
   * Holds a size label and whether that size can be chosen; the one-argument constructor leaves
   * available false until updateAvailableSizes sets it.
   */
  public static class Size implements Serializable {
    protected String name;
    protected boolean available;

    public Size(String name) {
      this.name = name;
    }

    public Size(String name, boolean available) {
      this.name = name;
      this.available = available;
    }

    public String getName() {
      return name;
    }

    public boolean isAvailable() {
      return available;
    }
  }

  /**
   * Marks a given size available when some in-stock child has the selected child's color and that
   * size's name, with both compared ignoring case. Flags are only ever set to true, so a size
   * already marked available stays available.
   */
  public void updateAvailableSizes(List<Size> sizes, ChildProduct selectedChildProduct) {
    for (ChildProduct child : getChildProducts()) {
      String selectedColor = selectedChildProduct.getColor();
      String childColor = child.getColor();
      boolean inStock = child.isInStock();
      if (selectedColor != null && childColor != null && selectedColor.equalsIgnoreCase(childColor) && inStock) {
        for (Size size : sizes) {
          if (size.getName().equalsIgnoreCase(child.getSize())) {
            size.available = true;
          }
        }
      }
    }
  }
  
  public void setColor(ArrayList<ProductColor> colors){
	  this.colors = colors;
  }
  
  /**
   * Returns the first child whose color equals the color's name ignoring case, or null when no
   * child matches.
   */
  public ChildProduct getChildProductForColor(ProductColor color){
	  ChildProduct result = null; 
	  for(ChildProduct childProduct : getChildProducts()){
		  if(childProduct.getColor().equalsIgnoreCase(color.getName())){
			  result = childProduct;
			  break;
		  }
	  }
	  
	  return result; 
  }
  
  /**
   * Works in the reverse direction of getChildProductForColor: returns the first entry of
   * getColors whose name matches the child's color ignoring case, or null.
   */
  public ProductColor getChildColor(ChildProduct childProduct){
	  
	  ProductColor result = null;
	  
	  for(ProductColor color : getColors()){
		  if(childProduct.getColor().equalsIgnoreCase(color.getName())){
			  result = color;
			  break;
		  }
	  }
	  
	  return result; 
	  
  }
  
  
  /**
   * When both color and size are given, returns the first child that matches both, ignoring case.
   * Otherwise it matches on size alone if there are no colors, or on color alone if there are no
   * sizes. If colors and sizes both exist but a selection is missing, the result is null. For
   * example, color "Red" with size "" on a product that has colors but no sizes returns the first
   * child whose color is "red".
   */
  public ChildProduct getChildWith(String selectedColor, String selectedSize){
	  ChildProduct result = null;
	  
	  for(ChildProduct childProduct : getChildProducts()){
		  String childSizeName = childProduct.getSize();
		  String childColorName = childProduct.getColor();
		  
		  if(!TextUtils.isEmpty(selectedColor) && !TextUtils.isEmpty(selectedSize)){
		  	    if(childColorName.equalsIgnoreCase(selectedColor) && childSizeName.equalsIgnoreCase(selectedSize)){
			          result = childProduct;
			          break;
		  	  	}else {
		  	  		result = null;
		  	  	}
		  	    
		  	   	    
		    
		  }else {
			    
			  	if(getColors() == null || getColors().isEmpty()){
			  		Log.e(ParentProduct.class.getCanonicalName(), "CPA NOTE: No selectable colors. Matching item by size only.");
			  		
			  		if(childSizeName.equalsIgnoreCase(selectedSize)){
			  			result = childProduct;
			  			break;
			  		}else {
			  			result = null;
			  		}
			  			
			  	}else {
			  		if(getSizes() == null || getSizes().isEmpty()){
			  			Log.e(ParentProduct.class.getCanonicalName(), "CPA NOTE: No selectable sizes. Matching item by color only.");
			  			if(childColorName.equalsIgnoreCase(selectedColor)){
			  				result = childProduct;
			  				break;
			  			}else {
			  				result = null;
			  			}
			  			
			  		}else{ 
			  			Log.w(ParentProduct.class.getCanonicalName(), String.format("Could not find child product with color %s and size %s!", selectedColor, selectedSize));
			  			result = null;
			  			
			  			
			  		}
			  	}
		  }
	  }
	  return result; 
  }
  
  

  static class TypeAdapter extends Product.AbsProductTypeAdapter<ParentProduct> {

    @Override public ParentProduct deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

      // A plain Gson with no custom adapters parses the JSON, so this call does not come back into
      // deserialize.
      ParentProduct generatedProduct = new Gson().fromJson(json, ParentProduct.class);
      generatedProduct.setColor(TypeAdapter.parseColorsFromSupplemental(generatedProduct));

      return generatedProduct;
    }

    @Override public JsonElement serialize(ParentProduct src, Type typeOfSrc, JsonSerializationContext context) {
      return marshalProductToJson(src, typeOfSrc, context);
    }

    /**
     * Turns each entry of the "colors" map into a ProductColor. The key becomes the id, and the
     * value is written back to JSON and parsed as a ProductColor. For example, entry "c1" gives a
     * ProductColor with id "c1". Order follows HashMap iteration, and a key that is not a String
     * makes the cast throw.
     */
    public static ArrayList<ProductColor> parseColorsFromSupplemental(ParentProduct product) {
      HashMap<Object, Object> colors = castMap(product);

      ArrayList<ProductColor> productColors = new ArrayList<>();
      for (Map.Entry<Object, Object> entry : colors.entrySet()) {
        Type type = new TypeToken<ProductColor>() {
        }.getType();
        String colorId = (String) entry.getKey();
        String colorJson = new Gson().toJson(entry.getValue());
        ProductColor productColor = new Gson().fromJson(colorJson, type);
        productColor.setId(colorId);
        productColors.add(productColor);
      }
      return productColors;
    }

    // Returns the "colors" map from the supplemental data, or an empty map if it is missing or unreadable.
    @SuppressWarnings("unchecked")
    private static HashMap<Object, Object> castMap(ParentProduct product) {
      HashMap<Object, Object> hashMap = new HashMap<>();
      try {
        // Any value that is not a HashMap, including other Map types, is treated as missing, and
        // the empty map is returned.
        if (product.getSupplementalData().get("colors") instanceof HashMap) {
          hashMap = ((HashMap) product.getSupplementalData().get("colors"));
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return hashMap;
    }

    /**
     * Takes the first variation whose id equals "size" ignoring case and makes an unavailable Size
     * from each of its value names; with no such variation the result is an empty list, never
     * null.
     */
    public static List<Size> parseSizesFromSupplemental(ParentProduct product) {
      List<Size> sizes = new ArrayList<>();
      VariationAttribute variationAttribute = null;
      List<VariationAttribute> variations = product.getVariations();
      if (variations != null) {
        for (VariationAttribute attribute : variations) {
          if (attribute.id.equalsIgnoreCase(VariationAttribute.VARIATION_SIZE)) {
            variationAttribute = attribute;
            break;
          }
        }
      }

      if (variationAttribute != null) {
        for (VariationAttribute.Value val : variationAttribute.values) {
          Size size = new Size(val.name);
          sizes.add(size);
        }
      }
      return sizes;
    }
  }


}
