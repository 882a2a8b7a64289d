package com.welsavel.shoecarnival.sections.checkout.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.login.model.Reward;
import com.welsavel.shoecarnival.sections.checkout.AddressView;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.sections.checkout.CheckoutStepFragment;
import com.welsavel.shoecarnival.sections.checkout.CreditCardView;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.options.AddressBookOption;
import com.welsavel.shoecarnival.sections.checkout.options.PaymentMethodOption;
import com.welsavel.shoecarnival.sections.checkout.payment.rewards.RewardView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's payment step: the billing address (the shipping address, or one typed or taken
 * from the address book), the card (typed, scanned with card.io, or one of the signed-in user's
 * saved cards), a gift card, and the signed-in user's rewards. Saving sends the billing address
 * and the card, then the review follows (or comes back, when the step was opened from it).
 */
public class PaymentFragment extends CheckoutStepFragment {

    public static final String TAG = PaymentFragment.class.getSimpleName();

    /**
     * The request code of card.io's scan.
     */
    public static final int SCAN_REQUEST_CODE = 9834;

    private PaymentView paymentView;
    private boolean hasShippingAddress;
    /**
     * Guards fetchRewards so each view asks for the rewards once. A failed fetch clears it, so the
     * next resume tries again.
     */
    private boolean rewardsShown;

    private ArrayList<PaymentMethodOption> cardOptions = new ArrayList<>();
    /**
     * One watcher is shared by every address and card field, so any typing re-checks whether
     * saving is allowed.
     */
    private final TextWatcher formWatcher = afterTextChanged(new Runnable() {
        @Override
        public void run() {
            updateSaveButton();
        }
    });
    /**
     * The saved card chosen from the card book, while its (masked) number stays in the form.
     */
    private PaymentMethod savedCard;

    public static PaymentFragment newInstance(boolean isGuestEnabled, boolean isEditPayment) {
        return withArguments(new PaymentFragment(), stepArguments(isGuestEnabled, isEditPayment));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        paymentView = new PaymentView(getContext());
        // A new view has no reward rows yet, so this is cleared and the next resume fetches the
        // rewards again.
        rewardsShown = false;
        paymentView.enableGuestMode(isGuest);
        paymentView.setSaveButtonText(getString(R.string.payment_action_review));

        // updateSaveButton must come last. It reads the billing form's visibility, which
        // setupBilling sets, and the values prefilled into the form.
        setupBilling();
        setupCard();
        setupGiftCard();
        updateSaveButton();
        return paymentView;
    }

    @Override
    protected int getTitleRes() {
        return R.string.payment_section_name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guests never get rewards.
        if (!isGuest && !rewardsShown) {
            fetchRewards();
        }
    }

