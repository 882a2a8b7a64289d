/*
 * Shows one postal address as a stack of text lines with an optional edit icon. init inflates
 * address_block_view, gives the view a weighted wrap-content layout and hides the address-line-2,
 * phone, email and edit rows. The public setters then fill the name, street, locale, phone and
 * email lines, and the empty-aware setters also show or hide their row. The attribute constructor
 * pre-fills every line from XML attributes after init has run.
 */
package com.welsavel.shoecarnival.sections.checkout.addressverification;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

public class AddressBlockView extends LinearLayout {

    protected ImageView editImageView;

    protected CPAFontTextView headerTextView;
    protected CPAFontTextView nameTextView;
    protected CPAFontTextView addr1TextView;
    protected CPAFontTextView addr2TextView;
    protected CPAFontTextView localeTextView;
    protected CPAFontTextView phoneTextView;
    protected CPAFontTextView emailTextView;

    public AddressBlockView(Context context) {
        super(context);
        init();
    }

    public AddressBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Attributes are read by position, so indices 0 to 10 must match the order of entries in
        // the AddressBlockView styleable; reordering that declaration would put values into the
        // wrong lines. Unset string attributes come back as null.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AddressBlockView, 0, 0);
        try {
            String headerText = typedArray.getString(0);
            String firstNameText = typedArray.getString(1);
            String lastNameText = typedArray.getString(2);
            String addr1Text = typedArray.getString(3);
            String addr2Text = typedArray.getString(4);
            String cityText = typedArray.getString(5);
            String stateText = typedArray.getString(6);
            String zipText = typedArray.getString(7);
            String phoneNumText = typedArray.getString(8);
            String emailText = typedArray.getString(9);
            boolean showEditBtn = typedArray.getBoolean(10, false);

            setHeader(headerText);
            // String.format renders a null argument as the text "null", so a missing first and
            // last name shows "null null". The locale line behaves the same way.
            setName(firstNameText, lastNameText);
            setAddr1Text(addr1Text);
            setAddr2Text(addr2Text);
            setLocaleText(cityText, stateText, zipText);
            setPhoneText(phoneNumText);
            setEmail(emailText);
            showEditButton(showEditBtn);

        } finally {
            // recycle sits in finally so the TypedArray is returned even if one of the setters
            // throws.
            typedArray.recycle();
        }

    }

    protected void init() {
        inflate(getContext(), R.layout.address_block_view, this);
        setParams();
        setupViews();
    }

    protected void setParams() {
        // These are LinearLayout.LayoutParams with weight 1.0. Inside a LinearLayout parent, the
        // block therefore takes a share of the leftover space along that parent's orientation.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        setLayoutParams(params);
    }

    protected void setupViews() {
        headerTextView = (CPAFontTextView) findViewById(R.id.addr_block_header);
        nameTextView = (CPAFontTextView) findViewById(R.id.addr_block_name);
        addr1TextView = (CPAFontTextView) findViewById(R.id.addr_block_addr1);
        addr2TextView = (CPAFontTextView) findViewById(R.id.addr_block_addr2);
        // Optional rows start GONE; only setAddr2Text, setPhoneText, setEmail and showEditButton
        // make them visible again.
        addr2TextView.setVisibility(View.GONE);
        localeTextView = (CPAFontTextView) findViewById(R.id.addr_block_locale);
        phoneTextView = (CPAFontTextView) findViewById(R.id.addr_block_phone);
        phoneTextView.setVisibility(View.GONE);
        emailTextView = (CPAFontTextView) findViewById(R.id.addr_block_email);
        emailTextView.setVisibility(View.GONE);
        editImageView = (ImageView) findViewById(R.id.addr_edit_button);
        editImageView.setVisibility(View.GONE);
    }

    public void setHeader(String headerText) {
        headerTextView.setText(headerText);
    }

    public void setAddr1Text(String addr1) {
        addr1TextView.setText(addr1);
    }

    /**
     * A null or empty value hides the row and leaves its old text in place. Any non-empty value
     * shows the row and replaces the text. setPhoneText and setEmail follow the same rule.
     */
    public void setAddr2Text(String addr2) {
        if (TextUtils.isEmpty(addr2)) {
            addr2TextView.setVisibility(GONE);
        } else {
            addr2TextView.setVisibility(VISIBLE);
            addr2TextView.setText(addr2);
        }
    }

    /**
     * Formats as "city, state zip": city "A", state "B", zip "C" gives "A, B C". The two-argument
     * overload below drops the zip and gives "A, B".
     */
    public void setLocaleText(String city, String state, String zip) {
        String text = String.format("%s, %s %s", city, state, zip);
        localeTextView.setText(text);
    }

    public void setLocaleText(String city, String state) {
        String text = String.format("%s, %s", city, state);
        localeTextView.setText(text);
    }

    public void setPhoneText(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phoneTextView.setVisibility(GONE);
        } else {
            phoneTextView.setVisibility(VISIBLE);
            phoneTextView.setText(phone);
        }
    }

    public void setName(String fName, String lName) {
        String name = String.format("%s %s", fName, lName);
        nameTextView.setText(name);
    }

    public void setEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            emailTextView.setVisibility(GONE);
        } else {
            emailTextView.setVisibility(VISIBLE);
            emailTextView.setText(email);
        }
    }

    public void showEditButton(boolean shouldShow) {
        showEditButton(shouldShow, null);
    }

    /**
     * The listener is always replaced. The one-argument overload passes null, so it also removes
     * any click handler set earlier.
     */
    public void showEditButton(boolean shouldShow, OnClickListener listener) {
        int visibility = shouldShow ? VISIBLE : GONE;
        editImageView.setVisibility(visibility);
        editImageView.setOnClickListener(listener);
    }
}
