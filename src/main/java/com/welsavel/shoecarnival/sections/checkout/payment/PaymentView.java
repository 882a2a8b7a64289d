/*
 * A scrolling checkout payment form that inflates one layout, finds its billing, credit card, gift
 * card, rewards and save button children, and hands them to a caller through getters and show/hide
 * toggles. Both constructors run setupViews, which inflates before any lookup so every
 * findViewById can succeed. The toggles map booleans to VISIBLE or GONE. Errors go through a
 * single ErrorDialog that is dismissed when the view is detached from its window. Gift card input
 * is read and flagged directly on GiftCardView's fields.
 */
package com.welsavel.shoecarnival.sections.checkout.payment;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.login.model.Reward;
import com.welsavel.shoecarnival.sections.checkout.AddressView;
import com.welsavel.shoecarnival.sections.checkout.CreditCardView;
import com.welsavel.shoecarnival.sections.checkout.giftcard.GiftCardView;
import com.welsavel.shoecarnival.sections.checkout.payment.rewards.RewardView;
import com.welsavel.shoecarnival.sections.checkout.payment.rewards.RewardsView;
import com.welsavel.shoecarnival.widgets.ErrorDialog;
import com.welsavel.shoecarnival.widgets.PairedTextView;

import java.util.List;

public class PaymentView extends ScrollView
{
    protected static final String TAG = PaymentView.class.getSimpleName();

    protected PairedTextView addressBook;

    protected AddressView addressView;

    protected CreditCardView creditCardView;

    protected PairedTextView cardBook;

    protected CardView saveButton;

    protected ErrorDialog errorDialog;

    protected GiftCardView giftCardView;

    protected RewardsView rewardsView;

    private CheckBox billingCheckBox;

    public PaymentView(Context context)
    {
        super(context);
        setupViews();
    }

