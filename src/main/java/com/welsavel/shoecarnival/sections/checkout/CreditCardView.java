/*
 * Collects card details from a checkout form and turns them into a card.io CreditCard.
 * Construction inflates the credit_card_view layout into this vertical LinearLayout, then caches
 * the five input fields, the save-card checkbox and the card scan view. getCreditCard reads the
 * inputs into a fresh card object on each call. The getters hand the raw widgets to callers so
 * they can validate input or attach listeners.
 */
package com.welsavel.shoecarnival.sections.checkout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CpaEditText;

import io.card.payment.CreditCard;

public class CreditCardView extends LinearLayout {

    protected CpaEditText nameEditText;
    protected CpaEditText numberEditText;
    protected CpaEditText monthEditText;
    protected CpaEditText yearEditText;
    protected CpaEditText cvvEditText;
    protected View         cardIoView;

    protected CheckBox saveThisCardCheckBox;

    public CreditCardView(Context context) {
        super(context);
        initializeView();
    }

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    /**
     * Both constructors end here. Inflation must come before the setup calls because each one
     * looks its views up with findViewById, which finds nothing until the layout is attached.
     * These protected setup methods run from the constructor, so a subclass override runs before
     * that subclass's own field initialisers.
     */
    private void initializeView() {
        inflate(getContext(), R.layout.credit_card_view, this);
        setOrientation(VERTICAL);

        setupEditTexts();
        setupCheckBoxViews();
        setupCardIo();
    }

    protected void setupEditTexts() {
        nameEditText = (CpaEditText) findViewById(R.id.cc_name_edit_text);
        numberEditText = (CpaEditText) findViewById(R.id.cc_number_edit_text);
        monthEditText = (CpaEditText) findViewById(R.id.cc_exp_month_edit_text);
        yearEditText = (CpaEditText) findViewById(R.id.cc_exp_year_edit_text);
        cvvEditText = (CpaEditText) findViewById(R.id.cc_cvv_edit_text);
    }

    protected void setupCheckBoxViews() {
        saveThisCardCheckBox = (CheckBox) findViewById(R.id.cc_save_this_card_checkbox);
    }

    protected void setupCardIo() {
        cardIoView = findViewById(R.id.card_io_button);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden checkbox also gives up its space in the layout.
     */
    public void showSaveThisCardCheckBox(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        saveThisCardCheckBox.setVisibility(visibility);
    }

    /**
     * Name, number and CVV are copied exactly as typed, empty strings included.
     */
    public CreditCard getCreditCard() {
        CreditCard creditCard = new CreditCard();
        creditCard.cardholderName = nameEditText.getText().toString();
        creditCard.cardNumber = numberEditText.getText().toString();
        creditCard.cvv = cvvEditText.getText().toString();

        // Month and year are parsed only when non-empty; otherwise the card keeps its own default.
        // A value such as "07" parses to 7, while non-digit text makes Integer.valueOf throw
        // NumberFormatException.
        String monthValue = monthEditText.getText().toString();
        if (!TextUtils.isEmpty(monthValue)) {
            creditCard.expiryMonth = Integer.valueOf(monthValue);
        }

        String yearValue = yearEditText.getText().toString();
        if (!TextUtils.isEmpty(yearValue)) {
            creditCard.expiryYear = Integer.valueOf(yearValue);
        }

        return creditCard;
    }

    public CpaEditText getNameEditText() {
        return nameEditText;
    }

    public CpaEditText getNumberEditText() {
        return numberEditText;
    }

    public CpaEditText getMonthEditText() {
        return monthEditText;
    }

    public CpaEditText getYearEditText() {
        return yearEditText;
    }

    public CpaEditText getCvvEditText() {
        return cvvEditText;
    }

    public View getCardIoView() {
        return cardIoView;
    }

    public CheckBox getSaveThisCardCheckBox() {
        return saveThisCardCheckBox;
    }

}
