/*
 * Compound gift-card entry form that inflates the giftcard_view layout into itself as a vertical
 * LinearLayout and caches its card-number field, PIN field, their two TextInputLayout wrappers and
 * the CardView apply button with its label. The view adds no behaviour of its own: the owning
 * screen reads the cached children through the getters to attach listeners, read input and show
 * field errors. Both constructors run the same setup, so the children are looked up once, as soon
 * as the view is built.
 */
package com.welsavel.shoecarnival.sections.checkout.giftcard;

import android.content.Context;
import com.google.android.material.textfield.TextInputLayout;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CpaEditText;

public class GiftCardView extends LinearLayout {

    /**
     * Holds the PIN input; the field name starts with "get", so its getter is named
     * getGetGiftCardPinEditText.
     */
    protected CpaEditText getGiftCardPinEditText;
    protected CpaEditText giftCardEditText;
    protected TextInputLayout giftCardTextInput;
    protected TextInputLayout giftCardPinTextInput;
    private CardView giftCardApplyButton;
    private TextView giftCardApplyButtonText;

    public GiftCardView(Context context) {
        super(context);
        setupViews();
    }

    public GiftCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * Runs inside both constructors, so a subclass that overrides it runs before its own field
     * initializers have executed.
     */
    protected void setupViews() {
        inflate(getContext(), R.layout.giftcard_view, this);
        setOrientation(LinearLayout.VERTICAL);

        // Each lookup is a cast of findViewById, so the layout must supply these ids with matching
        // widget types or construction throws ClassCastException.
        getGiftCardPinEditText = (CpaEditText) findViewById(R.id.gift_card_pin);
        giftCardEditText = (CpaEditText) findViewById(R.id.gift_card_number_edit_text);
        giftCardTextInput = (TextInputLayout) findViewById(R.id.gift_card_number_input_layout);
        giftCardPinTextInput = (TextInputLayout) findViewById(R.id.gift_card_pin_input_layout);
        giftCardApplyButton = (CardView) findViewById(R.id.gift_card_number_button);
        giftCardApplyButtonText = (TextView) findViewById(R.id.gift_card_number_button_text);

    }

    /**
     * Returns the field as a plain EditText, hiding the CpaEditText type from callers.
     */
    public EditText getGetGiftCardPinEditText() {
        return getGiftCardPinEditText;
    }

    public EditText getGiftCardEditText() {
        return giftCardEditText;
    }

    public CardView getGiftCardApplyButton() {
        return giftCardApplyButton;
    }

    public TextView getGiftCardApplyButtonText() {
        return giftCardApplyButtonText;
    }

    public TextInputLayout getGiftCardTextInput() {
        return giftCardTextInput;
    }

    public TextInputLayout getGiftCardPinTextInput() {
        return giftCardPinTextInput;
    }
}