    public PaymentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupViews();
    }

    /**
     * Inflation must come first, because each setup helper looks up its children in the inflated
     * payment_view layout. The error dialog is created last, with the same context.
     */
    protected void setupViews()
    {
        inflate(getContext(), R.layout.payment_view, this);

        setupBillingViews();

        setupCreditCardViews();

        setupGiftCardViews();

        setupRewardViews();

        setupSaveButton();

        errorDialog = new ErrorDialog(getContext());

    }

    /**
     * GONE rather than INVISIBLE, so the hidden checkbox also gives up its layout space.
     */
    public void showCheckBox(boolean show)
    {
        int visibility = show ? View.VISIBLE : View.GONE;
        billingCheckBox.setVisibility(visibility);
    }

    private void setupBillingViews()
    {
        billingCheckBox = (CheckBox) findViewById(R.id.payment_billing_checkbox);
        addressView = (AddressView) findViewById(R.id.payment_billing_address_view);
        addressBook = (PairedTextView) findViewById(R.id.payment_address_book);
    }

    private void setupCreditCardViews()
    {
        creditCardView = (CreditCardView) findViewById(R.id.payment_credit_card);
        cardBook = (PairedTextView) findViewById(R.id.payment_select_card);
    }

    private void setupGiftCardViews()
    {
        giftCardView = (GiftCardView) findViewById(R.id.payment_gift_card_view);
    }

    private void setupRewardViews()
    {
        rewardsView = (RewardsView) findViewById(R.id.payment_rewards_view);
    }

    /**
     * This is a nested lookup: the toCheckoutView card inside the payment_save_button child. The
     * card starts with the inactive color.
     */
    private void setupSaveButton()
    {
        saveButton = (CardView) findViewById(R.id.payment_save_button).findViewById(R.id.toCheckoutView);
        saveButton.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.inactiveColor));
    }

    public void setSaveButtonText(String text)
    {
        // The text view is searched for only inside the save button. If it is not found, the call
        // does nothing.
        TextView tv = (TextView) saveButton.findViewById(R.id.bag_to_checkout_button_text);
        if (tv != null)
        {
            tv.setText(text);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // A dialog that is still showing is closed before the detach, so it does not outlive the
        // view's window.
        if (this.errorDialog != null && this.errorDialog.isShowing())
        {
            this.errorDialog.dismiss();
        }

        super.onDetachedFromWindow();
    }

    public void showError(String errorText)
    {
        // Null or empty text falls back to the general_error string, so the dialog never shows a
        // blank message.
        if(TextUtils.isEmpty(errorText))
        {
            errorText = getContext().getString(R.string.general_error);
        }

        if(this.errorDialog != null)
        {
            this.errorDialog.setErrorMessage(errorText);
            this.errorDialog.show();
        }
    }

    public void showRewards(boolean show)
    {
        int visibility = show ? View.VISIBLE : View.GONE;
        rewardsView.setVisibility(visibility);
    }

    /**
     * The address book is shown only when both flags are true. For example, showBilling false with
     * showAddressBook true hides both the address view and the address book.
     */
    public void showBilling(boolean showBilling, boolean showAddressBook)
    {
        int billingViewsVisibility = showBilling ? View.VISIBLE : View.GONE;
        addressView.setVisibility(billingViewsVisibility);

        int addressBookVisibility = !showAddressBook || !showBilling ? View.GONE : View.VISIBLE;
        addressBook.setVisibility(addressBookVisibility);
    }

    /**
     * true means guest mode: it hides rewards, the save-card and save-address checkboxes, and the
     * card book. false shows all of them again.
     */
    public void enableGuestMode(boolean show)
    {
        showRewards(!show);
        creditCardView.showSaveThisCardCheckBox(!show);
        addressView.showAddressCheckbox(!show);

        int cardBookVisibility = show? View.GONE : View.VISIBLE;
        cardBook.setVisibility(cardBookVisibility);
    }

    /**
     * Returns the raw text typed into the gift card field, with no trimming or validation here.
     */
    public String getGiftCardNumber()
    {
        return giftCardView.getGiftCardEditText().getText().toString();
    }

    public String getGiftCardPin()
    {
        return giftCardView.getGetGiftCardPinEditText().getText().toString();
    }

    /**
     * The error is set on the text input wrapper rather than on the edit text itself.
     */
    public void setGiftCardNumberError(String errorText)
    {
        giftCardView.getGiftCardTextInput().setError(errorText);
    }

    public void setGiftCardPinError(String errorText)
    {
        giftCardView.getGiftCardPinTextInput().setError(errorText);
    }

    /**
     * Gets the address book Paired View.
     *
     * @return A {@link PairedTextView} representing the address book.
     */
    public PairedTextView getAddressBook()
    {
        return addressBook;
    }

    /**
     * Returns the address view used to enter address information.
     *
     * @return An {@link AddressView}
     */
    public AddressView getAddressView()
    {
        return addressView;
    }

    /**
     * Get the credit card view used to enter credit card details.
     *
     * @return A {@link CreditCardView}
     */
    public CreditCardView getCreditCardView()
    {
        return creditCardView;
    }

    /**
     * Gets the card book Paired View.
     *
     * @return A {@link PairedTextView} representing the card book.
     */
    public PairedTextView getCardBook()
    {
        return cardBook;
    }

    public GiftCardView getGiftCardView()
    {
        return giftCardView;
    }

    public CardView getSaveButton()
    {
        return saveButton;
    }

    public CheckBox getBillingCheckBox() {
        return billingCheckBox;
    }

    /**
     * Passes the list on to RewardsView, which rebuilds its rows and hides its header when the
     * list is null or empty.
     */
    public void updateRewards(List<Reward> rewards) {
        rewardsView.setRewards(rewards);
    }

    /**
     * Returns RewardsView's own list, so it reflects the rows built by the latest updateRewards
     * call.
     */
    public List<RewardView> getRewardViews() {
        return rewardsView.getRewardViews();
    }
}
