/*
 * Inflates the address layout into this vertical LinearLayout, finds eight text fields and one
 * checkbox by id, and then moves data between those fields and Address objects. Both constructors
 * call initializeView, so every widget field is assigned by the time construction returns.
 * setAddress copies an Address into the fields, and getAddress builds a new Address from whatever
 * text they hold at that moment. The boolean checks give simple per-field tests. The getters hand
 * out the live widgets so callers can work on them directly.
 */
package com.welsavel.shoecarnival.sections.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CpaEditText;

/**
 * View used to display the address fields for shipping and the additional "save address"
 * form field, and to give access to them.
 */
public class AddressView extends LinearLayout {

    public static final String TAG = AddressView.class.getSimpleName();

    protected CpaEditText firstNameEditText;
    protected CpaEditText lastNameEditText;
    protected CpaEditText addr1EditText;
    protected CpaEditText addr2EditText;
    protected CpaEditText zipEditText;
    protected CpaEditText cityEditText;
    protected CpaEditText stateEditText;
    protected CpaEditText phoneEditText;
    protected CheckBox addrBookBox;

    public AddressView(Context context) {
        super(context);
        initializeView();
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    /**
     * The layout is inflated before the setup methods run because findViewById only finds children
     * that the inflate call has already added. These methods are overridable and run from the
     * constructor, so a subclass override runs before the subclass's own field initializers.
     */
    protected void initializeView() {
        inflate(getContext(), R.layout.address_view, this);

        setOrientation(LinearLayout.VERTICAL);

        setupShippingFields();
        setupSaveToAddressBookViews();
    }

    protected void setupShippingFields() {
        firstNameEditText = findViewById(R.id.shipping_first_name);
        lastNameEditText = findViewById(R.id.shipping_last_name);
        addr1EditText = findViewById(R.id.shipping_addr1);
        addr2EditText = findViewById(R.id.shipping_addr2);
        zipEditText = findViewById(R.id.shipping_zip);
        cityEditText = findViewById(R.id.shipping_city);
        stateEditText = findViewById(R.id.shipping_state);
        phoneEditText = findViewById(R.id.shipping_phone);
    }

    protected void setupSaveToAddressBookViews() {
        addrBookBox = findViewById(R.id.addr_book_checkbox);
    }

    public void setOnCheckboxChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        addrBookBox.setOnCheckedChangeListener(listener);
    }

    public void showAddressCheckbox(boolean show) {
        // GONE takes the checkbox out of the layout, so it leaves no blank space, unlike
        // INVISIBLE.
        int visibility = show ? View.VISIBLE : View.GONE;
        addrBookBox.setVisibility(visibility);
    }

    public boolean isZipMinimumLength() {
        // Counts characters, not digits, and whitespace counts too: "1234" fails, "12345" passes,
        // and "12345-6789" passes with 10 characters.
        return zipEditText.getText().toString().length() >= 5;
    }

    public boolean isStateEmpty() {
        // True only when the length is 0, so a field holding only spaces does not count as empty.
        return stateEditText.getText().length() == 0;
    }

    public boolean isCityEmpty() {
        return cityEditText.getText().length() == 0;
    }

    public boolean isAddressBookChecked() {
        return addrBookBox.isChecked();
    }

    public void setAddress(Address address) {
        // A null address leaves every field as it was; nothing is cleared.
        if (address != null) {
            firstNameEditText.setText(address.getFirstName());
            lastNameEditText.setText(address.getLastName());
            addr1EditText.setText(address.getAddressLine1());
            addr2EditText.setText(address.getAddressLine2());
            cityEditText.setText(address.getCity());
            stateEditText.setText(address.getState());
            zipEditText.setText(address.getZipCode());
            phoneEditText.setText(address.getPhoneNumber());
        }
    }

    public Address getAddress() {
        // A new Address is built on each call. Empty fields become empty strings, not null, and
        // the checkbox state is not part of the result.
        Address address = new Address();
        address.setFirstName(firstNameEditText.getText().toString());
        address.setLastName(lastNameEditText.getText().toString());
        address.setAddressLine1(addr1EditText.getText().toString());
        address.setAddressLine2(addr2EditText.getText().toString());
        address.setCity(cityEditText.getText().toString());
        address.setState(stateEditText.getText().toString());
        address.setZipCode(zipEditText.getText().toString());
        address.setPhoneNumber(phoneEditText.getText().toString());
        return address;
    }

    public CpaEditText getFirstNameEditText() {
        return firstNameEditText;
    }

    public CpaEditText getLastNameEditText() {
        return lastNameEditText;
    }

    public CpaEditText getAddr1EditText() {
        return addr1EditText;
    }

    public CpaEditText getAddr2EditText() {
        return addr2EditText;
    }

    public CpaEditText getZipEditText() {
        return zipEditText;
    }

    public CpaEditText getCityEditText() {
        return cityEditText;
    }

    public CpaEditText getStateEditText() {
        return stateEditText;
    }

    public CpaEditText getPhoneEditText() {
        return phoneEditText;
    }


}
