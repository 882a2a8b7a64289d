/*
 * Holds the server reply to a submitted basket, filled through the SerializedName keys. Most
 * getters return the parsed fields as they are, sometimes under other names, such as
 * getMobAppSavings for discount_total. Two getters derive values. The order date is reparsed from
 * a UTC timestamp into a short display form. The coupon total sums only entries of the COUPON type
 * and returns the sum as a non-positive number. Nested classes describe payment methods, their
 * billing addresses, and coupons.
 */
package com.welsavel.shoecarnival.sections.checkout.bag;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.ecommerce.model.cart.Cart;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BasketSubmitResponse implements Serializable {

    @SerializedName("order_number")
    protected String order_number;

    @SerializedName("payment_method")
    protected List<PaymentMethod> payment_method = null;

    @SerializedName("shipping_method")
    protected String shippingMethod;

    @SerializedName("product_sub_total")
    protected Double product_sub_total;

    /**
     * Exposed as getMobAppSavings.
     */
    @SerializedName("discount_total")
    protected Double discount_total;

    /**
     * Raw UTC timestamp string; getOrder_place_date formats it for display.
     */
    @SerializedName("order_place_date")
    protected String order_place_date;

    @SerializedName("currency")
    protected String currency;

    @SerializedName("tax_total")
    protected Double tax_total;

    @SerializedName("order_total")
    protected Double order_total;

    /**
     * Error entries reuse the SDK cart error type.
     */
    @SerializedName("errors")
    protected List<Cart.Error> errors = null;

    @SerializedName("sub_total")
    protected Double sub_total;

    @SerializedName("shipping_total")
    protected Double shipping_total;

    @SerializedName("coupons")
    protected List<Coupon> coupons = null;



    public Double getSalesTax() {
        return tax_total;
    }

    public Double getProductSubtotal() {
        return product_sub_total;
    }

    public List<Cart.Error> getErrors() {
        return errors;
    }

    public Double getTotal() {
        return order_total;
    }

    public List<PaymentMethod> getPayment_method() {
        return payment_method;
    }

    public String getOrder_number() {
        return order_number;
    }

    public Double getShipping() {
        return shipping_total;
    }

    public Double getOrderSubtotal() {
        return sub_total;
    }

    public Double getMobAppSavings() {
        return discount_total;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Parses the stored minute-precision UTC timestamp that ends in a literal Z. It then formats
     * the result as abbreviated month, two-digit day and year in the device's default time zone,
     * so the shown day can differ from the UTC day near midnight. Both formats use Locale.US so
     * month names stay English. On a parse failure it logs and returns an empty string.
     */
    public String getOrder_place_date() {
        SimpleDateFormat zuluFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        zuluFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        String orderDate = "";
        try {
            // The calendar only round-trips the parsed Date; no fields are changed.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(zuluFormat.parse(order_place_date));
            orderDate = dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            Log.i("Wrong date conversion ", e.getMessage());
        }
        return orderDate;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * Adds up the amounts of COUPON-type entries and returns the sum as a non-positive value.
     * Example: amounts "5.00" and "2.50" give 7.5, returned as -7.5; "5" and "-2" give 3, returned
     * as -3. No coupons, or none of that type, gives 0.
     */
    public Double getCouponsAmount() {
        double amount = 0;

        try {
            if (coupons != null) {
                for (Coupon coupon : coupons) {
                    if (coupon.getType().equals(Coupon.COUPON_TYPE)) {
                        amount += Double.parseDouble(coupon.amount);
                    }
                }
            }
            // Math.abs followed by negation forces a negative sign whatever the sign of the sum.
            // Skipping zero avoids returning -0.0.
            if (0 != amount) {
                amount = -1 * Math.abs(amount);
            }

        } catch (NumberFormatException e) {
            amount = 0;
        }

        return amount;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    /**
     * Inner class holding one payment method from the reply, with fields readable only through
     * getters.
     */
    public class PaymentMethod implements Serializable{

        @SerializedName("card_type")
        protected String card_type;
        @SerializedName("owner_name")
        protected String owner_name;
        @SerializedName("billing_address")
        protected BillingAddress billing_address;
        @SerializedName("expire_month")
        protected String expire_month;
        @SerializedName("card_save_name")
        protected String card_save_name;
        @SerializedName("expire_year")
        protected String expire_year;
        @SerializedName("csv")
        protected String csv;
        @SerializedName("card_id")
        protected String card_id;
        @SerializedName("number")
        protected String number;

        public String getCard_type() {
            return card_type;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public BillingAddress getBilling_address() {
            return billing_address;
        }

        public String getExpire_month() {
            return expire_month;
        }

        public String getCard_save_name() {
            return card_save_name;
        }

        public String getExpire_year() {
            return expire_year;
        }

        public String getCsv() {
            return csv;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Address attached to a payment method: JSON-mapped fields with getters.
     */
    public class BillingAddress implements Serializable{

        @SerializedName("first_name")
        protected String first_name;
        @SerializedName("last_name")
        protected String last_name;
        @SerializedName("second_name")
        protected String second_name;
        @SerializedName("suffix")
        protected String suffix;
        @SerializedName("title")
        protected String title;
        @SerializedName("post_box")
        protected String post_box;
        @SerializedName("state")
        protected String state;
        @SerializedName("address1")
        protected String address1;
        @SerializedName("address2")
        protected String address2;
        @SerializedName("city")
        protected String city;
        @SerializedName("country")
        protected String country;
        @SerializedName("company_name")
        protected String company_name;
        @SerializedName("phone")
        protected String phone;
        @SerializedName("postal_code")
        protected String postal_code;
        @SerializedName("state_code")
        protected String state_code;
        @SerializedName("county")
        protected String county;
        @SerializedName("suite")
        protected String suite;
        @SerializedName("salutation")
        protected String salutation;


        public String getCity() {
            return city;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getTitle() {
            return title;
        }

        public String getPost_box() {
            return post_box;
        }

        public String getCountry() {
            return country;
        }

        public String getAddress2() {
            return address2;
        }

        public String getCounty() {
            return county;
        }

        public String getPhone() {
            return phone;
        }

        public String getState() {
            return state;
        }

        public String getState_code() {
            return state_code;
        }

        public String getPostal_code() {
            return postal_code;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getAddress1() {
            return address1;
        }

        public String getSalutation() {
            return salutation;
        }

        public String getSuite() {
            return suite;
        }

        public String getSecond_name() {
            return second_name;
        }
    }

    /**
     * Separate from the giftcard Coupon type. The amount arrives as a string and is parsed only in
     * getCouponsAmount.
     */
    public class Coupon implements Serializable {
        /**
         * The type value that getCouponsAmount counts; coupons of other types are left out of the
         * sum.
         */
        public static final String COUPON_TYPE = "COUPON";

        @SerializedName("code")
        protected String code;
        @SerializedName("amount")
        protected String amount;
        @SerializedName("type")
        protected String type;

        public String getCode() {
            return code;
        }

        public String getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }
    }
}