    /**
     * With a shipping address the billing address can be the same (checked at first); an order
     * that is only picked up needs a billing address of its own.
     */
    private void setupBilling() {
        Bag bag = BagManager.INSTANCE.getCachedBag();
        // A pickup order never counts as having a shipping address, even when one is stored. The
        // pickup step stores only the pickup names there, so it can't serve as billing. A missing
        // bag does not rule the address out.
        hasShippingAddress = BagManager.INSTANCE.getShippingAddress() != null && (bag == null || !bag.isPickupInStore());
        AddressView addressView = paymentView.getAddressView();

        if (hasShippingAddress) {
            // Same as shipping is the default until a billing address of its own has been stored.
            boolean sameAsShipping = BagManager.INSTANCE.getBillingAddress() == null || BagManager.INSTANCE.isShippingAsBilling();
            paymentView.showCheckBox(true);
            paymentView.getBillingCheckBox().setChecked(sameAsShipping);
            paymentView.showBilling(!sameAsShipping, !isGuest);
            if (!sameAsShipping) {
                addressView.setAddress(BagManager.INSTANCE.getBillingAddress());
            }
            paymentView.getBillingCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    paymentView.showBilling(!isChecked, !isGuest);
                    updateSaveButton();
                }
            });
        } else {
            paymentView.showCheckBox(false);
            paymentView.showBilling(true, !isGuest);
            addressView.setAddress(BagManager.INSTANCE.getBillingAddress());
        }

        // Only these six address fields re-check the save button as they change.
        addressView.getFirstNameEditText().addTextChangedListener(formWatcher);
        addressView.getLastNameEditText().addTextChangedListener(formWatcher);
        addressView.getAddr1EditText().addTextChangedListener(formWatcher);
        addressView.getCityEditText().addTextChangedListener(formWatcher);
        addressView.getStateEditText().addTextChangedListener(formWatcher);
        addressView.getZipEditText().addTextChangedListener(formWatcher);

        paymentView.getAddressBook().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Address> saved = getSavedAddresses();
                // With nothing cached the addresses are fetched, and the fetch opens the book
                // itself. If the server returns none, nothing opens.
                if (saved.isEmpty()) {
                    fetchSavedAddresses();
                } else {
                    openAddressBook(saved);
                }
            }
        });
    }

    private void setupCard() {
        CreditCardView creditCardView = paymentView.getCreditCardView();
        creditCardView.getNameEditText().addTextChangedListener(formWatcher);
        creditCardView.getNumberEditText().addTextChangedListener(formWatcher);
        creditCardView.getMonthEditText().addTextChangedListener(formWatcher);
        creditCardView.getYearEditText().addTextChangedListener(formWatcher);
        creditCardView.getCvvEditText().addTextChangedListener(formWatcher);

        creditCardView.getCardIoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
                // Expiry, security code and name are all asked for, since saving needs every card
                // field filled.
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
                startActivityForResult(scanIntent, SCAN_REQUEST_CODE);
            }
        });

        paymentView.getCardBook().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved cards are fetched anew on every tap; unlike addresses, they are not reused
                // from a cache.
                fetchSavedCards();
            }
        });
    }

    private void setupGiftCard() {
        updateGiftCardButton();
        paymentView.getGiftCardView().getGiftCardApplyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BagManager.INSTANCE.getAppliedGiftCard() != null) {
                    removeGiftCard();
                } else {
                    applyGiftCard();
                }
            }
        });
    }

    private boolean isBillingShown() {
        // The billing form's visibility is what decides whether its fields are required to save.
        return paymentView.getAddressView().getVisibility() == View.VISIBLE;
    }

    /**
     * Saving is possible once the card's fields are filled and, when a billing address of its own
     * is asked for, its required fields too.
     */
    private void updateSaveButton() {
        CreditCardView card = paymentView.getCreditCardView();
        boolean complete = !isEmpty(card.getNameEditText()) && !isEmpty(card.getNumberEditText())
                && !isEmpty(card.getMonthEditText()) && !isEmpty(card.getYearEditText())
                && !isEmpty(card.getCvvEditText())
                && (!isBillingShown() || isAddressComplete(paymentView.getAddressView()));
        // When the form is incomplete the click listener is removed too, so the greyed button does
        // nothing.
        if (complete) {
            paymentView.getSaveButton().setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.accent));
            paymentView.getSaveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePayment();
                }
            });
        } else {
            paymentView.getSaveButton().setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.inactiveColor));
            paymentView.getSaveButton().setOnClickListener(null);
        }
    }

    private static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText());
    }

    private void fetchSavedAddresses() {
        navigator.startLoading();
        checkoutApi.fetchAddress(new CheckoutManager.SavedAddressCallback() {
            @Override
            public void onComplete(List<Address> addresses) {
                navigator.stopLoading();
                setSavedAddresses(addresses);
                // A null or empty list opens nothing.
                if (addresses != null && !addresses.isEmpty()) {
                    openAddressBook(addresses);
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                showError(message);
            }
        });
    }

    private void fetchSavedCards() {
        navigator.startLoading();
        checkoutApi.fetchPayment(new CheckoutManager.PaymentCallback() {
            @Override
            public void onComplete(Response response) {
                navigator.stopLoading();
                if (response.errors != null && !response.errors.isEmpty()) {
                    showError(response.errors.get(0).getMessage());
                    return;
                }
                // A new list each time, so the position the options screen answers with indexes
                // these cards. The first card comes preselected.
                cardOptions = new ArrayList<>();
                if (response.payments != null) {
                    for (int i = 0; i < response.payments.size(); i++) {
                        cardOptions.add(new PaymentMethodOption(response.payments.get(i), i == 0));
                    }
                }
                if (!cardOptions.isEmpty()) {
                    // This marks the options screen's next answer as a card, not an address, for
                    // onActivityResult.
                    choosingAddress = false;
                    navigator.toOptions(PaymentFragment.this, getString(R.string.payment_card_book_title), cardOptions);
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                showError(message);
            }
        });
    }

    /**
     * The answers of the options screen (an address or a saved card) and of card.io's scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data (a cancelled scan or an options screen closed without a choice) nothing
        // changes.
        if (data == null) {
            return;
        }
        CreditCardView cardView = paymentView.getCreditCardView();
        if (requestCode == SCAN_REQUEST_CODE && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanned = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (scanned != null) {
                // A scanned card replaces any saved card, so the scanned one is what gets sent.
                savedCard = null;
                fillCard(scanned.cardholderName, scanned.cardNumber, scanned.expiryMonth, scanned.expiryYear, scanned.cvv);
            }
            return;
        }
        int position = chosenPosition(requestCode, resultCode, data);
        AddressBookOption address = chosenAddress(position);
        if (address != null) {
            paymentView.getAddressView().setAddress(address);
            paymentView.getAddressBook().setRightText(address.getFormattedShortTitle());
        } else if (!choosingAddress && position >= 0 && position < cardOptions.size()) {
            PaymentMethodOption option = cardOptions.get(position);
            savedCard = option;
            cardView.getNameEditText().setText(option.getOwnerName());
            cardView.getNumberEditText().setText(option.getNumber());
            cardView.getMonthEditText().setText(option.getExpireMonth());
            cardView.getYearEditText().setText(option.getExpireYear());
            // A saved card's security code is never filled in. It must be typed again, and saving
            // stays off until it is.
            cardView.getCvvEditText().setText(null);
            paymentView.getCardBook().setRightText(option.getFormattedShortTitle());
        }
    }

    private void fillCard(String name, String number, int month, int year, String cvv) {
        CreditCardView cardView = paymentView.getCreditCardView();
        cardView.getNameEditText().setText(name);
        cardView.getNumberEditText().setText(number);
        // A month or year of 0 or less leaves the field empty rather than showing 0, so saving
        // waits for it.
        cardView.getMonthEditText().setText(month > 0 ? String.valueOf(month) : null);
        cardView.getYearEditText().setText(year > 0 ? String.valueOf(year) : null);
        cardView.getCvvEditText().setText(cvv);
    }

    private void applyGiftCard() {
        String number = paymentView.getGiftCardNumber();
        String pin = paymentView.getGiftCardPin();
        // The number is checked before the PIN; only the first missing one gets an error.
        if (TextUtils.isEmpty(number)) {
            paymentView.setGiftCardNumberError(getString(R.string.payment_gift_card_required));
            return;
        }
        if (TextUtils.isEmpty(pin)) {
            paymentView.setGiftCardPinError(getString(R.string.payment_gift_card_pin_required));
            return;
        }
        navigator.startLoading();
        checkoutApi.setGiftCard(number, pin, new CheckoutManager.GiftCardCallback() {
            @Override
            public void onComplete(Response response) {
                navigator.stopLoading();
                if (response.errors != null && !response.errors.isEmpty()) {
                    // A server refusal is shown on the number field only, and the bag stays as it
                    // was.
                    paymentView.setGiftCardNumberError(response.errors.get(0).getMessage());
                } else {
                    paymentView.setGiftCardNumberError(null);
                    paymentView.setGiftCardPinError(null);
                    // The bag records the card before the button reads it, so the button then
                    // offers removal.
                    BagManager.INSTANCE.applyGiftCard(response);
                    updateGiftCardButton();
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                navigator.stopLoading();
                paymentView.setGiftCardNumberError(message);
            }
        });
    }

    private void removeGiftCard() {
        navigator.startLoading();
        // Removal sends the applied card's number, not whatever is typed, with the PIN in the
        // form. This is only reached when a card is applied.
        checkoutApi.removeGiftCard(BagManager.INSTANCE.getAppliedGiftCard().getNumber(), paymentView.getGiftCardPin(),
                whenAccepted(new Runnable() {
                    @Override
                    public void run() {
                        navigator.stopLoading();
                        BagManager.INSTANCE.removeGiftCard();
                        updateGiftCardButton();
                    }
                }));
    }

    private void updateGiftCardButton() {
        boolean applied = BagManager.INSTANCE.getAppliedGiftCard() != null;
        paymentView.getGiftCardView().getGiftCardApplyButtonText()
                .setText(applied ? R.string.payment_gift_card_remove : R.string.payment_gift_card_apply);
    }

    /**
     * The signed-in user's rewards, each with its apply (or remove) action.
     */
    private void fetchRewards() {
        // Set before the request, so a resume while it is running doesn't fetch a second time.
        rewardsShown = true;
        checkoutApi.fetchRewards(new CheckoutManager.RewardsCallback() {
            @Override
            public void onComplete(Response response) {
                if (paymentView == null || response.rewards == null) {
                    return;
                }
                paymentView.updateRewards(response.rewards);
                paymentView.showRewards(!response.rewards.isEmpty());
                List<RewardView> rewardViews = paymentView.getRewardViews();
                // Rows are bound up to the shorter of the two lists.
                for (int i = 0; i < rewardViews.size() && i < response.rewards.size(); i++) {
                    bindReward(rewardViews.get(i), response.rewards.get(i));
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                rewardsShown = false;
            }
        });
    }

    private void bindReward(final RewardView rewardView, final Reward reward) {
        // Whether a reward shows as applied comes from the bag, keyed by its certificate.
        rewardView.setApplied(BagManager.INSTANCE.getAppliedRewards().containsKey(reward.getCertificate()));
        rewardView.getApplyRewardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time: an applied reward is removed, otherwise it is applied. The
                // bag and the row change only once the server accepts.
                final boolean remove = rewardView.isApplied();
                CheckoutManager.ErrorCallback callback = whenAccepted(new Runnable() {
                    @Override
                    public void run() {
                        navigator.stopLoading();
                        if (remove) {
                            BagManager.INSTANCE.removeReward(reward.getCertificate());
                            rewardView.setApplied(false);
                        } else {
                            BagManager.INSTANCE.applyReward(reward.getCertificate(), reward);
                            BagManager.INSTANCE.setAppliedReward(reward);
                            rewardView.setApplied(true);
                        }
                    }
                });
                navigator.startLoading();
                if (remove) {
                    checkoutApi.removeReward(reward.getCertificate(), callback);
                } else {
                    checkoutApi.applyReward(reward.getCertificate(), callback);
                }
            }
        });
    }

    /**
     * Sends the billing address, then the card; the review follows.
     */
    private void savePayment() {
        final Address billingAddress;
        // The checkbox counts only when there is a shipping address; otherwise it is hidden and
        // the typed address is used.
        if (hasShippingAddress && paymentView.getBillingCheckBox().isChecked()) {
            BagManager.INSTANCE.setShippingAsBilling(true);
            billingAddress = BagManager.INSTANCE.updateShippingAsBilling();
        } else {
            BagManager.INSTANCE.setShippingAsBilling(false);
            billingAddress = paymentView.getAddressView().getAddress();
            // The bag keeps the billing choice even if the card below fails to parse or the server
            // refuses.
            BagManager.INSTANCE.setBillingAddress(billingAddress);
        }

        final CreditCard creditCard;
        // A month or year that is not a number throws here; then nothing is sent.
        try {
            creditCard = paymentView.getCreditCardView().getCreditCard();
        } catch (NumberFormatException e) {
            showError(getString(R.string.payment_card_expiry_invalid));
            return;
        }

        navigator.startLoading();
        // The card is sent only after the billing address is accepted.
        checkoutApi.setBillingAddress(billingAddress, whenAccepted(new Runnable() {
            @Override
            public void run() {
                sendCard(creditCard);
            }
        }));
    }

    private void sendCard(final CreditCard creditCard) {
        CheckoutManager.ErrorCallback callback = whenAccepted(new Runnable() {
            @Override
            public void run() {
                // savedCard is read when the server answers, after the check below has cleared it
                // for a changed number.
                if (savedCard != null) {
                    BagManager.INSTANCE.setPaymentMethod(savedCard.toCreditCard());
                    BagManager.INSTANCE.setPaymentType(savedCard.getCardType());
                } else {
                    BagManager.INSTANCE.setPaymentMethod(creditCard);
                    BagManager.INSTANCE.setPaymentType(creditCard.getCardType().toString());
                }
                goOn(new Runnable() {
                    @Override
                    public void run() {
                        navigator.toReviewOrder(isGuest);
                    }
                });
            }
        });
        // A saved card keeps its (masked) number in the form; only its security code is new.
        if (savedCard != null && TextUtils.equals(savedCard.getNumber(), creditCard.cardNumber)) {
            checkoutApi.setPayment(savedCard, creditCard.cvv, callback);
        } else {
            // The number no longer matches the saved card's, so the form is sent as a new card.
            savedCard = null;
            checkoutApi.setPayment(creditCard, callback);
        }
    }

    @Override
    protected void showError(String message) {
        super.showError(message);
        // Errors may come before the view exists or after it is gone.
        if (paymentView != null) {
            paymentView.showError(message);
        }
    }
}
