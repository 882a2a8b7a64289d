package com.welsavel.shoecarnival.sections.checkout.shipping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.checkout.AddressView;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.sections.checkout.CheckoutStepFragment;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.options.AddressBookOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's shipping step: the shipping address (typed, or taken from the signed-in user's
 * address book), a guest's email, and the shipping method. Continuing sends the email and the
 * address; an address the server would write another way goes to the address verification step,
 * an accepted one gets the shipping method and leads to payment (or back to the review when the
 * step was opened from it).
 */
public class ShippingFragment extends CheckoutStepFragment implements ShippingView.Listener {

    public static final String TAG = ShippingFragment.class.getSimpleName();

    private ShippingView shippingView;
    private boolean saveToAddressBook;

    /**
     * The shipping methods last handed to the options screen, so its answer (a position) can be
     * read back.
     */
    private ArrayList<ShippingOption> shippingOptions = new ArrayList<>();

    public static ShippingFragment newInstance(boolean guestEnabled, boolean isEdit) {
        return withArguments(new ShippingFragment(), stepArguments(guestEnabled, isEdit));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        shippingView = new ShippingView(getContext());
        shippingView.setShippingViewListener(this);
        shippingView.enableGuest(isGuest);

        AddressView addressView = shippingView.getAddressView();
        // The form is prefilled from the address already kept; for a guest, both email fields get
        // the same value so they match.
        addressView.setAddress(BagManager.INSTANCE.getShippingAddress());
        if (isGuest && BagManager.INSTANCE.getUserShipEmail() != null) {
            shippingView.getEmailEditTxt().setText(BagManager.INSTANCE.getUserShipEmail());
            shippingView.getEmailConfirmEditTxt().setText(BagManager.INSTANCE.getUserShipEmail());
        }
        ShippingOption selected = BagManager.INSTANCE.getSelectedShippingOption();
        if (selected != null) {
            shippingView.updateShippingOption(selected.getTitle());
        }

        // Every edit of a watched field rechecks whether continuing is possible.
        TextWatcher formWatcher = afterTextChanged(new Runnable() {
            @Override
            public void run() {
                updateContinueButton();
            }
        });
        shippingView.setShippingAddressWatcher(formWatcher);
        // The zip code is required too, so it is watched as well.
        addressView.getZipEditText().addTextChangedListener(formWatcher);
        // Sets the button for the prefilled form, before any typing.
        updateContinueButton();
        return shippingView;
    }

    @Override
    protected int getTitleRes() {
        return R.string.shipping_section_name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Methods are fetched only when none is chosen yet, so the user's choice is not replaced
        // by the server default.
        if (BagManager.INSTANCE.getSelectedShippingOption() == null) {
            fetchShippingMethods(false);
        }
        if (!isGuest) {
            fetchSavedAddresses(false);
        }
    }

    /**
     * Continuing is possible once every required field of the address holds something.
     */
    private void updateContinueButton() {
        if (isAddressComplete(shippingView.getAddressView())) {
            shippingView.enableContinueButton();
        } else {
            shippingView.disableContinueButton();
        }
    }

