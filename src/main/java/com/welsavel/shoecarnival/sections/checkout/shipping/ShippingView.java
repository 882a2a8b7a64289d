/*
 * Builds the shipping step of checkout as a scrolling form: it inflates one layout, wires its
 * address fields, email fields, address-book and shipping-method cards and a continue button, then
 * reports user actions through the nested Listener. The continue button starts disabled and
 * becomes tappable only after the host calls enableContinueButton. Its click checks the guest
 * email fields before handing the address, email and promo choice to the listener. enableGuest
 * decides which sections are visible and whether the email checks run, and the host supplies text
 * watchers and the selected shipping option from outside.
 */
package com.welsavel.shoecarnival.sections.checkout.shipping;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.AddressView;
import com.welsavel.shoecarnival.widgets.CpaEditText;
import com.welsavel.shoecarnival.widgets.ErrorDialog;
import com.welsavel.shoecarnival.widgets.PairedTextView;

public class ShippingView extends ScrollView {
    protected static final String TAG = ShippingView.class.getSimpleName();

    protected CpaEditText emailEditTxt;
    protected CpaEditText emailConfirmEditTxt;
    protected CheckBox promoBox;
    protected ErrorDialog errorDialog;
    protected View continueToPaymentParent;
    protected CardView continueToPaymentButton;
    /**
     * False until enableGuest is called; the continue click reads it to decide whether the email
     * fields must be valid and matching.
     */
    private boolean isGuest;

    protected PairedTextView addrBookPtv;
    protected PairedTextView shipPtv;

    protected View addressHeader;
    protected View shippingMethodHeader;
    protected View emailHeader;
    protected View emailView;
    /**
     * The card clicks check this for null, but the address-book checkbox and the continue click
     * call it directly, so it is expected to be set before those can fire.
     */
    private Listener listener;
    protected AddressView addressView;

    /**
     * Callbacks through which the view reports taps and the collected shipping data to its host.
     */
    public interface Listener {
        void addressBookClicked();
        void shippingMethodClicked();
        void onContinueToPaymentClick(Address shippingAddress, String emailAddress, boolean isPromoChecked);
        void saveToMyAddressBookChecked(boolean isChecked);
    }

    public ShippingView(Context ctx) {
        super(ctx);
        init();
    }

    public ShippingView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    /**
     * Order matters: the layout must be inflated before any findViewById, and
     * disableContinueButton runs last because it uses the button found in setupCardViews.
     */
    private void init() {
        inflate(getContext(), R.layout.shipping_view, this);

        setupEmailView();
        setupHeaders();
        setupCardViews();
        setupShippingFields();
        setupErrorDialog();
        disableContinueButton();
    }

    protected void setupHeaders() {
        addressHeader = findViewById(R.id.shipping_address_header);
        shippingMethodHeader = findViewById(R.id.shipping_method_header);
        emailHeader = findViewById(R.id.email_address_header);
    }

