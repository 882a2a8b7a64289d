/*
 * A vertical form that collects a pickup person's first name, last name, email address twice and a
 * subscribe choice, with a continue button and an error dialog. Construction inflates the layout
 * into this view, then looks up the child widgets and creates the dialog. Other code reads the
 * input and attaches listeners through the getters, because this class holds no validation or
 * submit logic. showError displays a message, and the dialog is dismissed when the view leaves its
 * window.
 */
package com.welsavel.shoecarnival.sections.checkout.pickupinfo;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.ErrorDialog;

public class PickupInfoView extends LinearLayout {
    public static final String TAG = PickupInfoView.class.getSimpleName();

    protected EditText firstNameEditText;
    protected EditText lastNameEditText;
    protected EditText emailAddressEditText;
    protected EditText emailAddressConfirmEditText;
    protected CheckBox subscribeCheckBox;
    protected CardView continueCard;
    protected TextView continueText;
    protected ErrorDialog errorDialog;

    public PickupInfoView(Context context) {
        super(context);

        init();
    }

    public PickupInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * The layout is inflated first because each setup step searches the inflated children with
     * findViewById. Run before inflation, those lookups would return null. The setup steps are
     * protected so a subclass can override them.
     */
    protected void init() {
        inflate(getContext(), R.layout.pickup_info_view, this);
        setOrientation(VERTICAL);

        setupEditTexts();
        setupButton();
        setupErrorDialog();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes a dialog that is still showing so it does not outlive the window of the view that
        // created it.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * A null or empty error is replaced by the general_error string. For example, showError("")
     * shows the generic text, and showError("Invalid email") shows that text unchanged.
     */
    public void showError(final String error) {
        String errorMessage = error;

        if (TextUtils.isEmpty(error)) {
            errorMessage = getContext().getString(R.string.general_error);
        }

        // errorDialog is null only if an override of setupErrorDialog left it unset; in that case
        // the message is silently dropped.
        if (errorDialog != null) {
            errorDialog.setErrorMessage(errorMessage);
            errorDialog.show();
        }
    }

    protected void setupEditTexts() {
        firstNameEditText = (EditText) findViewById(R.id.pickup_info_first_name);
        lastNameEditText = (EditText) findViewById(R.id.pickup_info_last_name);
        emailAddressEditText = (EditText) findViewById(R.id.pickup_info_email);
        emailAddressConfirmEditText = (EditText) findViewById(R.id.pickup_info_email_confirm);
        subscribeCheckBox = (CheckBox) findViewById(R.id.subscribe);
    }

    /**
     * The card and its text label are looked up separately, and each has its own getter.
     */
    protected void setupButton() {
        continueCard = (CardView) findViewById(R.id.pickup_info_continue_card);
        continueText = (TextView) findViewById(R.id.pickup_info_continue_button);
    }

    protected void setupErrorDialog() {
        errorDialog = new ErrorDialog(getContext());
    }

    public EditText getFirstNameEditText() {
        return firstNameEditText;
    }

    public EditText getLastNameEditText() {
        return lastNameEditText;
    }

    public EditText getEmailAddressEditText() {
        return emailAddressEditText;
    }

    public EditText getEmailAddressConfirmEditText() {
        return emailAddressConfirmEditText;
    }

    public CheckBox getSubscribeCheckBox() {
        return subscribeCheckBox;
    }

    public CardView getContinueCard() {
        return continueCard;
    }

    public TextView getContinueText() {
        return continueText;
    }

}