    /**
     * The signed-in user's saved addresses: the first fills an empty form, and the address book
     * row names it; when asked to, the address book opens with them.
     */
    private void fetchSavedAddresses(final boolean openAddressBook) {
        checkoutApi.fetchAddress(new CheckoutManager.SavedAddressCallback() {
            @Override
            public void onComplete(List<Address> addresses) {
                // Stored before the checks below, so an empty answer is remembered too.
                setSavedAddresses(addresses);
                if (shippingView == null || addresses == null || addresses.isEmpty()) {
                    return;
                }
                AddressView addressView = shippingView.getAddressView();
                // The first saved address fills the form only when the first address line is
                // empty, so a typed address is kept.
                if (TextUtils.isEmpty(addressView.getAddr1EditText().getText())) {
                    addressView.setAddress(addresses.get(0));
                }
                shippingView.addrBookPtv.setRightText(new AddressBookOption(addresses.get(0), false).getFormattedShortTitle());
                if (openAddressBook) {
                    openAddressBook(addresses);
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                // A background fetch fails silently; the error shows only when the user asked for
                // the address book.
                if (openAddressBook && shippingView != null) {
                    shippingView.showError(message);
                }
            }
        });
    }

    /**
     * The shipping methods of the checkout; the one the server marks as default is chosen unless
     * the user chose one. When asked to, the options screen opens with them.
     */
    private void fetchShippingMethods(final boolean openOptions) {
        checkoutApi.fetchCheckoutShippingMethods(new CpaApiResponseRecipient() {
            @Override
            @SuppressWarnings("unchecked")
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                // Likewise, a failed or empty answer shows an error only when the user opened the
                // options.
                if (!response.getCode().isSuccess() || response.getBody() == null) {
                    if (openOptions && shippingView != null) {
                        shippingView.showError(null);
                    }
                    return;
                }
                // The options screen answers with a position into this list, so it is kept as
                // sent.
                shippingOptions = new ArrayList<>((List<ShippingOption>) response.getBody());
                ShippingOption chosen = chooseShippingOption(shippingOptions);
                BagManager.INSTANCE.setShippingOptions(shippingOptions);
                BagManager.INSTANCE.setSelectedShippingOption(chosen);
                if (shippingView != null && chosen != null) {
                    shippingView.updateShippingOption(chosen.getTitle());
                }
                if (openOptions) {
                    // Marks the options screen as showing shipping methods, so onActivityResult
                    // reads its answer as one.
                    choosingAddress = false;
                    navigator.toOptions(ShippingFragment.this, getString(R.string.shipping_method_title), shippingOptions);
                }
            }
        });
    }

    @Override
    public void addressBookClicked() {
        List<Address> saved = getSavedAddresses();
        // With no saved addresses known yet, they are fetched first and the book opens from the
        // answer.
        if (saved.isEmpty()) {
            fetchSavedAddresses(true);
        } else {
            openAddressBook(saved);
        }
    }

    @Override
    public void shippingMethodClicked() {
        // The methods are fetched anew each time before the options screen opens.
        fetchShippingMethods(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int position = chosenPosition(requestCode, resultCode, data);
        AddressBookOption address = chosenAddress(position);
        if (address != null) {
            shippingView.getAddressView().setAddress(address);
            shippingView.addrBookPtv.setRightText(address.getFormattedShortTitle());
        } else if (!choosingAddress && position >= 0 && position < shippingOptions.size()) {
            ShippingOption chosen = shippingOptions.get(position);
            // Exactly one option ends up selected; options are compared by identity.
            for (ShippingOption option : shippingOptions) {
                option.setSelected(option == chosen);
            }
            BagManager.INSTANCE.setSelectedShippingOption(chosen);
            shippingView.updateShippingOption(chosen.getTitle());
        }
    }

    @Override
    public void saveToMyAddressBookChecked(boolean isChecked) {
        saveToAddressBook = isChecked;
    }

    /**
     * A guest's email goes first; then the address, whose answer says whether it is taken as it
     * is, written another way (verification), or refused.
     */
    @Override
    public void onContinueToPaymentClick(final Address shippingAddress, String emailAddress, boolean isPromoChecked) {
        navigator.startLoading();
        if (isGuest) {
            BagManager.INSTANCE.setUserShipEmail(emailAddress);
            // The address is sent only from the callback passed to setEmail, so it always follows
            // the email.
            checkoutApi.setEmail(emailAddress, whenAccepted(new Runnable() {
                @Override
                public void run() {
                    sendShippingAddress(shippingAddress);
                }
            }));
        } else {
            // A signed-in user's ship email is their account email; otherwise the kept email
            // stays.
            if (AccountService.getInstance().isLoggedIn()) {
                BagManager.INSTANCE.setUserShipEmail(AccountService.getInstance().getCurrentAccount().getEmail());
            }
            sendShippingAddress(shippingAddress);
        }
    }

    private void sendShippingAddress(final Address address) {
        sendShippingAddress(saveToAddressBook, address, new AddressAccepted() {
            @Override
            public void onAccepted(@Nullable Address suggested) {
                // A suggested address means the server would write it another way; loading stops
                // here because the verification step takes over.
                if (suggested != null) {
                    navigator.stopLoading();
                    navigator.toAddressVerification(saveToAddressBook, address, suggested, isGuest);
                } else {
                    continueToPayment(address);
                }
            }
        });
    }

    @Override
    protected void showError(String message) {
        super.showError(message);
        if (shippingView != null) {
            shippingView.showError(message);
        }
    }
}