    protected void setupCardViews() {
        addrBookPtv = (PairedTextView) findViewById(R.id.shipping_address_book_text);
        addrBookPtv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.addressBookClicked();
            }
        });

        shipPtv = (PairedTextView) findViewById(R.id.shipping_option_text);
        shipPtv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.shippingMethodClicked();
            }
        });

        continueToPaymentParent = findViewById(R.id.continue_to_payment_button);
        // Only the outer container is made transparent; the inner card's color is what enable and
        // disable change.
        continueToPaymentParent.setBackgroundColor( ContextCompat.getColor(getContext(), android.R.color.transparent) );
        continueToPaymentButton = (CardView) findViewById(R.id.toCheckoutView);

        // Default caption; the host can replace it later by calling setContinueButtonText again.
        setContinueButtonText(R.string.bag_action_continue_payment);
    }

    protected void setupShippingFields() {
        addressView = (AddressView) findViewById(R.id.shipping_address_view);
        addressView.setOnCheckboxChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.saveToMyAddressBookChecked(isChecked );
            }
        });
    }

    /**
     * Registers one watcher on six fields so the host can react to any edit; each call adds
     * another registration rather than replacing earlier ones.
     */
    public void setShippingAddressWatcher( TextWatcher textWatcher ) {
        addressView.getFirstNameEditText().addTextChangedListener(textWatcher);
        addressView.getLastNameEditText().addTextChangedListener( textWatcher );
        addressView.getAddr1EditText().addTextChangedListener( textWatcher );
        addressView.getAddr2EditText().addTextChangedListener(textWatcher);
        addressView.getCityEditText().addTextChangedListener( textWatcher );
        addressView.getStateEditText().addTextChangedListener( textWatcher );
    }

    /**
     * The same watcher on both email fields, so the host sees edits to either one.
     */
    public void setEmailTextWatcher( TextWatcher emailTextWatcher ) {
        emailEditTxt.addTextChangedListener( emailTextWatcher );
        emailConfirmEditTxt.addTextChangedListener( emailTextWatcher );
    }

    protected void setupEmailView() {
        emailView = findViewById(R.id.shipping_email_view);
        emailEditTxt = (CpaEditText) findViewById(R.id.shipping_email_address);
        emailConfirmEditTxt = (CpaEditText) findViewById(R.id.shipping_email_address_confirm);
        promoBox = (CheckBox) findViewById(R.id.email_checkbox);
    }

    /**
     * Guests get the email section and lose the address-book card and the address checkbox; a
     * non-guest gets the reverse.
     */
    public void enableGuest(boolean guest) {
        if(guest) {
            addressView.showAddressCheckbox(false );
            addrBookPtv.setVisibility(GONE);
            emailView.setVisibility(VISIBLE);

        } else {
            addressView.showAddressCheckbox(true);
            addrBookPtv.setVisibility(VISIBLE);
            emailView.setVisibility(GONE);
        }
        isGuest = guest;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing before detach keeps the dialog from staying on screen after this view's
        // window goes away.
        if(errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    protected void setupErrorDialog() {
        errorDialog = new ErrorDialog(getContext());
    }

    /**
     * Recolors the card and installs a new click handler on each call, replacing any earlier one.
     */
    public void enableContinueButton() {
        continueToPaymentButton.setCardBackgroundColor( ContextCompat.getColor(getContext(), R.color.accent) );
        continueToPaymentButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditTxt.getText().toString();
                String confirmEmail = emailConfirmEditTxt.getText().toString();
                boolean isEmailCorrect = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                if (isGuest && !isEmailCorrect) {
                    String errMessage = getContext().getString(R.string.emailInvalid);
                    showError(errMessage);
                    return;
                }
                boolean emailMatches = email.equals(confirmEmail);
                if (isGuest && !emailMatches) {
                    String errMessage = getContext().getString(R.string.repeatEmailDiffers);
                    showError(errMessage);
                    return;
                }
                // The email text is passed even when the email section is hidden, so non-guests
                // send whatever the field holds.
                listener.onContinueToPaymentClick( addressView.getAddress(), emailEditTxt.getText().toString(), promoBox.isChecked() );
            }
        });
    }

    public void disableContinueButton() {
        // Clearing the click listener makes taps do nothing until enableContinueButton runs again.
        continueToPaymentButton.setCardBackgroundColor( ContextCompat.getColor(getContext(), R.color.inactiveColor) );
        continueToPaymentButton.setOnClickListener( null );
    }

    public void showError( String error ) {
        // An empty or null message falls back to the generic error string.
        if (TextUtils.isEmpty(error)) {
            error = getContext().getString(R.string.general_error);
        }
        if(errorDialog != null) {
            errorDialog.setErrorMessage(error);
            errorDialog.show();
        }
    }

    public void updateShippingOption(String selectedShippingOption) {
        // Empty or null input is ignored, leaving the previously shown option in place.
        if(!TextUtils.isEmpty(selectedShippingOption)) shipPtv.setRightText(selectedShippingOption);
    }

    public CpaEditText getEmailConfirmEditTxt() {
        return emailConfirmEditTxt;
    }

    public CpaEditText getEmailEditTxt() {
        return emailEditTxt;
    }

    public void setShippingViewListener(Listener l) {
        listener = l;
    }

    public AddressView getAddressView() {
        return addressView;
    }

    public void setContinueButtonText(int stringRes) {
        // Looked up on every call rather than cached; it works as soon as the layout is inflated,
        // which is why setupCardViews can call it during init.
        TextView continueToPaymemtnCaption = (TextView) findViewById(R.id.bag_to_checkout_button_text);
        continueToPaymemtnCaption.setText( getContext().getString( stringRes ) );
    }
}
