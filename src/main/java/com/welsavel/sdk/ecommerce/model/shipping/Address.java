package com.welsavel.sdk.ecommerce.model.shipping;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A postal address of the e-commerce API (shipping, billing or one of the account's saved
 * addresses), under the field names the server reads and writes.
 */
public class Address implements Serializable {

    /**
     * The fields keep the server's snake_case names; the accessors use Java-style names.
     */
    @SerializedName("first_name")
    protected String first_name;

    @SerializedName("last_name")
    protected String last_name;

    @SerializedName("address1")
    protected String address1;

    @SerializedName("address2")
    protected String address2;

    @SerializedName("city")
    protected String city;

    @SerializedName("state")
    protected String state;

    /**
     * Also read and written as the zip code: setting either one replaces the other.
     */
    @SerializedName("postal_code")
    protected String postal_code;

    @SerializedName("country")
    protected String country;

    /**
     * Reached through getPhoneNumber and setPhoneNumber.
     */
    @SerializedName("phone")
    protected String phone;

    /**
     * The name a saved address is kept under in the address book.
     */
    @SerializedName("name")
    protected String name;

    /**
     * Lets Gson and deserialization build an empty address before filling it.
     */
    public Address() {
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String firstName) {
        this.first_name = firstName;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String lastName) {
        this.last_name = lastName;
    }

    public String getAddressLine1() {
        return address1;
    }

    public void setAddressLine1(String addressLine1) {
        this.address1 = addressLine1;
    }

    public String getAddressLine2() {
        return address2;
    }

    public void setAddressLine2(String addressLine2) {
        this.address2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postal_code;
    }

    public void setPostalCode(String postalCode) {
        this.postal_code = postalCode;
    }

    /**
     * The postal code under its US name.
     */
    public String getZipCode() {
        return postal_code;
    }

    public void setZipCode(String zipCode) {
        this.postal_code = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
