/*
 * Wraps an SDK Product and indexes its children by swatch color and size once, in the constructor.
 * parseProduct copies the children, the swatch map and the description bullets out of the
 * supplemental data. It then groups each child's size under that child's "swatch_color" value. The
 * getters answer size lists, images and the child for a swatch and size pair from these prepared
 * structures. Price, title and retailer id pass straight through to the wrapped product.
 */
package com.welsavel.shoecarnival.sections.products.details.models;

import com.welsavel.sdk.catalog.request.product.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoeParentProduct {

    private LinkedList<Product.Child> children = new LinkedList<>();
    private HashMap<String, String> swatches = new HashMap<>(); //PAIR OF SWATCH ID -> SWATCH COLOR NAME (WHERE SWATCH COLOR WILL won't BE UNIQUE KEY)
    private HashMap<String, List<String>> swatchesToSizes = new HashMap<>(); //PAIR OF SWATCH COLOR->SIZE LIST <FOR EASIER ITERATION>
    private ArrayList<String> productDescription = new ArrayList<>();
    private Product product; //WELSAVEL SDK PRODUCT
    private String parentImg;
    /**
     * Set only through setWasPrice; it is never derived from the product and is 0 until set.
     */
    private int wasPrice;
    

    public ShoeParentProduct(Product product) {
        this.product = product;
        parseProduct();
    }

    //INTERNAL ITERATION TO EXTRACT AND PARSE THE SWATCHES AND PRODUCT DESC
    private void parseProduct() {

        // The child references are copied into this object's own list, so later changes to the
        // product's list are not seen here.
        children.addAll(product.getChildren());

        Map<String, Object> supplementalData = product.getSupplementalData();
        if (supplementalData != null) {
            // When supplemental data exists, it must hold a "selectors" map with a "swatches"
            // entry and a "product_description_bullets" list; if any of these is missing, parsing
            // throws.
            Map mapSwatches = (Map) ((Map) supplementalData.get("selectors")).get("swatches");
            swatches.putAll(mapSwatches); //MAP CONTAINING THE SWATCHES KEY 1750076216 AND NAME blue
            ArrayList listInfo = (ArrayList) supplementalData.get("product_description_bullets");
            productDescription.addAll(listInfo);
        }

        //BUILD A LIST OF SIZES PER SWATCH COLOR
        for (Product.Child child: children) {
            // Children that lack supplemental data, "swatch_color" or "size" are left out of the
            // index. Sizes keep child order, and a size repeated for one color is added again.
            if(child.getSupplementalData() != null) {
                if (child.getSupplementalData().get("swatch_color") != null && child.getSupplementalData().get("size") != null) {
                    String color = child.getSupplementalData().get("swatch_color").toString();
                    String size = child.getSupplementalData().get("size").toString();
                    if (swatchesToSizes.containsKey(color)) {
                        List<String> sizes = swatchesToSizes.get(color);
                        sizes.add(size);
                    } else {
                        List<String> sizes = new LinkedList<>();
                        sizes.add(size);
                        swatchesToSizes.put(color, sizes);
                    }
                }
            }
        }
    }

    public void setWasPrice(int wasPrice) {
        this.wasPrice = wasPrice;
    }

    public int getWasPrice() {
        return wasPrice;
    }

    public int getPrice() {
        return product.getPrice();
    }

    public String getTitle() {
        return product.getTitle();
    }

    /**
     * Sorts the stored list in place, so the new order lasts for later calls, and the returned
     * list is the one held in swatchesToSizes. An unknown color makes list null, and sorting it
     * throws.
     */
    public List<String> getSizes(String color) {
        List<String> list = swatchesToSizes.get(color);

        // Sort sizes by the first number found in each size name
        final Pattern pattern = Pattern.compile("(\\d+(\\.\\d+)*)");
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                String str1 = null;
                String str2 = null;
                Matcher matcher1 = pattern.matcher(lhs);
                if (matcher1.find())
                    str1 = matcher1.group(1);

                Matcher matcher2 = pattern.matcher(rhs);
                if (matcher2.find())
                    str2 = matcher2.group(1);

                // For example, "10.5 W" against "9" compares 10.5 with 9, so "9" comes first; a
                // name like "1.2.3" matches the pattern, but Float.parseFloat rejects it and
                // throws.
                if (str1 != null && str2 != null) {
                    float float1 = Float.parseFloat(str1);
                    float float2 = Float.parseFloat(str2);

                    // Names with no number sort after the numbered ones.
                    return Float.compare(float1, float2);
                } else if (str1 == null && str2 == null) {
                    return 0;
                } else {
                    return str1 == null ? 1 : -1;
                }
            }
        });
        return list;
    }

    /**
     * Returns the internal map itself, so changes made by callers alter this object.
     */
    public HashMap<String, String> getSwatches() {
        return swatches;
    }


    public ArrayList<String> getProductDescription() {
        return productDescription;
    }


    //HELPER TO FIND THE CHILD (MATCHING COLOR/SIZE COMBO) TO PRESENT TO ADD TO BASKET
    public Product.Child getChild(String swatchKey, String size){
        Product.Child res = null;
        for(Product.Child child: children){
            // Children without supplemental data, a "size" or a "swatch_color" are skipped.
            if (child.getSupplementalData() == null || child.getSupplementalData().get("size") == null) {
                continue;
            }
            // Both swatch key and size must match exactly, with case, unlike the case-insensitive
            // lookups in ParentProduct. The first match wins, and null means no child has that
            // pair.
            String currSize = child.getSupplementalData().get("size").toString();
            String currSwatch = (String) child.getSupplementalData().get("swatch_color");

            if (currSwatch != null && currSwatch.equals(swatchKey) && currSize.equals(size)){
                res = child;
                break;
            }
        }
        return res;
    }

    public String getParentImage() {
        return this.parentImg;
    }

    public void setParentImage(String parentImg){
        this.parentImg = parentImg;
    }

    /**
     * A null key, or no child with that swatch and a non-null "images" entry, gives an empty list
     * rather than null.
     */
    public List<String> getImagesBySwatch(String swatchKey){
        List<String> images = new LinkedList<>();
        if(swatchKey != null) {
            for (Product.Child child : children) {
                if (child.getSupplementalData() == null) {
                    continue;
                }
                String childSwatch = (String) child.getSupplementalData().get("swatch_color");
                // Only the first child with the swatch and "images" supplies images; others are
                // skipped.
                if (childSwatch != null && childSwatch.equals(swatchKey)) {
                    ArrayList<String> childImages = (ArrayList<String>) child.getSupplementalData().get("images");
                    if (childImages == null) {
                        continue;
                    }
                    images.addAll(childImages);
                    break;
                }
            }
        }
        return images;
    }

    //ACCESSORS FOR SWATCH / SIZE COMBOS
    public LinkedList<Product.Child> getChildren() { return children;}

    /**
     * Passes straight through to the wrapped SDK product.
     */
    public String getRetailerProductId() { return product.getRetailerProductId();}
}
