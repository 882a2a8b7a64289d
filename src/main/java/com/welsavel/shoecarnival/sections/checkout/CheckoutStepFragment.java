package com.welsavel.shoecarnival.sections.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.checkout.addressverification.AddressBlockView;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.options.AddressBookOption;
import com.welsavel.shoecarnival.sections.checkout.options.OptionsActivity;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingOption;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * What the checkout's screens share: the Navigator, the toolbar and the checkout module; the
 * guest and edit flags of their arguments; their toolbar title with the back arrow; how a step's
 * accepted answer goes on (to the next step, or back to the review when the step was opened from
 * it) and how a refused one shows the server's message; the signed-in user's address book and the
 * shipping method an accepted shipping address gets; and how the review and the confirmation
 * write addresses, card numbers and amounts.
 */
public abstract class CheckoutStepFragment extends Fragment {

    /**
     * One formatter for every step: it always keeps two decimals and at least one integer digit,
     * so 12.5 is written "$12.50" and 0.5 is written "$0.50".
     */
    private static final DecimalFormat FORMAT_DOLLAR = new DecimalFormat("$0.00");

    protected final Navigator navigator = Navigator.INSTANCE;
    protected final AppToolBarService appToolBarService = AppToolBarService.getInstance();
    /**
     * This is looked up when the fragment is constructed, so the module must already be registered
     * with CpaApiManager by then.
     */
    protected final CheckoutDataApi checkoutApi = CpaApiManager.getInstance().getModule(CheckoutDataApi.class);

    /**
     * Checking out without signing in.
     */
    protected boolean isGuest;
    /**
     * Opened from the review to change something: going on leads back to it.
     */
    protected boolean isEdit;
    /**
     * Whether the options screen last opened is the address book (not another list of the step).
     */
    protected boolean choosingAddress;
    /**
     * The list last handed to the address book, so its answer (a position) can be read back.
     */
    private ArrayList<AddressBookOption> addressOptions = new ArrayList<>();

