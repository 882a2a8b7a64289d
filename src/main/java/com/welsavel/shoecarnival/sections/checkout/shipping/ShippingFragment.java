package com.welsavel.shoecarnival.sections.checkout.shipping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.checkout.AddressView;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;
import com.welsavel.shoecarnival.sections.checkout.CheckoutDataApi;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.options.AddressBookOption;
import com.welsavel.shoecarnival.sections.checkout.options.OptionsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's shipping step: the shipping address (typed, or taken from the signed-in user's
 * address book), a guest's email, and the shipping method. Continuing sends the email and the
 * address; an address the server would write another way goes to the address verification step,
 * an accepted one gets the shipping method and leads to payment (or back to the review when the
 * step was opened from it).
 */
public class ShippingFragment extends Fragment implements ShippingView.Listener {

    public static final String TAG = ShippingFragment.class.getSimpleName();

    /**
     * Where a failure of the shipping step is shown.
     */
    public interface ErrorListener {
        void onShippingError(String message);
    }

    private final Navigator navigator = Navigator.INSTANCE;
    private final AppToolBarService appToolBarService = AppToolBarService.getInstance();
    private final CheckoutDataApi checkoutApi = CpaApiManager.getInstance().getModule(CheckoutDataApi.class);

    private ShippingView shippingView;
    private boolean isGuest;
    private boolean isEdit;
    private boolean saveToAddressBook;

    /**
     * The list last handed to the options screen, so its answer (a position) can be read back.
     */
    private ArrayList<AddressBookOption> addressOptions = new ArrayList<>();
    private ArrayList<ShippingOption> shippingOptions = new ArrayList<>();
    private boolean choosingAddress;

