/*
 * Presents the address a user entered alongside a suggested one, with three action views for the
 * caller to wire up. init inflates address_verification_view into a vertical layout, pads it, and
 * caches the two AddressBlockView children and the edit, use-current and use-suggested views. Each
 * setter copies one Address into its matching block.
 */
package com.welsavel.shoecarnival.sections.checkout.addressverification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.Utility;

public class AddressVerificationView extends LinearLayout {

    private AddressBlockView userEnteredAddress;
    private AddressBlockView suggestedAddress;

    /**
     * Public so the hosting screen can attach click listeners directly; nothing in this class sets
     * them.
     */
    public View useCurrentButton;
    public View useSuggestedButton;
    public View editButton;

    public AddressVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressVerificationView(Context context) {
        super(context);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.address_verification_view, this);
        setOrientation(VERTICAL);
        // Padding is 20 dp on top and 10 dp on each side, converted to pixels for the current
        // context; the bottom stays at 0.
        int top = (int) Utility.convertDpToPixel(20, getContext());
        int sides = (int) Utility.convertDpToPixel(10, getContext());
        setPadding(sides, top, sides, 0);

        setupViews();
    }

    private void setupViews(){
        userEnteredAddress = (AddressBlockView) findViewById(R.id.addr_verification_you_entered_block);
        suggestedAddress = (AddressBlockView) findViewById(R.id.addr_verification_suggested_block);
        editButton = findViewById(R.id.addr_verification_edit_card);
        useCurrentButton = findViewById(R.id.addr_verification_use_card);
        useSuggestedButton = findViewById(R.id.addr_verification_use_suggested_card);
    }

    public void setUserEnteredAddress(Address userEnteredAddress) {
        this.userEnteredAddress.setName(userEnteredAddress.getFirstName(), userEnteredAddress.getLastName());
        this.userEnteredAddress.setAddr1Text(userEnteredAddress.getAddressLine1());
        this.userEnteredAddress.setAddr2Text(userEnteredAddress.getAddressLine2());
        this.userEnteredAddress.setLocaleText(userEnteredAddress.getCity(), userEnteredAddress.getState(), userEnteredAddress.getZipCode());
        this.userEnteredAddress.setPhoneText(userEnteredAddress.getPhoneNumber());
    }

    /**
     * Same field mapping as setUserEnteredAddress, but into the suggested block; the argument is
     * the address to show as the suggestion.
     */
    public void setSuggestedAddress(Address userEnteredAddress) {
        this.suggestedAddress.setName(userEnteredAddress.getFirstName(), userEnteredAddress.getLastName());
        this.suggestedAddress.setAddr1Text(userEnteredAddress.getAddressLine1());
        this.suggestedAddress.setAddr2Text(userEnteredAddress.getAddressLine2());
        this.suggestedAddress.setLocaleText(userEnteredAddress.getCity(), userEnteredAddress.getState(), userEnteredAddress.getZipCode());
        this.suggestedAddress.setPhoneText(userEnteredAddress.getPhoneNumber());
    }
}