    /**
     * A step's arguments: checking out as a guest, and opened from the review.
     */
    protected static Bundle stepArguments(boolean guest, boolean edit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BagManager.IS_GUEST_KEY, guest);
        bundle.putBoolean(BagManager.IS_EDIT_KEY, edit);
        return bundle;
    }

    protected static <T extends Fragment> T withArguments(T fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A step created without arguments reads both flags as false: a signed-in step that goes
        // on to the next step.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        isGuest = arguments.getBoolean(BagManager.IS_GUEST_KEY);
        isEdit = arguments.getBoolean(BagManager.IS_EDIT_KEY);
    }

    /**
     * The toolbar's title while the step shows.
     */
    @StringRes
    protected abstract int getTitleRes();

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(getTitleRes()));
        showNavigation();
    }

    /**
     * The toolbar's back arrow; a screen that closes the checkout shows its close button instead.
     */
    protected void showNavigation() {
        appToolBarService.showBackArrow(true);
    }

    /**
     * Shows a refused or failed request of the step (the server's message; the step's view falls
     * back to the general error when there is none).
     */
    protected void showError(String message) {
        navigator.stopLoading();
    }

    /**
     * The step's request went through: back to the review when the step was opened from it,
     * else the next step.
     */
    protected void goOn(Runnable next) {
        navigator.stopLoading();
        // backToReviewOrder is asked only when editing. When it returns false, there is no review
        // to go back to, so the next step runs instead.
        if (!(isEdit && navigator.backToReviewOrder())) {
            next.run();
        }
    }

    /**
     * The callback of a checkout request whose answer lists what it refused: the first refusal
     * (or a failed request) shows, an answer without any runs {@code accepted}.
     */
    protected CheckoutManager.ErrorCallback whenAccepted(final Runnable accepted) {
        return new CheckoutManager.ErrorCallback() {
            @Override
            public void onComplete(Cart.Error[] errors) {
                // A null or empty error array counts as accepted. Only the first refusal is shown,
                // and any others are dropped.
                if (errors != null && errors.length > 0) {
                    showError(errors[0].getMessage());
                } else {
                    accepted.run();
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                showError(message);
            }
        };
    }

    /**
     * A text watcher that runs {@code changed} after each change of the text.
     */
    protected static TextWatcher afterTextChanged(final Runnable changed) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changed.run();
            }
        };
    }

    /**
     * Whether every required field of the address holds something: the names, the first address
     * line, the city, the state and a zip code of at least five characters.
     */
    protected static boolean isAddressComplete(AddressView addressView) {
        // TextUtils.isEmpty treats both null and "" as empty, so a field holding only spaces
        // counts as filled.
        return !TextUtils.isEmpty(addressView.getFirstNameEditText().getText())
                && !TextUtils.isEmpty(addressView.getLastNameEditText().getText())
                && !TextUtils.isEmpty(addressView.getAddr1EditText().getText())
                && !addressView.isCityEmpty()
                && !addressView.isStateEmpty()
                && addressView.isZipMinimumLength();
    }

    /**
     * What an accepted shipping address leads to.
     */
    protected interface AddressAccepted {
        /**
         * @param suggested the form the server writes the address in, when it differs; else null
         */
        void onAccepted(@Nullable Address suggested);
    }

    /**
     * Sends the shipping address (kept in the address book when asked to): a refused address
     * shows its first error, an accepted one goes on to {@code accepted}.
     */
    protected void sendShippingAddress(boolean save, Address address, final AddressAccepted accepted) {
        checkoutApi.setShippingAddress(save, address, new CheckoutManager.ShippingAddressCallback() {
            @Override
            public void onComplete(AddressResponse response) {
                // This follows the same rule as whenAccepted: a null or empty error list means
                // accepted. Only the first suggestion is passed on.
                if (response.errors != null && !response.errors.isEmpty()) {
                    showError(response.errors.get(0).getMessage());
                } else {
                    accepted.onAccepted(response.suggestedAddresses != null && !response.suggestedAddresses.isEmpty()
                            ? response.suggestedAddresses.get(0) : null);
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                showError(message);
            }
        });
    }

    /**
     * The shipping address is accepted: the checkout gets the chosen shipping method (the one the
     * user picked if still offered, else the server's default), the address is kept, and payment
     * follows (or the review, when the step was opened from it).
     */
    protected void continueToPayment(final Address address) {
        checkoutApi.fetchCheckoutShippingMethods(new CpaApiResponseRecipient() {
            @Override
            @SuppressWarnings("unchecked")
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                // A failed fetch or a missing body becomes an empty list. chooseShippingOption
                // then returns null, and the general error shows.
                List<ShippingOption> options = response.getCode().isSuccess() && response.getBody() != null
                        ? (List<ShippingOption>) response.getBody() : new ArrayList<ShippingOption>();
                final ShippingOption chosen = chooseShippingOption(options);
                if (chosen == null) {
                    // A null message lets the step's view fall back to its general error.
                    showError(null);
                    return;
                }
                checkoutApi.setCheckoutShippingMethod(chosen.getId(), whenAccepted(new Runnable() {
                    @Override
                    public void run() {
                        // The choice and the address are stored only after the server accepted the
                        // method, so a refused method leaves the earlier choice in BagManager.
                        BagManager.INSTANCE.setSelectedShippingOption(chosen);
                        BagManager.INSTANCE.setShippingAddress(address);
                        goOn(new Runnable() {
                            @Override
                            public void run() {
                                navigator.toPayment(isGuest);
                            }
                        });
                    }
                }));
            }
        });
    }

    /**
     * The option the user chose before (by id) if it is still offered, else the server's default,
     * else the first; the chosen one is marked selected.
     */
    protected static ShippingOption chooseShippingOption(List<ShippingOption> options) {
        ShippingOption previous = BagManager.INSTANCE.getSelectedShippingOption();
        ShippingOption chosen = null;
        for (ShippingOption option : options) {
            // There is no break, so when ids repeat the last match wins. TextUtils.equals also
            // matches two null ids.
            if (previous != null && TextUtils.equals(previous.getId(), option.getId())) {
                chosen = option;
            }
        }
        if (chosen == null) {
            for (ShippingOption option : options) {
                // The first option the server marked selected wins.
                if (chosen == null && option.isSelected()) {
                    chosen = option;
                }
            }
        }
        if (chosen == null && !options.isEmpty()) {
            chosen = options.get(0);
        }
        // This marks exactly the chosen option and unmarks the rest, changing the fetched options
        // in place. For example, with ids a, b, c, where b is the server's default and c was
        // picked before, c ends up the only selected one. An empty list leaves nothing marked.
        for (ShippingOption option : options) {
            option.setSelected(option == chosen);
        }
        return chosen;
    }

    /**
     * The signed-in user's saved addresses, as the checkout last fetched them (empty for a guest).
     */
    protected List<Address> getSavedAddresses() {
        // Outside a CheckoutActivity, or while detached (no activity), this gives an empty list.
        // setSavedAddresses then does nothing.
        return getActivity() instanceof CheckoutActivity
                ? ((CheckoutActivity) getActivity()).getSavedAddresses() : new ArrayList<Address>();
    }

    protected void setSavedAddresses(List<Address> addresses) {
        if (getActivity() instanceof CheckoutActivity) {
            ((CheckoutActivity) getActivity()).setSavedAddresses(addresses);
        }
    }

    /**
     * Opens the address book with the saved addresses (the first one marked).
     */
    protected void openAddressBook(List<Address> addresses) {
        // A fresh list on each opening keeps the answered position in line with what this opening
        // showed.
        addressOptions = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            addressOptions.add(new AddressBookOption(addresses.get(i), i == 0));
        }
        choosingAddress = true;
        navigator.toOptions(this, getString(R.string.shipping_address_book_title), addressOptions);
    }

    /**
     * The position the options screen answered, or -1 when the result is not its choice.
     */
    protected static int chosenPosition(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled screen, another request, or an answer without the extra all give -1.
        if (requestCode != OptionsActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return -1;
        }
        return data.getIntExtra(OptionsActivity.SELECTED_POSITION_KEY, -1);
    }

    /**
     * The address chosen in the address book at that position, or null when the options screen
     * answered another list or nothing.
     */
    @Nullable
    protected AddressBookOption chosenAddress(int position) {
        // The bounds check makes -1 and any position outside the last list give null.
        return choosingAddress && position >= 0 && position < addressOptions.size() ? addressOptions.get(position) : null;
    }

    protected static void bindAddress(AddressBlockView block, Address address) {
        block.setName(address.getFirstName(), address.getLastName());
        block.setAddr1Text(address.getAddressLine1());
        block.setAddr2Text(address.getAddressLine2());
        block.setLocaleText(address.getCity(), address.getState(), address.getZipCode());
        block.setPhoneText(address.getPhoneNumber());
    }

    /**
     * The last four digits of a card number ("1111"; all of its digits when it has fewer).
     */
    protected static String lastFour(String number) {
        // Everything but digits is dropped, so "4111 1111-1111 1111" gives "1111", "1-2-3" gives
        // "123", and null gives "".
        String digits = number != null ? number.replaceAll("[^\\d]", "") : "";
        return digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
    }

    /**
     * "$12.50"; nothing counts as $0.00.
     */
    protected static String dollars(Double amount) {
        // A null amount is written "$0.00".
        return FORMAT_DOLLAR.format(amount != null ? amount : 0d);
    }
}