    public static ShippingFragment newInstance(boolean guestEnabled, boolean isEdit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BagManager.IS_GUEST_KEY, guestEnabled);
        bundle.putBoolean(BagManager.IS_EDIT_KEY, isEdit);
        ShippingFragment fragment = new ShippingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        isGuest = arguments.getBoolean(BagManager.IS_GUEST_KEY);
        isEdit = arguments.getBoolean(BagManager.IS_EDIT_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        shippingView = new ShippingView(getContext());
        shippingView.setShippingViewListener(this);
        shippingView.enableGuest(isGuest);

        AddressView addressView = shippingView.getAddressView();
        addressView.setAddress(BagManager.INSTANCE.getShippingAddress());
        if (isGuest && BagManager.INSTANCE.getUserShipEmail() != null) {
            shippingView.getEmailEditTxt().setText(BagManager.INSTANCE.getUserShipEmail());
            shippingView.getEmailConfirmEditTxt().setText(BagManager.INSTANCE.getUserShipEmail());
        }
        ShippingOption selected = BagManager.INSTANCE.getSelectedShippingOption();
        if (selected != null) {
            shippingView.updateShippingOption(selected.getTitle());
        }

        shippingView.setShippingAddressWatcher(formWatcher);
        // The zip code is required too, so it is watched as well.
        addressView.getZipEditText().addTextChangedListener(formWatcher);
        updateContinueButton();
        return shippingView;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.shipping_section_name));
        appToolBarService.showBackArrow(true);
        if (BagManager.INSTANCE.getSelectedShippingOption() == null) {
            fetchShippingMethods(false);
        }
        if (!isGuest) {
            fetchSavedAddresses(false);
        }
    }

    private final TextWatcher formWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateContinueButton();
        }
    };

    /**
     * Continuing is possible once every required field holds something: the names, the first
     * address line, the city, the state and a zip code of at least five characters.
     */
    private void updateContinueButton() {
        if (isAddressComplete(shippingView.getAddressView())) {
            shippingView.enableContinueButton();
        } else {
            shippingView.disableContinueButton();
        }
    }

    public static boolean isAddressComplete(AddressView addressView) {
        return !TextUtils.isEmpty(addressView.getFirstNameEditText().getText())
                && !TextUtils.isEmpty(addressView.getLastNameEditText().getText())
                && !TextUtils.isEmpty(addressView.getAddr1EditText().getText())
                && !addressView.isCityEmpty()
                && !addressView.isStateEmpty()
                && addressView.isZipMinimumLength();
    }

    /**
     * The signed-in user's saved addresses: the first fills an empty form, and the address book
     * row names it; when asked to, the address book opens with them.
     */
    private void fetchSavedAddresses(final boolean openAddressBook) {
        checkoutApi.fetchAddress(new CheckoutManager.SavedAddressCallback() {
            @Override
            public void onComplete(List<Address> addresses) {
                if (getActivity() instanceof CheckoutActivity) {
                    ((CheckoutActivity) getActivity()).setSavedAddresses(addresses);
                }
                if (shippingView == null || addresses == null || addresses.isEmpty()) {
                    return;
                }
                AddressView addressView = shippingView.getAddressView();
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
                if (openAddressBook && shippingView != null) {
                    shippingView.showError(message);
                }
            }
        });
    }

    private void openAddressBook(List<Address> addresses) {
        addressOptions = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            addressOptions.add(new AddressBookOption(addresses.get(i), i == 0));
        }
        choosingAddress = true;
        navigator.toOptions(this, getString(R.string.shipping_address_book_title), addressOptions);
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
                if (!response.getCode().isSuccess() || response.getBody() == null) {
                    if (openOptions && shippingView != null) {
                        shippingView.showError(null);
                    }
                    return;
                }
                shippingOptions = new ArrayList<>((List<ShippingOption>) response.getBody());
                ShippingOption chosen = chooseShippingOption(shippingOptions);
                BagManager.INSTANCE.setShippingOptions(shippingOptions);
                BagManager.INSTANCE.setSelectedShippingOption(chosen);
                if (shippingView != null && chosen != null) {
                    shippingView.updateShippingOption(chosen.getTitle());
                }
                if (openOptions) {
                    choosingAddress = false;
                    navigator.toOptions(ShippingFragment.this, getString(R.string.shipping_method_title), shippingOptions);
                }
            }
        });
    }

    /**
     * The option the user chose before (by id) if it is still offered, else the server's default,
     * else the first; the chosen one is marked selected.
     */
    static ShippingOption chooseShippingOption(List<ShippingOption> options) {
        ShippingOption previous = BagManager.INSTANCE.getSelectedShippingOption();
        ShippingOption chosen = null;
        for (ShippingOption option : options) {
            if (previous != null && TextUtils.equals(previous.getId(), option.getId())) {
                chosen = option;
            }
        }
        if (chosen == null) {
            for (ShippingOption option : options) {
                if (chosen == null && option.isSelected()) {
                    chosen = option;
                }
            }
        }
        if (chosen == null && !options.isEmpty()) {
            chosen = options.get(0);
        }
        for (ShippingOption option : options) {
            option.setSelected(option == chosen);
        }
        return chosen;
    }

    @Override
    public void addressBookClicked() {
        List<Address> saved = getActivity() instanceof CheckoutActivity
                ? ((CheckoutActivity) getActivity()).getSavedAddresses() : new ArrayList<Address>();
        if (saved.isEmpty()) {
            fetchSavedAddresses(true);
        } else {
            openAddressBook(saved);
        }
    }

    @Override
    public void shippingMethodClicked() {
        fetchShippingMethods(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != OptionsActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int position = data.getIntExtra(OptionsActivity.SELECTED_POSITION_KEY, -1);
        if (choosingAddress && position >= 0 && position < addressOptions.size()) {
            shippingView.getAddressView().setAddress(addressOptions.get(position));
            shippingView.addrBookPtv.setRightText(addressOptions.get(position).getFormattedShortTitle());
        } else if (!choosingAddress && position >= 0 && position < shippingOptions.size()) {
            ShippingOption chosen = shippingOptions.get(position);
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
            checkoutApi.setEmail(emailAddress, new CheckoutManager.ErrorCallback() {
                @Override
                public void onComplete(Cart.Error[] errors) {
                    if (errors != null && errors.length > 0) {
                        showError(errors[0].getMessage());
                    } else {
                        sendShippingAddress(shippingAddress);
                    }
                }

                @Override
                public void onError(int code, String message, Exception e) {
                    showError(message);
                }
            });
        } else {
            if (AccountService.getInstance().isLoggedIn()) {
                BagManager.INSTANCE.setUserShipEmail(AccountService.getInstance().getCurrentAccount().getEmail());
            }
            sendShippingAddress(shippingAddress);
        }
    }

    private void sendShippingAddress(final Address address) {
        checkoutApi.setShippingAddress(saveToAddressBook, address, new CheckoutManager.ShippingAddressCallback() {
            @Override
            public void onComplete(AddressResponse response) {
                if (response.errors != null && !response.errors.isEmpty()) {
                    showError(response.errors.get(0).getMessage());
                } else if (response.suggestedAddresses != null && !response.suggestedAddresses.isEmpty()) {
                    navigator.stopLoading();
                    navigator.toAddressVerification(saveToAddressBook, address, response.suggestedAddresses.get(0), isGuest);
                } else {
                    continueToPayment(checkoutApi, address, isGuest, isEdit, new ErrorListener() {
                        @Override
                        public void onShippingError(String message) {
                            showError(message);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                showError(message);
            }
        });
    }

    private void showError(String message) {
        navigator.stopLoading();
        if (shippingView != null) {
            shippingView.showError(message);
        }
    }

    /**
     * The shipping address is accepted: the checkout gets the chosen shipping method (the one the
     * user picked if still offered, else the default), the address is kept, and payment follows
     * (or the review, when the step was opened from it).
     */
    public static void continueToPayment(final CheckoutDataApi checkoutApi, final Address address,
            final boolean isGuest, final boolean isEdit, final ErrorListener errorListener) {
        final Navigator navigator = Navigator.INSTANCE;
        checkoutApi.fetchCheckoutShippingMethods(new CpaApiResponseRecipient() {
            @Override
            @SuppressWarnings("unchecked")
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                List<ShippingOption> options = response.getCode().isSuccess() && response.getBody() != null
                        ? (List<ShippingOption>) response.getBody() : new ArrayList<ShippingOption>();
                final ShippingOption chosen = chooseShippingOption(options);
                if (chosen == null) {
                    errorListener.onShippingError(null);
                    return;
                }
                checkoutApi.setCheckoutShippingMethod(chosen.getId(), new CheckoutManager.ErrorCallback() {
                    @Override
                    public void onComplete(Cart.Error[] errors) {
                        if (errors != null && errors.length > 0) {
                            errorListener.onShippingError(errors[0].getMessage());
                            return;
                        }
                        navigator.stopLoading();
                        BagManager.INSTANCE.setSelectedShippingOption(chosen);
                        BagManager.INSTANCE.setShippingAddress(address);
                        if (!(isEdit && navigator.backToReviewOrder())) {
                            navigator.toPayment(isGuest);
                        }
                    }

                    @Override
                    public void onError(int code, String message, Exception e) {
                        errorListener.onShippingError(message);
                    }
                });
            }
        });
    }
}
